// Stand-in for the StartApp ad SDK (ad service, not rebuilt): init does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK
{
	public static void init(Context context, String applicationId, String developerId, boolean returnAds)
	{
	}
}
