/*
 * Callback receiving a server reply already parsed into a JSON object.
 */
package com.privanex.rakshakids.network;

import org.json.JSONObject;

public interface ApiResponseFetcher<T> {
    void result(JSONObject object);
}
