// Stand-in for UMP ConsentRequestParameters (not the real SDK): a_2 is its builder, b(underAge) is accepted, a() builds.
package v8;

public class d_2 {

    public static class a_2 {

        public a_2 b(boolean underAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
