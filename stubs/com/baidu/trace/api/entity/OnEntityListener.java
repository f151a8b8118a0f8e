// Stand-in for the Baidu trace SDK's OnEntityListener: answers of the entity queries; a listener
// overrides those it needs.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public class OnEntityListener {

    public void onReceiveLocation(TraceLocation location) {
    }

    public void onEntityListCallback(EntityListResponse response) {
    }
}
