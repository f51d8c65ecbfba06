package com.privanex.rakshakids.network;

import android.net.Uri;

import com.privanex.rakshakids.handler.ServiceHandler;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Web requests of the background services.
 */
public class UtilService {

    /**
     * Sends the pairs as the query string of a GET to path and returns the reply body, or
     * "connectionFailure" when there is none. Callers ask for a GET: post false, get true.
     */
    public String processWebRequest(String path, List<NameValuePair> params, boolean post, boolean get) {
        Uri.Builder builder = Uri.parse(path).buildUpon();
        // Each name and value is percent-encoded. A duplicate name is sent twice.
        for (NameValuePair pair : params) {
            builder.appendQueryParameter(pair.getName(), pair.getValue());
        }
        String response = new ServiceHandler().makeServiceCall(builder.build().toString(), ServiceHandler.GET);
        // A failure is never null, so callers must compare the result with "connectionFailure".
        return response != null ? response : "connectionFailure";
    }
}
