/*
 * The app's home screen. It shows a WebView with the home URL taken from the local update info,
 * along with loading, failure and network-status views, a bottom menu dialog toggled by the menu
 * key, and a share dialog. onCreate starts SealAppAgent, push and DataInitializer, then runs the
 * home-page task through TaskRunner. When that task succeeds and the device is online, the same
 * runner is retagged to run an update check. runTask and onTaskResult pass integer codes through
 * the handler. A connectivity receiver lives from onCreate to onDestroy, and onStart and onStop
 * report to PushManager.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.talbenia.seal.sdk.openapi.SealAppAgent;
import cn.talbenia.shanjian_v2.data.DataInitializer;
import cn.talbenia.shanjian_v2.data.FavoriteDao;
import cn.talbenia.shanjian_v2.listener.TaskCallback;
import cn.talbenia.shanjian_v2.listener.TaskRunner;
import cn.talbenia.shanjian_v2.model.FavoriteItem;
import cn.talbenia.shanjian_v2.model.ShareAdapter;
import cn.talbenia.shanjian_v2.model.ShareItem;
import cn.talbenia.shanjian_v2.util.AppUtil;
import cn.talbenia.shanjian_v2.util.AppWebViewClient;
import cn.talbenia.shanjian_v2.util.Config;
import cn.talbenia.shanjian_v2.util.DialogUtil;
import cn.talbenia.shanjian_v2.util.HttpUtil;
import cn.talbenia.shanjian_v2.util.LoadingChromeClient;
import cn.talbenia.shanjian_v2.util.NetworkUtil;
import cn.talbenia.shanjian_v2.util.UpdateInfo;
import cn.talbenia.shanjian_v2.util.UpdateNotifier;

import com.baidu.android.pushservice.PushManager;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xt.com.tongyong.id13360.R;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TaskCallback {
	private GridView shareGrid;
	/**
	 * The tags select the job in runTask; setTag must be called before each start.
	 */
	private String mainPageTag = "TAG_LOADING_MAINPAGE";
	private String updateTag = "TAG_UPDATE";
	public LinearLayout loadFailLayout;
	LinearLayout bottomMenuLayout;
	RelativeLayout loadingLayout;
	LinearLayout shareLayout;
	RelativeLayout netDetectionBar;
	private WebView webView;
	private Dialog bottomMenuDialog;
	private Dialog shareDialog;
	/**
	 * Set by runTask from the checked home URL, then used for the first load and for retries when
	 * the WebView has no URL.
	 */
	private String currentUrl;
	private TaskRunner taskHelper = new TaskRunner();
	private NetworkReceiver networkReceiver;
	/**
	 * Time of the last Back press that showed the exit toast, compared against a 2000 ms window.
	 */
	private long lastBackPressTime;
	private ArrayList shareList;
	private ShareAdapter shareAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SealAppAgent.getInstance(this).start();
		initViews();

		// 启动Push
		startPushService();
		DataInitializer.init(getApplicationContext());

		// 显示加载界面
		loadingLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		taskHelper.setListener(this);
		taskHelper.setTag(mainPageTag);
		startTaskIfIdle();

		// 注册网络监听广播
		networkReceiver = new NetworkReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered with this activity, so it must be unregistered in onDestroy to avoid leaking
		// the receiver.
		this.registerReceiver(networkReceiver, filter);
	}

	public void initViews() {
		loadingLayout = (RelativeLayout) this.findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) this.findViewById(R.id.view_load_fail);
		netDetectionBar = (RelativeLayout) findViewById(R.id.net_detection_bar);
		netDetectionBar.setOnClickListener(this);

		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomMenuLayout = (LinearLayout) factory.inflate(
				R.layout.new_bottom_menubar, null);
		bottomMenuDialog = DialogUtil.createDialog(MainActivity.this,
				bottomMenuDialog, bottomMenuLayout);

		shareLayout = (LinearLayout) factory.inflate(R.layout.dialog_share, null);
		/* 分享对话框 */
		shareDialog = DialogUtil.createDialog(MainActivity.this, shareDialog,shareLayout);
		// Here the grid and its click listener are set up once; only the adapter is replaced on
		// each share.
		shareGrid = (GridView) shareLayout.findViewById(R.id.share_gridview);
		shareGrid.setOnItemClickListener(this);

		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new LoadingChromeClient(loadingLayout));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		webView.getSettings().setBlockNetworkImage(true);
		webView.setWebViewClient(new AppWebViewClient(MainActivity.this, webView, loadFailLayout));
		webView.getSettings().setSavePassword(false);
	}

	@Override
	public void runTask(Handler handler) {
		// 根据任务不同，执行相应任务
		Message msg = handler.obtainMessage();
		String type = "";
		Object obj = taskHelper.getTag();
		if (obj != null) {
			type = (String) obj;
		} else {
			msg.what = -1;
			handler.sendMessage(msg);
		}
		// 加载首页地址
		if (mainPageTag.equalsIgnoreCase(type)) {
			try {
				// The local info is loaded from the bundled update.xml asset only when
				// Config.localInfo is still null. AboutActivity reads Config.localInfo without
				// loading it itself.
				if (Config.localInfo == null) {
					InputStream tmpStream = getResources().getAssets()
							.open("update.xml");
					Config.localInfo = new UpdateInfo(tmpStream);
				}
				// An empty string from checkUrl is treated as failure (-1), as is any exception
				// while reading the asset.
				currentUrl = AppUtil.checkUrl(Config.localInfo.getApp().homeUrl);
				if (!"".equals(currentUrl)) {
					msg.what = 0;
				} else {
					msg.what = -1;
				}
			} catch (Exception e) {
				msg.what = -1;
			}
		}

		// This is a plain if, not an else-if, but the two tags never match the same string. The
		// remote info is fetched only while Config.remoteInfo is null, so a result cached earlier,
		// including one written by AboutActivity, is reused.
		if (updateTag.equalsIgnoreCase(type)) {
			try {
				if (Config.remoteInfo == null) {
					InputStream tmpStream = HttpUtil
							.getStream(Config.localInfo.getServer().updateUrl);
					Config.remoteInfo = new UpdateInfo(tmpStream);
				}
				// Local code 5 and remote code 6 gives 10 (open the update screen); an equal or
				// higher local code gives -10.
				if (Config.localInfo.getApp().versionCode < Config.remoteInfo.getApp().versionCode) {//有更新
					msg.what = 10;
				}else{//无更新
					msg.what = -10;
				}
			} catch (Exception e1) {
				// 检查更新失败，不做处理
				msg.what = -11;
				e1.printStackTrace();
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onTaskResult(Message msg) {
		switch (msg.what) {
		case -1:// 获取首页数据失败，展现给自定义的错误(加载框、错误icon)
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			loadFailLayout.setVisibility(View.VISIBLE);
			break;
		case 0:// 获取首页数据成功，加载url到WebView
			loadingLayout.setVisibility(View.GONE);// 关闭加载界面
			loadFailLayout.setVisibility(View.GONE);// 关闭异常icon
			webView.setVisibility(View.VISIBLE);//开启webView
			webView.loadUrl(currentUrl);//加载页面
			//检查更新
			if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
				taskHelper.setTag(updateTag);
				startTaskIfIdle();
			}
			break;
		case 2:// 退出程序
			exitApp();
			break;
		//进入更新界面
		case 10 :{
			Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
			startActivity(intent);
		}
			break;
		case -10:{
			// 判断网络是否可用
			NetworkUtil networkUtil = NetworkUtil.getInstance(getApplicationContext());
			if (networkUtil.isConnected()) {
				// This screen passes false to show, where AboutActivity passes true. When offline,
				// nothing is shown.
				new UpdateNotifier(MainActivity.this).show(false);
			}else {
				return ;
			}
		}
			break;
			
		default:
			break;
		}
	}

	public void startPushService() {
		PushManager.startWork(getApplicationContext(),
				0, AppUtil.getMetaValue(MainActivity.this,
						"api_key"));
	}

	public void startTaskIfIdle() {
		if (!taskHelper.isRunning()) {
			taskHelper.start();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The URL and title are read up front for every click; the favorite and retry branches use
		// them.
		String curUrl = webView.getUrl();
		String curTitle = webView.getTitle();
		switch (viewId) {
		case R.id.net_detection_bar:
			Intent intent;
			// Above API level 10 (GINGERBREAD_MR1) the general settings screen opens; on older
			// versions the wireless settings activity is targeted by component.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName component = new ComponentName(
						"com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(component);
				intent.setAction(Intent.ACTION_VIEW);
			}
			startActivity(intent);
			break;
		case R.id.view_load_fail:
			// 确认网络
			// 重新取首页数据
			NetworkUtil networkUtil = NetworkUtil.getInstance(getApplicationContext());
			if (networkUtil.isConnected()) {
				//show loading
				loadingLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				loadFailLayout.setVisibility(View.GONE);
				// 判断是否访问成功，没有网络或网址为打开无效页面等特殊情况刷新无效
				if (curUrl != null && !"".equals(curUrl)) {
					webView.reload();
				} else {
					webView.loadUrl(currentUrl);
				}
			}
			break;
		case R.id.bMenu_fav: {
			// 取当前访问页面url和title存于本地数据库
			if (curUrl != null && curTitle != null && !"".equals(curUrl)
					&& !"".equals(curTitle)) {
				try {
					FavoriteItem info = new FavoriteItem();
					info.url = curUrl;
					info.title = curTitle;
					SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
					Date curDate = new Date();
					info.date = formatter.format(curDate);
					FavoriteDao dbUtil = new FavoriteDao(
							getApplicationContext());
					if (dbUtil.add(info) == -1) {
						showTip("您已收藏过！");
					} else {
						showTip("收藏成功！");
					}
				} catch (Exception e) {
					showTip("收藏失败！");
				}
			}
			// 隐藏菜单
			bottomMenuDialog.dismiss();
		}
			break;
		case R.id.bMenu_share:
			// 隐藏菜单
			bottomMenuDialog.dismiss();
			// 弹出分享layout
			shareList = AppUtil.getShareList(getApplicationContext());
			shareAdapter = new ShareAdapter(getApplicationContext(), shareList);
			shareGrid.setAdapter(shareAdapter);
			shareDialog.show();
			break;
		case R.id.bMenu_about:
			bottomMenuDialog.dismiss();
			Intent intentAbout = new Intent(this, AboutActivity.class);
			startActivity(intentAbout);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.bMenu_setting:
			bottomMenuDialog.dismiss();
			Intent intentSetting = new Intent(this, SettingActivity.class);
			startActivity(intentSetting);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.bMenu_refresh:
			// 隐藏菜单
			bottomMenuDialog.dismiss();
			// 刷新
			networkUtil = NetworkUtil.getInstance(getApplicationContext());// 网络是否可用
			if (networkUtil.isConnected()) {
				webView.reload();
			} else {
				// 提示网络连接错误
				showToast(R.string.net_connect_error);
			}
			break;
		case R.id.bMenu_exit:
			// 隐藏菜单
			bottomMenuDialog.dismiss();
			// 退出程序
			exitApp();
			break;
		case R.id.bMenu_cancel:
			// 隐藏菜单
			bottomMenuDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkReceiver != null) {
			this.unregisterReceiver(networkReceiver);
		}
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
		ShareItem info = shareAdapter.getItem(position);
		if (url != null && title != null) {
			// A page-not-found title is blanked, so only the URL is shared after a leading
			// newline.
			if ("找不到网页".equals(title)) {
				title = "";
			}
			shareStr = title + "\n" + url;
		} else {
			// 提示获取分享内容失败
			showToast("内容未获取到，稍后重试！");
			return;
		}
		AppUtil.share(MainActivity.this, info, shareStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingLayout.isShown()) {
				loadingLayout.setVisibility(View.GONE);
				webView.stopLoading();
			} else if (webView != null && webView.canGoBack()) {
				// Both branches go back; the second one also hides the failure view so the
				// previous page is visible.
				if (!loadFailLayout.isShown()) {
					webView.goBack();
				} else {
					webView.goBack();
					loadFailLayout.setVisibility(View.GONE);
				}
			} else {
				// Double-press to exit: the first press shows a toast and records the time. A
				// second press within 2000 ms exits. For example, presses at 0 and 1500 ms exit,
				// while a press at 2500 ms shows the toast again.
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					showToast(R.string.exit_text);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					try {
						exitApp();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// This is checked independently of Back; each press of the menu key toggles the bottom
		// menu dialog.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
				bottomMenuDialog.dismiss();
			} else {
				bottomMenuDialog.show();
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The activity's intent is replaced so that later getIntent calls return the newest one.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// activityStarted here pairs with activityStopped in onStop.
		PushManager.activityStarted(MainActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		PushManager.activityStopped(this);
	}
}
