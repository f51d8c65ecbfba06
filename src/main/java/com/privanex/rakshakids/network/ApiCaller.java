/*
 * Sends form-encoded HTTP requests through one shared Volley queue and hands replies to whichever
 * callback the constructor received. PostCustomRequestToServer passes the raw string, plus a
 * caller tag, to a CustomResponseCallback. PostDataToServer parses the body into a JSONObject for
 * an ApiResponseFetcher. Either call can first show a modal progress dialog, and both listeners
 * dismiss it before anything else. Errors are logged and, when a context is present, named in a
 * short toast.
 */
package com.privanex.rakshakids.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiCaller<T> {

    private final String TAG = this.getClass().toString();
    /**
     * Each constructor sets only one of these two and leaves the other null, so an instance serves
     * one of the two request methods.
     */
    private ApiResponseFetcher serverResponse;
    private CustomResponseCallback callback;

    private Context networkContext;
    /**
     * One dialog per instance, reused by every call made through it.
     */
    private ProgressDialog dialog;

    // One queue for the whole app, so repeated calls reuse its worker threads.
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads asking at once still create a single queue; the application
     * context lets the queue outlive the screen that first asked for it.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public ApiCaller(ApiResponseFetcher response, Context ctx) {
        this.serverResponse = response;
        this.networkContext = ctx;
        // The dialog is built here even when no call will show it; showing it needs a context able
        // to host a window, such as an Activity.
        dialog = new ProgressDialog(this.networkContext);
    }

    public ApiCaller(CustomResponseCallback callback, Context context) {
        this.callback = callback;
        this.networkContext = context;
        dialog = new ProgressDialog(this.networkContext);
    }

    /**
     * The tag given here comes back with the reply, letting one callback tell several pending
     * calls apart.
     */
    public void PostCustomRequestToServer(final int method_type, final String url, final Map<String, String> param,
                                          boolean progressBar, final Object tag) {

        if (progressBar) {
            StartProgressBar();
        }

        RequestQueue requestQueue = getRequestQueue(this.networkContext);

        CustomVolleyRequest customVolleyRequest = new CustomVolleyRequest(method_type, url, null, param, tag, new CustomVolleyRequest.Listener() {
            @Override
            public void onResponse(Object tag, String response) {
                // The dialog closes before the callback runs, so it is gone even if the callback
                // throws.
                StopProgressBar();
                callback.result(tag, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StopProgressBar();
                Log.d("ERROR", "error => " + error.toString());

                // Classes are compared for exact equality rather than with instanceof, so an error
                // whose class is not listed here, even a subclass of a listed one, shows no toast.
                Class errorClass = error.getClass();
                if (networkContext != null) {
                    if (errorClass == AuthFailureError.class) {
                        Toast.makeText(networkContext, "AuthFailureError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == NetworkError.class) {
                        Toast.makeText(networkContext, "NetworkError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == NoConnectionError.class) {
                        Toast.makeText(networkContext, "NoConnectionError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == ServerError.class) {
                        Toast.makeText(networkContext, "ServerError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == TimeoutError.class) {
                        Toast.makeText(networkContext, "TimeoutError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == ParseError.class) {
                        Toast.makeText(networkContext, "ParseError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == VolleyError.class) {
                        Toast.makeText(networkContext, "General error", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // Every call goes to the network; replies are neither stored in nor served from Volley's
        // cache.
        customVolleyRequest.setShouldCache(false);
        // The first attempt gets 20000 ms, then one retry follows; with multiplier 1.0 the retry's
        // timeout grows by 20000 × 1.0 to 40000 ms.
        customVolleyRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        // Returns at once; the listeners above run later on the main thread.
        requestQueue.add(customVolleyRequest);
    }

    public void PostDataToServer(final int method_type, final String url, final Map<String, String> param,
                                 boolean progressBar) {

        if (progressBar) {
            StartProgressBar();
        }

        RequestQueue requestQueue = getRequestQueue(this.networkContext);

        StringRequest customVolleyRequest = new StringRequest(method_type, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StopProgressBar();
                System.out.println(response);
                // A null or empty body reaches no callback and shows nothing.
                if (response != null && response.length() > 0) {
                    try {
                        serverResponse.result(new JSONObject(response));

                    } catch (Exception e) {
                        e.printStackTrace();
                        StopProgressBar();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StopProgressBar();
                Log.d("ERROR", "error => " + error.toString());

                Class errorClass = error.getClass();
                // Without a context the error is only logged.
                if (networkContext != null) {
                    if (errorClass == AuthFailureError.class) {
                        Toast.makeText(networkContext, "AuthFailureError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == NetworkError.class) {
                        Toast.makeText(networkContext, "NetworkError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == NoConnectionError.class) {
                        Toast.makeText(networkContext, "NoConnectionError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == ServerError.class) {
                        Toast.makeText(networkContext, "ServerError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == TimeoutError.class) {
                        Toast.makeText(networkContext, "TimeoutError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == ParseError.class) {
                        Toast.makeText(networkContext, "ParseError", Toast.LENGTH_SHORT).show();
                    } else if (errorClass == VolleyError.class) {
                        Toast.makeText(networkContext, "General error", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        customVolleyRequest.setShouldCache(false);
        customVolleyRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        requestQueue.add(customVolleyRequest);
    }

    /**
     * show() comes before findViewById because the dialog creates its views when first shown;
     * setCancelable(false) leaves StopProgressBar as the only way to close it.
     */
    private void StartProgressBar() {
        dialog.setMessage("Loading...");
        dialog.show();
        dialog.setCancelable(false);
        ProgressBar mProgress = (ProgressBar) dialog.findViewById(android.R.id.progress);
        // Tints the spinning indicator by multiplying its drawable with this fixed ARGB color.
        mProgress.getIndeterminateDrawable().setColorFilter(0xFF03A3A1, PorterDuff.Mode.MULTIPLY);

    }

    private void StopProgressBar() {
        // The isShowing check makes a call with no visible dialog harmless, so both listeners can
        // call this whatever the progressBar flag was.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


}
