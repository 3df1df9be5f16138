/*
 * Shows the about screen: a rounded app logo, the current version, a feedback box with a live
 * character count, and buttons to check for updates, submit feedback and share a download link.
 * Update checks and feedback submission share one TaskRunner. onClick sets a string tag and starts
 * the runner, runTask reads that tag and posts an integer result code through the handler, and
 * onTaskResult turns the code into a toast, the update screen or an update notice. Each start is
 * guarded by isRunning, so a second request is ignored while one is in progress. Leaving with
 * non-blank feedback asks for confirmation first.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.listener.TaskCallback;
import cn.talbenia.shanjian_v2.listener.TaskRunner;
import cn.talbenia.shanjian_v2.model.ShareAdapter;
import cn.talbenia.shanjian_v2.model.ShareItem;
import cn.talbenia.shanjian_v2.util.AppUtil;
import cn.talbenia.shanjian_v2.util.BitmapUtil;
import cn.talbenia.shanjian_v2.util.Config;
import cn.talbenia.shanjian_v2.util.DialogUtil;
import cn.talbenia.shanjian_v2.util.FeedbackSender;
import cn.talbenia.shanjian_v2.util.HttpUtil;
import cn.talbenia.shanjian_v2.util.NetworkUtil;
import cn.talbenia.shanjian_v2.util.UpdateInfo;
import cn.talbenia.shanjian_v2.util.UpdateNotifier;
import cn.talbenia.shanjian_v2.view.ConfirmDialog;
import cn.talbenia.shanjian_v2.view.LoadingDialog;

import java.io.InputStream;
import java.util.ArrayList;

import xt.com.tongyong.id13360.R;

public class AboutActivity extends BaseActivity implements TextWatcher,
		AdapterView.OnItemClickListener, TaskCallback {
	private EditText feedbackInput;
	private TextView wordCountView;
	private ImageView logoView;
	private LinearLayout shareLayout;
	private Dialog shareDialog;

	/**
	 * Both tags are matched case-insensitively in runTask to choose the job, so they must equal
	 * exactly what onClick passes to setTag.
	 */
	private String updateTag = "TAG_UPDATE";
	private String commitTag = "TAG_COMMIT";
	/**
	 * Holds the trimmed text captured when submit is pressed; runTask sends this value, not the
	 * live contents of the edit box.
	 */
	private String feedbackText;
	private TaskRunner taskHelper = new TaskRunner();
	private ShareAdapter shareAdapter;
	/**
	 * Created lazily on submit, then dismissed and set back to null in onTaskResult, so the next
	 * submit builds a fresh dialog.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
	}

	public void initViews() {
		taskHelper.setListener(this);
		feedbackInput = (EditText) this.findViewById(R.id.editFeedback);
		feedbackInput.addTextChangedListener(this);// 添加text改变时的监听
		logoView = (ImageView) this.findViewById(R.id.showLogo);
		wordCountView = (TextView) this.findViewById(R.id.text_count);

		// 配置图标
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

		bitmap = BitmapUtil.toRoundCorner(bitmap, 35);
		logoView.setImageBitmap(bitmap);

		TextView text = (TextView) findViewById(R.id.current_ver);
		// 显示当前客户端版本号
		text.setText("当前版本：" + AppUtil.getVersionName(getApplicationContext()));
		// 初始化分享内容布局
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shareLayout = (LinearLayout) factory.inflate(R.layout.dialog_share,
				null);
		// The share dialog is built once here; the share button refills its grid each time before
		// showing it.
		shareDialog = DialogUtil.createDialog(AboutActivity.this, shareDialog, shareLayout);
	}

	@Override
	public void runTask(Handler handler) {
		Message msg = handler.obtainMessage();

		// 根据任务不同，执行相应任务
		String type = "";
		// A null tag yields code -2, which onTaskResult ignores through its default branch.
		Object obj = taskHelper.getTag();
		if (obj != null) {
			type = (String) obj;
		} else {
			msg.what = -2;
			handler.sendMessage(msg);
		}

		// 检查更新
		if (updateTag.equalsIgnoreCase(type)) {
			try {
				InputStream stream = HttpUtil.getStream(Config.localInfo.getServer().updateUrl);
				Config.remoteInfo = new UpdateInfo(stream);
				// Compares integer version codes: local 5 and remote 6 gives 10 (newer build
				// available), while equal or lower gives -10. Any failure to fetch or parse gives
				// -11. Config.remoteInfo is overwritten on every check made from this screen.
				if (Config.localInfo.getApp().versionCode < Config.remoteInfo.getApp().versionCode) {
					msg.what = 10;
				} else {
					msg.what = -10;
				}
			} catch (Exception e) {
				msg.what = -11;
				e.printStackTrace();
			}

		}
		// 提交反馈
		else if (commitTag.equalsIgnoreCase(type)) {
			FeedbackSender sender = new FeedbackSender(AboutActivity.this);
			try {
				// send returning true gives code 1; returning false or throwing gives -1.
				if (sender.send(feedbackText)) {
					msg.what = 1;
				} else {
					msg.what = -1;
				}

			} catch (Exception e1) {
				msg.what = -1;
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onTaskResult(Message msg) {
		// 关闭loading对话框
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		switch (msg.what) {
		case -1: // 提交反馈失败
			showToast("提交失败,请稍候重试!");
			break;
		case -11: // 检查更新失败
			showToast(R.string.load_error);
			break;
		// -10 means no newer build. When connected, UpdateNotifier is shown with true; otherwise a
		// network error toast appears.
		case -10: {
			// 判断网络是否可用
			NetworkUtil networkUtil = NetworkUtil.getInstance(getApplicationContext());
			if (networkUtil.isConnected()) {
				new UpdateNotifier(AboutActivity.this).show(true);
			} else {
				showToast(R.string.net_connect_error);
			}
		}
			break;
		case 1:
			// Clearing the text fires onTextChanged, which resets the counter to 0/300.
			feedbackInput.setText("");
			showToast("提交成功,感谢参与!");
			break;

		case 10: {
			// 进入更新界面
			Intent intent = new Intent(AboutActivity.this, UpdateActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// 确认是否有输入内容
			if (feedbackInput != null
					&& feedbackInput.getText().toString().trim().length() > 0) {
				showDiscardDialog();
			} else {
				// 返回主界面
				closeActivity(AboutActivity.this);
			}
			break;
		case R.id.btnSubmit:
			feedbackText = feedbackInput.getText().toString().trim();
			// 判断是否有输入值且无任务在运行,提交反馈
			if (!"".equals(feedbackText) && !taskHelper.isRunning()) {
				// 显示提交loading
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
					loadingDialog.setMessage("正在提交！");
					loadingDialog.show();
				} else {
					if (loadingDialog.isShowing()) {
						break;
					}
				}
				// 提交反馈
				if (!taskHelper.isRunning()) {
					taskHelper.setTag(commitTag);
					taskHelper.start();
				}
			}
			break;
		case R.id.update:
			// 检查更新
			if (!taskHelper.isRunning()) {
				taskHelper.setTag(updateTag);
				taskHelper.start();
			}
			break;
		case R.id.share: {
			// 分享GridView
			GridView gv = (GridView) shareLayout.findViewById(R.id.share_gridview);
			gv.setOnItemClickListener(AboutActivity.this);
			// The share list and adapter are rebuilt on each press, which replaces the
			// shareAdapter that onItemClick reads from.
			ArrayList shareData = AppUtil.getShareList(getApplicationContext());
			shareAdapter = new ShareAdapter(getApplicationContext(), shareData);
			gv.setAdapter(shareAdapter);
			shareDialog.show();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 确认是否有输入内容
			if (feedbackInput != null
					&& feedbackInput.getText().toString().trim().length() > 0) {
				showDiscardDialog();
			} else {
				// 返回主界面
				closeActivity(AboutActivity.this);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		try {
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			// The share text is built from the local Config info. A null app name or download URL
			// shows a retry toast instead. Any exception, for example when Config.localInfo was
			// never loaded, shows a failure toast.
			String appName = Config.localInfo.getApp().name;
			String url = Config.localInfo.getServer().downloadUrl;
			if (appName != null && url != null) {
				String shareStr = appName+" 客户端下载地址：" + url;

				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}

				// The clicked grid position selects the ShareItem that AppUtil.share uses together
				// with the composed text.
				ShareItem info = shareAdapter.getItem(position);
				AppUtil.share(AboutActivity.this, info, shareStr);

			} else {
				// 提示获取分享内容失败
				showToast("内容未获取到，稍后重试！");
			}
		} catch (Exception e) {
			showToast("获取分享内容失败！");
		}
	}

	public void showDiscardDialog() {
		try {
			// Confirming closes the activity. Any exception while building the dialog is
			// swallowed, and the screen stays open.
			new ConfirmDialog(AboutActivity.this, R.string.notification,
					R.string.nocommit_feedback_warn, R.string.confirm,
					R.string.cancel, new ConfirmDialog.OnDialogYListener() {
						public void onDialogYPropertyChange() {

							closeActivity(AboutActivity.this);
						}
					}, null, null);

		} catch (Exception e) {
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 显示已输入字数
		if (feedbackInput != null) {
			String tmpStr = feedbackInput.getText().toString();
			// The counter shows the untrimmed length against 300, for example 12 characters gives
			// "12/300". This code only displays the limit and does not enforce it.
			wordCountView.setText(tmpStr.length() + "/300");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	
	}
}
