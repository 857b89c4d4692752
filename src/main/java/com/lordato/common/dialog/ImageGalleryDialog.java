/*
 * Builds a full-screen Dialog whose ViewPager shows each entry of the builder's image list as one
 * page, with Glide loading web addresses by URL and anything else as a local file. A page listener
 * keeps the counter in step with swiping, while the constructor sets the starting page and its
 * counter itself. Builder collects the list, start index and caption; build makes the dialog and
 * show opens it.
 */
package com.lordato.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.operationsteam.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen gallery (dialog_image_gallery): swipes through images given as web URLs or local
 * file paths, opening on the chosen one, with a "2 / 5" counter, an optional caption and a close
 * button.
 */
public class ImageGalleryDialog {

    private final Dialog mDialog;

    private ImageGalleryDialog(Builder builder) {
        final Activity activity = builder.mActivity;
        // The builder's own list, not a copy; the pager reads its size and entries on demand.
        final List<String> images = builder.mImages;
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_image_gallery, null);
        mDialog.setContentView(layout);

        ViewPager vpImages = layout.findViewById(R.id.image_gallery_vp_images);
        final TextView tvCounter = layout.findViewById(R.id.image_gallery_tv_counter);
        TextView tvCaption = layout.findViewById(R.id.image_gallery_tv_caption);
        ImageView ivClose = layout.findViewById(R.id.image_gallery_iv_close);

        if (builder.mCaption != null && builder.mCaption.length() > 0) {
            tvCaption.setText(builder.mCaption);
        } else {
            tvCaption.setVisibility(View.GONE);
        }
        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String image = images.get(position);
                // A null or empty entry leaves a blank page that still counts in the total.
                if (image == null || image.isEmpty()) {
                    imageView.setImageDrawable(null);
                } else if (image.startsWith("http://") || image.startsWith("https://")) {
                    Glide.with(activity).load(image).into(imageView);
                } else {
                    Glide.with(activity).load(new File(image)).into(imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are rebuilt when they come back into range, so an image may be loaded
                // again.
                container.removeView((View) object);
            }
        });
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are counted from 1: position 1 of 5 shows "2 / 5".
                tvCounter.setText((position + 1) + " / " + images.size());
            }
        });
        // Clamps the wanted index into the list: 7 with five images gives 4, -3 gives 0, and an
        // empty list gives max(0, -1) = 0.
        int start = Math.max(0, Math.min(builder.mPosition, images.size() - 1));
        // Jumps to the page without a scroll animation.
        vpImages.setCurrentItem(start, false);
        // Written here for the starting page: start 2 of five images reads "3 / 5", and with no
        // images it stays empty.
        tvCounter.setText(images.isEmpty() ? "" : (start + 1) + " / " + images.size());
        // Shown only with two or more images; a single image or none needs no counter.
        tvCounter.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {

        private final Activity mActivity;
        private final List<String> mImages = new ArrayList<>();
        private CharSequence mCaption;
        private int mPosition;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        /** Shows one image. */
        public Builder setImageUrl(String imageUrl) {
            // Replaces any earlier list; a null URL leaves the gallery empty.
            mImages.clear();
            if (imageUrl != null) {
                mImages.add(imageUrl);
            }
            return this;
        }

        /** Shows these images, in order (an empty entry shows as a blank page). */
        public Builder setImages(List<String> images) {
            mImages.clear();
            if (images != null) {
                // Entries are copied into the builder's list, so later changes to the caller's
                // list do not reach the gallery.
                mImages.addAll(images);
            }
            return this;
        }

        /** Index of the image shown first. */
        public Builder setPosition(int position) {
            // Not checked here; the constructor clamps it into range.
            this.mPosition = position;
            return this;
        }

        public Builder setCaption(CharSequence caption) {
            this.mCaption = caption;
            return this;
        }

        public ImageGalleryDialog build() {
            return new ImageGalleryDialog(this);
        }
    }
}
