/*
 * Carries the role data a game reports: server, role, level, creation time, balance, VIP, power,
 * gender, profession and guild details. It is a plain bean with a no-argument constructor. The
 * first six fields and vip have getters and setters, while the rest have setters only, so nothing
 * in this class reads them back. Setters store values as given, without checks.
 */
package com.selvora.game.sdk;

/**
 * 游戏上报的角色信息
 */
public class YJUserExtraData {

    /** 上报类型, 3: 进入游戏 */
    private int dataType;
    /** 区服ID */
    private String serverID;
    /** 区服名称 */
    private String serverName;
    /** 角色ID */
    private String roleID;
    /** 角色名 */
    private String roleName;
    /** 角色等级 */
    private int roleLevel;
    /** 角色创建时间(秒) */
    private int roleCreateTime;
    /** 游戏币余额 */
    private String moneyNum;
    /** VIP等级 */
    private int vip;
    /** 战力 */
    private int power;
    /** 性别 */
    private String gender;
    /** 职业ID */
    private int professionid;
    /** 职业名称 */
    private String profession;
    /** 职业称号ID */
    private int professionroleid;
    /** 职业称号 */
    private String professionrolename;
    /** 帮派ID */
    private String guildId;
    /** 帮派名称 */
    private String guildName;
    /** 帮派等级 */
    private String guildLevel;
    /** 帮主名称 */
    private String guildLeader;
    /** 帮派职位ID */
    private int guildroleid;
    /** 帮派职位 */
    private String guildrolename;

    /**
     * Every field starts null or 0 until it is set.
     */
    public YJUserExtraData() {
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Any int is accepted; this class does not check the value against known report types.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Creation time is whole seconds in an int, so a value in milliseconds would not fit. For
     * example, 1,700,000,000,000 ms overflows, while the same moment as 1,700,000,000 s fits under
     * the int limit of 2,147,483,647.
     */
    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * Balance is text rather than a number, so any format the game passes, such as "1200" or
     * "1.2k", is kept unparsed.
     */
    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    /**
     * The guild role has an int ID and a text name that are set separately, and nothing keeps the
     * pair consistent.
     */
    public void setGuildroleid(int guildroleid) {
        this.guildroleid = guildroleid;
    }

    public void setGuildrolename(String guildrolename) {
        this.guildrolename = guildrolename;
    }
}
