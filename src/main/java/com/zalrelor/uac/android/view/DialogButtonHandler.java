package com.zalrelor.uac.android.view;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * An AlertDialog's button handler that passes clicks on without dismissing the dialog.
 */
public class DialogButtonHandler extends Handler {

	private final WeakReference<DialogInterface> dialogRef;

	public DialogButtonHandler(DialogInterface dialog) {
		super(Looper.getMainLooper());
		this.dialogRef = new WeakReference<DialogInterface>(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				// The listeners dismiss the dialog themselves when they are done with it, so the
				// dismiss message (1) the platform sends after a click is ignored.
				DialogInterface dialog = dialogRef.get();
				if (dialog != null && msg.obj instanceof DialogInterface.OnClickListener) {
					((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
				}
				break;
			default:
				break;
		}
	}
}
