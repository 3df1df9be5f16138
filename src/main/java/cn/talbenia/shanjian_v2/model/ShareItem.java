package cn.talbenia.shanjian_v2.model;

import android.graphics.drawable.Drawable;

/**
 * An installed activity that takes shared text.
 */
public class ShareItem {
	public String label;
	public Drawable icon;
	/**
	 * packageName and className together name the exact activity AppUtil.share starts.
	 */
	public String packageName;
	public String className;
}
