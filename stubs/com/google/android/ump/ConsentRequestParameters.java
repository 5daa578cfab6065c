// Stand-in for Google User Messaging Platform (UMP) ConsentRequestParameters: no settings are needed
// by the stand-in.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
