/*
 * Makes an SdkTask for the Context passed to create. The constructor separately keeps the
 * application Context, held only through a WeakReference.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 
 * 		SDKタスクの生成
 *
 */
final class SdkTaskFactory {

	final WeakReference<Context> contextRef;

	SdkTaskFactory(Context context) {
		this.contextRef = new WeakReference<Context>(context.getApplicationContext());
	}

	final SdkTask create(Context context) {
		return new SdkTask(context);
	}
}
