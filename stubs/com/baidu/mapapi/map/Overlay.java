// Stand-in for the Baidu map SDK's Overlay: one thing put on the map.
package com.baidu.mapapi.map;

public class Overlay {

    Overlay() {
    }
}
