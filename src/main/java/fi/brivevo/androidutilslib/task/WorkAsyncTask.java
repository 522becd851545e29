/*
 * Runs onAsyncRun on a background thread, up to tryCount times, then reports back on the main
 * thread. start or startParallel first shows the optional progress dialog and then queues the
 * work. When the tries end, deliver runs on the main looper and dismisses the dialog. It then
 * calls onFinish, or shows the optional error dialog and toast and calls onError, and finally
 * calls onEnd. Once the WorkContext is destroyed, nothing is delivered.
 */
package fi.brivevo.androidutilslib.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import fi.brivevo.androidutilslib.context.WorkContext;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class WorkAsyncTask
{
    // Daemon threads, so idle executors never keep the process alive.
    private static final ThreadFactory THREAD_FACTORY = runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    };
    /**
     * A single thread, so tasks started with start() run one at a time, in the order they were
     * started.
     */
    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);
    /**
     * Adds threads as needed, so tasks started with startParallel wait neither for each other nor
     * for the serial queue.
     */
    private static final Executor PARALLEL_EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

    private final WorkContext workContext;
    /**
     * The number of attempts made before giving up; 1 means no retry.
     */
    private int tryCount = 1;
    // String resources; 0 means none.
    private int progressDialogResource;
    private boolean progressDialogCancelable;
    private int errorDialogResource;
    private int errorToastResource;
    private ProgressDialog progressDialog;
    /**
     * Null after a successful try; otherwise, the exception from the most recent failed try.
     */
    private Throwable error;

    public WorkAsyncTask(WorkContext workContext)
    {
        this.workContext = workContext;
    }

    /**
     * Runs off the main thread; a thrown exception makes the try fail.
     */
    protected abstract void onAsyncRun() throws Exception;

    protected void onFinish()
    {
    }

    protected void onError()
    {
    }

    /**
     * Called last, after onFinish or onError.
     */
    protected void onEnd()
    {
    }

    public Throwable getError()
    {
        return error;
    }

    public WorkContext getWorkContext()
    {
        return workContext;
    }

    public void setTryCount(int tryCount)
    {
        this.tryCount = tryCount;
    }

    public void setProgressDialog(int stringResource, boolean cancelable)
    {
        progressDialogResource = stringResource;
        progressDialogCancelable = cancelable;
    }

    public void setErrorDialog(int stringResource)
    {
        errorDialogResource = stringResource;
    }

    public void setErrorToast(int stringResource)
    {
        errorToastResource = stringResource;
    }

    /**
     * Runs after the tasks started before it with start().
     */
    public void start()
    {
        execute(SERIAL_EXECUTOR);
    }

    public void startParallel()
    {
        execute(PARALLEL_EXECUTOR);
    }

    private void execute(Executor executor)
    {
        // The dialog is shown on the calling thread before the work is queued, so when a progress
        // dialog is set, start must be called from the UI thread.
        if (progressDialogResource != 0) {
            Context context = workContext.getContext();
            progressDialog = ProgressDialog.show(context, null, context.getString(progressDialogResource),
                    true, progressDialogCancelable);
        }
        executor.execute(() -> {
            // For example, with tryCount 3, two failures followed by a success leave error null
            // and onFinish runs; three failures leave the third exception in error.
            for (int i = 0; i < tryCount; i++) {
                try {
                    onAsyncRun();
                    error = null;
                    break;
                } catch (Throwable e) {
                    error = e;
                }
            }
            // Posts the result to the main looper, because the callbacks and dialogs touch the UI.
            new Handler(Looper.getMainLooper()).post(this::deliver);
        });
    }

    private void deliver()
    {
        // A destroyed context gets no callback at all, not even onEnd, and the progress dialog is
        // not dismissed here.
        if (workContext.isDestroyed()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (error == null) {
            onFinish();
        } else {
            Context context = workContext.getContext();
            if (errorDialogResource != 0) {
                new AlertDialog.Builder(context).setMessage(errorDialogResource)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
            if (errorToastResource != 0) {
                Toast.makeText(context, errorToastResource, Toast.LENGTH_SHORT).show();
            }
            onError();
        }
        onEnd();
    }
}
