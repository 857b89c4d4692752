package com.sydedex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.operationsteam.manager.R;
import com.sydedex.utils.DateFormatHelper;

import java.io.File;

import lib.chat.model.ImageInfo;

/**
 * Shows a chat message's image full screen (its copy on this device when there is one), with its
 * title and the time it was sent. The image comes as the extra "image" (an ImageInfo).
 */
public class ImageDisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hippo_activity_image_display);
        ImageInfo imageInfo = (ImageInfo) getIntent().getSerializableExtra("image");
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setupToolbar(toolbar, imageInfo == null ? "" : imageInfo.getTitle());
        if (imageInfo == null) {
            finish();
            return;
        }
        TextView tvDate = findViewById(R.id.tvImageDate);
        DateFormatHelper dates = DateFormatHelper.getInstance();
        tvDate.setText(dates.convertDateFormat(imageInfo.getCreatedAt(), DateFormatHelper.SERVER_FORMAT, "MMM dd, yyyy, hh:mm aa"));
        ImageView ivImage = findViewById(R.id.ivFullImage);
        if (!TextUtils.isEmpty(imageInfo.getLocalPath()) && new File(imageInfo.getLocalPath()).isFile()) {
            Glide.with(this).load(new File(imageInfo.getLocalPath())).into(ivImage);
        } else {
            Glide.with(this).load(imageInfo.getUrl()).placeholder(R.drawable.hippo_placeholder).into(ivImage);
        }
    }
}
