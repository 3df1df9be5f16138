/*
 * Shows a single web page given by the extras STR_TITLE and STR_URL of the starting Intent, in a
 * WebView under a title bar, with loading and load-failure views. The menu button toggles a
 * drop-down popup with share and refresh. Share opens a grid dialog, and an item click there
 * shares the page title and URL. Back first cancels a visible loading view, then steps back
 * through the WebView history, and only then closes the screen.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.model.ShareAdapter;
import cn.talbenia.shanjian_v2.model.ShareItem;
import cn.talbenia.shanjian_v2.util.AppUtil;
import cn.talbenia.shanjian_v2.util.AppWebViewClient;
import cn.talbenia.shanjian_v2.util.DialogUtil;
import cn.talbenia.shanjian_v2.util.LoadingChromeClient;

import java.util.ArrayList;

import xt.com.tongyong.id13360.R;

public class DetailViewActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public WebView webView;
	RelativeLayout loadingLayout;
	LinearLayout loadFailLayout;
	private TextView titleView;
	private LinearLayout shareLayout;
	private Dialog shareDialog;
	private Resources resources;
	private String packageName;
	// 弹出菜单
	private View menuView;
	private PopupWindow menuPopup;
	private ShareAdapter shareAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		packageName = getPackageName();
		setContentView(R.layout.activity_detailview);
		initViews();
		loadIntentUrl();

	}

	public void initViews() {
		loadingLayout = (RelativeLayout) this.findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) this.findViewById(R.id.view_load_fail);
		titleView = (TextView) this.findViewById(R.id.textTitle);
		webView = (WebView) this.findViewById(R.id.mWebView);

		// LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even a stale one, and
		// goes to the network only otherwise. Network images start out blocked.
		webView.getSettings().setJavaScriptEnabled(true);
		// The chrome client gets the loading view and the web client gets the failure view;
		// onKeyDown checks these same views to decide what Back does.
		webView.setWebChromeClient(new LoadingChromeClient(loadingLayout));
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new AppWebViewClient(DetailViewActivity.this, webView, loadFailLayout));
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setBlockNetworkImage(true);

		// 初始化分享内容
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shareLayout = (LinearLayout) factory.inflate(R.layout.dialog_share,
				null);
		shareDialog = DialogUtil.createDialog(DetailViewActivity.this, shareDialog,
				shareLayout);

	}

	public void loadIntentUrl() {
		Intent msgIntent = getIntent();
		String title = msgIntent.getStringExtra("STR_TITLE");
		String url = msgIntent.getStringExtra("STR_URL");
		titleView.setText(title);
		try {
			// An empty result from checkUrl marks the URL as rejected and shows the failure view.
			// Otherwise the original URL, trimmed, is loaded rather than the value checkUrl
			// returned. Exceptions are only logged.
			if (!"".equals(AppUtil.checkUrl(url))) {
				webView.loadUrl(url.trim());
			} else {
				loadFailLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-ifs, but each view id matches at most one
		// branch.
		if (v.getId() == R.id.btnBack) {
			closeActivity(DetailViewActivity.this);

		}if (v.getId() == R.id.btn_menu) {
			//显示菜单
			showMenu(v);
		}
		// The share and refresh buttons live inside the popup, so these branches only run after
		// showMenu has created menuPopup.
		if (v.getId() == R.id.btn_share) {
			//隐藏菜单
			menuPopup.dismiss();
			// 分享GridView
			GridView gv = (GridView) shareLayout.findViewById(R.id.share_gridview);
			gv.setOnItemClickListener(DetailViewActivity.this);
			ArrayList shareData = AppUtil.getShareList(getApplicationContext());
			shareAdapter = new ShareAdapter(getApplicationContext(), shareData);
			gv.setAdapter(shareAdapter);
			shareDialog.show();
		}
		if (v.getId() == R.id.btn_refresh) {
			//隐藏菜单
			menuPopup.dismiss();
			//刷新
			String curUrl = webView.getUrl();
			// 判断是否访问成功，没有网络或网址为打开无效页面等特殊情况刷新无效
			if (curUrl != null && !"".equals(curUrl)) {
				webView.reload();
			}
		}
	}

	// 显示菜单
	private void showMenu(View v) {
		// The popup is built and shown on the first call, and its share and refresh buttons are
		// wired back to onClick. Later calls only toggle its visibility. The non-null background
		// is what lets outside touches dismiss it on older platform versions.
		if (menuPopup == null) {
			menuView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dialog_menu_right, null);
			menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.setOutsideTouchable(true);
			menuPopup.setFocusable(true);
			menuPopup.setTouchable(true);

			menuPopup.showAsDropDown(v, 0, 0);

			Button btnShare = (Button) menuView.findViewById(R.id.btn_share);
			btnShare.setOnClickListener(this);
			Button btnRefresh = (Button) menuView.findViewById(R.id.btn_refresh);
			btnRefresh.setOnClickListener(this);

		} else {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAsDropDown(v, 0, 0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back priority: a visible loading view is hidden and the load is stopped; otherwise
			// history is walked back; the screen is closed only when there is no history left.
			if (loadingLayout.isShown()) {
				loadingLayout.setVisibility(View.GONE);
				webView.stopLoading();
			} else if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				// 返回主页面
				closeActivity(DetailViewActivity.this);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		String url = webView.getUrl();
		String title = webView.getTitle();
		String shareStr = "";
		// The item is looked up before the URL and title are checked, using the adapter built the
		// last time share was pressed.
		ShareItem info = shareAdapter.getItem(position);
		if (url != null && title != null) {
			// A page-not-found title is blanked, so the shared text becomes just a newline
			// followed by the URL.
			if ("找不到网页".equals(title)) {
				title = "";
			}
			shareStr = title + "\n" + url;
			AppUtil.share(DetailViewActivity.this, info, shareStr);
		}else {
			showToast("内容未获取到，稍后重试！");
		}
	}
}
