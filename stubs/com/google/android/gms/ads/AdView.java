// Stand-in for the Google Mobile Ads banner view (ad service, not rebuilt): an empty view that
// never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize size)
	{
		setMinimumHeight(size.getHeight());
	}

	/**
	 * Ignored here; the real view needs an ad unit id before loadAd.
	 */
	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
	}

	/** No ad is ever served, so no callback fires. */
	public void loadAd(AdRequest request)
	{
	}
}
