// Stand-in for Google Mobile Ads LoadAdError (not the real SDK): the code, domain and message of a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final int code;
    private final String domain;
    private final String message;

    LoadAdError(int code, String domain, String message) {
        this.code = code;
        this.domain = domain;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", domain=" + domain + ", message=" + message + "}";
    }
}
