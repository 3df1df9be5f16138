package cn.talbenia.shanjian_v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.talbenia.shanjian_v2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xt.com.tongyong.id13360.R;

/**
 * The host's part of the start: launches MainActivity as Android starts the launcher activity,
 * lets the start-up tasks answer (at most 5 s) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = main.findViewById(R.id.webView);
		Intent next = null;
		// 50 rounds of 100 ms give the 5 s limit; the loop also ends as soon as another activity
		// is started or the load-fail layout shows.
		for (int i = 0; i < 50 && next == null && !main.loadFailLayout.isShown(); i++) {
			Thread.sleep(100);
			// Start-up tasks post their answers to the main looper, which Robolectric runs only
			// when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(main).peekNextStartedActivity();
		}
		System.out.println("loading visible: " + main.findViewById(R.id.view_loading).isShown()
				+ "\nload-fail visible: " + main.loadFailLayout.isShown()
				+ "\nweb view visible: " + webView.isShown()
				+ "\nURL loaded: " + shadowOf(webView).getLastLoadedUrl()
				+ "\nstarted next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
	}
}
