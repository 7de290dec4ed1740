package app.scanner;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its owner weakly: prepare runs on the UI thread first, runInBackground
 * off it, finish2 back on it. Once the owner is gone the UI steps are skipped.
 */
public abstract class BaseAsyncTask<W, P, R> extends AsyncTask<P, Void, R> {
    public final WeakReference<W> ownerRef;

    public BaseAsyncTask(W owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    public abstract void prepare(W owner);

    public abstract R runInBackground(W owner, P... params);

    public abstract void finish2(W owner, R result);

    @Override
    protected void onPreExecute() {
        W owner = ownerRef.get();
        if (owner != null) {
            prepare(owner);
        }
    }

    @Override
    protected R doInBackground(P... params) {
        W owner = ownerRef.get();
        return owner == null ? null : runInBackground(owner, params);
    }

    @Override
    protected void onPostExecute(R result) {
        W owner = ownerRef.get();
        if (owner != null) {
            finish2(owner, result);
        }
    }
}
