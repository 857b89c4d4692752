/*
 * Shows a task's attached images as a row of thumbnails inside AddTaskPointActivity or
 * EditTaskActivity. Binding loads each image with Glide, from a local file or a server URL
 * depending on the item's flags, and rounds its corners. Tapping a thumbnail opens
 * ImageGalleryDialog over all images, starting at the tapped one. Confirming a delete removes the
 * item from the list the activity passed in and asks that activity to refresh, so the list is
 * shared and changed in place here.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.operationsteam.manager.R;
import com.lordato.activities.AddTaskPointActivity;
import com.lordato.activities.EditTaskActivity;
import com.lordato.models.ImagesList;
import com.lordato.utils.AppUtils;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.ImageGalleryDialog;

import java.io.File;
import java.util.ArrayList;

public class AddTaskImagesAdapter extends RecyclerView.Adapter<AddTaskImagesAdapter.ImageViewHolder> {

    /**
     * Corner radius in dp; each image converts it to pixels with AppUtils.dpToPx before applying
     * it to the rounded drawable.
     */
    private static final int CORNER_RADIUS = 7;
    /**
     * Captured from the parent in onCreateViewHolder and used by loadImage, so it is set only
     * after RecyclerView has created a holder, which it always does before any bind.
     */
    private Context context;
    /**
     * Shared with the hosting activity: the delete handler removes entries from this same list and
     * then asks the activity to refresh, rather than notifying the adapter itself.
     */
    private ArrayList<ImagesList> imagesList;
    private Activity activity;


    /**
     * The activity serves for dialogs, dp conversion and the refresh callback; the context field
     * stays null until the first holder is created.
     */
    public AddTaskImagesAdapter(Activity activity, ArrayList<ImagesList> imagesList) {
        this.imagesList = imagesList;
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position argument; the
        // listeners below read it again at click time because items can shift after deletes.
        int adapterPos = holder.getAdapterPosition();

        ImagesList obj = imagesList.get(adapterPos);

        loadImage(obj, holder);

        holder.ivSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isMultipleClickAllowed()) {
                    // Passes the click-time position so the gallery opens on the tapped image even
                    // if earlier items were removed after this row was bound.
                    showImageGallery(holder.getAdapterPosition());
                }
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isMultipleClickAllowed()) {
                    ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(activity);
                    confirmDialogBuilder.setMessage(R.string.sure_to_delete_image);
                    confirmDialogBuilder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // A holder that was detached or recycled since the dialog opened has
                            // no position; returning here avoids removing the wrong item or
                            // indexing with -1.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                            imagesList.remove(holder.getAdapterPosition());
                            // The refresh is dispatched by concrete host type; with any other host
                            // the item is removed from the list and no refresh call is made.
                            if (activity instanceof AddTaskPointActivity) {
                                ((AddTaskPointActivity) activity).refreshImageList();
                            } else if (activity instanceof EditTaskActivity) {
                                ((EditTaskActivity) activity).refreshImageList();
                            }
                        }

                        // Cancelling leaves the list untouched.
                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialogBuilder.build().show();
                }
            }
        });
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated with attachToRoot false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_task_image, parent, false);

        return new ImageViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return imagesList.size();
    }


    /**
     * Chooses the image source and the loader and delete visibility from the item's flags.
     * Example: isReload true loads the local file at getImageFolderPath; isReload false with a
     * non-empty server URL loads that URL; isReload false with an empty URL loads the local file
     * but shows the loader and hides delete. Every branch uses the same placeholder and corner
     * rounding.
     */
    private void loadImage(ImagesList obj, ImageViewHolder holder) {

        if (obj.isReload()) {
            holder.rlLoader.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_add_task_image);

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().apply(requestOptions);
            requestBuilder.load(new File(obj.getImageFolderPath()));
            // Overriding setResource swaps the raw bitmap for a rounded drawable before it reaches
            // the ImageView.
            requestBuilder.into(new BitmapImageViewTarget(holder.ivSnapshot) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    dr.setCornerRadius(AppUtils.dpToPx(activity, CORNER_RADIUS));
                    holder.ivSnapshot.setImageDrawable(dr);
                }
            });
        } else {
            holder.rlLoader.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);

            if (!obj.getImageServerUrl().isEmpty()) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_add_task_image);

                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().apply(requestOptions);
                requestBuilder.load(obj.getImageServerUrl());
                requestBuilder.into(new BitmapImageViewTarget(holder.ivSnapshot) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        dr.setCornerRadius(AppUtils.dpToPx(activity, CORNER_RADIUS));
                        holder.ivSnapshot.setImageDrawable(dr);
                    }
                });

            } else {
                // Only this branch shows the loader and hides delete. Every branch sets both
                // visibilities, so a recycled holder never keeps the previous item's state.
                holder.rlLoader.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);

                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_add_task_image);

                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().apply(requestOptions);
                requestBuilder.load(new File(obj.getImageFolderPath()));
                requestBuilder.into(new BitmapImageViewTarget(holder.ivSnapshot) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        dr.setCornerRadius(AppUtils.dpToPx(activity, CORNER_RADIUS));
                        holder.ivSnapshot.setImageDrawable(dr);
                    }
                });
            }
        }
    }


    /**
     * Builds a list of strings with one entry per image in the same order, so index
     * currentposition in the gallery matches the tapped thumbnail. Each entry is the server URL
     * when that is non-null and non-empty, otherwise the local folder path. For example, items
     * [url "a"; url "" with path "/p"] become ["a", "/p"].
     */
    private void showImageGallery(final int currentposition) {
        ArrayList<String> newList = new ArrayList<>();
        for (int i = 0; i < imagesList.size(); i++) {
            if (imagesList.get(i).getImageServerUrl() != null && !imagesList.get(i).getImageServerUrl().isEmpty()) {
                newList.add(imagesList.get(i).getImageServerUrl());
            } else {
                newList.add(imagesList.get(i).getImageFolderPath());
            }
        }
        ImageGalleryDialog.Builder imageGalleryDialogBuilder = new ImageGalleryDialog.Builder(activity);
        imageGalleryDialogBuilder.setImages(newList);
        imageGalleryDialogBuilder.setPosition(currentposition);
        imageGalleryDialogBuilder.build().show();
    }


    /**
     * Keeps the thumbnail, the delete button and the loader layout of one row, so bind does not
     * look them up again.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivSnapshot;
        private ImageView ivDelete;
        private RelativeLayout rlLoader;


        ImageViewHolder(View view) {
            super(view);

            ivSnapshot = view.findViewById(R.id.add_task_image_iv_snapshot);
            ivDelete = view.findViewById(R.id.add_task_image_iv_delete);
            rlLoader = view.findViewById(R.id.add_task_image_rl_loader);
        }
    }


}
