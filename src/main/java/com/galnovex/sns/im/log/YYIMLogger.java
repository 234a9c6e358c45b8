/*
 * Static entry point that filters each message by a minimum priority and sends it to the console
 * logger, the main file logger, a separate traffic file logger and any registered extra loggers.
 * The level and the on/off switches are global static state, set through config or the individual
 * setters and read on every call. Every public v/d/i/w/e overload leads into the four-argument
 * printLogger. That method fills in a caller-based tag when none is given, builds the message text
 * and dispatches it to each enabled logger by priority.
 */
package com.galnovex.sns.im.log;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.analytics.YYIMTrafficManage;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 〈这个基础模块具有日志管理的作用〉
 */
public class YYIMLogger {

    // the default log level
    private static int LOG_LEVEL = Log.ERROR;
    // CONSOLE LOG
    private static boolean CONSOLE_LOG_ENABLE = true;
    // FILE LOG
    private static boolean FILE_LOG_ENABLE = true;
    // NET LOG
    private static boolean NET_LOG_ENABLE = false;

    /**
     * Extra loggers receive the message converted on its own, without the trailing CRLF or any
     * throwable text.
     */
    private static List<ILogger> extendLogger = new ArrayList<ILogger>();

    private static final ILogger defaultLogger = new DefaultLogger();
    private static final ILogger fileLogger = new FileLogger();
    /**
     * Writes to "yyimnet.log" and receives only entries whose tag is the traffic manager's class
     * name.
     */
    private static final ILogger netLogger = new FileLogger("yyimnet.log");

    /**
     * 日志开关配置
     *
     * @param logLevel         日志等级
     * @param consoleLogEnable 控制台输出日志
     * @param fileLogEnable    本地文件输出日志
     * @param netLogEnable     流量分析
     */
    public static void config(int logLevel, boolean consoleLogEnable, boolean fileLogEnable, boolean netLogEnable) {
        setLevel(logLevel);
        setConsoleLogEnable(consoleLogEnable);
        setFileLogEnable(fileLogEnable);
        setNetLogEnable(netLogEnable);
    }

    /**
     * @see Log
     */
    public static void setLevel(int logLevel) {
        // Accepts only Android priority constants from VERBOSE (2) to ASSERT (7).
        if (logLevel < Log.VERBOSE || logLevel > Log.ASSERT) {
            throw new IllegalArgumentException("tag level should between Log.VERBOSE and Log.ASSERT");
        }
        LOG_LEVEL = logLevel;
    }

    public static void setConsoleLogEnable(boolean logEnable) {
        CONSOLE_LOG_ENABLE = logEnable;
    }

    public static void setFileLogEnable(boolean fileEnable) {
        FILE_LOG_ENABLE = fileEnable;
    }

    public static void setNetLogEnable(boolean netEnable) {
        NET_LOG_ENABLE = netEnable;
        // Also stores the switch in preferences under "IS_TRAFFIC_ON".
        YYIMPreferenceConfig.getInstance().setBoolean("IS_TRAFFIC_ON", netEnable);
    }

    public static void addExtendLogger(ILogger log) {
        // The check relies on equals, so registering the same logger twice keeps a single entry.
        if (!extendLogger.contains(log))
            extendLogger.add(log);
    }

    public static void removeLogger(ILogger logger) {
        extendLogger.remove(logger);
    }

    public static void v(String tag, Object msg) {
        printLogger(Log.VERBOSE, tag, msg);
    }

    public static void v(Object msg) {
        printLogger(Log.VERBOSE, null, msg);
    }

    public static void v(String tag, Object msg, Throwable tr) {
        printLogger(Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, Object msg) {
        printLogger(Log.DEBUG, tag, msg);
    }

    public static void d(Object msg) {
        printLogger(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        printLogger(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, Object msg) {
        printLogger(Log.INFO, tag, msg);
    }

    public static void i(Object msg) {
        printLogger(Log.INFO, null, msg);
    }

    public static void i(String tag, Object msg, Throwable tr) {
        printLogger(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, Object msg) {
        printLogger(Log.WARN, tag, msg);
    }

    public static void w(Object msg) {
        printLogger(Log.WARN, null, msg);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        printLogger(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, Object msg) {
        printLogger(Log.ERROR, tag, msg);
    }

    public static void e(Object msg) {
        printLogger(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        printLogger(Log.ERROR, tag, msg, tr);
    }

    private static void printLogger(int priority, String tag, Object msg) {
        printLogger(priority, tag, msg, null);
    }

    private static void printLogger(int priority, String tag, Object msg, Throwable tr) {
        // Priorities of 0 or below skip the level filter. With the default level ERROR (6), a WARN
        // (5) message is dropped and an ERROR message passes.
        if (priority > 0) {
            if (priority < LOG_LEVEL) return;
        }

        if (TextUtils.isEmpty(tag)) {
            // A null or empty tag is replaced by "class.method(L:line)" taken from a fixed stack
            // frame, so this call must stay at the same depth.
            tag = generateTag();
        }
        // With both the message and the throwable null the text stays empty. Each part that is
        // present ends with CRLF.
        String msg_str = "";
        if (msg != null) {
            msg_str = YMStringUtils.toString(msg) + "\r\n";
        }
        if (tr != null) {
            msg_str += YMStringUtils.toString(tr) + "\r\n";
        }

        if (CONSOLE_LOG_ENABLE)
            doPrintLogger(defaultLogger, priority, tag, msg_str);

        if (FILE_LOG_ENABLE)
            doPrintLogger(fileLogger, priority, tag, msg_str);

        if (NET_LOG_ENABLE) {
            // Only entries tagged with the traffic manager's class name reach the net log, and
            // only while the net switch is on.
            if (YYIMTrafficManage.class.getName().equals(tag)) {
                doPrintLogger(netLogger, priority, tag, msg_str);
            }
        }

        if (extendLogger.size() > 0) {
            for (ILogger log : extendLogger) {
                doPrintLogger(log, priority, tag, YMStringUtils.toString(msg));
            }
        }
    }

    private static void doPrintLogger(ILogger logger, int priority, String tag, String msg) {
        // ASSERT and DEBUG both fall through to d.
        switch (priority) {
            case Log.VERBOSE:
                logger.v(tag, msg);
                break;
            case Log.INFO:
                logger.i(tag, msg);
                break;
            case Log.WARN:
                logger.w(tag, msg);
                break;
            case Log.ERROR:
                logger.e(tag, msg);
                break;
            default:
                logger.d(tag, msg);
        }
    }

    private static String generateTag() {
        // Index 6 is fixed, so it names the intended caller only while the number of frames
        // between the public methods and here stays the same. Adding or removing a layer shifts
        // which frame is picked.
        StackTraceElement caller = Thread.currentThread()
                .getStackTrace()[6];
        return String.format("%s.%s(L:%d)", caller.getClassName(),
                caller.getMethodName(), caller.getLineNumber());
    }

}
