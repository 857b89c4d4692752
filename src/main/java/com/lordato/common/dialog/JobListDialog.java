/*
 * Shows a list of jobs in a dimmed, cancelable dialog built around a RecyclerView and reports the
 * chosen job to a JobCallback. With buttons, a row tap only marks the row and OK reports the
 * marked job; without buttons, a row tap closes the dialog and reports at once. The adapter calls
 * back into this object's onJobSelected, and that method and the OK button share the selected
 * position and job fields. Get an instance from create, then call show, which builds a new dialog
 * each time.
 */
package com.lordato.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.adapters.JobListAdapter;
import com.lordato.callbacks.JobCallback;
import com.lordato.models.agentdetails.Job;

import java.util.ArrayList;

public class JobListDialog implements JobCallback {
    private static final float DIM_AMOUNT = 0.6f;
    private Context mContext;
    private Dialog mDialog;
    private RecyclerView rvListItems;
    private JobCallback mListItemClickListener;
    private JobListAdapter mDialogListAdapter;
    /**
     * A value of -1 means nothing is selected, and the OK button ignores clicks while it holds -1.
     */
    private int mSelectedPos = -1;
    private Job mSelectedJob;
    private boolean mIsButtonsRequired = false;

    private JobListDialog(Context context) {
        mContext = context;
    }

    public static JobListDialog create(Context context) {
        return new JobListDialog(context);
    }

    /**
     * Called by the adapter, which receives this object in show. It relies on mDialog and
     * mDialogListAdapter from the latest show call.
     */
    @Override
    public void onJobSelected(int position, Job job) {
        if (mIsButtonsRequired) {
            mSelectedPos = position;
            mSelectedJob = job;
            mDialogListAdapter.setSelectedPosition(position);
            mDialogListAdapter.notifyDataSetChanged();
        } else {
            mDialog.dismiss();
            mListItemClickListener.onJobSelected(position, job);
        }
    }

    /**
     * Each call builds a fresh Dialog. Any exception during setup, such as a null job id in the
     * id loop, is caught, and then the dialog is never shown.
     */
    public void show(String title,ArrayList<Job> jobList, boolean isButtonsRequired, JobCallback listener, Job selectedJob) {
        try {
            mListItemClickListener = listener;
            mIsButtonsRequired = isButtonsRequired;
            mDialog = new Dialog(mContext);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(R.layout.dialog_with_list_and_buttons);
            // The 0.6 dim takes effect only together with FLAG_DIM_BEHIND on the next line.
            mDialog.getWindow().getAttributes().dimAmount = DIM_AMOUNT;
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);

            TextView tvHeader = mDialog.findViewById(R.id.dialog_buttons_tv_header);
            LinearLayout llButtons = mDialog.findViewById(R.id.dialog_buttons_ll_buttons);
            Button btnCancel = mDialog.findViewById(R.id.dialog_buttons_btn_cancel);
            Button btnOk = mDialog.findViewById(R.id.dialog_buttons_btn_ok);
            RecyclerView rvList = mDialog.findViewById(R.id.dialog_buttons_rv_list);

            rvList.setItemAnimator(new DefaultItemAnimator());
            rvList.setLayoutManager(new LinearLayoutManager(mContext));
            if (title == null || title.isEmpty())
                tvHeader.setVisibility(View.GONE);
            else
                tvHeader.setText(title);

            if (isButtonsRequired)
                llButtons.setVisibility(View.VISIBLE);
            else
                llButtons.setVisibility(View.GONE);

            mSelectedJob = selectedJob;
            // Worked example: jobs with ids 5 and 7, and a selectedJob that is a separate object
            // with id 7. If indexOf finds no equal element it gives -1, then the loop below
            // matches the id and sets 1. A null selectedJob keeps indexOf's result and matches
            // nothing in the loop.
            mSelectedPos = jobList.indexOf(selectedJob);
            // Match by job id, the selected job may be a different instance
            for (Job job : jobList) {
                if (selectedJob != null && job.getJobId().equals(selectedJob.getJobId())) {
                    mSelectedPos = jobList.indexOf(job);
                    break;
                }
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the user presses OK without tapping a row, mSelectedJob is still the
                    // selectedJob argument, not the list element at mSelectedPos.
                    if (mSelectedPos != -1) {
                        mDialog.dismiss();
                        mListItemClickListener.onJobSelected(mSelectedPos, mSelectedJob);
                    }
                }
            });
            mDialogListAdapter = new JobListAdapter(mContext, this, jobList, true, mSelectedPos);
            rvList.setAdapter(mDialogListAdapter);
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
