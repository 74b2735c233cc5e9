// Stand-in for the GDT ad SDK, which is not part of this project.
package com.qq.e.comm.util;

/** Why an ad did not load. */
public class AdError {

    /** The code a load fails with while the device has no connected network. */
    public static final int NETWORK_ERROR = 1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static AdError network() {
        return new AdError(NETWORK_ERROR, "no connected network");
    }
}
