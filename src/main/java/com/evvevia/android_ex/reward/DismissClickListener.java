package com.evvevia.android_ex.reward;

import android.content.DialogInterface;

/** "DISMISS" button click listener. */
class DismissClickListener implements DialogInterface.OnClickListener
{
	/** Outer class's instance. */
	final RewardMode.JavascriptInterface jsInterface;
		
	/**
	 * Constructor.
	 * @param ji the owning JavascriptInterface.
	 */
	DismissClickListener(final RewardMode.JavascriptInterface ji) 
	{
		jsInterface = ji;
	}

 	// OnClickListener implementation

	/** On click listener. */
	@Override
 	public void onClick(DialogInterface dialog, int which)
	{                                                          
   		// Dismisses the dialog for any button this listener is attached to; the button index is
   		// not checked.
   		dialog.dismiss();
	}
}
