/*
 * Tinker's entry Application: it enables all patch types, names LaunchApplicationLike as the
 * delegate and TinkerLoader as the loader, and turns load verification off.
 */
package com.dravidor.dream;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class LaunchBaseApplication extends TinkerApplication {

    public LaunchBaseApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.dravidor.dream.LaunchApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
