// Stand-in for the Volley fork the app calls: base of every request error.
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError() {
        super();
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
