/*
 * Describes a staff member: contact, avatar, pinyin forms of the name, role, status, rank,
 * completion count, schedule center and work types, with plain getters and setters. Four fields
 * (organize, staff, scheduleCenter and workType) are themselves Staffs, so one shape serves both
 * the staff member and the objects it points to. The class does not extend BaseBean and has no
 * toString, so printing an instance gives the default Object text.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

public class Staffs {
    private String appId;
    private String avatar;
    private boolean checked;
    private int completeCount;
    private String convertPinyin;
    private String description;
    private String etag;
    private String gmtCreate;
    private int id;
    /**
     * Defaults to false. The accessors are isInTask and setInTask, so the setter name differs from
     * the field name.
     */
    private boolean isInTask;
    /**
     * loginStatus, staffStatus and role are kept as raw strings, with no checks on the values they
     * hold.
     */
    private String loginStatus;
    private String mobile;
    /**
     * organize holds a nested Staffs while organizeName holds a name string; they are set
     * separately and neither setter updates the other.
     */
    private Staffs organize;
    private String organizeName;
    private String name;
    /**
     * rank is a float, so a value such as 4.5 keeps its fraction, unlike the int completeCount.
     */
    private float rank;
    private String role;
    private String roleDesc;
    private String shortPinyin;
    /**
     * staff is a Staffs nested inside a Staffs, so a getStaff().getStaff() chain is possible and
     * any level can be null.
     */
    private Staffs staff;
    /**
     * scheduleCenter and scheduleCenterId are independent fields; setting the object does not fill
     * the id, which stays 0 until setScheduleCenterId runs.
     */
    private Staffs scheduleCenter;
    private int scheduleCenterId;
    private String scheduleName;
    /**
     * staffStatusDesc is stored beside staffStatus and is not computed from it.
     */
    private String staffStatus;
    private String staffStatusDesc;
    private String userGuid;
    /**
     * workType is a nested Staffs while wtNames is a separate string; neither setter derives one
     * from the other.
     */
    private Staffs workType;
    private String wtNames;

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public Staffs getStaff() {
        return staff;
    }

    public void setStaff(Staffs staff) {
        this.staff = staff;
    }

    public String getWtNames() {
        return wtNames;
    }

    public void setWtNames(String wtNames) {
        this.wtNames = wtNames;
    }

    public String getStaffStatusDesc() {
        return staffStatusDesc;
    }

    public void setStaffStatusDesc(String staffStatusDesc) {
        this.staffStatusDesc = staffStatusDesc;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getConvertPinyin() {
        return convertPinyin;
    }

    public void setConvertPinyin(String convertPinyin) {
        this.convertPinyin = convertPinyin;
    }

    public Staffs getScheduleCenter() {
        return scheduleCenter;
    }

    public void setScheduleCenter(Staffs scheduleCenter) {
        this.scheduleCenter = scheduleCenter;
    }

    public Staffs getOrganize() {
        return organize;
    }

    public void setOrganize(Staffs organize) {
        this.organize = organize;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public boolean isInTask() {
        return isInTask;
    }

    public void setInTask(boolean inTask) {
        isInTask = inTask;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getScheduleCenterId() {
        return scheduleCenterId;
    }

    public void setScheduleCenterId(int scheduleCenterId) {
        this.scheduleCenterId = scheduleCenterId;
    }

    public String getStaffStatus() {
        return staffStatus;
    }

    public void setStaffStatus(String staffStatus) {
        this.staffStatus = staffStatus;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public Staffs getWorkType() {
        return workType;
    }

    public void setWorkType(Staffs workType) {
        this.workType = workType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns 0 when setId was never called, since int fields start at 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
