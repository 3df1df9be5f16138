package cn.talbenia.shanjian_v2.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Page client: a load error shows the failure layout, a finished page unblocks network images,
 * and links that are not http(s) go to the system.
 */
public class AppWebViewClient extends WebViewClient {
	private Activity activity;
	private LinearLayout loadFailLayout;

	public AppWebViewClient(Activity activity, WebView webView, LinearLayout loadFailLayout) {
		this.activity = activity;
		this.loadFailLayout = loadFailLayout;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		loadFailLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Network images are allowed only once the page has finished.
		view.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// http(s) links stay in this WebView, because false lets it load them. Anything else goes
		// to the system.
		if (!"".equals(AppUtil.checkUrl(url))) {
			return false;
		}
		// If no app handles the scheme, the link is dropped; returning true still keeps the
		// WebView from loading it.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
		return true;
	}
}
