// Stand-in for the AdMob SDK: the banner's listener.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened(){}
	public void onAdLoaded(){}
	public void onAdLeftApplication(){}
	public void onAdFailedToLoad(int errorCode){}
	public void onAdClosed(){}
}
