/*
 * Runs MainActivity under Robolectric and checks what it does through shadows: the URL the WebView
 * loads, its reloads and back history, the loading and load-fail views, the network bar, toasts,
 * dialogs and the intents it starts. Each test gets a fresh activity from startMain.
 * Config.localInfo and Config.remoteInfo are static fields, so a test that depends on them sets
 * them before it calls startMain.
 */
package cn.talbenia.shanjian_v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import cn.talbenia.shanjian_v2.activity.AboutActivity;
import cn.talbenia.shanjian_v2.activity.MainActivity;
import cn.talbenia.shanjian_v2.activity.SettingActivity;
import cn.talbenia.shanjian_v2.activity.UpdateActivity;
import cn.talbenia.shanjian_v2.util.Config;
import cn.talbenia.shanjian_v2.util.UpdateInfo;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import xt.com.tongyong.id13360.R;

public class MainActivityTest extends AppTestCase {
	@Test
	public void startLoadsHomeUrlAndStartsServices() throws Exception {
		MainActivity main = startMain();
		assertEquals(HOME, shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
		assertFalse(main.findViewById(R.id.view_loading).isShown());
		// The PushManager stub logs every call it gets, so an API key in the first log line proves
		// that start-up handed the key to startWork.
		assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.contains("placeholder_api_key"));
		assertTrue(main.getDatabasePath("shanjian.db").exists());
	}

	@Test
	public void unusableHomeUrlShowsLoadFail() throws Exception {
		// A homeUrl with the ftp scheme must be refused before any load happens: the fail layout
		// shows, and getLastLoadedUrl stays null because loadUrl was never called.
		Config.localInfo = new UpdateInfo(new ByteArrayInputStream("<app><homeUrl>ftp://x</homeUrl></app>".getBytes()));
		MainActivity main = startMain();
		assertTrue(main.loadFailLayout.isShown());
		assertNull(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void pageErrorRetryAndProgress() throws Exception {
		MainActivity main = startMain();
		WebView webView = main.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(webView);
		View loading = main.findViewById(R.id.view_loading);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, which is raised here for the home URL itself.
		shadow.getWebViewClient().onReceivedError(webView, -2, "error", HOME);
		assertTrue(main.loadFailLayout.isShown());
		// Tapping the fail layout retries with a single reload, and the loading view comes back
		// until progress reaches 100.
		main.loadFailLayout.performClick();
		assertTrue(loading.isShown());
		assertEquals(1, shadow.getReloadInvocations());
		shadow.getWebChromeClient().onProgressChanged(webView, 100);
		assertFalse(loading.isShown());
		shadow.getWebViewClient().onPageFinished(webView, HOME);
		// Network images must be unblocked once the page has finished loading.
		assertFalse(webView.getSettings().getBlockNetworkImage());
		// 非http链接交给系统
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
		// The system intent carries the URL unchanged as its data.
		assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void networkBarFollowsConnection() throws Exception {
		MainActivity main = startMain();
		View bar = main.findViewById(R.id.net_detection_bar);
		setOnline(false);
		// The test changes the connection state itself, so it also sends CONNECTIVITY_ACTION
		// itself; idling the main looper delivers the broadcast to the activity's receiver.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(bar.isShown());
		bar.performClick();
		// Tapping the bar opens the system settings.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		setOnline(true);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertFalse(bar.isShown());
	}

	@Test
	public void backKeyStopsLoadingGoesBackThenExits() throws Exception {
		MainActivity main = startMain();
		WebView webView = main.findViewById(R.id.webView);
		View loading = main.findViewById(R.id.view_loading);
		loading.setVisibility(View.VISIBLE);
		// The first back press while loading only hides the loading view. It neither navigates nor
		// starts the exit.
		press(main, KeyEvent.KEYCODE_BACK);
		assertFalse(loading.isShown());
		// Two history entries make canGoBack true, so the next press goes back one page and hides
		// the fail layout instead of moving toward exit.
		shadowOf(webView).pushEntryToHistory(HOME);
		shadowOf(webView).pushEntryToHistory("http://localhost:8086/next.html");
		main.loadFailLayout.setVisibility(View.VISIBLE);
		press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(main.loadFailLayout.isShown());
		press(main, KeyEvent.KEYCODE_BACK);
		// With no history left, one press shows the exit toast and keeps the activity alive. A
		// second press finishes it.
		assertEquals(main.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateCheckAfterHomePage() throws Exception {
		MainActivity down = startMain();
		// The update check runs off the main thread, so real time must pass before idling the
		// looper runs the result it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing served, the failed check must start no activity.
		assertNull(started(down));
		serve(1);
		MainActivity same = startMain();
		waitFor(() -> Config.remoteInfo != null);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// After the first serve the check completes, since remoteInfo gets set, yet it starts
		// nothing and shows no toast.
		assertNull(started(same));
		assertNull(ShadowToast.getLatestToast());
		serve(2);
		// Clears the remote info the second start fetched, so the third start acts on what
		// serve(2) provides.
		Config.remoteInfo = null;
		MainActivity newer = startMain();
		waitFor(() -> shadowOf(newer).peekNextStartedActivity() != null);
		assertEquals(UpdateActivity.class.getName(), started(newer));
	}

	@Test
	public void bottomMenuButtons() throws Exception {
		addShareTarget();
		MainActivity main = startMain();
		WebView webView = main.findViewById(R.id.webView);
		press(main, KeyEvent.KEYCODE_MENU);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// The menu key toggles the bottom menu, so a second press dismisses it.
		press(main, KeyEvent.KEYCODE_MENU);
		assertFalse(menu.isShowing());
		menu.findViewById(R.id.bMenu_share).performClick();
		// The share dialog lists share targets in a grid. Item 0 is the target added at the start
		// of the test.
		shadowOf((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview)).performItemClick(0);
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.example.chat.ShareActivity", sent.getComponent().getClassName());
		// The shared text is the page title, a newline, then the current URL.
		assertEquals(webView.getTitle() + "\n" + HOME, sent.getStringExtra(Intent.EXTRA_TEXT));
		menu.findViewById(R.id.bMenu_refresh).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		setOnline(false);
		// While offline, refresh shows the connection-error toast.
		menu.findViewById(R.id.bMenu_refresh).performClick();
		assertEquals(main.getString(R.string.net_connect_error), ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.bMenu_about).performClick();
		// About opens with the in_from_right enter animation.
		assertEquals(R.anim.in_from_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		assertEquals(AboutActivity.class.getName(), started(main));
		menu.findViewById(R.id.bMenu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), started(main));
		// The menu is shown again so that cancel is tested on a showing dialog. Cancel closes it
		// without finishing, while exit finishes the activity.
		menu.show();
		menu.findViewById(R.id.bMenu_cancel).performClick();
		assertFalse(menu.isShowing());
		assertFalse(main.isFinishing());
		menu.findViewById(R.id.bMenu_exit).performClick();
		assertTrue(main.isFinishing());
	}
}
