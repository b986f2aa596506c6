/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes each crash to a
 * text file on external storage. start must run first: it saves the previous default handler and
 * builds the error directory path. A crash report holds the time, the device model and the stack
 * traces of the exception and its causes. The report is written to a fresh file named after the
 * time, and then the process is killed. The file helpers are public and can also be used on their
 * own, either replacing a file or appending to it.
 */
package syvonor.webbrowser.utilities;

import android.os.Build;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mErrorPath;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void start(String filePath) {
        // Saved before replacing it, so a report that is not handled can still be passed to the
        // earlier handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        StringBuilder sb = new StringBuilder();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        sb.append(root);
        sb.append(File.separator);
        sb.append(filePath);
        sb.append(File.separator);
        sb.append("error");
        sb.append(File.separator);
        // The path ends with a separator because handleException adds the file name straight onto
        // it.
        mErrorPath = sb.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 我们没有处理异常 并且默认异常处理不为空
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // Kill the process
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        // The same time string appears in the report and in the file name, so each report file can
        // be matched to its time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String time = formatter.format(date);
        sb.append("Time: " + time);
        sb.append("\n");
        sb.append("Phone :" + Build.MODEL);
        sb.append("\n");
        sb.append("Exception: " + getExceptionMsg(ex));
        writeStringToFile(sb.toString(), mErrorPath + "crash-" + time + ".txt");
        return true;
    }

    /**
     * 文件的创建方法
     *
     * @return true if and only if the file did not previously exist and the file was successfully created
     */
    public boolean createFile(String filePath) {
        // Deletes any file already at the path, then creates an empty one; it returns false if
        // creation throws IOException.
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if ((parentFile != null) && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (file.exists()) {
            file.delete();//若存在，则删除
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
        }
        return false;
    }

    public void writeStringToFile(String content, String filePath) {
        // Writes nothing if the file could not be created; write errors are swallowed and the
        // stream is still closed.
        if (createFile(filePath)) {
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(filePath);
                fo.write(content.getBytes());
            } catch (Throwable e) {
            } finally {
                closeStream(fo);
            }
        }
    }

    /**
     * 获取Throwable结果方法
     */
    public String getExceptionMsg(Throwable throwable) {
        StringWriter sw = null;
        PrintWriter pw = null;
        String errorMsg = null;
        try {

            sw = new StringWriter();
            pw = new PrintWriter(sw);
            // 将出错的栈信息输出到printWriter中
            throwable.printStackTrace(pw);
            // Walks the cause chain and prints each cause's trace after the top one; it returns
            // null if printing throws.
            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            errorMsg = sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(pw);
            closeStream(sw);
        }
        return errorMsg;
    }

    /**
     * 关闭IO流
     */

    public void closeStream(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * 文件写入方法:追加写入数据
     */

    public void writeStringToFile2(String content, String filePath) {
        File file = new File(filePath);
        File dirFile = file.getParentFile();
        if (dirFile != null && !dirFile.exists()) {
            dirFile.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {

        }
        FileOutputStream fo = null;
        try {
            // Opened in append mode, so each call adds to the end of the file; creation errors
            // above are ignored and this open is still attempted.
            fo = new FileOutputStream(filePath, true);
            fo.write(content.getBytes());
        } catch (Throwable e) {
        } finally {
            closeStream(fo);
        }
    }

}
