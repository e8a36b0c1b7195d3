package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread and hands its result to onPostExecute on the main
 * thread. Tasks run one after another, as AsyncTask's do by default.
 */
public abstract class BackgroundTask {
	public enum Status { PENDING, RUNNING, FINISHED }

	/**
	 * One shared thread: a task starts only after every earlier one's doInBackground returns.
	 */
	public static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
	public volatile Status status = Status.PENDING;

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	public final void execute(Void... params) {
		status = Status.RUNNING;
		// onPreExecute runs at once on the calling thread.
		onPreExecute();
		Handler main = new Handler(Looper.getMainLooper());
		SERIAL_EXECUTOR.execute(() -> {
			Object result = doInBackground();
			main.post(() -> {
				onPostExecute(result);
				// Set after onPostExecute returns, on the main thread.
				status = Status.FINISHED;
			});
		});
	}
}
