// Stand-in for the Baidu trace SDK's PushMessage: a message of the trace service (the stand-in
// sends none).
package com.baidu.trace.model;

public class PushMessage {
}
