/*
 * Logs each message to logcat and also queues a formatted line for writing to a per-process log
 * file on external storage. Callers push lines into a bounded deque, and a single background
 * thread takes them off and appends them to the current file. Files rotate hourly: initLogFile
 * opens a new file named after the current hour and records when the next hour starts, and the
 * writer thread reopens once that time passes. init must run first, because it fills in process,
 * package and version names and starts the writer thread.
 */
package com.pingan.networklib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

public class Logger {

    private static final String TAG = "Logger";

    public static void init(Context context) {
        LoggerImpl.init(context);
    }


    /**
     * The message is built with String.format, so a '%' in the text is read as a format specifier.
     */
    public static void v(String TAG, String format, Object... args) {
        String s = String.format(format, args);
        Log.v(TAG, s);
        LoggerImpl.v(TAG, s);
    }

    public static void i(String TAG, String format, Object... args) {
        String s = String.format(format, args);
        Log.i(TAG, s);
        LoggerImpl.i(TAG, s);
    }

    public static void d(String TAG, String format, Object... args) {
        String s = String.format(format, args);
        Log.d(TAG, s);
        LoggerImpl.d(TAG, s);
    }


    public static void w(String TAG, String format, Object... args) {
        String s = String.format(format, args);
        Log.w(TAG, s);
        LoggerImpl.w(TAG, s);
    }

    public static void e(String TAG, String format, Object... args) {
        String s = String.format(format, args);
        Log.e(TAG, s);
        LoggerImpl.e(TAG, s);
    }


    public static void e(String TAG, Throwable e, String format, Object... args) {
        String s = String.format(format, args);
        Log.e(TAG, s, e);
        LoggerImpl.e(TAG, e, s);
    }


    static class LoggerImpl {
        private static final String TAG = "LoggerImpl";
        /**
         * Stays "UnKnow" until init replaces it, so lines queued before init carry this
         * placeholder.
         */
        private static String processName = "UnKnow";
        private static String packageName = "UnKnow";
        private static String versionName = "UnKnow";
        /**
         * Refreshed only when initLogFile runs, so every line carries the time its file was opened
         * rather than the time of the call.
         */
        private static String logTime;
        private static long nextHourTime;

        /**
         * Capacity 15000; when full, add throws and the line is dropped (see addLogToCache).
         */
        private static LinkedBlockingDeque<String> logDeque = new LinkedBlockingDeque<String>(15000);
        final static ReentrantLock lock = new ReentrantLock();

        private static FileWriter writer;
        private static boolean isLogToFile = true;
        /**
         * The sole consumer of the deque; take() blocks while it is empty, and an interruption is
         * printed and the loop goes on.
         */
        static Thread logThread = new Thread() {
            public void run() {
                while (true) {
                    try {
                        String msg = logDeque.take();
                        if (msg != null) {
                            writeLogToFile(msg);
                        }
                    } catch (InterruptedException e) {
                        System.out.println("write log file error." + e);
                    }

                }
            }
        };
        /**
         * Time of the first write attempt that found no open writer, used to space out reopen
         * attempts.
         */
        private static long lastWriterErrorTime;

        public static void v(String TAG, String s) {
            addLogItem(TAG, "V", s, null);
        }

        public static void i(String TAG, String s) {
            addLogItem(TAG, "I", s, null);
        }

        public static void d(String TAG, String s) {
            addLogItem(TAG, "D", s, null);
        }


        public static void w(String TAG, String s) {
            addLogItem(TAG, "W", s, null);
        }

        public static void e(String TAG, String s) {
            addLogItem(TAG, "E", s, null);
        }


        public static void e(String TAG, Throwable e, String s) {
            addLogItem(TAG, "E", s, e);
        }

        public static void init(Context context) {
            // logThread is never null, so the check depends only on the thread not yet running; a
            // second call while it runs changes nothing.
            if (logThread == null || !logThread.isAlive()) {
                processName = getProcessName(context);
                packageName = context.getPackageName();
                PackageManager pkm = context.getPackageManager();
                try {
                    PackageInfo info = pkm.getPackageInfo(context.getPackageName(), 0);
                    versionName = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    // If opening the file fails, writer stays null and writeLogToFile retries
                    // later.
                    initLogFile(System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                logThread.setName("logWatchDog");
                logThread.start();
            }
        }

        private static void writeLogToFile(String msg) {
            if (!isLogToFile) return;
            // Lines taken while external storage is unmounted are discarded, not requeued.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return;
            }
            try {
                if (writer == null) {
                    System.out.println("can not write log.");

                    final long now = System.currentTimeMillis();
                    // The first failure only records the time; a reopen is attempted at most once
                    // per 60 seconds, and the line in hand is lost either way.
                    if (lastWriterErrorTime == 0) {
                        lastWriterErrorTime = now;
                    } else if (now - lastWriterErrorTime > 60000) {
                        try {
                            initLogFile(System.currentTimeMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        lastWriterErrorTime = now;
                    }
                } else {
                    final long now = System.currentTimeMillis();
                    // Rotation happens lazily on the first line written after the hour boundary,
                    // not exactly on the boundary.
                    if (now > nextHourTime) {
                        initLogFile(now);
                    }
                    // tryLock does not wait: if another thread holds the lock, this line is
                    // dropped.
                    if (lock.tryLock()) {
                        try {
                            writer.write(msg);
                            writer.flush();
                        } finally {
                            lock.unlock();
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        private static void addLogItem(String TAG, String threadLevel, String s, Throwable e) {
            if (!isLogToFile) return;
            long tid = Thread.currentThread().getId();
            // Fields are pipe-separated: file-open time, app version, Android release, device
            // model, process[pid], thread id, level, tag and message.
            String logItem = logTime + "|" + versionName + "|" + Build.VERSION.RELEASE
                    + "|" + Build.MODEL + "|" + processName
                    + "[" + android.os.Process.myPid()
                    + "]|" + tid + "|" + threadLevel + "|" + TAG + "|" + s + "\n";
            if (e != null) {
                logItem += "\n" + Log.getStackTraceString(e) + "\n";
            }
            if (!addLogToCache(logItem)) Log.d(LoggerImpl.TAG, "addLogToCache failed!");
        }

        private static boolean addLogToCache(String logItem) {
            boolean added = true;
            try {
                // LinkedBlockingDeque.add throws IllegalStateException when the deque is full,
                // which turns into a false result here.
                logDeque.add(logItem);
            } catch (Exception e) {
                Log.d("QLogImpl", "logDeque size: " + logDeque.size());
                added = false;
                return added;
            }
            return added;
        }

        public static String getProcessName(Context cxt) {
            if (cxt == null)
                return "unknown";
            ActivityManager am = null;
            List<ActivityManager.RunningAppProcessInfo> procs = null;
            // Picks the running process whose pid matches this one; a missing service or a null
            // process list raises an exception that is caught, and the result is then "unknown".
            try {
                am = (ActivityManager)
                        cxt.getSystemService(Context.ACTIVITY_SERVICE);
                procs = am.getRunningAppProcesses();

                for (ActivityManager.RunningAppProcessInfo proc : procs) {
                    if (proc != null && proc.pid == android.os.Process.myPid()) {
                        return proc.processName;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "getProcessName error " + procs, e);
            }
            return "unknown";
        }

        /**
         * Besides returning the hour stamp for the file name, this sets logTime and nextHourTime
         * as side effects.
         */
        private static String getThisHour(long nowCurrentMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nowCurrentMillis);
            SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd.HH");
            SimpleDateFormat timeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            String filePath = format.format(calendar.getTime());
            logTime = timeFormat.format(nowCurrentMillis);
            setNextHour(calendar);
            return filePath;
        }

        private static void setNextHour(Calendar calendar) {
            // Only minutes and seconds are cleared, so a call at 14:25:10.300 gives the stamp hour
            // 14 and a nextHourTime of 15:00:00.300.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            nextHourTime = calendar.getTimeInMillis();
        }

        private static String getLogFileName(String fileName) {
            // Colons are not allowed in the name, so a process "app:remote" writes to
            // "app_remote.<stamp>.log".
            return processName.replace(":", "_") + "." + fileName + ".log";
        }

        /**
         * Synchronized because it runs both from init and from the writer thread's rotation or
         * retry.
         */
        private static synchronized void initLogFile(long nowCurrentTimeMillis) throws IOException {
            // The package name becomes nested folders, so "a.b.c" logs under ".../a/b/c/" beneath
            // a fixed folder on external storage.
            String newLogPath = Environment.getExternalStorageDirectory().getPath() +
                    "/pingan/" + packageName.replace(".", "/") + "/";
            File file = new File(newLogPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String logFilePath = newLogPath + getLogFileName(getThisHour(nowCurrentTimeMillis));
            try {
                file = new File(logFilePath);
                if (!file.exists()) {
                    boolean created = file.createNewFile();
                    writeAppVersion();
                    // At this point writer is still the previous file's writer, so the line about
                    // the new file is written at the end of the old file.
                    if (writer != null) {
                        writer.write(logTime + "|" + versionName + "|" + Build.VERSION.RELEASE
                                + "|" + Build.MODEL + "|" + processName + "|D|"
                                + TAG + "| create newLogFile " + file.getName() + " " + created + "\n");
                        writer.flush();
                    }
                } else {
                    writeAppVersion();
                    if (writer != null) {
                        writer.write(logTime + "|" + versionName + "|" + Build.VERSION.RELEASE
                                + "|" + Build.MODEL + "|" +
                                processName + "|E|" + TAG + "|"
                                + "newLogFile " + file.getName() + " " + "is existed.\n");
                        writer.flush();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The new writer is installed before the old one is closed, so writer never becomes
            // null during the swap.
            FileWriter oldWriter = writer;
            writer = new FileWriter(file, true);
            if (oldWriter != null) {
                try {
                    oldWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            writeAppVersion();
        }

        private static void writeAppVersion() {
        }

    }
}
