package com.evvevia.android_ex.ui;

import android.content.DialogInterface;

/** "CANCEL" button click listener. */
class CancelClickListener implements DialogInterface.OnClickListener
{
 	/** Reference to the owning activity. */
   	final ExDialogWorker worker;

  	/** 
 	 * Constructor.
  	 * @param w the ExDialogWorker for this dialog
	 */
  	CancelClickListener(final ExDialogWorker w)
  	{
		worker = w;               
 	}

 	// OnClickListener implementation
 
	/** On click listener. */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the negative button closes the dialog. createErrorDialog attaches this listener as
		// the negative button.
		if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			dialog.dismiss();
    	}                                                          
	}
}
