// Stand-in for the Volley fork the app calls: the server answered with an error status (>= 400).
package com.android.volley;

public class ServerError extends VolleyError {

    public ServerError() {
        super();
    }
}
