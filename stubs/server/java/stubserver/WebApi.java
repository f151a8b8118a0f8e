// Stand-in server, push device (M2), company and certification flags (C1-C4) and what the web-page jobs need.
package stubserver;

class WebApi {

    private final StubServer s;

    WebApi(StubServer server) {
        s = server;
    }
}
