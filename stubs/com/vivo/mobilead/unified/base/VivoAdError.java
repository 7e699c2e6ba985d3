// Stand-in for the vivo ad SDK, which no registry serves: an error with its code and message.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    /** The code of a call made without an id. */
    public static final int NO_ID = 402;

    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg=" + msg + "}";
    }
}
