/*
 * When the dialog's button is clicked, finishes the AlertRunnable's activity if its
 * finishOnDismiss flag is set.
 */
package com.sydedex.agent;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final AlertRunnable runnable;

    FinishClickListener(AlertRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (runnable.finishOnDismiss) {
            runnable.activity.finish();
        }
    }
}
