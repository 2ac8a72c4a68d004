package com.evrovia.allpointsrewards.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * setDialog must be called before showing; onCreateDialog returns the stored dialog, or null if
 * none was set.
 */
public class ErrorDialogFragment extends DialogFragment {

	private Dialog mDialog = null;

	/* this method is called to set up the dialog
	 * @Dialog is the newly created dialog
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return mDialog;
	}
}
