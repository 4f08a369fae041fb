// Stand-in for Google Mobile Ads LoadAdError (not the real SDK): a() code, b() domain, c() message.
package m6;

public class k_2 extends a_2 {
    private final int code;
    private final String domain;
    private final String message;

    k_2(int code, String domain, String message) {
        this.code = code;
        this.domain = domain;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return domain;
    }

    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", domain=" + domain + ", message=" + message + "}";
    }
}
