/*
 * Plain holder for the role passed to uploadRoleData: six private fields with getters and setters
 * and no validation.
 */
package com.n1693.sdk.bean;

/**
 * The game role uploaded by uploadRoleData. roleType 1 is a new role and 3 a level-up.
 */
public class RoleInfo {
    /**
     * Only 1 and 3 are given a meaning; any other int is stored unchanged, and an unset type reads
     * 0.
     */
    private int roleType;
    private String roleId;
    private String roleName;
    /**
     * The level and the ids are strings, stored exactly as the game sets them.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
