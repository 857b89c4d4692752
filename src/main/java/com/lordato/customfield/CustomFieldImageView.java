/*
 * Renders a custom table field that holds one image, stored as a URL in the field's Body. bindView
 * turns the stored value into a plain URL, loads it into the add button with Glide and shows the
 * delete button; with no value the placeholder stays. Tapping the image opens a gallery dialog for
 * the stored URL. When the field is empty, it instead hands this view, its Head and its Body to
 * SubTaskActivity and shows a camera-or-gallery chooser. setImageUrl and showProgress update the
 * view after a pick, and the delete button clears the Body back to an empty string.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.activities.SubTaskActivity;
import com.lordato.models.CustomFieldTableResponse;
import com.lordato.models.taskdetails.ImageText;
import com.lordato.utility.plugin.Logger;
import com.lordato.common.dialog.ImageGalleryDialog;

public class CustomFieldImageView {

    private View mView;
    private ProgressBar progressBar;
    private ImageView addImage;
    private ImageView deleteImage;

    private Context mContext;
    private Activity mActivity;
    private CustomFieldTableResponse.Head mHead;
    private CustomFieldTableResponse.Body mBody;
    private String mLabel;
    private boolean isUINeedUpdate = false;

    /**
     * Kept so the chooser's button handlers can dismiss their own dialog; it is assigned before
     * show, so it is set whenever a button fires.
     */
    private AlertDialog mAlertDialog;

    //flag to check if image picked or not
    private boolean isImageUploaded = false;

    public CustomFieldImageView(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.custom_field_table_image, null);

        addImage = mView.findViewById(R.id.image_view_add);
        deleteImage = mView.findViewById(R.id.image_view_delete);
        progressBar = mView.findViewById(R.id.progress_image);
    }

    /**
     * Returns to the empty state: the Body gets an empty string, so a later bindView treats the
     * field as having no image.
     */
    private void clearImage(View view){
        deleteImage.setVisibility(View.GONE);
        isImageUploaded = false;
        mBody.setVal("");
        addImage.setImageDrawable(mContext.getDrawable(R.drawable.add_images));
    }

    private void onAddImageClick(View view){
        // Taps do nothing while the progress bar is visible, that is, between showProgress and the
        // setImageUrl call that hides it.
        if (progressBar.getVisibility() != View.VISIBLE) {
            if (isImageUploaded){
                // Requires mContext to be an Activity, because of this cast.
                ImageGalleryDialog.Builder builder = new ImageGalleryDialog.Builder((Activity) mContext);
                builder.setImageUrl(mBody.getVal().toString());
                builder.setPosition(0);
                builder.build().show();
            }
            else {
                ((SubTaskActivity) mActivity).setTableImageField(this, mHead, mBody);
                showImageChooser();
            }
        }
    }

    private void showImageChooser() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.image_chooser_tv_title));
        builder.setPositiveButton(mContext.getString(R.string.image_chooser_btn_camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                // The picker is started from mActivity, so its result is delivered to that
                // activity and not to this view.
                ImagePicker.cameraOnly().start(mActivity);
            }
        });

        builder.setNegativeButton(mContext.getString(R.string.image_chooser_btn_gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                ImagePicker imagePicker = ImagePicker.create(mActivity);
                imagePicker.single();
                imagePicker.showCamera(false);
                imagePicker.returnMode(ReturnMode.GALLERY_ONLY);
                imagePicker.start();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    public View bindView(CustomFieldTableResponse.Head head, CustomFieldTableResponse.Body body){
        mHead = head;
        mBody = body;

        // A null or empty value leaves the layout's placeholder image and delete button as they
        // are.
        if (body.getVal()!=null && !body.getVal().toString().isEmpty()) {

            String url;

            Logger.debug(CustomFieldImageView.class.getSimpleName(),"Body val : "+mBody.getVal());

            // A value containing "[" is treated as a JSON array holding one image object. Gson
            // re-serializes it, the brackets are stripped so one object remains, and that object's
            // text field becomes the URL. For a list with one object whose text is "u", the result
            // is "u".
            if(mBody.getVal().toString().contains("[")){
                Gson gson = new Gson();
                String jsonInString = gson.toJson(mBody.getVal());
                jsonInString = jsonInString.replace("[", "").replace("]", "");
                url = gson.fromJson(jsonInString, ImageText.class).getText();
            }else {
                url = mBody.getVal().toString();
            }


            if (!url.isEmpty()) {
                // Writing the plain URL back means later reads, such as the gallery dialog's, see
                // a string and not the array form.
                mBody.setVal(url);
                RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
                request.load(url);
                request.into(addImage);
                isImageUploaded = true;
                progressBar.setVisibility(View.GONE);
                deleteImage.setVisibility(View.VISIBLE);
            }
        }

        // Both handlers read mHead and mBody, so bindView must run before any tap can reach them.
        deleteImage.setOnClickListener(view -> clearImage(view));
        addImage.setOnClickListener(view -> onAddImageClick(view));

        return mView;
    }

    /**
     * Unlike bindView, this does no array parsing and no empty check: the URL is loaded and stored
     * as given, and the progress bar is hidden.
     */
    public void setImageUrl(String url){
        RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
        request.load(url);
        request.into(addImage);
        isImageUploaded = true;
        progressBar.setVisibility(View.GONE);
        deleteImage.setVisibility(View.VISIBLE);
        mBody.setVal(url);
    }

    /**
     * Blocks onAddImageClick until setImageUrl hides the bar again.
     */
    public void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
    }
}
