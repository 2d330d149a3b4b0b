// Stand-in for the modified fork's StringObjectRequest: a POST that sends its params as a form
// once setParams was called, else its body as JSON text; answers with the text of the reply.
package com.android.volley.toolbox;

import com.android.volley.Response;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StringObjectRequest extends StringRequest {

    private Map<String, String> params;

    public StringObjectRequest(String url, String body) {
        this(url, body, null, null);
    }

    public StringObjectRequest(String url, String body, Response.ResponseListener<String> listener, Response.ErrorListener errorListener) {
        super(url, body == null ? "" : body, listener, errorListener);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public byte[] getBody() {
        if (params == null) {
            return super.getBody();
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return params == null ? super.getBodyContentType() : "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
