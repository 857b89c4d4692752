/*
 * Shows a list of strings in a dimmed, cancelable dialog built around a RecyclerView and reports
 * the chosen string and its position to a NamedItemCallback. With buttons, a row tap only marks
 * the row and OK reports it; without buttons, a row tap closes the dialog and reports at once. The
 * adapter calls back into onItemNamed, which shares the selected position and text with the OK
 * button. Call create, then show; each show builds a new dialog.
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
import com.lordato.adapters.StringListAdapter2;
import com.lordato.callbacks.NamedItemCallback;

import java.util.ArrayList;

public class StringListDialog implements NamedItemCallback {
    private static final float DIM_AMOUNT = 0.6f;
    private Context mContext;
    private Dialog mDialog;
    private RecyclerView rvListItems;
    private NamedItemCallback mListItemClickListener;
    private StringListAdapter2 mDialogListAdapter;
    /**
     * A value of -1 means no selection, and OK does nothing while it holds -1.
     */
    private int mSelectedPos = -1;
    private String mSelectedText = "";
    private boolean mIsButtonsRequired = false;

    private StringListDialog(Context context) {
        mContext = context;
    }

    public static StringListDialog create(Context context) {
        return new StringListDialog(context);
    }

    /**
     * Invoked by the adapter, which is given this object in show, so it uses the dialog and
     * adapter from the latest show call.
     */
    @Override
    public void onItemNamed(int position, String name) {
        if (mIsButtonsRequired) {
            mSelectedPos = position;
            mSelectedText = name;
            mDialogListAdapter.setSelectedPosition(position);
            mDialogListAdapter.notifyDataSetChanged();
        } else {
            mDialog.dismiss();
            mListItemClickListener.onItemNamed(position, name);
        }
    }

    public void show(String title, ArrayList<String> list, boolean isButtonsRequired, NamedItemCallback listener, String selectedText) {
        try {
            mListItemClickListener = listener;
            mIsButtonsRequired = isButtonsRequired;
            mDialog = new Dialog(mContext);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(R.layout.dialog_with_list_and_buttons);
            // The 0.6 dim applies only with FLAG_DIM_BEHIND, added on the next line.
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

            // indexOf uses String.equals and returns the first match. Example: list [A, B, B] with
            // selectedText B gives 1, while a null or absent selectedText gives -1.
            mSelectedPos = list.indexOf(selectedText);
            // The text is kept even when it is not in the list, but OK still needs a row tap first
            // because the position is then -1.
            mSelectedText = selectedText;

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In a list with repeated strings, the reported position is the tapped row's
                    // or, without a tap, the first match's.
                    if (mSelectedPos != -1) {
                        mDialog.dismiss();
                        mListItemClickListener.onItemNamed(mSelectedPos, mSelectedText);
                    }
                }
            });

            mDialogListAdapter = new StringListAdapter2(mContext, this, list, mSelectedPos);
            rvList.setAdapter(mDialogListAdapter);
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
