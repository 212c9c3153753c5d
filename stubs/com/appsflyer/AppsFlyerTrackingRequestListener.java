// Stand-in for the AppsFlyer SDK's event tracking listener (an ad attribution service, not rebuilt here).
package com.appsflyer;

public interface AppsFlyerTrackingRequestListener {
    void onTrackingRequestSuccess();

    void onTrackingRequestFailure(String error);
}
