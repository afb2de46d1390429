/*
 * Stand-in for the QY sign-in and billing SDK: a role report; infoType 0 creates the role, 1 enters
 * the server, 2 levels up.
 */
package com.obmebex.sdkall.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleInfos {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setInfoType(int value) {
        fields.put("infoType", value);
    }

    public void setRoleId(String value) {
        fields.put("roleId", value);
    }

    public void setRoleLevel(String value) {
        fields.put("roleLevel", value);
    }

    public void setServerId(String value) {
        fields.put("serverId", value);
    }

    public void setRoleName(String value) {
        fields.put("roleName", value);
    }

    public void setServerName(String value) {
        fields.put("serverName", value);
    }

    public void setCreateRoleTime(String value) {
        fields.put("createRoleTime", value);
    }

    public void setBalance(String value) {
        fields.put("balance", value);
    }

    public void setPartyName(String value) {
        fields.put("partyName", value);
    }

    public void setRoleUpLevelTime(String value) {
        fields.put("roleUpLevelTime", value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
