// Stand-in for the Cauly ad SDK: the banner's listener.
package com.fsn.cauly;

public interface CaulyAdViewListener {
	void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);
	void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMessage);
	void onShowLandingScreen(CaulyAdView adView);
	void onCloseLandingScreen(CaulyAdView adView);
}
