/*
 * Base for AsyncTasks that publish no progress, holding an optional listener typed to the task's
 * result.
 */
package com.evlelor.kanjiup.util;

import android.os.AsyncTask;

public abstract class Task<Params, Result> extends AsyncTask<Params, Void, Result> {

	TaskListener<Result> listener;

	public Task() {
		this(null);
	}

	public Task(TaskListener<Result> listener) {
		this.listener = listener;
	}
}
