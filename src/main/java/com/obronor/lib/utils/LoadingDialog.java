package com.obronor.lib.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress dialog that shows one message while work runs.
 */
@SuppressWarnings("deprecation")
public class LoadingDialog extends ProgressDialog
{
	public LoadingDialog(Context context, String message)
	{
		super(context);
		setMessage(message);
		// Indeterminate, so it shows a spinner rather than a progress count.
		setIndeterminate(true);
	}
}
