package com.evrovan.utils.async;

import android.os.AsyncTask;

/**
 * The app's base for a screen's background work: an {@link AsyncTask} whose results arrive on the
 * main thread.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
