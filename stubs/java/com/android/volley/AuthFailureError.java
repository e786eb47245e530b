// Stand-in for the Volley fork the app calls: thrown by Request.getHeaders/getParams.
package com.android.volley;

public class AuthFailureError extends VolleyError {
}
