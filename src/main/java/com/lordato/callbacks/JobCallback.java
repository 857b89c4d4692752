package com.lordato.callbacks;

import com.lordato.models.agentdetails.Job;

/**
 * A job row was picked from a list.
 */
public interface JobCallback {
    void onJobSelected(int position, Job job);
}
