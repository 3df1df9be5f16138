package cn.talbenia.shanjian_v2.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the app's database: the favorites table, one row a URL.
 */
public class DataInitializer {
	public static final String DB_NAME = "shanjian.db";

	public static void init(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// url is UNIQUE, so adding a saved URL twice fails in FavoriteDao.add. IF NOT EXISTS lets
		// init run on every start.
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " url TEXT UNIQUE, title TEXT, date TEXT)");
		db.close();
	}
}
