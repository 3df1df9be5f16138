/*
 * Feeds a list of ShareItem to a grid. It inflates the share_item layout only when no recycled
 * view is given, then fills that view's icon and label.
 */
package cn.talbenia.shanjian_v2.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xt.com.tongyong.id13360.R;

/**
 * Share grid: the icon and label of each ShareItem.
 */
public class ShareAdapter extends ArrayAdapter<ShareItem> {
	public ShareAdapter(Context context, ArrayList<ShareItem> list) {
		super(context, R.layout.share_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has the layout, so only its icon and label are overwritten
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_item, parent, false);
		}
		ShareItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.share_icon)).setImageDrawable(item.icon);
		((TextView) convertView.findViewById(R.id.share_label)).setText(item.label);
		return convertView;
	}
}
