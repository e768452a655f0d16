// Stand-in for Google Mobile Ads (not served in a form that fits the sources): the status given on initialization.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
