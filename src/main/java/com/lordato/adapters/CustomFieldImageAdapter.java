/*
 * Shows a list of image references as circular thumbnails in a RecyclerView and opens a gallery
 * dialog at the tapped item. onBindViewHolder takes each string from the shared list. loadImage
 * picks the Glide source by the string's form and crops the decoded bitmap into a circle. A tap
 * passes the whole list and the tapped index to ImageGalleryDialog. The context must be an
 * Activity, because both the constructor and the gallery builder cast it.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.operationsteam.manager.R;
import com.lordato.utils.AppUtils;
import com.lordato.common.dialog.ImageGalleryDialog;

import java.io.File;
import java.util.List;

public class CustomFieldImageAdapter extends RecyclerView.Adapter<CustomFieldImageAdapter.ImageViewHolder> {
    /**
     * Holds the caller's list reference as given. Both getItemCount and the gallery dialog read
     * it, so changes the caller makes appear once the adapter is notified.
     */
    private List<String> mImagesList;
    private Context mContext;

    public CustomFieldImageAdapter(Context mContext, List<String> mImagesList) {
        this.mImagesList = mImagesList;
        this.mContext = mContext;

        // The Activity cast on the next line requires mContext to be an Activity; any other
        // Context throws ClassCastException while the adapter is being built.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.item_custom_field_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // The URL for this row may be null or empty; loadImage handles both by showing a round
        // coloured placeholder.
        String imageUrl = mImagesList.get(holder.getAdapterPosition());
        loadImage(imageUrl, holder);
        holder.imgSnapshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog opens only when AppUtils.isClickAllowed returns true, so taps it
                // rejects do nothing.
                if (AppUtils.isClickAllowed()) {
                    openImageViewer(position);
                }
            }
        });
    }

    private void loadImage(String imageUrl, ImageViewHolder holder) {
        if (imageUrl == null || "".equals(imageUrl)) {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_add_task_image);
            // With no image, the colour resource is still decoded through the same circular
            // target, which gives a round coloured thumbnail.
            Glide.with(mContext).asBitmap().apply(options).load(R.color.colorPrimary)
                    .into(new BitmapImageViewTarget(holder.imgSnapshot) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            // setCircular sets the corner radius to half the bitmap's shorter
                            // side, so a non-square image becomes a circle.
                            circularBitmapDrawable.setCircular(true);
                            holder.imgSnapshot.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else if (imageUrl.startsWith("https://") || imageUrl.startsWith("http://")) {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_add_task_image);
            RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap().apply(options);
            requestBuilder.load(imageUrl);
            requestBuilder.into(new BitmapImageViewTarget(holder.imgSnapshot) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.imgSnapshot.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_add_task_image);
            RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap().apply(options);
            // Every string without an http or https prefix reaches this branch, so it is always
            // read as a file path.
            requestBuilder.load(new File(imageUrl));
            requestBuilder.into(new BitmapImageViewTarget(holder.imgSnapshot) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.imgSnapshot.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    /**
     * Gives the gallery the full list and the tapped index so it opens on that image; the Activity
     * cast has the same precondition as the constructor.
     */
    private void openImageViewer(int clickPosition) {
        ImageGalleryDialog.Builder builder = new ImageGalleryDialog.Builder((Activity) mContext);
        builder.setImages(mImagesList);
        builder.setPosition(clickPosition);
        builder.build().show();
    }

    @Override
    public int getItemCount() {
        return mImagesList.size();
    }

    /**
     * Looks up imgSnapshot once when the row is created, so binding does not search the layout
     * again.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private View snapshotView;
        private ImageView imgSnapshot;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.snapshotView = itemView;
            imgSnapshot = itemView.findViewById(R.id.imgSnapshot);
        }

    }
}
