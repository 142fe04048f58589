package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialogFragment;

import dictionary.Dictionary;
import dictionary.PosIndex;

import res.LayoutIds;
import res.ViewIds;

import java.lang.ref.WeakReference;

/**
 * Calls Dictionary.readContent on a background thread while a progress dialog is shown. The
 * callback gets timing plus result text, an exception message, or null on cancel.
 */
public final class ScanTask extends AsyncTask {

    private final PosIndex entry;
    private final ResultCallback callback;
    /**
     * Held weakly so a running task does not keep the activity alive; get() may then return null.
     */
    private final WeakReference activityRef;
    private final boolean exhaustive;
    private ProgressDialogFragment progressDialog;

    public ScanTask(androidx.fragment.app.FragmentActivity activity, PosIndex entry, boolean exhaustive, ResultCallback callback) {
        super();
        activityRef = new WeakReference<>(activity);
        this.entry = entry;
        this.callback = callback;
        this.exhaustive = exhaustive;
    }

    private void cancelTask() {
        cancel(true);
    }

    protected String scanInBackground(String... dummy) {
        int index = 0;
        String result = null;
        long time = System.currentTimeMillis();

        try {
            // Repeats until readContent returns something or the task is cancelled; progress grows
            // by 4096 per empty round: 4096, 8192, 12288.
            do {
                result = Dictionary.
                        readContent((Context) activityRef.get(), entry, 4096, exhaustive);
                if (result != null) {
                    break;
                }
                index += 4096;
                publishProgress(new Integer[]{index});
            } while (!isCancelled());
            // cancelled? onCancelled then reports it on the main thread.
            if (result == null) {
                return null;
            }
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        time = System.currentTimeMillis() - time;
        return "scan time=" + time + ", result=" + result;
    }

    protected void finishScan(String content) {
        // this is called after gathering the content
        progressDialog.dismiss();
        callback.onScanComplete(content);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scanInBackground((String[])params);
    }

    protected void updateProgress(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Object content) {
        finishScan((String)content);
    }

    @Override
    protected void onCancelled(Object content) {
        // Runs on the main thread in place of onPostExecute once the task was cancelled.
        callback.onScanComplete(null);
    }

    @Override
        protected void onPreExecute() {
        super.onPreExecute();
        // The dialog's cancel button calls cancelTask, which cancels with interruption allowed.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(false);
        progressDialog.setCancelListener(this::cancelTask);
        progressDialog.show(((androidx.fragment.app.FragmentActivity)activityRef.get()).getSupportFragmentManager(),
                "progbar");
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[])values);
    }

    /**
     * The listener for cancel action on the dialog.
     */
    interface CancelListener {
        void onCancel();
    }

    /**
     * Callback interface.
     */
    public interface ResultCallback {
        /**
         * This is called when done.
         *
         * @param result The scan result or an error message, or null if the task was cancelled.
         */
        void onScanComplete(String result);
    }

    /**
     * A progress bar dialog fragment to be shown while the ScanTask runs.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ProgressDialogFragment extends AppCompatDialogFragment {

        CancelListener cancelListener;
        ProgressBar progressBar;

        private void onCancelClicked(DialogInterface dialog, int id) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        @android.annotation.SuppressLint("InflateParams")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final View pbarView = getActivity().
                    getLayoutInflater().
                    inflate(LayoutIds.progress_bar, null, false);
            // set the max value of the progress bar
            progressBar = pbarView.findViewById(ViewIds.progressBar);
            progressBar.setMax(Dictionary.getWordCount() - 1);
            // enclose into alert dialog and we are done

            return new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity())
                    .setView(pbarView)
                    .setNegativeButton(android.R.string.cancel, this::onCancelClicked)
                    .create();
        }

        /**
         * Sets the listener to be notified when the progress dialog has been cancelled.
         *
         * @param listener Listener to notify when the cancel button on the dialog has been pressed.
         */
        void setCancelListener(CancelListener listener) {
            cancelListener = listener;
        }

        /**
         * Sets the progress to display in the dialog.
         *
         * @param progress The current progress value
         */
        void setProgress(int progress) {
            // Updates that arrive before onCreateDialog has built the bar are dropped.
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }
}
