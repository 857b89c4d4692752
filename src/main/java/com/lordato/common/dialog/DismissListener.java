package com.lordato.common.dialog;

/**
 * Callback when the alert dialog is being dismissed
 */
public interface DismissListener {

	/**
	 * Fires on every dismiss, including after a cancel or a button tap.
	 */
	public void onDismiss();
}
