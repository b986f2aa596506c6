/*
 * Tracks one DownloadManager download by id and mirrors its progress into a row of views. init
 * starts a DownLoadTask on a shared pool. The task reports lists through ListCallback, which, like
 * post, stores the list in mlist and posts ProgressUpdater to this object's handler. Views arrive
 * later through setControl, whose ViewBinder binds them, shows them, wires the stop button and
 * replays the latest list. Removing, through the confirm dialog or remove, deletes the download
 * from DownloadManager, cancels the task and asks the activity to refresh its list.
 */
package syvonor.webbrowser.utilities;

import android.app.DownloadManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import syvonor.webbrowser.Dialog.DeleteDialog;
import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.DownloadFileActivity;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 下载进度工具类
 *
 */
public class DownloadProgress {

    /**
     * Shared by every instance, so up to 100 download tasks run at once and any further ones wait
     * in the queue.
     */
    private static Executor executor = Executors.newFixedThreadPool(100);
    /**
     * Bound to the looper of the thread that constructs this object, so posted view updates run on
     * that thread and not on the task's worker thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new ProgressUpdater();

    private DownloadManager downloadManager;
    private DownloadFileActivity activity;
    private DownLoadTask downLoadTask;

    private long id;

    private List<String> mlist;

    private ProgressBar progressBar;
    private TextView right_text;
    private TextView left_text;
    private ImageView remove;
    private long lastSize;
    private DeleteDialog deleteDialog;

    public DownloadProgress(DownloadFileActivity activity, DownloadManager downloadManager, long id) {
        this.downloadManager = downloadManager;
        this.id = id;
        this.activity = activity;
    }

    /**
     * Guarded so repeated calls start only one task per instance.
     */
    public void init() {
        if (downLoadTask == null) {
            downLoadTask = new DownLoadTask(this, downloadManager, id, new ListCallback());
            downLoadTask.executeOnExecutor(executor);
        }
    }

    public void post(List<String> list) {
        mlist = list;
        handler.post(runnable);
    }

    public void setControl(ProgressBar progressBar_set, TextView left_set, TextView right_set, ImageView remove_set) {
        // Clearing the old views first means any ProgressUpdater run before the posted ViewBinder
        // finds null views and skips them, so the previously bound views stop receiving this
        // download's updates.
        progressBar = null;
        left_text = null;
        right_text = null;
        remove = null;
        // The new Handler uses the calling thread's looper, so binding happens on a later pass of
        // that looper rather than inside this call.
        new Handler().post(new ViewBinder(progressBar_set, left_set, right_set, remove_set));
    }


    class ViewBinder implements Runnable {
        final ProgressBar progressBarSet;
        final TextView leftSet;
        final TextView rightSet;
        final ImageView removeSet;

        ViewBinder(ProgressBar progressBar, TextView leftSet, TextView rightSet, ImageView removeSet) {
            this.progressBarSet = progressBar;
            this.leftSet = leftSet;
            this.rightSet = rightSet;
            this.removeSet = removeSet;
        }

        @Override
        public void run() {
            progressBar = progressBarSet;
            left_text = leftSet;
            right_text = rightSet;
            remove = removeSet;

            progressBar.setVisibility(View.VISIBLE);
            left_text.setVisibility(View.VISIBLE);
            right_text.setVisibility(View.VISIBLE);
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(new RemoveClickListener());
            // A list that arrived while no views were bound is applied at once, without waiting
            // for the next callback.
            if (mlist != null) {
                runnable.run();
            }
        }

        class RemoveClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                deleteDialog = new DeleteDialog(activity
                        , activity.getResources().getString(R.string.stop)
                        , activity.getResources().getString(R.string.stop_download)
                        , new ConfirmRemoveListener());

                deleteDialog.show();

            }

            class ConfirmRemoveListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                    // Removing from DownloadManager stops the download, cancel(true) also
                    // interrupts the task, and updateList refreshes the activity's list.
                    downloadManager.remove(id);
                    downLoadTask.cancel(true);
                    activity.updateList();
                    deleteDialog.dismiss();
                }
            }
        }
    }

    /**
     * Same teardown as the confirm button, without asking the user.
     */
    public void remove() {
        downloadManager.remove(id);
        downLoadTask.cancel(true);
        activity.updateList();
    }

    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            Log.i("changle-id", id + "");
            // The list is positional: speed, current size, total size, progress. For ["512KB",
            // "3MB", "10MB", "30"] the right text becomes "512KB/s", the left text "3MB/10MB" and
            // the bar 30.
            String speed = mlist.get(0);
            String currentSize = mlist.get(1);
            String maxSize = mlist.get(2);
            String progress = mlist.get(3);
            Log.i("changle-dadada", "speed:" + speed + ",currentSize:" + currentSize
                    + ",maxSize:" + maxSize + ",progress:" + progress);

            if (right_text != null && speed != null) {
                // Skips both a null entry and the literal text "null".
                if (!speed.equals("null"))
                    right_text.setText(speed + "/s");
            }

            if (progressBar != null && progress != null) {
                // progress must hold a plain integer, or parseInt throws NumberFormatException.
                progressBar.setProgress(Integer.parseInt(progress));
            }

            if (left_text != null && maxSize != null && currentSize != null) {
                left_text.setText(currentSize + "/" + maxSize);
            }

            if (progress != null && progressBar != null) {
                // At "100" the controls are hidden and the left text shows only the total size.
                // Until ViewBinder binds the views this waits; ViewBinder then shows the latest list.
                if (progress.equals("100")) {
                    progressBar.setVisibility(View.GONE);
                    right_text.setVisibility(View.GONE);
                    remove.setVisibility(View.GONE);
                    left_text.setText(maxSize);
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                }
            }

        }
    }

    /**
     * Null lists are dropped, so the last non-null list stays in mlist for ViewBinder to replay.
     */
    class ListCallback implements DownloadListener.listennr {

        @Override
        public void callback(List<String> list) {
            if (list != null) {
                mlist = list;
                handler.post(runnable);
            }
        }
    }


}
