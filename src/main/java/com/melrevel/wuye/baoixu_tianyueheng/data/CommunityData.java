/*
 * Holds one community's guid, display name and pin yin, each with a getter and setter. The name
 * setter also writes the inherited extraName, so code that reads the BaseBean field sees the same
 * name.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

/**
 * One community (project): {"communityGuid":"..","communityName":"..","communityPinYin":".."}.
 */
public class CommunityData extends BaseBean {
    private String communityGuid;
    private String communityName;
    private String communityPinYin;

    /**
     * Every field stays null until its setter runs.
     */
    public CommunityData() {
    }

    public String getCommunityGuid() {
        return communityGuid;
    }

    public void setCommunityGuid(String communityGuid) {
        this.communityGuid = communityGuid;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        // Mirrors the name into the inherited extraName, as Area does.
        this.communityName = communityName;
        extraName = communityName;
    }

    public String getCommunityPinYin() {
        return communityPinYin;
    }

    public void setCommunityPinYin(String communityPinYin) {
        this.communityPinYin = communityPinYin;
    }
}
