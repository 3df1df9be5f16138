package cn.talbenia.shanjian_v2.listener;

import android.os.Handler;
import android.os.Message;

/**
 * Background job of a TaskRunner: runTask runs off the main thread and answers through the
 * handler; onTaskResult gets each answer on the main thread.
 */
public interface TaskCallback {
	/**
	 * Runs on a worker thread, so it must not touch views.
	 */
	void runTask(Handler handler);

	/**
	 * Called once for each message runTask sends.
	 */
	void onTaskResult(Message msg);
}
