package com.evvevia.android_ex.reward;

import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.TextView;
import android.widget.Toast;

/** "COPY" button click listener. */
class CopyClickListener implements DialogInterface.OnClickListener
{
	/** Outer class's instance. */
	final RewardMode.JavascriptInterface jsInterface;

	/** Clipboard the text is copied to. */
	private final ClipboardManager clipboard;		

	/** View whose text is copied. */
	private final TextView textView;				
	
	/**
	 * Constructor.
	 * @param ji the owning JavascriptInterface.
	 * @param manager ClipboardManager to which the text is copied.
	 * @param view the view holding the text to copy.
	 */
	CopyClickListener(final RewardMode.JavascriptInterface ji, final ClipboardManager manager, final TextView view)
	{
		jsInterface = ji;
		clipboard = manager;
		textView = view;
	}

	/** On click listener. */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{                                                          
		// Copies the view's text as it is at click time, not at construction. The toast uses the
		// static RewardMode.activity as its context.
		clipboard.setText(textView.getText().toString());
		Toast.makeText(RewardMode.activity, RewardMode.visitorIdCopyMessage, Toast.LENGTH_LONG).show();
	}
}
