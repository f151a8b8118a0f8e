// Stand-in server, newBaoXiuUrl base (/repair): dispatch, hang-ups, close reasons, schedule centres, reports (endpoints.md D1-D12, R11-R19).
package stubserver;

class DispatchApi {

    private final StubServer s;

    DispatchApi(StubServer server) {
        s = server;
    }
}
