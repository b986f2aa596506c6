package syvonor.webbrowser.utilities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * Watches one DownloadManager entry and reports its percent done to the handler, sent as the
 * "what" code of an empty message.
 */
public class DownloadObserver extends ContentObserver {
    private DownloadManager mDownloadManager;

    private Context mContext;

    private Cursor cursor;

    private int progress;
    private DownloadManager.Query query;

    private Handler mHandler;

    @SuppressLint("NewApi")
    public DownloadObserver(Handler handler, Context context, long downId) {
        super(handler);
        mHandler = handler;
        mContext = context;
        mDownloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The query matches only the id passed in, so moveToFirst lands on that download's row.
        query = new DownloadManager.Query().setFilterById(downId);
    }

    @SuppressLint("NewApi")
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        boolean isFinish = true;
        // Each change runs one fresh query; the next change calls onChange again. This runs on the
        // handler's own thread, which must stay free to deliver the percent sent below.
        if (isFinish) {
            cursor = mDownloadManager.query(query);
            // A removed download has no row left to report.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            long bytes_downloaded = cursor.getLong(cursor
                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total_size = cursor.getLong(cursor
                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Integer percent, truncated: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            progress = (int) (bytes_downloaded * 100 / total_size);
            // read the status before the cursor is closed
            int status = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
            // The percent is the message code, delivered after 100 ms.
            mHandler.sendEmptyMessageDelayed(progress, 100);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                isFinish = false;
            }
        }
    }
}
