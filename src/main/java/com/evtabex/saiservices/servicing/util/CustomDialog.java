package com.evtabex.saiservices.servicing.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.evtabex.saiservices.servicing.R;

/**
 * The "please wait" dialog shown while a network call or a page load runs: a spinner and a line of
 * text, no title.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
	}
}
