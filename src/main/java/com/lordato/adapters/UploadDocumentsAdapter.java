/*
 * Displays editable document upload rows, each with a label, a file value and an expiry date, and
 * keeps them in a list shared with the caller. Holders write edits into the item at their adapter
 * position. The context must implement UploadListener, and it is told of list changes and of which
 * row requested a file. Clicking a row's value reports the position, requests storage permissions
 * through AppManager, and, once they are granted, opens a system file chooser whose result goes
 * back to the activity under request code 546. The expiry field keeps the raw date in its hint and
 * shows a formatted copy as its text; the expiry watcher stores the hint back into the item.
 */
package com.lordato.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.activities.AddMerchantActivity;
import com.lordato.models.MerchantDataModel.CustomFieldsItem;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.DateUtils;
import com.lordato.customfield.MerchantUploadView;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utility.plugin.ValidationHelper;

import java.util.ArrayList;

public class UploadDocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; the holders' listeners edit these items in place.
     */
    private ArrayList<CustomFieldsItem> uploadDocuments;
    private Context mContext;
    private UploadListener sendUploadList;
    /**
     * While true, binding marks empty label, value and expiry fields with errors.
     */
    private boolean errorFlag = false;


    //implementing interface provided on constructor
    public UploadDocumentsAdapter(ArrayList<CustomFieldsItem> uploadDocuments, Context context) {
        this.uploadDocuments = uploadDocuments;
        this.mContext = context;
        // The cast throws ClassCastException unless the context implements UploadListener.
        sendUploadList = (UploadListener) context;
    }

    /**
     * Fills one row. In normal mode it first reports the list to the listener. The expiry hint is
     * set before the text because setting the text fires the expiry watcher, which reads the hint.
     */
    private void bindItem(final UploadViewHolder holder, int currentPosition) {
        // A single row hides its delete button, so at least one row remains.
        if (uploadDocuments.size() < 2) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (!errorFlag) {
            sendUploadList.onListChanged(uploadDocuments);
            holder.labelEt.setText(uploadDocuments.get(currentPosition).getLabel());
            holder.valueEt.setText(uploadDocuments.get(currentPosition).getValue());
            if (uploadDocuments.get(currentPosition).getExpiryDate() != null && !uploadDocuments.get(currentPosition).getExpiryDate().isEmpty()) {
                // The raw expiry date is kept in the hint so the watcher can store it unchanged,
                // while the text shows it shifted by the negated time zone offset and formatted
                // with the date pattern and locale.
                holder.expiryDateEt.setHint(uploadDocuments.get(currentPosition).getExpiryDate());
                holder.expiryDateEt.setText(DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseAndSubtractMinutes(mContext, uploadDocuments.get(currentPosition).getExpiryDate(), Long.valueOf(-AppPreferences.getTimeZoneOffsetMinutes())), AppPreferences.getDateFormat2(mContext), AppPreferences.getLocale(mContext)));
            } else {
                // A missing date puts the placeholder string in the hint; the expiry watcher
                // treats that placeholder as no date and stores "".
                holder.expiryDateEt.setHint(mContext.getString(R.string.expiry_date));
                holder.expiryDateEt.setText(uploadDocuments.get(currentPosition).getExpiryDate());
            }
        } else {
            // The cast requires an Activity context; the helper is only built in error mode.
            ValidationHelper validator = new ValidationHelper((Activity) mContext);
            //check item fields for empty values
            if (uploadDocuments.get(currentPosition).getLabel().isEmpty()) {
                holder.labelEt.setText(uploadDocuments.get(currentPosition).getLabel());
                validator.showError(holder.labelEt, holder.labelEt.getFloatingLabelText().toString() + " " + mContext.getString(R.string.cannot_be_empty));
            } else {
                holder.labelEt.setText(uploadDocuments.get(currentPosition).getLabel());
            }
            // A missing file value is an error, with a message made from the floating label and
            // cannot_be_empty.
            if (uploadDocuments.get(currentPosition).getValue().isEmpty()) {
                holder.valueEt.setText(uploadDocuments.get(currentPosition).getValue());
                validator.showError(holder.valueEt, holder.valueEt.getFloatingLabelText().toString() + " " + mContext.getString(R.string.cannot_be_empty));
            } else {
                holder.valueEt.setText(uploadDocuments.get(currentPosition).getValue());
            }

            // Unlike the label and value checks, this one also treats null as empty; the field
            // gets the placeholder hint and an error.
            if (uploadDocuments.get(currentPosition).getExpiryDate() == null || uploadDocuments.get(currentPosition).getExpiryDate().isEmpty()) {
                holder.expiryDateEt.setHint(mContext.getString(R.string.expiry_date));
                holder.expiryDateEt.setText(uploadDocuments.get(currentPosition).getExpiryDate());
                validator.showError(holder.expiryDateEt, holder.expiryDateEt.getFloatingLabelText().toString() + " " + mContext.getString(R.string.cannot_be_empty));
            } else if (uploadDocuments.get(currentPosition).getExpiryDate() != null && !uploadDocuments.get(currentPosition).getExpiryDate().isEmpty()) {
                // A present date is shown exactly as in normal mode, with no error.
                holder.expiryDateEt.setHint(uploadDocuments.get(currentPosition).getExpiryDate());
                holder.expiryDateEt.setText(DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseAndSubtractMinutes(mContext, uploadDocuments.get(currentPosition).getExpiryDate(), Long.valueOf(-AppPreferences.getTimeZoneOffsetMinutes())), AppPreferences.getDateFormat2(mContext), AppPreferences.getLocale(mContext)));
            } else {
                holder.expiryDateEt.setHint(mContext.getString(R.string.expiry_date));
                holder.expiryDateEt.setText(uploadDocuments.get(currentPosition).getExpiryDate());
            }
        }
    }

    @Override
    public int getItemCount() {
        return uploadDocuments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default view type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    /**
     * Replaces the list and the error mode. Error mode rebinds every row; otherwise more than two
     * rows rebinds only the last, and two or fewer rebinds all.
     */
    public void setData(boolean errorFlag, ArrayList<CustomFieldsItem> uploadDocuments) {
        this.uploadDocuments = uploadDocuments;
        this.errorFlag = errorFlag;
        if (errorFlag) {
            notifyDataSetChanged();
        } else if (uploadDocuments.size() > 2) {
            notifyItemChanged(uploadDocuments.size() - 1);
        } else {
            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds by the holder's adapter position instead of the position argument.
        final int currentPosition = holder.getAdapterPosition();
        bindItem((UploadViewHolder) holder, currentPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        MerchantUploadView uploadView = new MerchantUploadView(mContext);
        view = uploadView.getView();
        // The view has no parent yet, so full width and content height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); //view initialization
        return new UploadViewHolder(view);
    }


    /**
     * Listeners are attached once per holder and always address the row the holder is bound to at
     * that moment.
     */
    class UploadViewHolder extends RecyclerView.ViewHolder {

        MaterialEditText labelEt, valueEt, expiryDateEt;
        ImageView deleteButton;

        UploadViewHolder(View itemView) {
            super(itemView);

            labelEt = itemView.findViewById(R.id.add_merchant_upload_et_label);
            expiryDateEt = itemView.findViewById(R.id.add_merchant_upload_et_expiry_date);
            valueEt = itemView.findViewById(R.id.add_merchant_upload_et_value);
            deleteButton = itemView.findViewById(R.id.add_merchant_upload_ib_delete);

            setupListeners();
        }

        void setupListeners() {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs more than one row and a valid position. The expiry date is cleared
                    // before the item is removed from the shared list.
                    if (uploadDocuments.size() > 1 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        uploadDocuments.get(getAdapterPosition()).setExpiryDate("");
                        uploadDocuments.remove(getAdapterPosition());

                        // Two or fewer rows left triggers a full rebind, so delete button
                        // visibility follows the new count.
                        if (uploadDocuments.size() > 2)
                            notifyItemRemoved(getAdapterPosition());
                        else
                            notifyDataSetChanged();

                    }
                }
            });

            labelEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    uploadDocuments.get(getAdapterPosition()).setLabel(labelEt.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            valueEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The value text is stored as shown, with no hint lookup.
                    uploadDocuments.get(getAdapterPosition()).setValue(valueEt.getText().toString());

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // A click reports the row to the listener before the picker opens, so the activity
            // knows which row receives the chosen file.
            valueEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendUploadList.onFilePickRequested(getAdapterPosition());
                    requestFilePicker();
                }
            });

            expiryDateEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Any hint other than the placeholder is a raw date set by bindItem, and it is
                    // stored; the placeholder stores "". For example, a bind with expiry date D
                    // sets hint D, then the formatted text, and the watcher stores D.
                    if (!expiryDateEt.getHint().toString().equals(mContext.getString(R.string.expiry_date)))
                        uploadDocuments.get(getAdapterPosition()).setExpiryDate(expiryDateEt.getHint().toString());
                    else
                        uploadDocuments.get(getAdapterPosition()).setExpiryDate("");

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Each new holder reports the current list to the listener.
            sendUploadList.onListChanged(uploadDocuments);
        }

        /**
         * Opens the chooser only when requestPermissions returns true. The permission request and
         * the chooser use the same request code.
         */
        private void requestFilePicker() {
            boolean isRequested;
            AppManager manager = AppManager.getInstance();
            String[] filePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            try {
                // The context is cast to AddMerchantActivity here; with any other context the cast
                // throws and the catch below skips the chooser.
                isRequested = manager.requestPermissions((AddMerchantActivity) mContext, filePermissions, mContext.getString(R.string.please_grant_read_and_write_permission), 546);
                if (isRequested) {
                    String[] mimeTypes = {"text/csv", "text/comma-separated-values", "image/*", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain", "application/pdf", "application/zip"};

                    Intent fileChooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    fileChooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The type accepts anything, and on API 19 and later EXTRA_MIME_TYPES narrows
                    // the choice to the listed types.
                    fileChooseIntent.setType("*/*");

                    if (Build.VERSION.SDK_INT >= 18) {
                        // Multiple selection is turned off, so the chooser returns one file.
                        fileChooseIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    }

                    if (Build.VERSION.SDK_INT >= 19) {
                        fileChooseIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    }

                    ((Activity) mContext).startActivityForResult(fileChooseIntent, 546);

                }
            } catch (Exception e) {
                // Any failure, including a failed cast or a failed launch, is only printed, and no
                // chooser opens.
                e.printStackTrace();
            }
        }

    }
    //callback to activity listener interface

    public interface UploadListener {
        /**
         * Receives the shared list itself on binds in normal mode and on holder creation.
         */
        void onListChanged(ArrayList<CustomFieldsItem> fields);

        /**
         * Called with the adapter position of the row whose value field was clicked, before
         * permissions are requested.
         */
        void onFilePickRequested(int position);
    }

}
