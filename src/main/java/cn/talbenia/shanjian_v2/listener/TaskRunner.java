package cn.talbenia.shanjian_v2.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the listener's runTask on a background thread; each message it sends clears the running
 * flag and then reaches onTaskResult on the main thread.
 */
public class TaskRunner {
	private TaskCallback listener;
	private Object tag;
	private boolean running;

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		running = true;
		// Bound to the main looper, so results reach the UI thread whatever thread sends them.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any message clears the flag, even when runTask sends more than one.
				running = false;
				listener.onTaskResult(msg);
			}
		};
		new Thread() {
			@Override
			public void run() {
				// listener must be set before start, because it is read on the worker thread.
				listener.runTask(handler);
			}
		}.start();
	}
}
