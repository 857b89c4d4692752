package com.lordato.common.dialog;

/**
 * Callback when the alert dialog has been canceled
 */
public interface CancelListener {

	/**
	 * Fires only when the dialog is canceled, not on every dismiss.
	 */
	public void onCancel();
}
