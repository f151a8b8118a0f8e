// Stand-in server, newBaoXiuUrl base (/repair): patrol and cleaning (endpoints.md P1-P8, B1-B3).
package stubserver;

class PatrolApi {

    private final StubServer s;

    PatrolApi(StubServer server) {
        s = server;
    }
}
