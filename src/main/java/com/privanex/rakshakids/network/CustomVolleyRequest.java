/*
 * Decodes the reply body with the charset named in its headers, builds a cache entry from the
 * cache headers, then hands the text to the listener along with the request's tag. Headers and
 * form params come from the caller's maps as given.
 */
package com.privanex.rakshakids.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request for a text reply that hands the reply to its listener together with the tag
 * the caller gave, so one listener can tell several requests apart.
 */
public class CustomVolleyRequest extends Request<String> {

    public interface Listener {
        void onResponse(Object tag, String response);
    }

    private Map<String, String> headers;
    private Map<String, String> params;
    private Listener listener;

    /**
     * Null headers or params send none.
     */
    public CustomVolleyRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                               Object tag, Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.params = params;
        this.listener = listener;
        setTag(tag);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when the Content-Type header names no
            // charset.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Reached when the named charset is unknown; the bytes are then decoded with the
            // platform's default charset instead.
            body = new String(response.data);
        }
        // The cache entry comes from the response headers, so Volley's cache follows the server's
        // caching headers for this URL.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Called on Volley's delivery thread, the main thread by default; getTag returns the tag
        // set in the constructor unless it was replaced later.
        listener.onResponse(getTag(), response);
    }
}
