// Stand-in for Volley (the modified fork the app uses): the listener types requests answer to.
package com.android.volley;

public class Response {

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
