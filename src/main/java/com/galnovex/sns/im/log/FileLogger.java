/*
 * Appends formatted log lines to a text file in the app's log directory, doing the disk work on an
 * executor obtained from ThreadPoolManager instead of on the caller's thread. Each v/d/i/w/e call
 * builds the timestamped line on the caller's thread. It then queues a task that picks the current
 * file, rotating it first if it is too large, and appends the line. Rotation shifts numbered
 * copies up one place and deletes the oldest, so at most five files exist: the base name plus
 * copies numbered 1 to 4. The log directory is looked up lazily and cached in a field that both
 * the calling threads and the executor read.
 */
package com.galnovex.sns.im.log;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.util.ThreadPoolManager;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * 〈IM日志〉
 */
public class FileLogger implements ILogger {

    private static final String TAG = "FileLogger";
    // the default log file
    private static final String DEFAULT_FILENAME = "yyimlog.log";
    // max log size per file is 4MB
    private static final int LOG_SIZE = 4 * 1024 * 1024;
    // max log numbers
    private static final int LOG_NUMBERS = 5;

    /**
     * An empty value means the default file name is used, as resolved in getLogName.
     */
    private String logName = "";
    private File directory;
    private ExecutorService threadExecutor = ThreadPoolManager
            .newThreadPool(FileLogger.class.getSimpleName(), 0, 1);

    public FileLogger() {
    }

    public FileLogger(String logfile) {
        setLogName(logfile);
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    /**
     * Zero or below gives the base name. A positive number is inserted before the last dot, so
     * "yyimnet.log" with 2 becomes "yyimnet2.log". For positive numbers the name must contain a
     * dot, or substring(0, -1) throws.
     */
    protected String getLogName(int num) {
        String logDefName = DEFAULT_FILENAME;

        if (num <= 0) {
            return TextUtils.isEmpty(logName) ? logDefName : logName;
        } else {
            String fileName = TextUtils.isEmpty(logName) ? logDefName : logName;
            int finx = fileName.lastIndexOf(".");
            return fileName.substring(0, finx) + num + fileName.substring(finx);
        }
    }

    /**
     * get sdcard or internal device directory
     */
    private File getLogDir() {
        // Looked up once and then reused. Throws before any path lookup if the chat core has no
        // app context yet.
        if (directory == null) {
            if (YYIMChat.getInstance().getAppContext() == null) {
                throw new YYIMIllegalAppStateException("no app context found!");
            }
            directory = YMStorageUtil.getLogPath();
            if (!directory.exists()) {
                synchronized (this) {
                    directory.mkdirs();

                    // create new file for disallowing media scanned
                    try {
                        new File(directory, ".nomedia").createNewFile();
                    } catch (IOException exception) {
                        Log.w(TAG, exception.getLocalizedMessage());
                    }
                }
            }
        }
        return directory;
    }

    private void log(int priority, String tag, String msg) {
        // If the directory could not be created, the message is dropped without being queued.
        if (!getLogDir().exists()) {
            return;
        }

        // The timestamp is taken here on the calling thread, so it records when the message was
        // logged rather than when the queued task runs.
        String logtext = getLogContent(priority, tag, msg);
        threadExecutor.execute(getLogRunnable(logtext));
    }

    private String getLogContent(int priority, String tag, String msg) {
        // Produces "[yyyy-MM-dd HH:mm:ss SSS]" followed by a priority mark such as "[W]", then
        // "[tag]", then the message, then CRLF.
        String mode = new StringBuffer()
                .append(new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]",
                        Locale.getDefault()).format(new Date()))
                .append(getPriorityName(priority)).append("[").append(tag)
                .append("]").append(msg).append("\r\n").toString();
        return mode;
    }

    private Runnable getLogRunnable(final String logtext) {
        return new Runnable() {

            @Override
            public void run() {
                // Size checks and renames run inside the queued task, so rotation happens on the
                // executor along with the writes.
                File logFile = getAvailableFile();
                if (logFile == null) {
                    return;
                }

                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException exception) {
                        Log.w(TAG, exception.getLocalizedMessage());
                        return;
                    }
                }

                FileWriter fileWriter = null;
                try {
                    // The true flag opens the file in append mode, so earlier lines are kept.
                    fileWriter = new FileWriter(logFile, true);
                    fileWriter.write(logtext);
                } catch (IOException exception) {
                    Log.w(TAG, exception.getLocalizedMessage());
                } catch (Exception e) {
                    Log.w(TAG, e.getLocalizedMessage());
                } finally {
                    if (fileWriter != null)
                        try {
                            fileWriter.close();
                        } catch (IOException e) {
                        }
                }
            }
        };
    }

    private File getAvailableFile() {
        File logFile = new File(getLogDir(), getLogName(0));
        // length() is 0 for a missing file, so a fresh file is never rotated. The size is checked
        // before each write, so a file can pass 4MB by at most one entry before it is rotated.
        if (logFile.length() > LOG_SIZE) {
            // Works from the highest index down so each rename lands in a slot already emptied:
            // copy 4 is deleted, then 3 becomes 4, and so on until the base file becomes copy 1.
            for (int i = LOG_NUMBERS - 1; i >= 0; i--) {
                generateLog(i);
            }
            // The base file has just been renamed away, so this path no longer exists and the task
            // creates a new empty file there.
            logFile = new File(getLogDir(), getLogName(0));
        }
        return logFile;
    }

    private void generateLog(int num) {
        File logFile = new File(getLogDir(), getLogName(num));

        if (logFile.exists()) {
            // The last slot has no slot above it, so its file is deleted instead of renamed.
            if (num == LOG_NUMBERS - 1) {
                logFile.delete();
                return;
            } else {
                File newFile = new File(getLogDir(), getLogName(num + 1));
                if (logFile.exists()) {
                    logFile.renameTo(newFile);
                }
            }
        }
    }

    @Override
    public void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * DEBUG, ASSERT and any unrecognised priority all map to "[D]".
     */
    private String getPriorityName(int priority) {

        String name;

        switch (priority) {
            case Log.VERBOSE:
                name = "[V]";
                break;
            case Log.INFO:
                name = "[I]";
                break;
            case Log.WARN:
                name = "[W]";
                break;
            case Log.ERROR:
                name = "[E]";
                break;
            default:
                name = "[D]";
        }

        return name;
    }

}
