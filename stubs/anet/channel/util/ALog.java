// Stand-in for the push channel's logger (anet.channel.util.ALog): writes to android.util.Log.
package anet.channel.util;

import android.util.Log;

public class ALog {

    private static final String TAG = "anet";

    public enum Level {
        D(Log.DEBUG);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static boolean a(Level level) {
        return Log.isLoggable(TAG, level.priority);
    }

    /** Debug: a message and an optional session tag. */
    public static void a(String message, String session) {
        Log.d(TAG, text(message, session));
    }

    /** Error: a message, an optional session tag and the cause. */
    public static void b(String message, String session, Throwable cause) {
        Log.e(TAG, text(message, session), cause);
    }

    /** Warning: a message and an optional session tag. */
    public static void c(String message, String session) {
        Log.w(TAG, text(message, session));
    }

    private static String text(String message, String session) {
        return session == null ? message : "[" + session + "] " + message;
    }
}
