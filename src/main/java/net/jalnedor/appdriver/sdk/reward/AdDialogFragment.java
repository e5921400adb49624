/*
 * Shows a caller-supplied FrameLayout in a borderless, transparent dialog and makes the back key
 * close the hosting Activity. Before show, the caller must call setContentLayout and set an
 * argument Bundle holding an int "style", as SiDialogAd does.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 
 * 		広告ダイアログFragment 
 *
 */
public final class AdDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
	
	/**Activity*/
	private Activity activity = null;
	
    /**レイアウト*/
	private FrameLayout layout= null;
	
	/**表示形式*/
	private int style;
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A transparent window with no title lets the web content define the visible shape;
		// touches outside the dialog do not dismiss it.
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setOnKeyListener(this);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * レイアウトのセット
	 * @param layout 表示するレイアウト
	 */
	public final void setContentLayout(FrameLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = this.getActivity();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style is read from the arguments only on first creation, not when the fragment is
		// restored from a saved Bundle.
		if (savedInstanceState == null) {
			style = getArguments().getInt("style");
			setStyle(style, 0);
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is held only in a field, which a recreated fragment lacks, so on restore no
		// view is returned.
		if (savedInstanceState == null) {
			return layout;
		} else {
			return null;
		}
	}

	//ダイアログ戻るボタン処理
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts once per press, on the release of a back key that was not canceled, and closes the
		// whole Activity rather than only the dialog; returning true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
            if (!this.getActivity().isFinishing()){
            	// activity was set in onActivityCreated, which runs before the dialog can receive
            	// keys.
            	activity.finish();
            }
            return true;
        }
        return false;
	}
}
