/*
 * Static helpers with no shared state. They cover a URL check that tells web links from other
 * links, reads of the app's own meta-data and version name, and sharing, where getShareList finds
 * the targets and share sends text to the one picked.
 */
package cn.talbenia.shanjian_v2.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.talbenia.shanjian_v2.model.ShareItem;

import java.util.ArrayList;

/**
 * URL check, manifest values and sharing through the installed apps.
 */
public class AppUtil {
	// http(s)地址返回去掉首尾空格的地址，否则返回""
	public static String checkUrl(String url) {
		if (url == null || !url.trim().matches("(?i)https?://\\S+")) {
			return "";
		}
		return url.trim();
	}

	public static String getMetaValue(Context context, String key) {
		try {
			// When the app has no meta-data bundle, a NullPointerException is thrown and caught
			// below like any other failure, so the result is null; a missing key also gives null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 可接收文本分享的应用
	public static ArrayList<ShareItem> getShareList(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		ArrayList<ShareItem> list = new ArrayList<ShareItem>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			ShareItem item = new ShareItem();
			item.label = info.loadLabel(pm).toString();
			item.icon = info.loadIcon(pm);
			item.packageName = info.activityInfo.packageName;
			item.className = info.activityInfo.name;
			list.add(item);
		}
		return list;
	}

	public static void share(Activity activity, ShareItem item, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setComponent(new ComponentName(item.packageName, item.className));
		activity.startActivity(intent);
	}
}
