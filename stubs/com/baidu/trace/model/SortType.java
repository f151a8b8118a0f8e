// Stand-in for the Baidu trace SDK's SortType: the order of history points.
package com.baidu.trace.model;

public enum SortType {
    asc
}
