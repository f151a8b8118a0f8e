// Stand-in for the Baidu trace SDK's LocationMode: the location mode.
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
