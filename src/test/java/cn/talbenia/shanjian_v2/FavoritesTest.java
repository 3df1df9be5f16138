/*
 * Covers favorites end to end: saving from the home screen's menu and the duplicate check, the
 * newest-first list in the settings screen, and opening an item in the detail screen. It also
 * covers the detail screen's refusal of non-web URLs, its menu refresh and share, and how back
 * moves through loading, history and closing.
 */
package cn.talbenia.shanjian_v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.talbenia.shanjian_v2.activity.DetailViewActivity;
import cn.talbenia.shanjian_v2.activity.MainActivity;
import cn.talbenia.shanjian_v2.activity.SettingActivity;
import cn.talbenia.shanjian_v2.data.FavoriteDao;
import cn.talbenia.shanjian_v2.model.FavoriteItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import xt.com.tongyong.id13360.R;

public class FavoritesTest extends AppTestCase {
	private static final String PAGE = "http://localhost:8086/page.html";

	private static DetailViewActivity openDetail(String url) {
		// Uses the same extra keys that SettingActivity sends.
		Intent intent = new Intent().putExtra("STR_TITLE", "页面").putExtra("STR_URL", url);
		return Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
	}

	@Test
	public void savedFavoriteOpensInDetailView() throws Exception {
		MainActivity main = startMain();
		press(main, KeyEvent.KEYCODE_MENU);
		View fav = ShadowDialog.getLatestDialog().findViewById(R.id.bMenu_fav);
		fav.performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// A second save of the same page is refused with a different toast.
		fav.performClick();
		assertEquals("您已收藏过！", ShadowToast.getTextOfLatestToast());
		FavoriteItem newer = new FavoriteItem();
		newer.url = PAGE;
		newer.title = "新页面";
		// Added after the home page, so it has the higher id and is listed first; its date is
		// null.
		new FavoriteDao(main).add(newer);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = setting.findViewById(R.id.favorite_list);
		assertEquals(2, list.getAdapter().getCount());
		// Only the prefix is checked, because the null date makes the row end in null.
		assertTrue(((String) list.getItemAtPosition(0)).startsWith("新页面\n"));
		// Row 1 is the home page saved through the menu, so the detail screen loads HOME.
		shadowOf(list).performItemClick(1);
		DetailViewActivity detail = Robolectric.buildActivity(DetailViewActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		assertEquals(HOME, shadowOf(detail.webView).getLastLoadedUrl());
		assertEquals(HOME, text(detail, R.id.textTitle));
		click(setting, R.id.btnBack);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void refusedUrlShowsLoadFail() {
		// A javascript: URL is not loaded at all, and the failure layout shows instead.
		DetailViewActivity detail = openDetail("javascript:alert(1)");
		assertTrue(detail.findViewById(R.id.view_load_fail).isShown());
		assertNull(shadowOf(detail.webView).getLastLoadedUrl());
	}

	@Test
	public void menuRefreshesAndShares() {
		addShareTarget();
		DetailViewActivity detail = openDetail(PAGE);
		View menuButton = detail.findViewById(R.id.btn_menu);
		menuButton.performClick();
		PopupWindow menu = shadowOf(detail.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_refresh).performClick();
		// Refresh closes the menu, then reloads once.
		assertFalse(menu.isShowing());
		assertEquals(1, shadowOf(detail.webView).getReloadInvocations());
		menuButton.performClick();
		menu.getContentView().findViewById(R.id.btn_share).performClick();
		shadowOf((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview)).performItemClick(0);
		// The share text is the page URL, a newline, and the URL again.
		assertEquals(PAGE + "\n" + PAGE, shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backStopsLoadingGoesBackThenCloses() {
		DetailViewActivity detail = openDetail(PAGE);
		ShadowWebView web = shadowOf(detail.webView);
		View loading = detail.findViewById(R.id.view_loading);
		// Marks a load as in progress by hand.
		loading.setVisibility(View.VISIBLE);
		press(detail, KeyEvent.KEYCODE_BACK);
		// Back while loading only hides the loading view.
		assertFalse(loading.isShown());
		web.pushEntryToHistory(PAGE);
		web.pushEntryToHistory(HOME);
		// With an earlier history entry, back goes back in the web view and keeps the screen open.
		press(detail, KeyEvent.KEYCODE_BACK);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(detail.isFinishing());
		// With nothing left to go back to, back finishes the screen.
		press(detail, KeyEvent.KEYCODE_BACK);
		assertTrue(detail.isFinishing());
		DetailViewActivity other = openDetail(PAGE);
		// The title bar's back button closes the screen at once.
		click(other, R.id.btnBack);
		assertTrue(other.isFinishing());
	}
}
