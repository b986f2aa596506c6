/*
 * Static helpers for a browser app: settings and string lists kept in the default
 * SharedPreferences, theme colors applied to views, browsing history written to a local
 * DatabaseHandler and a bookmarks content provider, bookmarks kept as two parallel text files, and
 * downloads through DownloadManager with size formatting and file-type guessing.
 * sharedPreferences_init must run first, because every setting accessor, every night-mode check
 * and the download id list read mSharedPreferences. downloadFile enqueues a request, keeps its id
 * in downloadId and appends it to a persisted id list that getDownloadIDList reads back.
 * updateHistory hands a HistoryUpdater to a new thread, which calls updateVisitedHistory and then
 * rewrites the local history row.
 */
package syvonor.webbrowser.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebIconDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import syvonor.webbrowser.R;
import syvonor.webbrowser.databases.DatabaseHandler;
import syvonor.webbrowser.databases.HistoryItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static except getBackgroudBitmap, so the class is used without an instance; the
 * static fields below are shared by every caller in the process.
 */
public class Utils {

    /**
     * History size at which truncateHistory starts deleting: with 250 or more provider rows it
     * removes TRUNCATE_N_OLDEST of them before updateVisitedHistory inserts a new row, so the
     * table stays near this size.
     */
    private static final int MAX_HISTORY_COUNT = 250;
    public static final int TRUNCATE_N_OLDEST = 5;
    /**
     * Content authority from which AUTHORITY_URI and CONTENT_URI are built; updateVisitedHistory,
     * getVisitedLike and truncateHistory all address the provider through CONTENT_URI.
     */
    public static final String AUTHORITY = "syvonor.webbrowser.activities.MainActivity";
    /**
     * Column names of the bookmarks provider, used in the selections, projections, inserts and
     * updates of the history methods below.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String _ID = "_id";
    public static final String DATE_CREATED = "created";
    public static final String DATE_LAST_VISITED = "date";
    public static final String VISITS = "visits";
    public static final String USER_ENTERED = "user_entered";
    public static Cursor cursor;
    public static StringBuilder sb;
    public static SQLiteDatabase history;
    public static DatabaseHandler historyHandler;
    public static DownloadProgressHandler.ProgressRunnable progressTask;
    /**
     * Holds the HistoryUpdater made by the latest updateHistory call; it is set even when that
     * call starts no thread.
     */
    public static Runnable update;
    /**
     * Created when the class loads, so it is bound to the Looper of the thread that first loads
     * Utils; the no-argument Handler constructor throws if that thread has no Looper.
     * DownloadPoller re-posts itself through this handler.
     */
    static Handler handler = new Handler();
    /**
     * One shared poller instance; DownloadPoller re-posts this same object, so removing it from
     * handler ends the polling loop.
     */
    static Runnable downloadPoller = new DownloadPoller();
    /**
     * Id of the most recent enqueue, overwritten by each downloadFile call and read by
     * DownloadPoller.
     */
    private static long downloadId;
    /**
     * Set by downloadFile and read by DownloadPoller; stays null until the first download is
     * queued.
     */
    private static DownloadManager downloadManager;
    private static DownloadObserver mDownloadObserver;
    private static SharedPreferences mSharedPreferences;
    /**
     * Created at class load, like handler; messages sent to it only store a ProgressRunnable in
     * progressTask.
     */
    private static Handler mHandler = new DownloadProgressHandler();

    /**
     * Extension lists that getFileType matches as substrings anywhere in a path, not only at its
     * end.
     */
    public static String[] picType = {".png", ".jpg", ".gif", ".bmp", ".pic", ".tif"};
    public static String[] audioType = {".mp3", ".wav", ".wma", ".ogg", ".ape", ".acc",
            ".aif", ".au", ".ram", ".mmf", ".amr", ".flac"};
    public static String[] videoType = {".avi", ".mp4", ".mkv", ".wmv", ".mov", ".rm"};
    public static String[] textType = {".txt", ".log", ".reg", ".ini", ".inf",
            ".doc", ".wps", ".hlp", ".html", ".pdf"};
    public static String[] apkType = {".apk", ".app"};
    /**
     * Codes returned by getFileType, one per extension list plus OTHER_TYPE for no match.
     */
    public static int TEXT_TYPE = 0;
    public static int AUDIO_TYPE = 1;
    public static int VIDEO_TYPE = 2;
    public static int APK_TYPE = 3;
    public static int PIC_TYPE = 4;
    public static int OTHER_TYPE = 5;

    public final static Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public final static Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "bookmarks");


    public static void createInformativeDialog(Context curContext, String title, String message) {//Instructions to create simple dialog box with an OK button
        AlertDialog.Builder informativeDialogBuilder;
        // Reads the night-mode setting, so sharedPreferences_init must have run; in night mode the
        // dark Holo theme is passed to the builder. The Ok button's listener does nothing itself,
        // and AlertDialog closes the dialog on a button click.
        if (Utils.getNight()) {
            informativeDialogBuilder = new AlertDialog.Builder(curContext, AlertDialog.THEME_HOLO_DARK);
        } else {
            informativeDialogBuilder = new AlertDialog.Builder(curContext);
        }
        informativeDialogBuilder.setTitle(title);
        informativeDialogBuilder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok", new NoOpClickListener());
        AlertDialog informativeDialog = informativeDialogBuilder.create();
        informativeDialog.show();
    }

    public static void addBookmark(Context curContext, String title, String url) {
        File titleFile = new File(curContext.getFilesDir(), "bookmarks");
        File urlFile = new File(curContext.getFilesDir(), "bookurl");
        try {
            BufferedReader br = new BufferedReader(new FileReader(urlFile));
            int count = 0;
            while (true) {
                String storedUrl = br.readLine();
                if (storedUrl == null || count >= 100) {//Only the first 100 bookmarks are checked
                    br.close();
                    break;
                }

                //If already in bookmarks, exit method
                if (storedUrl.contentEquals(url)) {
                    br.close();
                    return;
                }
                count++;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException | NullPointerException e) {

        }

        try {
            // Both writers append, so earlier bookmarks stay, and each write is followed by
            // newLine so the two files keep the same line count and pairing by line number holds.
            BufferedWriter titleWriter = new BufferedWriter(new FileWriter(titleFile, true));
            BufferedWriter urlWriter = new BufferedWriter(new FileWriter(urlFile, true));

            //append the title and the url to their files

            titleWriter.write(title);
            urlWriter.write(url);

            titleWriter.newLine();
            urlWriter.newLine();

            titleWriter.close();
            urlWriter.close();


        } catch (FileNotFoundException e) {//do nothing
        } catch (IOException | NullPointerException e) {
        }
    }

    public static void deleteHistory(Context context, String url) {
        // Each history helper opens its own DatabaseHandler and closes it when done, so no
        // connection is held between calls.
        DatabaseHandler historyHandler = new DatabaseHandler(context);
        historyHandler.delete(url);
        historyHandler.close();
    }

    public static void deleteAllHistory(Context context) {
        DatabaseHandler historyHandler = new DatabaseHandler(context);
        historyHandler.delete_all();
        historyHandler.close();
    }

    public static void UpdateNumToOne(Context context, String url) {
        DatabaseHandler historyHandler = new DatabaseHandler(context);
        historyHandler.updateNumToOne(url);
        historyHandler.close();
    }

    //Updates the history on a background thread
    public static void updateHistory(Context context, ContentResolver content, boolean noStockBrowser, String url, String title) {

        update = new HistoryUpdater(noStockBrowser, content, url, context, title);
        if (url == null || url.startsWith("file://")) {
            return;
        }
        Thread thread = new Thread(update);
        thread.start();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void downloadFile(Context context, String url, String contentDisposition, String mimetype) {
        try {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // guessFileName builds the name from the Content-Disposition header, the mime type and
            // the url path.
            String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
            Toast.makeText(context, "Start download " + filename, Toast.LENGTH_LONG).show();
            request.setTitle(filename);
            request.setDescription(url);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // The target directory comes from the "download" entry of the separate "settings"
            // preferences file, not the default preferences, and defaults to the public Downloads
            // directory.
            SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            String activeStorage = settings.getString("download", Environment.DIRECTORY_DOWNLOADS);

            // checkFile receives the absolute public directory but returns only its last path
            // segment, which setDestinationInExternalPublicDir takes as a directory name under
            // external storage. If a regular file holds that name, checkFile picks a DownloadN
            // directory instead and saves it for later downloads.
            request.setDestinationInExternalPublicDir(
                    checkFile(context, Environment.getExternalStoragePublicDirectory
                            (activeStorage).toString()), filename);

            Log.i("Barebones", "Downloading" + filename);
            downloadId = downloadManager.enqueue(request);
            // The whole stored list is read, extended and rewritten, so ids stay in enqueue order;
            // getDownloadIDList reverses that order to show the newest first.
            List<Long> IDlist = new ArrayList<Long>();
            getInputDownloadList(IDlist);
            IDlist.add(downloadId);
            setInputDownloadList(IDlist);
        } catch (NullPointerException npe) {
            Log.e("Barebones", "Problem downloading");
            Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException iae) {
            Log.e("Barebones", "Problem downloading");
            Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
        }
    }

    /**
     * Builds one map per stored id whose row still exists, whose local file name is known and
     * whose file is on disk. Keys: "id"; "url", the local file path; "isDownload", "true" while
     * bytes so far differ from the total; "maxSize", from getLongSizeToString; "status", "1" when
     * the status column reads "192" and "2" otherwise. An empty stored list gives an empty result.
     */
    public static List<HashMap<String, String>> getDownloadIDList(Context context) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        List<HashMap<String, String>> stateListData = new ArrayList<HashMap<String, String>>();
        List<String> urlList = new ArrayList<String>();
        List<Long> IDlist = new ArrayList<Long>();
        getInputDownloadList(IDlist);
        // urlList collects paths already added in this pass and hasFile tells whether the current
        // path is among them, so two ids pointing at one file give a single entry, the earliest in
        // enqueue order.
        HashMap<String, String> item = null;
        boolean hasFile = false;
        for (long id : IDlist) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            Cursor cursor = dm.query(query);
            // Ids that DownloadManager has no row for are skipped; the cursor is closed in either
            // case.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                continue;
            }
            boolean isDownloading = false;
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent; all
            // four values are copied out before the cursor is closed.
            int indexLocalPath = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME);
            int indexOfSoFar = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int indexOfTotal = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int indexOfStatus = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
            String localPath = cursor.getString(indexLocalPath);
            long downloadSize = cursor.getLong(indexOfSoFar);
            long maxSize = cursor.getLong(indexOfTotal);
            String status = cursor.getString(indexOfStatus);
            cursor.close();
            Log.i("changle-dadadadada", IDlist.size() + "");
            Log.i("changle-dadadadada", id + "");
            Log.i("changle-dadadadada", localPath + "");
            Log.i("changle-dadadadada", downloadSize + "");
            Log.i("changle-dadadadada", maxSize + "");
            Log.i("changle-dadadadada", status + "");
            // The download counts as running while bytes so far differ from the total; a total of
            // -1, which DownloadManager reports before the size is known, with 0 bytes so far also
            // counts as running.
            if (downloadSize != maxSize) {
                isDownloading = true;
            }
            // A row without a local file name gets no entry.
            if (localPath == null) {
                continue;
            }
            File file = new File(localPath);
            for (String url : urlList) {
                if (url.equals(localPath)) {
                    hasFile = true;
                    break;
                }
                hasFile = false;
            }
            if (!status.equals("200") && !status.equals("192")) {
            }
            // An entry is added only when the file exists on disk and its path has not already
            // been seen in this pass.
            if (file.exists() && !hasFile) {
                urlList.add(localPath);
                item = new HashMap<String, String>();
                item.put("id", id + "");
                item.put("url", localPath);
                item.put("isDownload", isDownloading + "");
                item.put("maxSize", getLongSizeToString(maxSize));
                if (status.equals("192")) {
                    item.put("status", "1");
                } else {
                    item.put("status", "2");
                }
                Log.i("changle-dabai1", isDownloading + "");
                stateListData.add(item);
            }
        }
        // Ids were stored in enqueue order, so reversing puts the most recent downloads first.
        Collections.reverse(stateListData);
        return stateListData;
    }

    /**
     * Finished means bytes so far equal the total size. An id with no row counts as finished, so a
     * removed download reads as done. Example: 512 of 1024 bytes gives false, 1024 of 1024 gives
     * true.
     */
    public static boolean isDownloadEnd(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = dm.query(query);
        boolean isFinish = true;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return isFinish;
        }
        int indexOfSoFar = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        int indexOfTotal = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        long downloadSize = cursor.getLong(indexOfSoFar);
        long maxSize = cursor.getLong(indexOfTotal);
        cursor.close();
        isFinish = (downloadSize == maxSize);
        return isFinish;
    }

    /**
     * Returns the total size in bytes, or -1 when DownloadManager has no row for the id; the total
     * column can itself hold -1 while the size is unknown.
     */
    public static long getDownloadFileSizeForID(DownloadManager dm, long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = dm.query(query);

        long maxSize = -1;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return maxSize;
        }
        int indexOfTotal = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        maxSize = cursor.getLong(indexOfTotal);
        cursor.close();
        return maxSize;
    }

    /**
     * Picks GB, MB, KB or B, each boundary going to the larger unit, and rounds through getFloat.
     * Examples: 800 gives "800.0B", 1536 gives "1.5KB", 1048576 gives "1.0MB". A negative size
     * (unknown) matches no branch and returns null.
     */
    public static String getLongSizeToString(long size) {
        String maxSize = null;
        // 1024 * 1024 * 1024 is 1073741824 and fits in an int, so the products do not overflow;
        // each else-if repeats an upper bound the earlier test has already excluded.
        if (size >= (1024 * 1024 * 1024)) {
            maxSize = getFloat(size, (1024 * 1024 * 1024)) + "GB";
        } else if (size < (1024 * 1024 * 1024) && size >= (1024 * 1024)) {
            maxSize = getFloat(size, 1024 * 1024) + "MB";
        } else if (size < (1024 * 1024) && size >= 1024) {
            maxSize = getFloat(size, 1024) + "KB";
        } else if (size < 1024 && size >= 0) {
            maxSize = getFloat(size, 1) + "B";
        }
        return maxSize;
    }

    /**
     * Formats the total and the downloaded amount in one unit chosen from the total alone, so a
     * progress pair reads consistently. Example: size 1536 and downloadSize 512 give {"1.5KB",
     * "0.5KB"}; a negative size gives {null, null}.
     */
    public static String[] getLongSizeToString(long size, long downloadSize) {
        String maxSize = null;
        String downloadStr = null;
        if (size >= (1024 * 1024 * 1024)) {
            maxSize = getFloat(size, (1024 * 1024 * 1024)) + "GB";
            downloadStr = getFloat(downloadSize, (1024 * 1024 * 1024)) + "GB";
        } else if (size < (1024 * 1024 * 1024) && size >= (1024 * 1024)) {
            maxSize = getFloat(size, 1024 * 1024) + "MB";
            downloadStr = getFloat(downloadSize, 1024 * 1024) + "MB";
        } else if (size < (1024 * 1024) && size >= 1024) {
            maxSize = getFloat(size, 1024) + "KB";
            downloadStr = getFloat(downloadSize, 1024) + "KB";
        } else if (size < 1024 && size >= 0) {
            maxSize = getFloat(size, 1) + "B";
            downloadStr = getFloat(downloadSize, 1) + "B";
        }
        return new String[]{maxSize, downloadStr};
    }

    /**
     * Divides in float, then rounds half up to two decimals through BigDecimal, whose float
     * constructor takes the exact binary value. Example: 1000 / 1024 = 0.9765625 becomes 0.98, and
     * 1536 / 1024 stays 1.5. A divisor of 0 makes the quotient infinite or NaN, which BigDecimal
     * rejects with NumberFormatException.
     */
    public static float getFloat(long f1, long f2) {
        float value1 = f1;
        float value2 = f2;
        float value = value1 / value2;
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an ACTION_SEND intent with one To and one Cc address; the message/rfc822 type limits
     * the chooser to apps that handle email messages.
     */
    public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Adding 0.5 before the int cast rounds a non-negative result to the nearest pixel: 3 dp at
     * density 1.5 is 4.5 + 0.5 = 5.0, giving 5 px, and 10 dp at density 1.0 gives 10.
     */
    public static int convertDensityPixels(Context context, int densityPixels) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (densityPixels * scale + 0.5f);
    }

    /**
     * Must run before any setting accessor below; until then mSharedPreferences is null and each
     * of them throws NullPointerException.
     */
    public static void sharedPreferences_init(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns -1 when no version has ever been stored.
     */
    public static int getDataBaseVersion() {
        return mSharedPreferences.getInt("ijoysoft_database_version", -1);
    }

    public static void setDataBaseVersion(int value) {
        mSharedPreferences.edit().putInt("ijoysoft_database_version", value).apply();
    }

    /**
     * Each setter in this group uses apply, which updates the in-memory values at once and writes
     * to disk in the background; each getter gives the default shown when the key was never
     * written.
     */
    public static boolean getTrace() {
        return mSharedPreferences.getBoolean("ijoysoft_trace", false);
    }

    public static void setTrace(boolean value) {
        mSharedPreferences.edit().putBoolean("ijoysoft_trace", value).apply();
    }

    public static boolean getPic() {
        return mSharedPreferences.getBoolean("ijoysoft_pic", true);
    }

    public static void setPic(boolean value) {
        mSharedPreferences.edit().putBoolean("ijoysoft_pic", value).apply();
    }

    public static boolean getNight() {
        return mSharedPreferences.getBoolean("ijoysoft_night", false);
    }

    public static void setNight(boolean value) {
        mSharedPreferences.edit().putBoolean("ijoysoft_night", value).apply();
    }

    public static boolean getScreen() {
        return mSharedPreferences.getBoolean("ijoysoft_screen", false);
    }

    public static void setScreen(boolean value) {
        mSharedPreferences.edit().putBoolean("ijoysoft_screen", value).apply();
    }

    public static boolean getFirstTimeInAPP() {
        return mSharedPreferences.getBoolean("FirstTimeInAPP", true);
    }

    public static void setFirstTimeInAPP(boolean value) {
        mSharedPreferences.edit().putBoolean("FirstTimeInAPP", value).apply();
    }

    public static void setUpdateHomePage(boolean value) {
        mSharedPreferences.edit().putBoolean("UpdateHomePage-1", value).apply();
    }

    public static boolean getUpdateHomePage() {
        return mSharedPreferences.getBoolean("UpdateHomePage-1", true);
    }

    /**
     * Returns 2 until setTextSize stores a value.
     */
    public static int getTextSize() {
        return mSharedPreferences.getInt("TextSize", 2);
    }

    public static void setTextSize(int value) {
        mSharedPreferences.edit().putInt("TextSize", value).apply();
    }

    public static int getSearchEngine() {
        return mSharedPreferences.getInt("SearchEngine", 0);
    }

    public static void setSearchEngine(int value) {
        mSharedPreferences.edit().putInt("SearchEngine", value).apply();
    }

    public static int getFlash() {
        return mSharedPreferences.getInt("Flash", 0);
    }

    public static void setFlash(int value) {
        mSharedPreferences.edit().putInt("Flash", value).apply();
    }

    public static boolean getJava() {
        return mSharedPreferences.getBoolean("Java", true);
    }

    public static void setJava(boolean value) {
        mSharedPreferences.edit().putBoolean("Java", value).apply();
    }

    public static boolean getWindow() {
        return mSharedPreferences.getBoolean("Window", false);
    }

    public static void setWindow(boolean value) {
        mSharedPreferences.edit().putBoolean("Window", value).apply();
    }

    public static boolean getCache() {
        return mSharedPreferences.getBoolean("Cache", false);
    }

    /**
     * Writes the same "Cache" key that getCache reads.
     */
    public static void setCeche(boolean value) {
        mSharedPreferences.edit().putBoolean("Cache", value).apply();
    }

    public static boolean getPassWord() {
        return mSharedPreferences.getBoolean("PassWord", true);
    }

    public static void setPassWord(boolean value) {
        mSharedPreferences.edit().putBoolean("PassWord", value).apply();
    }

    public static boolean getCookies() {
        return mSharedPreferences.getBoolean("Cookies", true);
    }

    public static void setCookies(boolean value) {
        mSharedPreferences.edit().putBoolean("Cookies", value).apply();
    }

    /**
     * A list is stored as a size key plus one indexed key per element, all in one synchronous
     * commit. Entries past a shrunken size stay in storage but are never read, because the getter
     * stops at the stored size. Example: writing [a, b] stores size 2, HomePageNamelistValue0 = a
     * and HomePageNamelistValue1 = b.
     */
    public static void setHomePageNameList(List<String> StringList) {
        SharedPreferences.Editor myEditor = mSharedPreferences.edit();
        int size = StringList.size();
        myEditor.putInt("HomePageNameListSize", size);
        for (int i = 0; i < StringList.size(); i++) {
            myEditor.remove("HomePageNamelistValue" + i);
            myEditor.putString("HomePageNamelistValue" + i, StringList.get(i));
        }
        myEditor.commit();
    }

    /**
     * Clears the caller's list and fills it in place; an absent size gives an empty list and an
     * absent element adds null.
     */
    public static void getHomePageNameInputList(List<String> StringList) {
        StringList.clear();
        int size = mSharedPreferences.getInt("HomePageNameListSize", 0);
        for (int i = 0; i < size; i++) {
            StringList.add(mSharedPreferences.getString("HomePageNamelistValue" + i, null));
        }
    }

    /**
     * Same layout as the name list under its own keys; the name, icon and path lists are saved
     * separately, and nothing here keeps their sizes equal.
     */
    public static void setHomePageIconList(List<String> StringList) {
        SharedPreferences.Editor myEditor = mSharedPreferences.edit();
        int size = StringList.size();
        myEditor.putInt("HomePageIconListSize", size);
        for (int i = 0; i < StringList.size(); i++) {
            myEditor.remove("HomePageIconlistValue" + i);
            myEditor.putString("HomePageIconlistValue" + i, StringList.get(i));
        }
        myEditor.commit();
    }

    public static void getHomePageIconInputList(List<String> StringList) {
        StringList.clear();
        int size = mSharedPreferences.getInt("HomePageIconListSize", 0);
        for (int i = 0; i < size; i++) {
            StringList.add(mSharedPreferences.getString("HomePageIconlistValue" + i, null));
        }
    }

    public static void setHomePagePathList(List<String> StringList) {
        SharedPreferences.Editor myEditor = mSharedPreferences.edit();
        int size = StringList.size();
        myEditor.putInt("HomePagePathListSize", size);
        for (int i = 0; i < StringList.size(); i++) {
            myEditor.remove("HomePagePathlistValue" + i);
            myEditor.putString("HomePagePathlistValue" + i, StringList.get(i));
        }
        myEditor.commit();
    }

    public static void getHomePagePathInputList(List<String> StringList) {
        StringList.clear();
        int size = mSharedPreferences.getInt("HomePagePathListSize", 0);
        for (int i = 0; i < size; i++) {
            StringList.add(mSharedPreferences.getString("HomePagePathlistValue" + i, null));
        }
    }

    /**
     * Returns the commit result, which is false when the write to disk failed.
     */
    public static boolean setInputList(List<String> StringList) {
        SharedPreferences.Editor myEditor = mSharedPreferences.edit();
        int size = StringList.size();
        myEditor.putInt("ListSize", size);
        for (int i = 0; i < StringList.size(); i++) {
            myEditor.remove("listValue" + i);
            myEditor.putString("listValue" + i, StringList.get(i));
        }
        return myEditor.commit();
    }

    public static void getInputList(List<String> StringList) {
        StringList.clear();
        int size = mSharedPreferences.getInt("ListSize", 0);
        for (int i = 0; i < size; i++) {
            StringList.add(mSharedPreferences.getString("listValue" + i, null));
        }
    }

    /**
     * Ids are written with putLong under the same size-plus-index layout as the string lists;
     * downloadFile appends to this list and getDownloadIDList reads it.
     */
    public static boolean setInputDownloadList(List<Long> idList) {
        SharedPreferences.Editor myEditor = mSharedPreferences.edit();
        int size = idList.size();
        myEditor.putInt("DownloadListSize", size);
        for (int i = 0; i < idList.size(); i++) {
            myEditor.remove("DownloadlistValue" + i);
            myEditor.putLong("DownloadlistValue" + i, idList.get(i));
        }
        return myEditor.commit();
    }

    /**
     * An element missing from storage comes back as -1.
     */
    public static void getInputDownloadList(List<Long> idList) {
        idList.clear();
        int size = mSharedPreferences.getInt("DownloadListSize", 0);
        for (int i = 0; i < size; i++) {
            idList.add(mSharedPreferences.getLong("DownloadlistValue" + i, -1));
        }
    }

    /**
     * Same size-plus-index layout under the style keys.
     */
    public static void setStyleList(List<String> StringList) {
        SharedPreferences.Editor myEditor = mSharedPreferences.edit();
        int size = StringList.size();
        myEditor.putInt("StyleListSize", size);
        for (int i = 0; i < StringList.size(); i++) {
            myEditor.remove("StylelistValue" + i);
            myEditor.putString("StylelistValue" + i, StringList.get(i));
        }
        myEditor.commit();
    }

    public static void getStyleList(List<String> StringList) {
        StringList.clear();
        int size = mSharedPreferences.getInt("StyleListSize", 0);
        for (int i = 0; i < size; i++) {
            StringList.add(mSharedPreferences.getString("StylelistValue" + i, null));
        }
    }

    /**
     * Blocking GET with a 5000 ms connect timeout and no read timeout set, so it belongs off the
     * main thread. Only an HTTP 200 response is decoded; any other code returns null, and
     * decodeStream also returns null for data it cannot decode. Malformed urls and network errors
     * are thrown to the caller.
     */
    public static Bitmap getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        Bitmap bitmap = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        conn.disconnect();

        return bitmap;
    }

    /**
     * Writes under the external storage's DCIM/Camera, made when missing, and deletes any file of
     * the same name first. PNG is lossless, so the quality value 90 has no effect. Open and write
     * failures are printed rather than thrown.
     */
    public static void saveBitmap(Bitmap bmp, String bitName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, bitName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The stream is flushed and closed only when compress reports success.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Uses the default time zone and locale; compareTime relies on this yyyy-MM-dd layout.
     */
    public static String getTodayTime() {
        Date time = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateformat.format(time.getTime());
        return today;
    }

    /**
     * Same yyyy-MM-dd layout for a millisecond timestamp, so its result can be passed to
     * compareTime.
     */
    public static String getOtherTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        return dateformat.format(date);
    }

    public static int compareTime(String time_str) {
        //1表示是同一天；2表示是昨天；3表示是很久之前
        int type = 3;
        // time_str must follow the yyyy-MM-dd layout; with fewer than three dash-separated parts
        // the index reads throw ArrayIndexOutOfBoundsException. Year and month must match as text,
        // so yesterday is found only within the same month: day 15 against stored day 14 gives 2,
        // while the first of a month against the last day of the month before gives 3. Parsing
        // copes with zero padding, so "09" reads as 9.
        String today = getTodayTime();
        String[] time = today.split("-");
        String[] history_time = time_str.split("-");
        if (history_time[0].equals(time[0]) && history_time[1].equals(time[1])) {
            if (history_time[2].equals(time[2])) {
                type = 1;
            } else if ((Integer.parseInt(time[2]) - Integer.parseInt(history_time[2])) == 1) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Instance method, unlike the rest of the class, so it needs a Utils object; it returns the
     * bitmap it was given, unchanged.
     */
    public Bitmap getBackgroudBitmap(Context context, Bitmap bitmap) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        int windowHeight = wm.getDefaultDisplay().getHeight();
        float imgDensity = (float) windowWidth / windowHeight;
        // 获得资源图片的宽高
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();
        return bitmap;
    }

    /**
     * Theme index read by every style method below; positions 0 to 5 select a color and the
     * default 0 selects blue.
     */
    public static void setStylePosition(int value) {
        mSharedPreferences.edit().putInt("ijoysoft_style", value).apply();
    }

    public static int getStylePosition() {
        return mSharedPreferences.getInt("ijoysoft_style", 0);
    }

    /**
     * Sets the theme color resource as the view's background; in night mode, or for a position
     * outside 0 to 5, the view is left as it is.
     */
    public static void setStyle(View v) {
        if (!Utils.getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    v.setBackgroundResource(R.color.style_blue);
                    break;
                case 1:
                    v.setBackgroundResource(R.color.style_black);
                    break;
                case 2:
                    v.setBackgroundResource(R.color.style_green);
                    break;
                case 3:
                    v.setBackgroundResource(R.color.style_pink);
                    break;
                case 4:
                    v.setBackgroundResource(R.color.style_orange);
                    break;
                case 5:
                    v.setBackgroundResource(R.color.style_cyan);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Like setStyle, except that night mode applies the night color instead of skipping the view.
     */
    public static void setStyleAndNight(View v) {
        if (Utils.getNight()) {
            v.setBackgroundResource(R.color.style_night);
        } else {
            switch (Utils.getStylePosition()) {
                case 0:
                    v.setBackgroundResource(R.color.style_blue);
                    break;
                case 1:
                    v.setBackgroundResource(R.color.style_black);
                    break;
                case 2:
                    v.setBackgroundResource(R.color.style_green);
                    break;
                case 3:
                    v.setBackgroundResource(R.color.style_pink);
                    break;
                case 4:
                    v.setBackgroundResource(R.color.style_orange);
                    break;
                case 5:
                    v.setBackgroundResource(R.color.style_cyan);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resolves the color value and sets it with setBackgroundColor, while setStyle passes the
     * resource id to setBackgroundResource; night mode again leaves the view as it is.
     */
    public static void setStyleColor(Context context, View v) {
        if (!Utils.getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    v.setBackgroundColor(context.getResources().getColor(R.color.style_blue));
                    break;
                case 1:
                    v.setBackgroundColor(context.getResources().getColor(R.color.style_black));
                    break;
                case 2:
                    v.setBackgroundColor(context.getResources().getColor(R.color.style_green));
                    break;
                case 3:
                    v.setBackgroundColor(context.getResources().getColor(R.color.style_pink));
                    break;
                case 4:
                    v.setBackgroundColor(context.getResources().getColor(R.color.style_orange));
                    break;
                case 5:
                    v.setBackgroundColor(context.getResources().getColor(R.color.style_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the position from the caller instead of the stored setting, so a theme can be shown
     * before it is saved; still skipped in night mode.
     */
    public static void setStyleforPosition(View v, int position) {
        if (!Utils.getNight()) {
            switch (position) {
                case 0:
                    v.setBackgroundResource(R.color.style_blue);
                    break;
                case 1:
                    v.setBackgroundResource(R.color.style_black);
                    break;
                case 2:
                    v.setBackgroundResource(R.color.style_green);
                    break;
                case 3:
                    v.setBackgroundResource(R.color.style_pink);
                    break;
                case 4:
                    v.setBackgroundResource(R.color.style_orange);
                    break;
                case 5:
                    v.setBackgroundResource(R.color.style_cyan);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the given position whether or not night mode is on.
     */
    public static void setStyleforPositionAndNight(View v, int position) {
        switch (position) {
            case 0:
                v.setBackgroundResource(R.color.style_blue);
                break;
            case 1:
                v.setBackgroundResource(R.color.style_black);
                break;
            case 2:
                v.setBackgroundResource(R.color.style_green);
                break;
            case 3:
                v.setBackgroundResource(R.color.style_pink);
                break;
            case 4:
                v.setBackgroundResource(R.color.style_orange);
                break;
            case 5:
                v.setBackgroundResource(R.color.style_cyan);
                break;
            default:
                break;
        }
    }

    /**
     * Colors the text with the stored theme; night mode leaves the text color as it is.
     */
    public static void setStyleforTextColor(Context context, TextView v) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    v.setTextColor(context.getResources().getColor(R.color.style_blue));
                    break;
                case 1:
                    v.setTextColor(context.getResources().getColor(R.color.style_black));
                    break;
                case 2:
                    v.setTextColor(context.getResources().getColor(R.color.style_green));
                    break;
                case 3:
                    v.setTextColor(context.getResources().getColor(R.color.style_pink));
                    break;
                case 4:
                    v.setTextColor(context.getResources().getColor(R.color.style_orange));
                    break;
                case 5:
                    v.setTextColor(context.getResources().getColor(R.color.style_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Night mode sets the night font color, which reads on the night background, on the text.
     */
    public static void setStyleforTextColorAndNight(Context context, TextView v) {
        if (getNight()) {
            v.setTextColor(context.getResources().getColor(R.color.font_color_night));
        } else {
            switch (Utils.getStylePosition()) {
                case 0:
                    v.setTextColor(context.getResources().getColor(R.color.style_blue));
                    break;
                case 1:
                    v.setTextColor(context.getResources().getColor(R.color.style_black));
                    break;
                case 2:
                    v.setTextColor(context.getResources().getColor(R.color.style_green));
                    break;
                case 3:
                    v.setTextColor(context.getResources().getColor(R.color.style_pink));
                    break;
                case 4:
                    v.setTextColor(context.getResources().getColor(R.color.style_orange));
                    break;
                case 5:
                    v.setTextColor(context.getResources().getColor(R.color.style_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same as setStyleforTextColor except that position 1 maps to blue rather than black.
     */
    public static void setTitileMenuTextColor(Context context, TextView v) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    v.setTextColor(context.getResources().getColor(R.color.style_blue));
                    break;
                case 1:
                    v.setTextColor(context.getResources().getColor(R.color.style_blue));
                    break;
                case 2:
                    v.setTextColor(context.getResources().getColor(R.color.style_green));
                    break;
                case 3:
                    v.setTextColor(context.getResources().getColor(R.color.style_pink));
                    break;
                case 4:
                    v.setTextColor(context.getResources().getColor(R.color.style_orange));
                    break;
                case 5:
                    v.setTextColor(context.getResources().getColor(R.color.style_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Colors the text and swaps in the matching image for the theme; position 1 uses the blue text
     * and image, and night mode changes nothing.
     */
    public static void ChangeNoPicColor(Context context, ImageView image, TextView text) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    text.setTextColor(context.getResources().getColor(R.color.style_blue));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_pic_down_blue));
                    break;
                case 1:
                    text.setTextColor(context.getResources().getColor(R.color.style_blue));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_pic_down_blue));
                    break;
                case 2:
                    text.setTextColor(context.getResources().getColor(R.color.style_green));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_pic_down_green));
                    break;
                case 3:
                    text.setTextColor(context.getResources().getColor(R.color.style_pink));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_pic_down_pink));
                    break;
                case 4:
                    text.setTextColor(context.getResources().getColor(R.color.style_orange));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_pic_down_orange));
                    break;
                case 5:
                    text.setTextColor(context.getResources().getColor(R.color.style_cyan));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_pic_down_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same theme mapping as ChangeNoPicColor, with the no_trace images.
     */
    public static void ChangeNoTraceColor(Context context, ImageView image, TextView text) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    text.setTextColor(context.getResources().getColor(R.color.style_blue));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_trace_down_blue));
                    break;
                case 1:
                    text.setTextColor(context.getResources().getColor(R.color.style_blue));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_trace_down_blue));
                    break;
                case 2:
                    text.setTextColor(context.getResources().getColor(R.color.style_green));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_trace_down_green));
                    break;
                case 3:
                    text.setTextColor(context.getResources().getColor(R.color.style_pink));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_trace_down_pink));
                    break;
                case 4:
                    text.setTextColor(context.getResources().getColor(R.color.style_orange));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_trace_down_orange));
                    break;
                case 5:
                    text.setTextColor(context.getResources().getColor(R.color.style_cyan));
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.no_trace_down_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignores night mode. Returns null for a stored position outside 0 to 5, so callers must
     * handle a null drawable.
     */
    public static Drawable ChangeTabColor(Context context) {
        Drawable tabDrawable = null;
        switch (Utils.getStylePosition()) {
            case 0:
                tabDrawable = context.getResources().getDrawable(R.drawable.tab_press_blue);
                break;
            case 1:
                tabDrawable = context.getResources().getDrawable(R.drawable.tab_press_black);
                break;
            case 2:
                tabDrawable = context.getResources().getDrawable(R.drawable.tab_press_green);
                break;
            case 3:
                tabDrawable = context.getResources().getDrawable(R.drawable.tab_press_pink);
                break;
            case 4:
                tabDrawable = context.getResources().getDrawable(R.drawable.tab_press_orange);
                break;
            case 5:
                tabDrawable = context.getResources().getDrawable(R.drawable.tab_press_cyan);
                break;
            default:
                break;
        }
        return tabDrawable;
    }

    /**
     * Sets the theme's selector drawable as the checkbox background; night mode leaves it as it
     * is.
     */
    public static void ChangeCheckboxColor(Context context, CheckBox cb) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    cb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_blue));
                    break;
                case 1:
                    cb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_black));
                    break;
                case 2:
                    cb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_green));
                    break;
                case 3:
                    cb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_pink));
                    break;
                case 4:
                    cb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_orange));
                    break;
                case 5:
                    cb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same checkbox selector drawables as ChangeCheckboxColor.
     */
    public static void ChangeRadioButtonColor(Context context, RadioButton rb) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    rb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_blue));
                    break;
                case 1:
                    rb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_black));
                    break;
                case 2:
                    rb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_green));
                    break;
                case 3:
                    rb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_pink));
                    break;
                case 4:
                    rb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_orange));
                    break;
                case 5:
                    rb.setBackground(context.getResources().getDrawable(R.drawable.checkbox_selector_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Theme color for the button text; night mode leaves it as it is.
     */
    public static void ChangeButtonTextColor(Context context, Button btn) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    btn.setTextColor(context.getResources().getColor(R.color.style_blue));
                    break;
                case 1:
                    btn.setTextColor(context.getResources().getColor(R.color.style_black));
                    break;
                case 2:
                    btn.setTextColor(context.getResources().getColor(R.color.style_green));
                    break;
                case 3:
                    btn.setTextColor(context.getResources().getColor(R.color.style_pink));
                    break;
                case 4:
                    btn.setTextColor(context.getResources().getColor(R.color.style_orange));
                    break;
                case 5:
                    btn.setTextColor(context.getResources().getColor(R.color.style_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Places the theme drawable in the top slot, start-relative, and clears the other three
     * compound drawable slots.
     */
    public static void ChangeRadioBookmarkColor(Context context, RadioButton btn) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_bookmark_blue), null, null);
                    break;
                case 1:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_bookmark_black), null, null);
                    break;
                case 2:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_bookmark_green), null, null);
                    break;
                case 3:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_bookmark_pink), null, null);
                    break;
                case 4:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_bookmark_orange), null, null);
                    break;
                case 5:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_bookmark_cyan), null, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same layout as ChangeRadioBookmarkColor, with the home drawables.
     */
    public static void ChangeRadioHomeColor(Context context, RadioButton btn) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_home_blue), null, null);
                    break;
                case 1:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_home_black), null, null);
                    break;
                case 2:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_home_green), null, null);
                    break;
                case 3:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_home_pink), null, null);
                    break;
                case 4:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.raido_home_orange), null, null);
                    break;
                case 5:
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.radio_home_cyan), null, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the bar's progress drawable for the theme; night mode leaves it as it is.
     */
    public static void ChangeProgressBarColor(Context context, ProgressBar progressBar) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.profressbar_blue));
                    break;
                case 1:
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_black));
                    break;
                case 2:
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_green));
                    break;
                case 3:
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_pink));
                    break;
                case 4:
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_orange));
                    break;
                case 5:
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Night mode selects the night close image; otherwise position 1 shares the blue image.
     */
    public static void ChangeCloseImageColor(Context context, ImageView image) {
        if (getNight()) {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.pop_list_item_close_night));
        } else {
            switch (Utils.getStylePosition()) {
                case 0:
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.pop_list_item_close_blue));
                    break;
                case 1:
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.pop_list_item_close_blue));
                    break;
                case 2:
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.pop_list_item_close_green));
                    break;
                case 3:
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.pop_list_item_close_pink));
                    break;
                case 4:
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.pop_list_item_close_orange));
                    break;
                case 5:
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.pop_list_item_close_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the theme's edit-text background drawable; night mode leaves it as it is.
     */
    public static void ChangeEditTextColor(Context context, EditText edittext) {
        if (!getNight()) {
            switch (Utils.getStylePosition()) {
                case 0:
                    edittext.setBackground(context.getResources().getDrawable(R.drawable.bg_edittext_blue));
                    break;
                case 1:
                    edittext.setBackground(context.getResources().getDrawable(R.drawable.bg_edittext_black));
                    break;
                case 2:
                    edittext.setBackground(context.getResources().getDrawable(R.drawable.bg_edittext_green));
                    break;
                case 3:
                    edittext.setBackground(context.getResources().getDrawable(R.drawable.bg_edittext_pink));
                    break;
                case 4:
                    edittext.setBackground(context.getResources().getDrawable(R.drawable.bg_edittext_orange));
                    break;
                case 5:
                    edittext.setBackground(context.getResources().getDrawable(R.drawable.bg_edittext_cyan));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, and the method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * True when any pattern occurs anywhere in the text; null or empty text gives false, and so
     * does an empty pattern list. Example: "a.mp3" with ".mp3" is true, and so is "a.mp3.txt".
     */
    public static boolean isValid(String text, String... patterns) {
        boolean found = false;
        if (text == null || "".equals(text)) {
            return false;
        }
        for (String pattern : patterns) {
            if (text.indexOf(pattern) > -1) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Checks the lists in the order text, audio, video, apk, picture and returns the first hit, so
     * a path matching several lists gets the earlier type: "a.mp3.txt" gives TEXT_TYPE, and
     * "x.docx" counts as text through ".doc". No match gives OTHER_TYPE.
     */
    public static int getFileType(String LocalPath) {
        return isValid(LocalPath, textType) ? TEXT_TYPE : (isValid(LocalPath, audioType) ? AUDIO_TYPE
                : (isValid(LocalPath, videoType) ? VIDEO_TYPE : isValid(LocalPath, apkType) ? APK_TYPE : (isValid(LocalPath, picType) ? PIC_TYPE : OTHER_TYPE)));
    }

    /**
     * Returns a directory name for downloads: a missing path is created with mkdirs, an existing
     * directory is kept, and an existing regular file makes newFile pick a DownloadN directory
     * beside it. Only the last path segment is returned. A path with no parent makes getParent
     * null, and the File constructor then throws NullPointerException.
     */
    public static String checkFile(Context context, String path) {
        File file = new File(path);
        File parent = new File(file.getParent());
        if (!file.exists()) {
            file.mkdirs();
            return file.getName();
        } else if (file.isDirectory()) {
            return file.getName();
        } else {
            return newFile(context, parent.toString());
        }
    }

    /**
     * Probes Download2, Download3 and so on under path, skipping names held by regular files, and
     * stops at the first name that is missing or already a directory. Only a missing name is
     * created and saved as the "download" setting in the "settings" file, so later downloads go
     * there. Example: Download2 is a file and Download3 is absent, so i ends at 3 and Download3 is
     * made and stored.
     */
    public static String newFile(Context context, String path) {
        int i = 2;
        File f = new File(path + "/Download2");
        while (f.exists() && !f.isDirectory()) {
            i++;
            f = new File(path + "/Download" + i);
        }
        if (!f.exists()) {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            editor.putString("download", "Download" + i);
            editor.apply();
            f.mkdirs();
        }
        return f.getName();
    }

    /**
     * Raises the visit count of the url in the bookmarks provider, or adds a new entry for it.
     */
    public static final void updateVisitedHistory(ContentResolver cr,
                                                  String url, boolean real) {

        long now = System.currentTimeMillis();
        Cursor c = null;
        try {
            // If the provider returns a null cursor, moveToFirst throws NullPointerException,
            // which is not caught here; HistoryUpdater catches it.
            c = getVisitedLike(cr, url);
            // Column 0 is _id and column 1 is visits, from the projection in getVisitedLike.
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                // A real visit adds one to visits; otherwise only user_entered is set to 1 and
                // visits stays. Either way the last-visited time becomes now.
                if (real) {
                    values.put(VISITS, Integer.valueOf(c.getInt(1) + 1));
                } else {
                    values.put(USER_ENTERED, Integer.valueOf(1));
                }
                values.put(DATE_LAST_VISITED, Long.valueOf(now));
                Uri uri = ContentUris.withAppendedId(CONTENT_URI, c.getLong(0));
                cr.update(uri, values, null, null);

            } else {
                // Makes room before inserting: with 250 rows the five oldest are removed and the
                // insert leaves 246.
                truncateHistory(cr);
                ContentValues values = new ContentValues();
                values.put(URL, url);
                values.put(VISITS, Integer.valueOf(real ? 1 : 0));
                values.put(DATE_LAST_VISITED, Long.valueOf(now));
                // The url doubles as the title of a new row, and created is stored as 0.
                values.put(TITLE, url);
                values.put(DATE_CREATED, 0);
                values.put(USER_ENTERED, Integer.valueOf(real ? 0 : 1));
                cr.insert(CONTENT_URI, values);

            }
        } catch (IllegalStateException e) {
            Log.e("Ads", "updateVisitedHistory", e);
        } finally {
            if (c != null) c.close();
        }
    }

    private static final Cursor getVisitedLike(ContentResolver cr, String url) {
        boolean hasHttp = url.startsWith("http://");
        boolean hasHttps = url.startsWith("https://");
        String strippedUrl = hasHttp ? url.substring(7)
                : hasHttps ? url.substring(8) : url;
        if (strippedUrl.startsWith("www.")) strippedUrl = strippedUrl.substring(4);
        StringBuilder whereClause = new StringBuilder(URL).append(" = ");
        if (hasHttps) {
            DatabaseUtils.appendEscapedSQLString(whereClause,
                    "https://" + strippedUrl);
            addOrUrlEquals(whereClause);
            DatabaseUtils.appendEscapedSQLString(whereClause,
                    "https://www." + strippedUrl);
        } else {
            DatabaseUtils.appendEscapedSQLString(whereClause, strippedUrl);
            addOrUrlEquals(whereClause);
            DatabaseUtils.appendEscapedSQLString(whereClause, "www."
                    + strippedUrl);
            addOrUrlEquals(whereClause);
            DatabaseUtils.appendEscapedSQLString(whereClause,
                    "http://" + strippedUrl);
            addOrUrlEquals(whereClause);
            DatabaseUtils.appendEscapedSQLString(whereClause, "http://www."
                    + strippedUrl);
        }
        return cr.query(CONTENT_URI, new String[]{_ID, VISITS},
                whereClause.toString(), null, null);
    }

    /**
     * Joins two equality tests on the url column with OR.
     */
    private static final void addOrUrlEquals(StringBuilder sb) {
        sb.append(" OR ").append(URL).append(" = ");
    }

    public static final void truncateHistory(ContentResolver cr) {
        Cursor c = null;
        try {
            // Sorted oldest first by last-visited time, so the first rows are the ones to drop. At
            // MAX_HISTORY_COUNT rows or more, up to TRUNCATE_N_OLDEST rows are deleted one at a
            // time and each page's favicon is released; the loop ends early when moveToNext finds
            // no more rows.
            c = cr.query(CONTENT_URI, new String[]{_ID, URL, DATE_LAST_VISITED}, null, null, DATE_LAST_VISITED + " ASC");
            if (c.moveToFirst() && c.getCount() >= MAX_HISTORY_COUNT) {
                WebIconDatabase iconDb = WebIconDatabase.getInstance();
                for (int i = 0; i < TRUNCATE_N_OLDEST; i++) {
                    cr.delete(ContentUris.withAppendedId(CONTENT_URI, c.getLong(0)), null, null);
                    iconDb.releaseIconForPageUrl(c.getString(1));
                    if (!c.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (IllegalStateException e) {
            Log.e("Ads", "truncateHistory", e);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Does nothing itself; AlertDialog closes after a button click, so the Ok button only closes
     * the dialog.
     */
    static class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Reads the static downloadId and downloadManager set by downloadFile, so it must not run
     * before a download has been enqueued; until then downloadManager is null and the query throws
     * NullPointerException. Only the newest download is followed, because downloadId is
     * overwritten on every enqueue.
     */
    static class DownloadPoller implements Runnable {
        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor downloadCursor = downloadManager.query(query);
            String path = "";
            long totalSize, downloadedSize;
            // Row values are read only when the id has a row; with no row, path stays empty.
            if (downloadCursor != null && downloadCursor.moveToFirst()) {
                path = downloadCursor.getString(downloadCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                downloadedSize = downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                totalSize = downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                Log.i("changle-download", path);
            }
            if (downloadCursor != null) downloadCursor.close();
            // Re-posts itself every 1000 ms whether or not a row was found, so the loop only stops
            // when downloadPoller is removed from handler.
            handler.postDelayed(downloadPoller, 1000);
        }
    }

    /**
     * Carries one page visit into a background thread; the fields are final, so they are set
     * before the thread starts and never change.
     */
    static class HistoryUpdater implements Runnable {
        final boolean noStockBrowser;
        final ContentResolver content;
        final String url;
        final Context context;
        final String title;

        HistoryUpdater(boolean noStockBrowser, ContentResolver content, String url, Context context, String title) {
            this.noStockBrowser = noStockBrowser;
            this.content = content;
            this.url = url;
            this.context = context;
            this.title = title;
        }

        @Override
        public void run() {
            // When noStockBrowser is false the visit is also written to the bookmarks provider; a
            // NullPointerException there is dropped so the local history still updates.
            if (!noStockBrowser) {
                try {
                    updateVisitedHistory(content, url, true);
                } catch (NullPointerException e) {
                }
            }
            try {

                // The url is quoted into the selection with appendEscapedSQLString, which doubles
                // any single quote.
                StringBuilder sb = new StringBuilder("url = ");
                DatabaseUtils.appendEscapedSQLString(sb, url);
                DatabaseHandler historyHandler = new DatabaseHandler(context);
                SQLiteDatabase history = historyHandler.getReadableDatabase();
                Cursor cursor = history.query("history", new String[]{"id", "url", "title"}, sb.toString(), null, null, null, null);
                Date date = new Date();
                // An existing url keeps a single row: its count is read, the row is deleted and a
                // new row is added with the current time and count + 1. Example: a stored count of
                // 3 becomes a fresh row with 4. A new url starts at 1.
                if (cursor.moveToFirst()) {
                    int num = historyHandler.getNum(url) + 1;
                    historyHandler.delete(url);
                    historyHandler.addHistoryItem(new HistoryItem(url, title, date.getTime(), num));
                } else {
                    historyHandler.addHistoryItem(new HistoryItem(url, title, date.getTime(), 1));
                }
                historyHandler.close();
                cursor.close();
                history.close();
            } catch (IllegalStateException e) {
                Log.e("Barebones", "IllegalStateException in updateHistory");
            } catch (NullPointerException en) {
                Log.e("Barebones", "NullPointerException in updateHistory");
            } catch (SQLiteException se) {
                Log.e("Barebones", "SQLiteException in updateHistory");
            }
        }
    }

    /**
     * handleMessage only wraps the message in a ProgressRunnable and stores it in the static
     * progressTask; this handler neither posts nor runs it.
     */
    static class DownloadProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressTask = new ProgressRunnable(msg);
        }

        class ProgressRunnable implements Runnable {
            final Message msg;

            ProgressRunnable(Message msg) {
                this.msg = msg;
            }

            @Override
            public void run() {
                // Logs msg.what followed by a percent sign, reading what as a percentage.
                Log.i("changle-download:", msg.what + "%");
            }
        }
    }
}
