// Stand-in for Volley: a request the queue sends; GET when it has no body, POST otherwise.
package com.android.volley;

public abstract class Request<T> {

    private final String url;
    private final Response.ResponseListener<T> listener;
    private final Response.ErrorListener errorListener;

    protected Request(String url, Response.ResponseListener<T> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** The body to POST, or null for a GET. */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Turns the answer into the listener's type; null counts as an error. */
    protected abstract T parseResponse(byte[] data, String charset) throws Exception;

    void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
