// Stand-in for the StartApp banner view (ad service, not rebuilt): an empty view that shows no ad.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout
{
	public Banner(Context context)
	{
		super(context);
	}
}
