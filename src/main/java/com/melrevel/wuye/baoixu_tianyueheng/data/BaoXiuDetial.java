/*
 * Holds one repair work order and, through fields typed as this same class, the records nested
 * inside it: the task, community, staff, schedule center, organization, work type, three
 * repair-type levels and the two hang-up staff entries. A nested instance fills only the fields
 * its own shape carries and leaves every other field at the Java default. All state sits in
 * private fields behind plain getters and setters that do no validation, so calls may come in any
 * order and the last value set wins. toString walks the nested objects recursively to build a
 * debug string. The inner Label and PresentInfo classes each keep a list of their own type.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.Arrays;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument constructor is the only way to create an
 * instance; every field starts as null, 0, 0.0f or false until a setter runs.
 */
public class BaoXiuDetial {
    /**
     * This field has the enclosing class's own type, so one detail can wrap another. toString
     * prints it in full, so the chain of self-typed fields must never lead back to an object
     * already being printed, or the recursion continues until the stack overflows.
     */
    private BaoXiuDetial task;
    private String address;
    /**
     * Fields such as allowRevisit, needRevisit, taskIsPay and needPresent are Strings, not
     * booleans, so any test of them compares text. A null value matches no non-null text.
     */
    private String allowRevisit;
    /**
     * The money fields amount, labourCost and materialsCost are float, which keeps about seven
     * significant digits. For example, 123456.78 is stored as 123456.78125, so sums of many values
     * drift away from the exact decimal result.
     */
    private float amount;
    private String appId;
    private String area;
    private String building;
    /**
     * The nested community record has its own fields, separate from the flat communityGuid and
     * communityName on this object. Nothing in this class copies values between the two or checks
     * that they agree.
     */
    private BaoXiuDetial community;
    /**
     * An independent flag that starts as false and is read through isChecked; no other field or
     * method depends on it.
     */
    private boolean checked;
    private String communityGuid;
    private String communityName;
    private String communityPinYin;
    private String etag;
    /**
     * Time fields such as gmtCreate, gmtDone, gmtSchedule, gmtHangup, gmtCcAccept and presentTime
     * are kept as raw Strings. No parsing or format check happens here, so ordering them as dates
     * is up to whoever reads them.
     */
    private String gmtCreate;
    /**
     * Numeric ids such as id, orgId, type1Id and scheduleCenterId are primitives. An id that was
     * never set therefore reads as 0, which cannot be told apart from a real id of 0.
     */
    private int id;
    /**
     * This id is a String, while id is an int; the two are set independently and never converted
     * into each other.
     */
    private String communityHouseId;
    private String description;
    private String gmtDone;
    private String gmtSchedule;
    private String house;
    private String houseGuid;
    private float labourCost;
    private String materials;
    private float materialsCost;
    private String needRevisit;
    private String operator;
    /**
     * This value is set separately from the nested organize object and the organizeName string,
     * and nothing here keeps the three consistent.
     */
    private int orgId;
    /**
     * Code-and-description pairs such as payStatus/payStatusDesc, payType/payTypeDesc,
     * taskLevel/taskLevelDesc and taskStatus/taskStatusDesc are independent Strings. Setting one
     * never updates its partner.
     */
    private String payStatus;
    private String payStatusDesc;
    /**
     * Starts as 0.0f, so an unrated order and a rating of zero read the same.
     */
    private float rank;
    private String repairDescription;
    /**
     * The picture fields repairPics, reportPics and closePics each hold a single String; this
     * class does no splitting, decoding or URL checking on them.
     */
    private String repairPics;
    /**
     * An array of entries of this same type. The accessors pass the array reference through as it
     * is, and a null array is allowed; toString prints a null array as null.
     */
    private BaoXiuDetial[] repairTaskStaffs;
    private BaoXiuDetial staff;
    private String avatar;
    /**
     * A primitive counter that starts at 0 and is changed only through its setter; nothing here
     * increments it.
     */
    private int completeCount;
    private String mobile;
    private String name;
    private String role;
    private String roleDesc;
    private BaoXiuDetial scheduleCenter;
    private BaoXiuDetial organize;
    private String organizeName;
    private String scheduleName;
    private String userGuid;
    private BaoXiuDetial workType;

    /**
     * status, taskStatus, repairTaskStatus and staffStatus are four separate Strings; none is
     * derived from another.
     */
    private String status;
    /**
     * The three repair-type levels are set independently. Nothing checks that repairType2 sits
     * under repairType1, or that type1Id matches repairType1.
     */
    private BaoXiuDetial repairType1;
    private BaoXiuDetial repairType2;
    private BaoXiuDetial repairType3;
    /**
     * A primitive int that defaults to 0 when not set, so the default cannot be told from an
     * explicit 0.
     */
    private int order;
    /**
     * The field keeps this exact spelling in its accessors and in toString, so any code that maps
     * it by name must use the same spelling.
     */
    private String typeNmae;
    private int type1Id;
    private String revisitStatus;
    /**
     * Set independently of the nested scheduleCenter object, so the id and the object may refer to
     * different records.
     */
    private int scheduleCenterId;
    private String scheduler;
    private String supportPayType;
    private String taskGuid;
    private String taskIsPay;
    private String taskLevel;
    private String taskLevelDesc;
    private String taskSource;
    private String taskStatus;
    private String taskStatusDesc;
    private String unit;
    private String userMobile;
    private String userName;
    /**
     * Kept as a String, unlike the float cost fields. Combining it with amount needs an explicit
     * parse, and Float.parseFloat throws NumberFormatException on non-numeric text and
     * NullPointerException on null.
     */
    private String couponAmt;
    private String appointment;
    private String reportPics;
    private String rankDescription;
    private String payTypeDesc;
    private String payType;
    /**
     * Starts as false. Only setRepairAccept changes it, and only getIsRepairAccept and toString
     * read it.
     */
    private boolean isRepairAccept;
    /**
     * Holds a PresentInfo, the static nested type below; it is separate from the flat
     * presentPicUrl, presentTime and presentStamp fields.
     */
    private PresentInfo presentInfo;
    private String hangupReason;
    private String gmtHangup;
    /**
     * The two hang-up staff entries are self-typed like task, while hangupReason and gmtHangup
     * stay plain Strings on this object.
     */
    private BaoXiuDetial staffRequireHangup;
    private BaoXiuDetial staffHangup;

    /**
     * The numeric buildingId and unitId are longs kept beside the String building and unit fields.
     * Nothing ties each id to its text, and an id that was never set reads as 0.
     */
    private long buildingId;
    private long unitId;


    private String signUrl;
    private String repairTaskStatus;
    private String staffStatus;



    private String presentPicUrl;
    private String presentTime;
    /**
     * A long kept beside the String presentTime; neither is converted from the other.
     */
    private long presentStamp;
    private String needPresent;
    private String joinType;
    private String joinTenantName;
    private String reasonText;
    private String closePics;
    private String ccAcceptGuid;
    private String gmtCcAccept;

    private String ccAcceptMobile;
    private String ccAcceptNickName;

    /**
     * A CloseOrderReason object, set independently of the plain reasonText String.
     */
    private CloseOrderReason reason;

    public String getCcAcceptGuid() {
        return ccAcceptGuid;
    }

    public void setCcAcceptGuid(String ccAcceptGuid) {
        this.ccAcceptGuid = ccAcceptGuid;
    }

    public String getGmtCcAccept() {
        return gmtCcAccept;
    }

    public void setGmtCcAccept(String gmtCcAccept) {
        this.gmtCcAccept = gmtCcAccept;
    }

    public String getCcAcceptMobile() {
        return ccAcceptMobile;
    }

    public void setCcAcceptMobile(String ccAcceptMobile) {
        this.ccAcceptMobile = ccAcceptMobile;
    }

    public String getCcAcceptNickName() {
        return ccAcceptNickName;
    }

    public void setCcAcceptNickName(String ccAcceptNickName) {
        this.ccAcceptNickName = ccAcceptNickName;
    }

    public String getClosePics() {
        return closePics;
    }

    public void setClosePics(String closePics) {
        this.closePics = closePics;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public String getJoinTenantName() {
        return joinTenantName;
    }

    public void setJoinTenantName(String joinTenantName) {
        this.joinTenantName = joinTenantName;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getNeedPresent() {
        return needPresent;
    }

    public void setNeedPresent(String needPresent) {
        this.needPresent = needPresent;
    }

    public long getPresentStamp() {
        return presentStamp;
    }

    public void setPresentStamp(long presentStamp) {
        this.presentStamp = presentStamp;
    }

    public String getPresentTime() {
        return presentTime;
    }

    public void setPresentTime(String presentTime) {
        this.presentTime = presentTime;
    }

    public String getPresentPicUrl() {
        return presentPicUrl;
    }

    public void setPresentPicUrl(String presentPicUrl) {
        this.presentPicUrl = presentPicUrl;
    }

    public String getStaffStatus() {
        return staffStatus;
    }

    public void setStaffStatus(String staffStatus) {
        this.staffStatus = staffStatus;
    }

    public String getRepairTaskStatus() {
        return repairTaskStatus;
    }

    public void setRepairTaskStatus(String repairTaskStatus) {
        this.repairTaskStatus = repairTaskStatus;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public CloseOrderReason getReason() {
        return reason;
    }

    public void setReason(CloseOrderReason reason) {
        this.reason = reason;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    /**
     * 维修单是否已接单
     *
     * @return true: 已接单
     */
    public boolean getIsRepairAccept() {
        return isRepairAccept;
    }

    /**
     * Writes the field that getIsRepairAccept reads. Under JavaBeans naming, that getter yields
     * the property name isRepairAccept, while this setter yields repairAccept.
     */
    public void setRepairAccept(boolean repairAccept) {
        isRepairAccept = repairAccept;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    /**
     * Returns 0.0f when the amount was never set, which reads the same as a real zero.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getRankDescription() {
        return rankDescription;
    }

    public void setRankDescription(String rankDescription) {
        this.rankDescription = rankDescription;
    }

    public String getReportPics() {
        return reportPics;
    }

    public void setReportPics(String reportPics) {
        this.reportPics = reportPics;
    }

    public String getAppointment() {
        return appointment;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public String getCouponAmt() {
        return couponAmt;
    }

    public void setCouponAmt(String couponAmt) {
        this.couponAmt = couponAmt;
    }

    public BaoXiuDetial getTask() {
        return task;
    }

    public void setTask(BaoXiuDetial task) {
        this.task = task;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAllowRevisit() {
        return allowRevisit;
    }

    public void setAllowRevisit(String allowRevisit) {
        this.allowRevisit = allowRevisit;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public BaoXiuDetial getCommunity() {
        return community;
    }

    public void setCommunity(BaoXiuDetial community) {
        this.community = community;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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
        this.communityName = communityName;
    }

    public String getCommunityPinYin() {
        return communityPinYin;
    }

    public void setCommunityPinYin(String communityPinYin) {
        this.communityPinYin = communityPinYin;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommunityHouseId() {
        return communityHouseId;
    }

    public void setCommunityHouseId(String communityHouseId) {
        this.communityHouseId = communityHouseId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGmtDone() {
        return gmtDone;
    }

    public void setGmtDone(String gmtDone) {
        this.gmtDone = gmtDone;
    }

    public String getGmtSchedule() {
        return gmtSchedule;
    }

    public void setGmtSchedule(String gmtSchedule) {
        this.gmtSchedule = gmtSchedule;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getHouseGuid() {
        return houseGuid;
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
    }

    public float getLabourCost() {
        return labourCost;
    }

    public void setLabourCost(float labourCost) {
        this.labourCost = labourCost;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public float getMaterialsCost() {
        return materialsCost;
    }

    public void setMaterialsCost(float materialsCost) {
        this.materialsCost = materialsCost;
    }

    public String getNeedRevisit() {
        return needRevisit;
    }

    public void setNeedRevisit(String needRevisit) {
        this.needRevisit = needRevisit;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusDesc() {
        return payStatusDesc;
    }

    public void setPayStatusDesc(String payStatusDesc) {
        this.payStatusDesc = payStatusDesc;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public String getRepairDescription() {
        return repairDescription;
    }

    public void setRepairDescription(String repairDescription) {
        this.repairDescription = repairDescription;
    }

    public String getRepairPics() {
        return repairPics;
    }

    public void setRepairPics(String repairPics) {
        this.repairPics = repairPics;
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element through it changes this
     * object.
     */
    public BaoXiuDetial[] getRepairTaskStaffs() {
        return repairTaskStaffs;
    }

    /**
     * Stores the caller's array reference without copying it, so later changes to that array show
     * up here.
     */
    public void setRepairTaskStaffs(BaoXiuDetial[] repairTaskStaffs) {
        this.repairTaskStaffs = repairTaskStaffs;
    }

    public BaoXiuDetial getStaff() {
        return staff;
    }

    public void setStaff(BaoXiuDetial staff) {
        this.staff = staff;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    /**
     * Returns null unless setScheduleCenter was called; scheduleCenterId is not consulted.
     */
    public BaoXiuDetial getScheduleCenter() {
        return scheduleCenter;
    }

    public void setScheduleCenter(BaoXiuDetial scheduleCenter) {
        this.scheduleCenter = scheduleCenter;
    }

    public BaoXiuDetial getOrganize() {
        return organize;
    }

    public void setOrganize(BaoXiuDetial organize) {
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

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public BaoXiuDetial getWorkType() {
        return workType;
    }

    public void setWorkType(BaoXiuDetial workType) {
        this.workType = workType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each repair-type getter returns its own field only; none falls back to a lower or higher
     * level.
     */
    public BaoXiuDetial getRepairType1() {
        return repairType1;
    }

    public void setRepairType1(BaoXiuDetial repairType1) {
        this.repairType1 = repairType1;
    }

    public BaoXiuDetial getRepairType2() {
        return repairType2;
    }

    public void setRepairType2(BaoXiuDetial repairType2) {
        this.repairType2 = repairType2;
    }

    public BaoXiuDetial getRepairType3() {
        return repairType3;
    }

    public void setRepairType3(BaoXiuDetial repairType3) {
        this.repairType3 = repairType3;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTypeNmae() {
        return typeNmae;
    }

    public void setTypeNmae(String typeNmae) {
        this.typeNmae = typeNmae;
    }

    public int getType1Id() {
        return type1Id;
    }

    public void setType1Id(int type1Id) {
        this.type1Id = type1Id;
    }

    public String getRevisitStatus() {
        return revisitStatus;
    }

    public void setRevisitStatus(String revisitStatus) {
        this.revisitStatus = revisitStatus;
    }

    public int getScheduleCenterId() {
        return scheduleCenterId;
    }

    public void setScheduleCenterId(int scheduleCenterId) {
        this.scheduleCenterId = scheduleCenterId;
    }

    public String getScheduler() {
        return scheduler;
    }

    public void setScheduler(String scheduler) {
        this.scheduler = scheduler;
    }

    public String getSupportPayType() {
        return supportPayType;
    }

    public void setSupportPayType(String supportPayType) {
        this.supportPayType = supportPayType;
    }

    public String getTaskGuid() {
        return taskGuid;
    }

    public void setTaskGuid(String taskGuid) {
        this.taskGuid = taskGuid;
    }

    public String getTaskIsPay() {
        return taskIsPay;
    }

    public void setTaskIsPay(String taskIsPay) {
        this.taskIsPay = taskIsPay;
    }

    public String getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(String taskLevel) {
        this.taskLevel = taskLevel;
    }

    public String getTaskLevelDesc() {
        return taskLevelDesc;
    }

    public void setTaskLevelDesc(String taskLevelDesc) {
        this.taskLevelDesc = taskLevelDesc;
    }

    public String getTaskSource() {
        return taskSource;
    }

    public void setTaskSource(String taskSource) {
        this.taskSource = taskSource;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskStatusDesc() {
        return taskStatusDesc;
    }

    public void setTaskStatusDesc(String taskStatusDesc) {
        this.taskStatusDesc = taskStatusDesc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public PresentInfo getPresentInfo() {
        return presentInfo;
    }

    public void setPresentInfo(PresentInfo presentInfo) {
        this.presentInfo = presentInfo;
    }

    public String getHangupReason() {
        return hangupReason;
    }

    public void setHangupReason(String hangupReason) {
        this.hangupReason = hangupReason;
    }

    public String getGmtHangup() {
        return gmtHangup;
    }

    public void setGmtHangup(String gmtHangup) {
        this.gmtHangup = gmtHangup;
    }

    public BaoXiuDetial getStaffRequireHangup() {
        return staffRequireHangup;
    }

    public void setStaffRequireHangup(BaoXiuDetial staffRequireHangup) {
        this.staffRequireHangup = staffRequireHangup;
    }

    public BaoXiuDetial getStaffHangup() {
        return staffHangup;
    }

    public void setStaffHangup(BaoXiuDetial staffHangup) {
        this.staffHangup = staffHangup;
    }

    /**
     * The output covers the fields from task through isRepairAccept, then buildingId and unitId,
     * labelled buildIngId and unitid. presentInfo, the hang-up fields, signUrl, repairTaskStatus,
     * staffStatus, the present and join fields, reasonText, closePics, the cc-accept fields and
     * reason are not printed.
     */
    @Override
    public String toString() {
        // Each self-typed field calls its own toString when non-null and prints as null otherwise.
        // The array goes through Arrays.toString, which gives null for a null array and otherwise
        // a bracketed list such as [BaoXiuDetial{...}, BaoXiuDetial{...}].
        return "BaoXiuDetial{" +
                "task=" + task +
                ", address='" + address + '\'' +
                ", allowRevisit='" + allowRevisit + '\'' +
                ", amount=" + amount +
                ", appId='" + appId + '\'' +
                ", area='" + area + '\'' +
                ", building='" + building + '\'' +
                ", community=" + community +
                ", checked=" + checked +
                ", communityGuid='" + communityGuid + '\'' +
                ", communityName='" + communityName + '\'' +
                ", communityPinYin='" + communityPinYin + '\'' +
                ", etag='" + etag + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", id=" + id +
                ", communityHouseId='" + communityHouseId + '\'' +
                ", description='" + description + '\'' +
                ", gmtDone='" + gmtDone + '\'' +
                ", gmtSchedule='" + gmtSchedule + '\'' +
                ", house='" + house + '\'' +
                ", houseGuid='" + houseGuid + '\'' +
                ", labourCost=" + labourCost +
                ", materials='" + materials + '\'' +
                ", materialsCost=" + materialsCost +
                ", needRevisit='" + needRevisit + '\'' +
                ", operator='" + operator + '\'' +
                ", orgId=" + orgId +
                ", payStatus='" + payStatus + '\'' +
                ", payStatusDesc='" + payStatusDesc + '\'' +
                ", rank=" + rank +
                ", repairDescription='" + repairDescription + '\'' +
                ", repairPics='" + repairPics + '\'' +
                ", repairTaskStaffs=" + Arrays.toString(repairTaskStaffs) +
                ", staff=" + staff +
                ", avatar='" + avatar + '\'' +
                ", completeCount=" + completeCount +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", role='" + role + '\'' +
                ", roleDesc='" + roleDesc + '\'' +
                ", scheduleCenter=" + scheduleCenter +
                ", organize=" + organize +
                ", organizeName='" + organizeName + '\'' +
                ", scheduleName='" + scheduleName + '\'' +
                ", userGuid='" + userGuid + '\'' +
                ", workType=" + workType +
                ", status='" + status + '\'' +
                ", repairType1=" + repairType1 +
                ", repairType2=" + repairType2 +
                ", repairType3=" + repairType3 +
                ", order=" + order +
                ", typeNmae='" + typeNmae + '\'' +
                ", type1Id=" + type1Id +
                ", revisitStatus='" + revisitStatus + '\'' +
                ", scheduleCenterId=" + scheduleCenterId +
                ", scheduler='" + scheduler + '\'' +
                ", supportPayType='" + supportPayType + '\'' +
                ", taskGuid='" + taskGuid + '\'' +
                ", taskIsPay='" + taskIsPay + '\'' +
                ", taskLevel='" + taskLevel + '\'' +
                ", taskLevelDesc='" + taskLevelDesc + '\'' +
                ", taskSource='" + taskSource + '\'' +
                ", taskStatus='" + taskStatus + '\'' +
                ", taskStatusDesc='" + taskStatusDesc + '\'' +
                ", unit='" + unit + '\'' +
                ", userMobile='" + userMobile + '\'' +
                ", userName='" + userName + '\'' +
                ", couponAmt='" + couponAmt + '\'' +
                ", appointment='" + appointment + '\'' +
                ", reportPics='" + reportPics + '\'' +
                ", rankDescription='" + rankDescription + '\'' +
                ", payTypeDesc='" + payTypeDesc + '\'' +
                ", payType='" + payType + '\'' +
                ", isRepairAccept=" + isRepairAccept +
                ", buildIngId=" + buildingId +
                ", unitid=" + unitId +
                '}';
    }

    /**
     * A non-static inner class, so its implicit constructor takes the enclosing BaoXiuDetial as a
     * hidden parameter. An instance is created with a form such as detail.new Label(), and there
     * is no true no-argument constructor.
     */
    public class Label {
        /**
         * Child labels of the same type, which form a tree. toString prints the children
         * recursively through List.toString, so a label that contains itself recurses until the
         * stack overflows.
         */
        private List<Label> label;
        private String title;

        public List<Label> getLabel() {
            return label;
        }

        public void setLabel(List<Label> label) {
            this.label = label;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A null child list prints as label=null and an empty one as label=[]; title is printed
         * inside single quotes.
         */
        @Override
        public String toString() {
            return "Label{" +
                    "label=" + label +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * Static nested, so unlike Label it can be created without a BaoXiuDetial. It does not
     * override toString, so printing it gives Object's default of class name and hash code.
     */
    public static class PresentInfo {
        private String eventSource;
        /**
         * A list of the same type, so one entry can nest further entries. The accessors pass the
         * list reference through without copying it.
         */
        private List<PresentInfo> record;
        private String staff;
        /**
         * Kept as a String like the outer time fields; no parsing happens here.
         */
        private String time;
        private String url;

        public String getEventSource() {
            return eventSource;
        }

        public void setEventSource(String eventSource) {
            this.eventSource = eventSource;
        }

        public List<PresentInfo> getRecord() {
            return record;
        }

        public void setRecord(List<PresentInfo> record) {
            this.record = record;
        }

        public String getStaff() {
            return staff;
        }

        public void setStaff(String staff) {
            this.staff = staff;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

}
