/*
 * Builds and queues the app's HTTP requests. Each method takes an endpoint from URLConfiguration,
 * packs its parameters as ApiParam pairs, and wraps them in a GsonRequest that parses the reply
 * into the given bean class. It then hands the request to the shared VolleyManager under the
 * caller's tag. The methods return at once, and results reach the caller only through the callback
 * and, where one is given, the response listener.
 */
package org.dy.project2.manager;

import android.provider.Settings;
import android.util.Log;

import com.pingan.networklib.ApiParam;
import com.pingan.networklib.GsonRequest;
import com.pingan.networklib.INetworkCallback;
import com.pingan.networklib.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.dy.project2.App;
import org.dy.project2.bean.UserInfo;
import org.dy.project2.bean.response.ServerListResponse;
import org.dy.project2.utils.Consts;
import org.dy.project2.utils.URLConfiguration;

public class ApiManager {

    public static void login(String userName, String pwd, Object tag,
                             GsonRequest.HandlerResponseListener<UserInfo> handlerResponseListener,
                             INetworkCallback<UserInfo> callback) {
        String url = URLConfiguration.LOGIN;
        List<ApiParam> params = new ArrayList<>();
        params.add(new ApiParam("username", userName));
        params.add(new ApiParam("password", pwd));
        // Login sends the credentials with POST, while register and getServerList use GET.
        GsonRequest<UserInfo> request = new GsonRequest<>(Consts.POST, url, null,
                UserInfo.class, params, callback);
        // The handler listener is attached before the request is queued, so it is in place when
        // the response arrives.
        request.setHandlerResponseListener(handlerResponseListener);
        VolleyManager.getInstance().addRequest(request, tag);
    }

    public static void register(Object tag,
                                GsonRequest.HandlerResponseListener<UserInfo> handlerResponseListener,
                                INetworkCallback<UserInfo> callback) {
        String url = URLConfiguration.REGISTER;
        List<ApiParam> params = new ArrayList<>();
        // Registration identifies the device by its Settings.Secure.ANDROID_ID, sent as the UUID
        // parameter, and needs no user credentials.
        String uuid = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("dd", "uuid: " + uuid);
        params.add(new ApiParam("UUID", uuid));
        GsonRequest<UserInfo> request = new GsonRequest<>(Consts.GET, url, null,
                UserInfo.class, params, callback);
        request.setHandlerResponseListener(handlerResponseListener);
        VolleyManager.getInstance().addRequest(request, tag);
    }

    public static void getServerList(Object tag, INetworkCallback<ServerListResponse> callback) {
        String url = URLConfiguration.SERVER;
        // The server list takes no parameters, so the list stays empty, and no response listener
        // is set for this request.
        List<ApiParam> params = new ArrayList<>();

        GsonRequest<ServerListResponse> request = new GsonRequest<>(Consts.GET, url, null,
                ServerListResponse.class, params, callback);

        VolleyManager.getInstance().addRequest(request, tag);
    }
}
