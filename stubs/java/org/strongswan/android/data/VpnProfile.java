// Stand-in for the VPN engine's (strongSwan's) VpnProfile: the connection settings the app sets and reads.
package org.strongswan.android.data;

import java.io.Serializable;

public class VpnProfile implements Serializable {

    private long mId;
    private String mName;
    private String mGateway;
    private String mUsername;
    private String mPassword;
    private VpnType mVpnType;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }
}
