package cn.talbenia.shanjian_v2.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading layout while a page is below 100% and hides it at 100%.
 */
public class LoadingChromeClient extends WebChromeClient {
	private View loadingLayout;

	public LoadingChromeClient(View loadingLayout) {
		this.loadingLayout = loadingLayout;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress runs from 0 to 100; only 100 hides the layout.
		loadingLayout.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
