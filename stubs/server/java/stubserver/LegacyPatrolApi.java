// Stand-in server, legacy url base (/legacy/): the older patrol module and the unread counts (endpoints.md V1-V13, V23-V24).
package stubserver;

class LegacyPatrolApi {

    private final StubServer s;

    LegacyPatrolApi(StubServer server) {
        s = server;
    }
}
