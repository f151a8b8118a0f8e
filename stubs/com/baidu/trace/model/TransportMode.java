// Stand-in for the Baidu trace SDK's TransportMode: the transport mode of track processing.
package com.baidu.trace.model;

public enum TransportMode {
    walking
}
