/* Stand-in for the User Messaging Platform (ad consent), which the reachable registries do not serve: consent is never required. */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
