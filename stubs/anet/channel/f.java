// Stand-in for the push channel's session centre (anet.channel.f, the name the channel code
// calls): it takes the heartbeat's pings; there is no channel to keep open.
package anet.channel;

public class f {

    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public void onPing() {
    }
}
