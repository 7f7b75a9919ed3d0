/* Stand-in for the Google Mobile Ads SDK, which the reachable registries do not serve: no ad ever shows. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
