/*
 * Drives the about screen and the update screen through Robolectric against the stub server from
 * AppTestCase. It covers the version line and character count, feedback posting, the update check
 * under different server, network and version states, opening the download link, and leaving with
 * unsent text.
 */
package cn.talbenia.shanjian_v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.talbenia.shanjian_v2.activity.AboutActivity;
import cn.talbenia.shanjian_v2.activity.UpdateActivity;
import cn.talbenia.shanjian_v2.util.Config;
import cn.talbenia.shanjian_v2.util.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import xt.com.tongyong.id13360.R;

public class AboutActivityTest extends AppTestCase {
	private AboutActivity about;
	private EditText feedback;

	@Before
	public void openAbout() throws Exception {
		Config.localInfo = localInfo();
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		feedback = about.findViewById(R.id.editFeedback);
	}

	/**
	 * waitFor keeps idling the main looper, so a toast posted after a background task can appear.
	 */
	private void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsVersionLogoAndCount() {
		assertEquals("当前版本：1.0", text(about, R.id.current_ver));
		assertNotNull(((ImageView) about.findViewById(R.id.showLogo)).getDrawable());
		feedback.setText("很好 用");
		// The count is of characters including the space: 很好 用 is four of 300.
		assertEquals("4/300", text(about, R.id.text_count));
	}

	@Test
	public void feedbackReachesServer() throws Exception {
		feedback.setText("  ");
		click(about, R.id.btnSubmit);
		// Blank text is not submitted, so no loading dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		serve(1);
		feedback.setText("很好用");
		click(about, R.id.btnSubmit);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitForToast("提交成功,感谢参与!");
		// The stub server wrote the posted body to feedback.txt with a newline after it, and the
		// field is cleared on success.
		assertEquals("很好用\n", new String(Files.readAllBytes(new File(folder, "feedback.txt").toPath()), "UTF-8"));
		assertEquals("", feedback.getText().toString());
		// 非200算失败
		Config.localInfo.getServer().feedbackUrl = "http://localhost:8086/missing";
		feedback.setText("再试");
		click(about, R.id.btnSubmit);
		waitForToast("提交失败,请稍候重试!");
		assertEquals("再试", feedback.getText().toString());
	}

	@Test
	public void updateCheckByHand() throws Exception {
		// No server runs yet, so the first check fails to load.
		click(about, R.id.update);
		waitForToast(about.getString(R.string.load_error));
		serve(1);
		click(about, R.id.update);
		// A served versionCode of 1 counts as no newer version.
		waitForToast("当前已是最新版本！");
		setOnline(false);
		click(about, R.id.update);
		waitForToast(about.getString(R.string.net_connect_error));
		serve(2);
		click(about, R.id.update);
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		// A served versionCode of 2 opens the update screen.
		assertEquals(UpdateActivity.class.getName(), started(about));
	}

	@Test
	public void updateScreenOpensDownloadOrCloses() throws Exception {
		Config.remoteInfo = new UpdateInfo(new FileInputStream("stubs/server/www/update.xml"));
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertEquals("发现新版本：1.1", text(screen, R.id.update_info));
		click(screen, R.id.btnDownload);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8086/app.apk", view.getDataString());
		screen.onClick(screen.findViewById(R.id.update_info));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shareSendsDownloadLink() {
		addShareTarget();
		click(about, R.id.share);
		shadowOf((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview)).performItemClick(0);
		assertEquals("网页浏览 客户端下载地址：http://localhost:8086/app.apk",
				shadowOf(about).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leavingWithTextAsksFirst() throws Exception {
		feedback.setText("未提交");
		click(about, R.id.btnBack);
		assertFalse(about.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button handler runs through a main-looper message, so the looper is idled
		// before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(about.isFinishing());
		// A fresh screen has empty feedback, so back closes it without asking.
		openAbout();
		press(about, KeyEvent.KEYCODE_BACK);
		assertTrue(about.isFinishing());
	}
}
