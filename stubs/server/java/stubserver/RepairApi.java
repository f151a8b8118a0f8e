// Stand-in server, newBaoXiuUrl base (/repair): the repairer's repair-order jobs (endpoints.md R1-R10, R20, W1-W2, the assignment count).
package stubserver;

class RepairApi {

    private final StubServer s;

    RepairApi(StubServer server) {
        s = server;
    }
}
