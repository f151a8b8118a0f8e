// Stand-in for xUtils3's entry class: keeps the application and hands out the HTTP and image managers.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

public final class x {

    private static Application app;
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static class Ext {
        // Called once from Application.onCreate; the stand-in needs nothing more from it.
        public static void init(Application application) {
            app = application;
        }
    }
}
