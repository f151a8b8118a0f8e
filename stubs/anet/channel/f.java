// Stand-in for the push channel's session centre (anet.channel.f, the name the channel code
// calls): it takes the heartbeat's pings and counts them.
package anet.channel;

import java.util.concurrent.atomic.AtomicInteger;

public class f {

    private static final f INSTANCE = new f();

    private final AtomicInteger pings = new AtomicInteger();

    public static f a() {
        return INSTANCE;
    }

    public void onPing() {
        pings.incrementAndGet();
    }

    /** Pings taken since the process started. */
    public int getPingCount() {
        return pings.get();
    }
}
