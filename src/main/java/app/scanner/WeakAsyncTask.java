/*
 * AsyncTask base that holds its target through a WeakReference, so a running task does not keep
 * the target reachable. Each lifecycle step fetches the target and calls its hook only if the
 * target still exists: prepare before, runInBackground on the worker thread, and finish after.
 */
package app.scanner;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, T> extends AsyncTask<Params, Progress, Result> {
    public WeakReference<T> mTarget;

    public abstract void finish(T target, Result result);

    public abstract void prepare(T target);

    public abstract Result runInBackground(T target, Params... paramsArr);

    public WeakAsyncTask(T target) {
        this.mTarget = new WeakReference<>(target);
    }

    @Override
    public Result doInBackground(Params... params) {
        T target = this.mTarget.get();
        if (target == null) {
            // A cleared WeakReference never becomes non-null again, so onPostExecute will also
            // skip finish.
            return null;
        }
        return runInBackground(target, params);
    }

    @Override
    public void onPostExecute(Result result) {
        T target = this.mTarget.get();
        if (target == null) {
            return;
        }
        finish(target, result);
    }

    @Override
    public void onPreExecute() {
        T target = this.mTarget.get();
        if (target == null) {
            return;
        }
        prepare(target);
    }
}
