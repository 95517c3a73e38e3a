package com.evrovan.utils.async;

import android.os.AsyncTask;

/**
 * Background work of the data caches, run as an {@link AsyncTask} with the result on the main
 * thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
