// Stand-in for Google Mobile Ads (not served in a form that fits the sources): response details of a loaded ad (none ever loads).
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public final class ResponseInfo {
    public List<String> getAdapterResponses() {
        // Always empty, unlike the SDK, which lists adapter response details.
        return Collections.emptyList();
    }
}
