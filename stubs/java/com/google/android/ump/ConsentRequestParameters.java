// Stand-in for UMP ConsentRequestParameters (not the real SDK): the under-age tag is accepted.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            // Tag ignored, unlike UMP.
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
