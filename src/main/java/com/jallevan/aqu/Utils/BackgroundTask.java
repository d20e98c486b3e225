/*
 * Runs doInBackground once on a worker thread, then hands the result to onPostExecute on the main
 * thread through a main-looper Handler. Calling execute moves the status from PENDING to RUNNING
 * and calls onPreExecute on the calling thread. It then submits the work to this instance's own
 * pool and shuts that pool down, so each instance runs at most once. publishProgress and cancel
 * can be called while the work runs. Once the cancelled flag is set, the result is not posted.
 */
package com.jallevan.aqu.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@SuppressWarnings({"EmptyMethod", "unused"})
public abstract class BackgroundTask<Params, Progress, Result> {

    // Each instance creates its own five-thread pool, and only one task is ever submitted to it,
    // since status never returns to PENDING.
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Status mStatus = Status.PENDING;
    Future futureTask;
    Runnable task;

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    protected abstract Result doInBackground();

    public final Status getStatus() {
        return mStatus;
    }

    // The executor argument is not used; the work always runs on this instance's own pool.
    public void executeOnExecutor(Executor executor) {
        executeOnExecutor();
    }

    public void execute() {
        executeOnExecutor();
    }

    /**
     * execute task
     */
    public void executeOnExecutor() {
        if (mStatus == Status.PENDING) {
            mStatus = Status.RUNNING;
            // Because the flag is reset here, a cancel made before execution does not stop this
            // run.
            cancelled = false;
            onPreExecute();
            task = new Runnable() {

                @Override
                public void run() {
                    Result result;
                    try {
                        result = doInBackground();
                    } catch (Throwable e) {
                        mStatus = Status.FINISHED;

                        // still notify the UI thread, with no result, before rethrowing
                        if (!isCancelled()) {
                            handler.post(() -> onPostExecute(null));
                        }
                        // The rethrown error is caught and stored by the Future that submit
                        // returned, not by the worker thread.
                        throw e;
                    }
                    mStatus = Status.FINISHED;

                    if (!isCancelled()) {
                        handler.post(() -> onPostExecute(result));
                    }
                }
            };
            futureTask = executor.submit(task);
            // shutdown lets the submitted task finish but refuses any further submissions.
            executor.shutdown();
        }
    }

    /**
     * attempt to cancel task
     */
    public void cancel(boolean mayInterruptIfRunning) {

        // futureTask is null while the task was never executed; then there is nothing to stop.
        cancelled = true;

        if (futureTask != null) futureTask.cancel(mayInterruptIfRunning);
    }

    /**
     * runs before the background work starts
     */
    protected void onPreExecute() {
    }

    /**
     * update runtime progress
     */
    protected void publishProgress(Progress progress) {
        handler.post(() -> onProgressUpdate(progress));
    }

    /**
     * update runtime progress
     */
    protected void onProgressUpdate(Progress progress) {
    }

    /**
     * execute in UI thread
     */
    protected void onPostExecute(Result result) {
    }
}
