// Stand-in for the Baidu trace SDK's EntityListResponse (the stand-in answers no entity list query).
package com.baidu.trace.api.entity;

public class EntityListResponse {
}
