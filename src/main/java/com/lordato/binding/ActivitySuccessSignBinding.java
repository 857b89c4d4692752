/*
 * Binds the activity_success_sign layout, a ScrollView holding three groups that each have an
 * image, a progress bar and a text, to typed references. inflate builds the tree, and bind
 * resolves ten IDs in order. bind either throws with the first missing ID's name or constructs the
 * binding. Screen code then updates each group's image, progress bar and label through the exposed
 * fields.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.operationsteam.manager.R;

public final class ActivitySuccessSignBinding {
  private final ScrollView rootView;

  /**
   * Fields fall into three groups sharing a prefix: initiating, settingLanding and signUpSuccess.
   * Every one is non-null once constructed, because bind throws before reaching the constructor on
   * any failed lookup.
   */
  public final AppCompatImageView initiatingImage;

  public final AppCompatImageView settingLandingImage;

  public final AppCompatImageView signUpSuccessImage;

  public final ProgressBar initiatingProgress;

  public final ProgressBar settingLandingProgress;

  public final ProgressBar signUpSuccessProgress;

  public final TextView initiatingText;

  public final TextView settingLandingText;

  /**
   * Parameters follow bind's lookup order, so a new view must be added both to bind's sequence and
   * at the matching position here.
   */
  private ActivitySuccessSignBinding(ScrollView rootView,
      AppCompatImageView initiatingImage,
      AppCompatImageView settingLandingImage,
      AppCompatImageView signUpSuccessImage, TextView loginTvLoginText,
      ProgressBar initiatingProgress, ProgressBar settingLandingProgress,
      ProgressBar signUpSuccessProgress, TextView initiatingText,
      TextView settingLandingText, TextView signUpSuccessText) {
    this.rootView = rootView;
    this.initiatingImage = initiatingImage;
    this.settingLandingImage = settingLandingImage;
    this.signUpSuccessImage = signUpSuccessImage;
    this.initiatingProgress = initiatingProgress;
    this.settingLandingProgress = settingLandingProgress;
    this.signUpSuccessProgress = signUpSuccessProgress;
    this.initiatingText = initiatingText;
    this.settingLandingText = settingLandingText;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivitySuccessSignBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySuccessSignBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the ScrollView itself as the returned view. The parent,
    // if any, is only used to build its layout parameters, and attaching happens on the next
    // lines.
    View root = inflater.inflate(R.layout.activity_success_sign, parent, false);
    // A true attachToParent with a null parent fails on addView. Callers that want no parent use
    // the one-argument overload.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySuccessSignBinding bind(View rootView) {
    int id;
    // The first null lookup breaks out with id still naming that view, for example
    // R.id.pbSettingLandingPage when that progress bar is absent, and the code after the block
    // reports it.
    missingId: {
      id = R.id.ivInitiating;
      AppCompatImageView initiatingImage = (AppCompatImageView) rootView.findViewById(id);
      if (initiatingImage == null) {
        break missingId;
      }

      id = R.id.ivSettingLandingPage;
      AppCompatImageView settingLandingImage = (AppCompatImageView) rootView.findViewById(id);
      if (settingLandingImage == null) {
        break missingId;
      }

      id = R.id.ivSignUpSuccess;
      AppCompatImageView signUpSuccessImage = (AppCompatImageView) rootView.findViewById(id);
      if (signUpSuccessImage == null) {
        break missingId;
      }

      // login_tv_login_text is required here too, so this layout must carry that ID as well as the
      // three groups' views.
      id = R.id.login_tv_login_text;
      TextView loginTvLoginText = (TextView) rootView.findViewById(id);
      if (loginTvLoginText == null) {
        break missingId;
      }

      id = R.id.pbInitiating;
      ProgressBar initiatingProgress = (ProgressBar) rootView.findViewById(id);
      if (initiatingProgress == null) {
        break missingId;
      }

      id = R.id.pbSettingLandingPage;
      ProgressBar settingLandingProgress = (ProgressBar) rootView.findViewById(id);
      if (settingLandingProgress == null) {
        break missingId;
      }

      id = R.id.pbSignUpSuccess;
      ProgressBar signUpSuccessProgress = (ProgressBar) rootView.findViewById(id);
      if (signUpSuccessProgress == null) {
        break missingId;
      }

      id = R.id.tvInitiating;
      TextView initiatingText = (TextView) rootView.findViewById(id);
      if (initiatingText == null) {
        break missingId;
      }

      id = R.id.tvSettingLandingPage;
      TextView settingLandingText = (TextView) rootView.findViewById(id);
      if (settingLandingText == null) {
        break missingId;
      }

      id = R.id.tvSignUpSuccess;
      TextView signUpSuccessText = (TextView) rootView.findViewById(id);
      if (signUpSuccessText == null) {
        break missingId;
      }

      return new ActivitySuccessSignBinding((ScrollView) rootView, initiatingImage,
          settingLandingImage, signUpSuccessImage, loginTvLoginText, initiatingProgress,
          settingLandingProgress, signUpSuccessProgress, initiatingText, settingLandingText,
          signUpSuccessText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
