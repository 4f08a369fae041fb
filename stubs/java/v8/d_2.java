// Stand-in for UMP ConsentRequestParameters (not the real SDK): a_2 is its builder, b(underAge) sets the flag, a() builds.
package v8;

public class d_2 {
    final boolean underAgeOfConsent;

    private d_2(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class a_2 {
        private boolean underAgeOfConsent;

        public a_2 b(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public d_2 a() {
            return new d_2(underAgeOfConsent);
        }
    }
}
