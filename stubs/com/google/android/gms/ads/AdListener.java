// Stand-in for the Google Mobile Ads listener (ad service, not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdOpened() {}

	public void onAdLoaded() {}

	public void onAdLeftApplication() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdClosed() {}
}
