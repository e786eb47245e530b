package com.dravidor.dream;

/**
 * Manifest constant.
 */
public final class Manifest {

    /**
     * These names use the com.dravidor.phone prefix, not this package's name; keep them equal to the
     * manifest declarations.
     */
    public static final class permission {

        /**
         * 小米推送 Permission.
         */
        public static final String MIPUSH_RECEIVE = "com.dravidor.phone.permission.MIPUSH_RECEIVE";

        /**
         * 极光推送 Permission.
         */
        public static final String JPUSH_MESSAGE = "com.dravidor.phone.permission.JPUSH_MESSAGE";

    }
}
