// Stand-in for the Baidu trace SDK's OnTrackListener: answers of the track queries; a listener
// overrides those it needs.
package com.baidu.trace.api.track;

public class OnTrackListener {

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
