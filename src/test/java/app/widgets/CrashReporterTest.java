/*
 * Runs CrashReporter under Robolectric and reads the reports it posts from the queue of the
 * service that StandInRule provides. setUp stores a preference and zeroes the private static
 * reportCount through reflection. nextReport waits for one report and checks the fields that every
 * report shares. The last test checks that the installed uncaught-exception handler forwards to
 * the previous handler and posts nothing.
 */
package app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Rule
    public final StandInRule online = new StandInRule();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // commit writes synchronously, so the value is in place before any report is made. Every
        // report is then expected to carry uid ff.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("briciola", 255).commit();
        // Each test starts with no report sent in this process.
        Field count = CrashReporter.class.getDeclaredField("reportCount");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    private Map<String, String> nextReport() throws InterruptedException {
        // poll returns null after 20 seconds without a report, and report.get then throws, failing
        // the test.
        Map<String, String> report = online.service.reports.poll(20, TimeUnit.SECONDS);
        assertEquals("ff", report.get("uid"));
        assertEquals("app-6.7", report.get("s"));
        assertEquals(Locale.getDefault().getLanguage(), report.get("l"));
        return report;
    }

    @Test
    public void reportThrowablePostsTheExceptionWithItsFrames() throws Exception {
        CrashReporter.reportThrowable(context, "app-6.7", new IllegalStateException("boom"));
        Map<String, String> report = nextReport();
        assertEquals("java.lang.IllegalStateException in " + getClass().getName(), report.get("key"));
        // The expected prefix matches this test method's name. The first listed frame is therefore
        // where the exception was created, with <br> separating the message and the frames.
        assertTrue(report.get("msg").startsWith("java.lang.IllegalStateException: boom<br>at " + getClass().getName() + ".reportThrowable"));
    }

    @Test
    public void sendReportPostsTheMessageWithTheCallerStack() throws Exception {
        CrashReporter.sendReport(context, "app-6.7", "odd state", true, "odd-key");
        Map<String, String> report = nextReport();
        assertEquals("odd-key", report.get("key"));
        // Here the stack is the caller's, so its first frame is again this test method.
        assertTrue(report.get("msg").startsWith("odd state<br>at " + getClass().getName() + ".sendReport"));
    }

    @Test
    public void uncaughtExceptionsGoUnreportedToThePreviousHandler() {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler old = thread.getUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        // A recording handler is installed as the previous one. The finally block restores the
        // thread's real handler for later tests.
        thread.setUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            CrashReporter.installHandler(context);
            RuntimeException crash = new RuntimeException("crash");
            thread.getUncaughtExceptionHandler().uncaughtException(thread, crash);
            assertEquals(Collections.singletonList(crash), seen);
            assertTrue(online.service.reports.isEmpty());
        } finally {
            thread.setUncaughtExceptionHandler(old);
        }
    }
}
