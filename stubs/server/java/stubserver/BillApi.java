// Stand-in server, newBaoXiuUrl base (/repair): bills and the cashier, houses (endpoints.md L1-L10, H1-H5).
package stubserver;

class BillApi {

    private final StubServer s;

    BillApi(StubServer server) {
        s = server;
    }
}
