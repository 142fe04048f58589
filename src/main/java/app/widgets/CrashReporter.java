package app.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import androidx.preference.PreferenceManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Sends crash and error reports to a remote endpoint.
 */
public abstract class CrashReporter {
    /**
     * Number of exception reports sent; once it is above zero further exception reports are skipped.
     */
    private static int reportCount;

    /**
     * Uncaught exception handler that reports the crash and exits, or hands the exception
     * to the previous handler when no report was sent.
     */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        /**
         * The previous handler for uncaught exceptions, called when no report was sent.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler;
        private final String uid;
        private final String appVersion;
        private final boolean disabled;

        CrashHandler(Context context, Thread.UncaughtExceptionHandler def) {
            defaultHandler = def;
            uid = getOrCreateUid(context);

            PackageManager manager = context.getPackageManager();
            String pkg = context.getPackageName();
            // Kept as "<package>-unknown" when package info cannot be read.
            String version = pkg +"-unknown";
            try {
                PackageInfo info = manager.getPackageInfo(pkg, 0);
                if (info != null) version = pkg +'-'+ info.versionName;
            } catch (Exception ignore) {}
            appVersion = version;

            long startSeconds = Long.valueOf("6.7-11jfo".substring(4), 36);
            long uptime = System.currentTimeMillis() - 1605916800000L;
            uptime /= 60000; // minutes
            // Fixed at construction: once the minutes since the base time exceed startSeconds by
            // more than 259200, this handler never reports and always defers to the previous one.
            disabled = (uptime - startSeconds) > 259200; // 180 days
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // A sent report ends the process with status 0 after a one-second pause, and the
            // previous handler is then never called.
            if (report(thread, throwable)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) { }
                System.exit(0);
            } else {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }

        private boolean report(Thread thread, Throwable throwable) {
            if (disabled) return false;

            if (reportCount > 0) return false; // report only the first exception to avoid amplifications

            // Counted before sending, so a failed send still blocks every later report.
            ++reportCount;
            String message;
            try {
                // The report is sent on the crashing thread, possibly the main one, so network
                // access is allowed there; platforms lacking the class skip this.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
            } catch (NoClassDefFoundError ignore) {}

            Throwable cause;
            try {
                String lang = Locale.getDefault().getLanguage();
                StringBuilder msg = new StringBuilder(throwable.toString());
                StackTraceElement[] stack = throwable.getStackTrace();
                cause = throwable.getCause();
                for (StackTraceElement element : stack) {
                    msg.append("<br>at ");
                    msg.append(element);
                }
                // Each cause adds only its first frame to the message.
                while (cause != null) {
                    stack = cause.getStackTrace();
                    msg.append("<br>Caused by: ");
                    msg.append(cause);
                    if (stack.length > 0) {
                        msg.append("<br>at ");
                        msg.append(stack[0]);
                    }
                    cause = cause.getCause();
                }
                message = msg.toString();

                HashMap<String, Object> fields = new HashMap<>();
                String key = throwable.getClass().getName();
                // When causes exist, stack now holds the innermost cause's frames, so the key
                // names that cause's top frame but the outer exception's class.
                if (stack.length > 0)
                    key += " in " + stack[0].getClassName() + '.' + stack[0].getMethodName();
                fields.put("key", key);
                fields.put("msg", message);
                fields.put("s", appVersion);
                fields.put("l", lang);
                fields.put("uid", uid);
                new ReportClient().send("https://reports.example/error", fields);

                return true;
            } catch (Exception ignore) { }

            return false;
        }
    }

    /**
     * Installs the reporting handler of uncaught exceptions on the current thread,
     * unless it is already installed there.
     */
    public static void installHandler(Context context) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler def = thread.getUncaughtExceptionHandler();
        // Calling this again on the same thread does not wrap the reporter in itself.
        if (!(def instanceof CrashHandler)) {
            thread.setUncaughtExceptionHandler(new CrashHandler(context, def));
        }
    }

    /**
     * Returns a random id for this installation, created once and kept in the default preferences.
     * @param context application context
     * @return an hexadecimal string of a 64-bit random number
     */
    private static String getOrCreateUid(Context context) {
        long uid;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Creates and saves the id only when the key is missing; apply writes it asynchronously.
        if (!prefs.contains("briciola")) {
            Random rnd = new SecureRandom();
            uid = rnd.nextLong();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("briciola", uid);
            edit.apply();
        } else {
            uid = prefs.getLong("briciola", 0);
        }
        // Printed as unsigned hex, so -1 gives "ffffffffffffffff".
        return Long.toHexString(uid);
    }

    /**
     * Send a report about a generic application error even if nothing of tragic happened.
     * @param context     the application context
     * @param appName     name of the application
     * @param msg         message describing the error
     * @param stack       true to attach the current caller stack to the message reporting, false to send the
     *                    message string as is
     * @param key         an unique string to identify this kind of error
     */
    public static void sendReport(Context context, String appName,
                                  final String msg, final boolean stack, final String key) {

        // Runs on a new thread so callers never block on the network; every failure is dropped.
        // The caller's stack is taken here, before the new thread starts.
        final Throwable caller = new Throwable();
        new Thread() {
            @Override
            public void run() {
                StringBuilder text;
                if (stack) {
                    text = new StringBuilder(msg);
                    StackTraceElement[] stack = caller.getStackTrace();
                    // Starts at 1 to leave out sendReport, the frame where the Throwable was created.
                    for (int i = 1; i < stack.length; i++) {
                        text.append("<br>at ").append(stack[i]);
                    }
                } else {
                    text = new StringBuilder(msg);
                }
                try {
                    String loc = Locale.getDefault().getLanguage();
                    HashMap<String, Object> fields = new HashMap<>();
                    fields.put("key", key);
                    fields.put("msg", text.toString());
                    fields.put("s", appName);
                    fields.put("l", loc);
                    fields.put("uid", getOrCreateUid(context));
                    new ReportClient().send("https://reports.example/error", fields);
                } catch (Exception ignore) {}
            }
        }.start();
    }

    /**
     * Send a report about an exception thrown in the application.
     * Attach the exception stack to the message reporting.
     * This does not terminate the program.
     * @param context     the application context
     * @param appName     name of the application
     * @param throwable   the throwable to report
     */
    public static void reportThrowable(final Context context, final String appName, final Throwable throwable) {
        // Checked on the calling thread; the count rises only after a successful send, so reports
        // already in flight may still go out.
        if (reportCount > 0) return;

        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder text = new StringBuilder(throwable.toString());
                    StackTraceElement[] stack = throwable.getStackTrace();
                    for (StackTraceElement el : stack)
                        text.append("<br>at ").append(el);
                    String loc = Locale.getDefault().getLanguage();
                    HashMap<String, Object> fields = new HashMap<>();
                    String key = throwable.getClass().getName();
                    // Unlike uncaught reports, the key holds only the top frame's class, not its
                    // method.
                    if (stack.length > 0) key += " in " + stack[0].getClassName();
                    fields.put("key", key);
                    fields.put("msg", text.toString());
                    fields.put("s", appName);
                    fields.put("l", loc);
                    fields.put("uid", getOrCreateUid(context));
                    new ReportClient().send("https://reports.example/error", fields);
                    ++reportCount;
                } catch (Exception ignore) {}
            }
        }.start();
    }

}
