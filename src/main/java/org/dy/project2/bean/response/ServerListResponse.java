/*
 * Server list reply whose serverList field Gson fills from the serverList JSON array of Server
 * entries.
 */
package org.dy.project2.bean.response;

import com.google.gson.annotations.SerializedName;
import com.pingan.networklib.NetworkResponse;

import java.util.List;

import org.dy.project2.bean.Server;

public class ServerListResponse extends NetworkResponse {
    
    @SerializedName("serverList")
    public List<Server> serverList;
    
}
