// Stand-in for Volley's StringRequest (modified fork): a GET, or a POST of a JSON text when a body
// is given; answers with the text of the reply.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    private final String body;

    public StringRequest(String url) {
        this(url, null, null, null);
    }

    public StringRequest(String url, Response.ResponseListener<String> listener) {
        this(url, null, listener, null);
    }

    public StringRequest(String url, Response.ResponseListener<String> listener, Response.ErrorListener errorListener) {
        this(url, null, listener, errorListener);
    }

    public StringRequest(String url, String body, Response.ResponseListener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    protected String parseResponse(byte[] data, String charset) throws Exception {
        return new String(data, charset);
    }
}
