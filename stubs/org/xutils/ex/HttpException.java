// Stand-in for xUtils3's org.xutils.ex.HttpException: an HTTP status >= 300 with the server's body.
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {

    private final int code;
    private final String result;

    public HttpException(int code, String result) {
        super("HTTP " + code);
        this.code = code;
        this.result = result;
    }

    /**
     * The body comes last, right after "result:": callers split on it and parse the server's
     * JSON ({"code":412,...}) from the rest.
     */
    @Override
    public String toString() {
        return "HttpException: code: " + code + ", result:" + result;
    }
}
