/*
 * Runs in the background to track one DownloadManager download by its id until it succeeds, fails
 * or is cancelled. Once a second it queries the download's row. It works out a speed, the sizes
 * and a percentage, and passes them as a list of strings to DownloadProgress.post. The task stops
 * polling when the row can no longer be read.
 */
package syvonor.webbrowser.utilities;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DownLoadTask extends AsyncTask<String, String, String> {
    private DownloadManager downloadManager;
    private long id;
    /**
     * Bytes downloaded at the previous poll; the difference from the current count is the amount
     * fetched during the last one-second interval.
     */
    private long lastSize;
    private DownloadProgress downloadProgress;
    public DownloadListener.listennr listener;

    public DownLoadTask(DownloadProgress downloadProgress,
                        DownloadManager downloadManager, long id, DownloadListener.listennr listener) {
        this.downloadManager = downloadManager;
        this.id = id;
        this.listener = listener;
        this.downloadProgress = downloadProgress;
        lastSize = 0;
    }

    @Override
    protected String doInBackground(String... params) {
        Cursor cursor = null;
        long bytes_downloaded = 0, total_size = 1;
        // Starting at STATUS_PENDING lets the loop run its first query before any real status is
        // known.
        int progress = 0, status = DownloadManager.STATUS_PENDING;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        // poll the download state once a second until it has ended, is cancelled or its row is gone
        while (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED
                && !isCancelled()) {
            Log.e("iscancel-le", isCancelled() + "");
            {
                // the previous pass's cursor is done with; the last one is closed after the loop
                if (cursor != null) {
                    cursor.close();
                }
                cursor = downloadManager.query(query);
                List<String> list = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                    bytes_downloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    String speed = Utils.getLongSizeToString(bytes_downloaded - lastSize);
                    lastSize = bytes_downloaded;
                    total_size = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    Log.i("changle-dadada", bytes_downloaded + "-" + total_size);
                    // For example, 2,500 of 10,000 bytes gives 100.0 × 0.25 = 25; the cast
                    // truncates any fraction.
                    progress = (int) (100.0 * ((double) bytes_downloaded / total_size));
                    String[] size = Utils.getLongSizeToString(total_size, bytes_downloaded);
                    list.add(speed + "");
                    list.add(size[1]);
                    list.add(size[0]);
                    list.add(progress + "");
                    // List order is speed, size[1], size[0], progress, and the receiver relies on
                    // that order.
                    downloadProgress.post(list);
                    try {
                        new Thread();
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or null cursor means the download row is gone, so polling ends.
                    break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
