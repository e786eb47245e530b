// Stand-in for the Volley fork the app calls: holder of the cache entry type that HttpHeaderParser.parseCacheHeaders returns.
package com.android.volley;

import java.util.Map;

public final class Cache {

    private Cache() {
    }

    /** Body and headers of a reply; the stand-in keeps no response cache, so nothing stores it. */
    public static class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
