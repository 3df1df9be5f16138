/*
 * Each test gets a fresh Robolectric run with Config cleared. serve starts the stub update server
 * on port 8086 at most once per test and rewrites its update.xml, and @After stops the server so
 * the port is free again. waitFor lets background tasks finish by sleeping and idling the main
 * looper, while the static helpers click and press views, read text, capture started intents, add
 * a share target to the package manager and switch the network.
 */
package cn.talbenia.shanjian_v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.activity.MainActivity;
import cn.talbenia.shanjian_v2.util.Config;
import cn.talbenia.shanjian_v2.util.UpdateInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.UpdateServer;
import xt.com.tongyong.id13360.R;

/**
 * Shared by the tests: the stub update server on a folder of its own, waiting for the background
 * tasks, a share target, keys and the network switch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String HOME = "http://localhost:8086/index.html";
	protected HttpServer server;
	protected File folder;

	@Before
	public void resetConfig() {
		Config.localInfo = null;
		Config.remoteInfo = null;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	// 服务器上的update.xml取versionCode为code
	protected void serve(int code) throws Exception {
		// A new test object has no server, so the first call creates the temp folder and starts
		// the server there; later calls only rewrite the file.
		if (server == null) {
			folder = Files.createTempDirectory("www").toFile();
			server = UpdateServer.start(8086, folder);
		}
		String xml = new String(Files.readAllBytes(Paths.get("stubs/server/www/update.xml")), "UTF-8");
		// Only the text <versionCode>2< is replaced, e.g. serve(1) serves versionCode 1, while
		// serve(2) leaves the stub file as it is.
		Files.write(new File(folder, "update.xml").toPath(),
				xml.replace("<versionCode>2<", "<versionCode>" + code + "<").getBytes("UTF-8"));
	}

	protected static void waitFor(BooleanSupplier done) throws Exception {
		// At most 100 tries of 50 ms, about five seconds in all. The condition is checked before
		// each sleep, so a condition that already holds costs no wait.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never held.
		assertTrue(done.getAsBoolean());
	}

	protected static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns once loading ends either way, with either the page or the failure layout shown.
		waitFor(() -> main.findViewById(R.id.webView).isShown() || main.loadFailLayout.isShown());
		return main;
	}

	protected static UpdateInfo localInfo() throws Exception {
		return new UpdateInfo(RuntimeEnvironment.getApplication().getAssets().open("update.xml"));
	}

	protected static void addShareTarget() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.chat";
		info.activityInfo.name = "com.example.chat.ShareActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	protected static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Takes the intent off the queue, so a second call sees the next intent or null.
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void press(Activity activity, int keyCode) {
		// Calls onKeyDown directly, with a down event only.
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	protected static void setOnline(boolean online) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes NetworkUtil report offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
