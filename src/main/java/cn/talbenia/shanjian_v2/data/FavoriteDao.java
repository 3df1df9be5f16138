/*
 * Each call opens the app database, does one insert or one ordered read of the favorite table, and
 * closes the database again. The table must already exist, because neither method creates it.
 */
package cn.talbenia.shanjian_v2.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import cn.talbenia.shanjian_v2.model.FavoriteItem;

import java.util.ArrayList;

/**
 * Favorites in the table DataInitializer creates.
 */
public class FavoriteDao {
	private Context context;

	public FavoriteDao(Context context) {
		this.context = context;
	}

	// 返回新行id，地址已收藏时返回-1，其他错误抛出
	public long add(FavoriteItem item) {
		SQLiteDatabase db = context.openOrCreateDatabase(DataInitializer.DB_NAME, Context.MODE_PRIVATE, null);
		ContentValues values = new ContentValues();
		values.put("url", item.url);
		values.put("title", item.title);
		values.put("date", item.date);
		try {
			// The UNIQUE url column makes a second add of the same URL throw
			// SQLiteConstraintException, which is turned into -1; the finally block still closes
			// the database.
			return db.insertOrThrow("favorite", null, values);
		} catch (SQLiteConstraintException e) {
			return -1;
		} finally {
			db.close();
		}
	}

	// 最新收藏在前
	public ArrayList<FavoriteItem> getAll() {
		SQLiteDatabase db = context.openOrCreateDatabase(DataInitializer.DB_NAME, Context.MODE_PRIVATE, null);
		Cursor cursor = db.query("favorite", new String[] { "url", "title", "date" }, null, null,
				null, null, "_id DESC");
		ArrayList<FavoriteItem> list = new ArrayList<FavoriteItem>();
		while (cursor.moveToNext()) {
			FavoriteItem item = new FavoriteItem();
			item.url = cursor.getString(0);
			item.title = cursor.getString(1);
			item.date = cursor.getString(2);
			list.add(item);
		}
		cursor.close();
		db.close();
		return list;
	}
}
