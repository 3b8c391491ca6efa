/*
 * Serializable line record, plus a factory that turns a gateway address and credentials into a
 * strongSwan VpnProfile of type IKEv2 EAP.
 */
package org.dy.project2.bean;

import java.io.Serializable;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;

/**
 * 线路
 */
public class Server implements Serializable {

    public String name;
    public String serverIp;
    public String username;
    public String password;

    /**
     * 用户名密码方式（IKEv2 EAP）连接该网关的配置，同一网关的 id 相同
     */
    public static VpnProfile getVpnProfile(String username, String password, String serverIp) {
        // Reads only its arguments, not this object's fields.
        VpnProfile profile = new VpnProfile();
        profile.setId(serverIp.hashCode());
        // The address doubles as the profile's display name.
        profile.setName(serverIp);
        profile.setGateway(serverIp);
        profile.setUsername(username);
        profile.setPassword(password);
        profile.setVpnType(VpnType.IKEV2_EAP);
        return profile;
    }
}
