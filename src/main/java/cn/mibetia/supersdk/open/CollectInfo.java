/*
 * Immutable record of one role event that a game reports: its type, server and role identity,
 * level and free-form extra text. SuperPlatform.collectData turns the type into an event name and
 * each other field into an event parameter, and logs toString in debug mode.
 */
package cn.mibetia.supersdk.open;

/**
 * 角色上报数据
 */
public class CollectInfo {

    /**
     * 上报类型: 创角
     */
    public static final int TYPE_CREATE_ROLE = 1;
    /**
     * 上报类型: 角色登入
     */
    public static final int TYPE_ROLE_ENTRY = 2;

    /**
     * Meant to be TYPE_CREATE_ROLE or TYPE_ROLE_ENTRY; any other value is still accepted and is
     * reported as role_data.
     */
    private final int type;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String extra;

    public CollectInfo(int type, String serverId, String serverName, String roleId, String roleName,
                       int roleLevel, String extra) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Fields are printed as given, so a null field shows as the text null.
        return "CollectInfo{type=" + type + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", extra=" + extra + "}";
    }
}
