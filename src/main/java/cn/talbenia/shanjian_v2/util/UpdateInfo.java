/*
 * Reads an XML stream once, in the constructor, and puts the text of each known tag into the app
 * part or the server part by tag name alone, ignoring nesting. The stream is closed even if
 * parsing fails.
 */
package cn.talbenia.shanjian_v2.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Update info parsed from update.xml: the app part and the server part.
 */
public class UpdateInfo {
	/**
	 * Both parts exist from the start, so the getters never return null. A tag that is absent from
	 * the file leaves its field null, or 0 for versionCode.
	 */
	private App app = new App();
	private Server server = new Server();

	public static class App {
		public String name;
		public int versionCode;
		public String versionName;
		public String homeUrl;
	}

	public static class Server {
		public String updateUrl;
		public String downloadUrl;
		public String feedbackUrl;
	}

	public UpdateInfo(InputStream in) throws Exception {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				// Unknown tags fall through, and a tag that repeats keeps its last value.
				switch (parser.getName()) {
				case "name":
					app.name = parser.nextText();
					break;
				case "versionCode":
					// Text that is not a whole number throws NumberFormatException out of the
					// constructor.
					app.versionCode = Integer.parseInt(parser.nextText());
					break;
				case "versionName":
					app.versionName = parser.nextText();
					break;
				case "homeUrl":
					app.homeUrl = parser.nextText();
					break;
				case "updateUrl":
					server.updateUrl = parser.nextText();
					break;
				case "downloadUrl":
					server.downloadUrl = parser.nextText();
					break;
				case "feedbackUrl":
					server.feedbackUrl = parser.nextText();
					break;
				}
			}
		} finally {
			in.close();
		}
	}

	public App getApp() {
		return app;
	}

	public Server getServer() {
		return server;
	}
}
