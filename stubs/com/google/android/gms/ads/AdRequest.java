// Stand-in for Google Mobile Ads (not served in a form that fits the sources): every request ends in a no-fill error.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** For tests only (the app never reads it): the ad unit id of every load asked of this stand-in, in order. */
    public static final List<String> LOADS_FOR_TEST = Collections.synchronizedList(new ArrayList<>());

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
