package com.lordato.common.dialog;

/**
 * Callback when a button is clicked
 */
public interface ButtonClickListener {

	/**
	 * Fires right after the dialog is told to dismiss.
	 */
	public void onClick();
}
