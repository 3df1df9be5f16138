/*
 * Loads all favorites once in onCreate and shows each as a two-line row. It keeps the loaded list
 * so that a tapped row's position maps back to its item, whose title and URL go to the detail
 * screen.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.talbenia.shanjian_v2.data.FavoriteDao;
import cn.talbenia.shanjian_v2.model.FavoriteItem;

import java.util.ArrayList;

import xt.com.tongyong.id13360.R;

/**
 * Favorites, newest first; tapping one opens it in DetailViewActivity.
 */
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList<FavoriteItem> favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		favorites = new FavoriteDao(getApplicationContext()).getAll();
		ArrayList<String> rows = new ArrayList<String>();
		for (FavoriteItem item : favorites) {
			// Row text is the title, a newline, then the date; a favorite with no date shows the
			// word null, e.g. Page, newline, null.
			rows.add(item.title + "\n" + item.date);
		}
		ListView listView = (ListView) findViewById(R.id.favorite_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Rows were built in list order, so the same index picks the tapped favorite.
		FavoriteItem item = favorites.get(position);
		Intent intent = new Intent(this, DetailViewActivity.class);
		intent.putExtra("STR_TITLE", item.title);
		intent.putExtra("STR_URL", item.url);
		startActivity(intent);
	}

	// 返回
	public void onClick(View v) {
		closeActivity(SettingActivity.this);
	}
}
