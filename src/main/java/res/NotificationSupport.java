package res;

import android.os.Build;

/**
 * Guards the use of notification channels, which exist from Android 8.0 on.
 */
public final class NotificationSupport {

    private NotificationSupport() {}

    /** Throws on versions without notification channels. */
    public static void ensure() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            throw new UnsupportedOperationException("notification channels need Android 8.0");
    }
}
