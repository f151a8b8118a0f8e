// Stand-in for the Tingyun monitoring agent's NBSEventTraceEngine: the agent's hooks around the
// app's click events; the stand-in monitors nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object owner) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object owner) {
    }

    public static void onItemClickExit() {
    }
}
