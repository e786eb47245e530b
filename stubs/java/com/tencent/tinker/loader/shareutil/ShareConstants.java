// Stand-in for Tinker (the hot-patch library) at the 9-argument DefaultApplicationLike the app calls: the flags a TinkerApplication is built with.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {

    public static final int TINKER_DISABLE = 0x00;
    public static final int TINKER_DEX_MASK = 0x01;
    public static final int TINKER_NATIVE_LIBRARY_MASK = 0x02;
    public static final int TINKER_RESOURCE_MASK = 0x04;
    public static final int TINKER_ENABLE_ALL = TINKER_DEX_MASK | TINKER_NATIVE_LIBRARY_MASK | TINKER_RESOURCE_MASK;

    /** SharedPreferences file of Tinker's own settings. */
    public static final String TINKER_SHARE_PREFERENCE_CONFIG = "tinker_share_config";
    public static final String TINKER_ENABLE_CONFIG = "tinker_enable";

    /** Extra of the load-result intent: the version (md5) of the patch loaded at start. */
    public static final String INTENT_PATCH_VERSION = "intent_patch_version";
}
