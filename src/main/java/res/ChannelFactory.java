package res;

import android.app.NotificationChannel;

/**
 * Builds notification channels (Android 8.0 and later).
 */
public final class ChannelFactory {

    private ChannelFactory() {}

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
