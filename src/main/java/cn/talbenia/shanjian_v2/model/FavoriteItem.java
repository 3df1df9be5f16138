package cn.talbenia.shanjian_v2.model;

/**
 * A saved page.
 */
public class FavoriteItem {
	/**
	 * This is the UNIQUE key of the favorite table.
	 */
	public String url;
	public String title;
	public String date;
}
