/*
 * Turns a Volley error into message text for the user, using string resources taken from the
 * application context that AppManager holds. The checks run in a fixed order: timeout first, then
 * server or authentication errors, then connectivity errors. Any other error falls back to its own
 * message, or to a generic unknown-error string.
 */
package com.pingan.networklib;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {

    /**
     * Requires AppManager to hold a context already, which NetworkManager.init sets up.
     */
    public static String getErrorMsg(VolleyError error) {

        Context context = AppManager.getApplicationContext();
        String  msg = "";
        if (error instanceof TimeoutError) {
            msg = context.getString(R.string.network_timeout_error);
        } else if (isServerProblem(error)) {
            msg = handleServerError(error, AppManager.getApplicationContext());
        } else if (isNetworkProblem(error)) {
            msg = context.getString(R.string.network_error);
        }else {
			// Covers any error type not matched above; an empty or null message becomes the
			// unknown-error string.
			msg = error.getMessage();
			if(TextUtils.isEmpty(msg)) {
				msg = context.getString(R.string.unknow_error);
			}
		}
        return msg;

    }

    private static boolean isNetworkProblem(Object error)
    {
        return (error instanceof NetworkError)
                || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error)
    {
        return (error instanceof ServerError)
                || (error instanceof AuthFailureError);
    }

    /**
     * Reads the HTTP status from the error's network response; with no response at all, the result
     * is the unknown-error string.
     */
    private static String handleServerError(VolleyError error, Context context)
    {
        com.android.volley.NetworkResponse response = error.networkResponse;
        String msg = "";
        if (response != null)
        {
            switch (response.statusCode)
            {
			// For these codes the body is decoded with the platform default charset and parsed as
			// a flat string map. A 422 with body {"error":"bad token"} yields "bad token".
			// Malformed JSON, or a body without an "error" key, falls back to the error's own
			// message.
			case 401:
			case 404:
			case 422:
				try {
					String dataStr = new String(response.data);
					Map<String, String> errorMap = new Gson().fromJson(dataStr,
							new TypeToken<Map<String, String>>() {
							}.getType());
					if (errorMap != null && errorMap.containsKey("error")) {
						msg = errorMap.get("error");
					} else {
						msg = error.getMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = error.getMessage();
				}
				break;

			// Every other status, such as 500, shows the same generic server-error text, whatever
			// the body says.
			default:
				Resources res = context.getResources();
				msg = res.getString(R.string.server_error);
				break;
            }
        }else {
			msg = context.getString(R.string.unknow_error);
		}
        return msg;
    }
}
