// Stand-in server, legacy url base (/legacy/): the older cleaning, property-repair and bank modules (endpoints.md V14-V27).
package stubserver;

class LegacyApi {

    private final StubServer s;

    LegacyApi(StubServer server) {
        s = server;
    }
}
