// Stand-in for the Baidu trace SDK's CoordType: the coordinate type.
package com.baidu.trace.model;

public enum CoordType {
    bd09ll
}
