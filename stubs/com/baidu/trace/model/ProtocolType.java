// Stand-in for the Baidu trace SDK's ProtocolType: the upload protocol.
package com.baidu.trace.model;

public enum ProtocolType {
    HTTP
}
