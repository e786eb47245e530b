// Stand-in for the Volley fork the app calls: a reply that could not be parsed.
package com.android.volley;

public class ParseError extends VolleyError {

    public ParseError(String message) {
        super(message);
    }
}
