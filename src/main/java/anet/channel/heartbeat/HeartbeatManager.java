/*
 * Keeps one process-wide instance that arms an AlarmManager alarm to deliver a broadcast to the
 * nested Receiver after a delay. When that broadcast arrives, Receiver clears the static scheduled
 * flag and, for command 1, calls onPing on the object returned by f.a(). The PendingIntent is
 * built on the first call to a(int) and reused afterwards, so each later call rearms the same
 * alarm instead of adding another. The scheduled flag is set after each scheduling and cleared on
 * every receipt.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.f;
import anet.channel.util.ALog;

import java.util.Calendar;

public final class HeartbeatManager {

    private Context context;

    private boolean enabled = false;

    /**
     * Created lazily by a(Context); the context passed on that first call is the one kept for the
     * life of the process.
     */
    private static HeartbeatManager instance = null;
    private static final int[] intervals = {20, 65, 70};
    private static boolean alarmScheduled = false;

    private int intervalIndex;

    private long lastTimestamp;

    private int[] retryCounts = {0, 0, 0};

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;


    /**
     * Any failure here is logged and swallowed, which can leave alarmManager null so that a(int)
     * does nothing.
     */
    private HeartbeatManager(Context context) {
        try {
            this.context = context;
            this.intervalIndex = 0;
            this.lastTimestamp = System.currentTimeMillis();
            this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable e) {
            ALog.b("HeartbeatManager", null, e);
        }
    }

    /**
     * Synchronized on the class so concurrent first callers share one instance; the context of
     * every later call is ignored.
     */
    public synchronized static HeartbeatManager a(Context context) {
        if (instance == null) {
            instance = new HeartbeatManager(context);
        }
        return instance;
    }

    /**
     * Returns the entry at intervalIndex; the constructor leaves the index at 0, so this yields
     * 20.
     */
    public final int a() {
        return intervals[intervalIndex];
    }

    /**
     * Schedules the heartbeat broadcast to fire after the given delay in milliseconds.
     */
    public synchronized final void a(int interval) {

        // Without the alarm service nothing is scheduled and alarmScheduled keeps its previous
        // value.
        if (this.alarmManager != null) {
            if (lastTimestamp < 0) {
                lastTimestamp = System.currentTimeMillis();
            }

            if (pendingIntent == null) {
                Intent alarmReceiver = new Intent(this.context, Receiver.class);
                alarmReceiver.setAction("anetwork.channel.intent.action.COMMAND");
                alarmReceiver.putExtra("command", 1);
                // Request code 0 and flags 0; reusing this one intent means a new call replaces
                // any pending alarm for it.
                pendingIntent = PendingIntent.getBroadcast(this.context, 0, alarmReceiver, 0);
            }

            if (ALog.a(ALog.Level.D)) {
                ALog.a("heartbeat interval:" + interval + " ms", null);
            }

            // Calendar only does millisecond arithmetic here: with elapsedRealtime 100000 and
            // interval 20000 the trigger time is 120000 on the ELAPSED_REALTIME clock, which does
            // not wake a sleeping device.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(SystemClock.elapsedRealtime());
            calendar.add(Calendar.MILLISECOND, interval);

            // setExact exists only from API 19; older releases can use only the inexact set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                boolean exactScheduled = false;
                try {
                    this.alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), pendingIntent);
                    exactScheduled = true;
                } catch (Exception e) {
                    ALog.c(e.toString(), null);
                    e.printStackTrace();
                } finally {
                    // fall back to an inexact alarm whenever the exact one could not be set
                    if (!exactScheduled) {
                        this.alarmManager.set(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
            }else{
                this.alarmManager.set(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), pendingIntent);
            }

            alarmScheduled = true;
        }
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ALog.a("[onReceive]", null);
            // Cleared on every broadcast, before the action is checked, so the flag drops even for
            // other commands.
            HeartbeatManager.alarmScheduled = false;

            if ("anetwork.channel.intent.action.COMMAND".equals(intent.getAction())) {
                int command = intent.getIntExtra("command", -1);

                if (command == 1) {
                    f.a().onPing();
                }
            }
        }
    }

}
