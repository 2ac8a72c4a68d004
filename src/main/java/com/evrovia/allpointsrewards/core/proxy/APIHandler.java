/*
 * Sends a Volley request whose body is a JSON string encoded as UTF-8 and turns the answer into an
 * instance of responseClass with Gson, handing it to the listener. Failures and unparsable answers
 * go to the error listener instead. Custom headers replace Volley's defaults, and each request is
 * tried only once.
 */
package com.evrovia.allpointsrewards.core.proxy;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A web service call: the request body is JSON and the answer is parsed with Gson into the given
 * class.
 */
public class APIHandler<T> extends Request<T> {

    /**
     * Calls that change data on the server are not sent twice, so a slow answer is waited for
     * instead of retried.
     */
    private static final int TIMEOUT_MS = 30000;

    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final String body;
    private final Response.Listener<T> listener;

    public APIHandler(int method, String url, String body, Class<T> responseClass,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, body, null, responseClass, listener, errorListener);
    }

    public APIHandler(int method, String url, String body, Map<String, String> headers, Class<T> responseClass,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.headers = headers;
        this.responseClass = responseClass;
        this.listener = listener;
        // Zero retries with a 30 second timeout means one attempt, after which Volley reports the
        // timeout to the error listener.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // The given map replaces the default headers rather than adding to them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no body; UTF-8 is supported on every Java platform, so the catch
            // is not reached in practice.
            return body == null ? null : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // A ParseError reaches the error listener instead of the listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
