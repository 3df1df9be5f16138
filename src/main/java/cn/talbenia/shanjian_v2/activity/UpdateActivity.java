/*
 * Shows the remote version name. The download button hands the remote download URL to whatever app
 * views it, and any other click closes the screen.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.util.Config;

import xt.com.tongyong.id13360.R;

/**
 * Tells of the newer version in Config.remoteInfo and opens its download URL.
 */
public class UpdateActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		TextView text = (TextView) findViewById(R.id.update_info);
		// Config.remoteInfo must be set before this screen starts, because it is read here without
		// a check.
		text.setText("发现新版本：" + Config.remoteInfo.getApp().versionName);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnDownload) {
			Uri uri = Uri.parse(Config.remoteInfo.getServer().downloadUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else {
			closeActivity(UpdateActivity.this);
		}
	}
}
