package cn.talbenia.shanjian_v2.util;

/**
 * Update info shared by the screens: the bundled one and the one fetched from the server.
 */
public class Config {
	/**
	 * Both are null until set; the tests reset them before every case.
	 */
	public static UpdateInfo localInfo;
	public static UpdateInfo remoteInfo;
}
