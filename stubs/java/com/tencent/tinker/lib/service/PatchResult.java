// Stand-in for Tinker (the hot-patch library) the app calls: the outcome of applying a patch file, handed to the result service.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {

    public boolean isSuccess;
    public String rawPatchFilePath;
    /** MD5 of the patch file. */
    public String patchVersion;
    public long costTime;
    public Throwable e;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath + ", patchVersion="
                + patchVersion + ", costTime=" + costTime + (e == null ? "" : ", e=" + e) + "}";
    }
}
