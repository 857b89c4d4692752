/*
 * Shows a non-cancelable dialog with one positive button on the UI thread, as posted by
 * AgentActivity.showDialogWithFinish, and hands the button click to FinishClickListener.
 */
package com.sydedex.agent;

import androidx.appcompat.app.AlertDialog;

class AlertRunnable implements Runnable {
    final AgentActivity activity;
    final String title;
    final String message;
    final boolean finishOnDismiss;

    AlertRunnable(AgentActivity activity, String message, String title, boolean finishOnDismiss) {
        this.activity = activity;
        // Arguments are stored crosswise, so run shows the message argument as the dialog text and
        // the title argument as the button label.
        this.title = message;
        this.message = title;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(title);
        builder.setPositiveButton(message, new FinishClickListener(this));
        // With back and outside taps ignored, the dialog closes through its button.
        builder.setCancelable(false);
        builder.show();
    }
}
