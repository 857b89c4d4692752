/*
 * Binds the signup layout, whose root is a ScrollView, to typed view references. inflate builds
 * the tree from activity_signup and passes the root to bind, which checks nineteen IDs one after
 * another. The first absent ID aborts with a NullPointerException carrying its resource name. The
 * resulting object keeps the sign-up button, the password image, the phone, password, email and
 * name fields, and the country code text for the screen to use.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.operationsteam.manager.R;

public final class ActivitySignupBinding {
  private final ScrollView rootView;

  /**
   * Public fields are non-null once an instance exists, because bind throws before calling the
   * private constructor if any lookup fails.
   */
  public final Button btnSignUp;

  public final ImageView passwordImage;

  public final EditText phoneEditText;

  public final EditText passwordEditText;

  public final EditText emailEditText;

  public final EditText nameEditText;

  public final TextView countryCodeText;

  /**
   * Parameters follow bind's lookup order. The constructor stores seven of them under renamed
   * public fields, for example signUpEtPassword into passwordEditText and metPhone into
   * phoneEditText.
   */
  private ActivitySignupBinding(ScrollView rootView, Button btnSignUp,
      CheckBox cbsignupTndC, ConstraintLayout constraintPassword,
      Guideline guideLine, ImageView imageViewPassword,
      TextView loginTvLoginText, EditText metPhone, ProgressBar pbEmail,
      EditText signUpEtPassword, EditText signupEtEmail,
      EditText signupEtEnterName, AppCompatImageView signupLlBack,
      TextView signupTvTermsAndConditions, TextView textViewEmailLabel,
      TextView textViewNameLabel, TextView textViewPasswordLabel,
      TextView textViewPhoneLabel, TextView tvAlreadyHaveAccount,
      TextView tvCountryCode) {
    this.rootView = rootView;
    this.btnSignUp = btnSignUp;
    this.passwordImage = imageViewPassword;
    this.phoneEditText = metPhone;
    this.passwordEditText = signUpEtPassword;
    this.emailEditText = signupEtEmail;
    this.nameEditText = signupEtEnterName;
    this.countryCodeText = tvCountryCode;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivitySignupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySignupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only so it can build layout parameters for the ScrollView root.
    // Attaching is done separately so that the root, not the parent, reaches bind's ScrollView
    // cast.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      // parent must be non-null here. The one-argument overload avoids this case by always passing
      // null together with false.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySignupBinding bind(View rootView) {
    int id;
    // All nineteen lookups must succeed. A layout that drops any of these IDs, including views
    // this binding exposes no field for, fails here at bind time rather than later when a field is
    // read.
    missingId: {
      id = R.id.btnSignUp;
      Button btnSignUp = (Button) rootView.findViewById(id);
      if (btnSignUp == null) {
        break missingId;
      }

      // Order decides which ID is reported. If both cbsignupTndC and metPhone were absent, the
      // break at the first null leaves id at R.id.cbsignupTndC, so only that name appears in the
      // message.
      id = R.id.cbsignupTndC;
      CheckBox cbsignupTndC = (CheckBox) rootView.findViewById(id);
      if (cbsignupTndC == null) {
        break missingId;
      }

      id = R.id.constraint_password;
      ConstraintLayout constraintPassword = (ConstraintLayout) rootView.findViewById(id);
      if (constraintPassword == null) {
        break missingId;
      }

      id = R.id.guide_line;
      Guideline guideLine = (Guideline) rootView.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.image_view_password;
      ImageView imageViewPassword = (ImageView) rootView.findViewById(id);
      if (imageViewPassword == null) {
        break missingId;
      }

      id = R.id.login_tv_login_text;
      TextView loginTvLoginText = (TextView) rootView.findViewById(id);
      if (loginTvLoginText == null) {
        break missingId;
      }

      id = R.id.metPhone;
      EditText metPhone = (EditText) rootView.findViewById(id);
      if (metPhone == null) {
        break missingId;
      }

      id = R.id.pbEmail;
      ProgressBar pbEmail = (ProgressBar) rootView.findViewById(id);
      if (pbEmail == null) {
        break missingId;
      }

      id = R.id.signUp_et_password;
      EditText signUpEtPassword = (EditText) rootView.findViewById(id);
      if (signUpEtPassword == null) {
        break missingId;
      }

      id = R.id.signup_et_email;
      EditText signupEtEmail = (EditText) rootView.findViewById(id);
      if (signupEtEmail == null) {
        break missingId;
      }

      id = R.id.signup_et_enter_name;
      EditText signupEtEnterName = (EditText) rootView.findViewById(id);
      if (signupEtEnterName == null) {
        break missingId;
      }

      id = R.id.signup_ll_back;
      AppCompatImageView signupLlBack = (AppCompatImageView) rootView.findViewById(id);
      if (signupLlBack == null) {
        break missingId;
      }

      id = R.id.signup_tv_terms_and_conditions;
      TextView signupTvTermsAndConditions = (TextView) rootView.findViewById(id);
      if (signupTvTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.text_view_email_label;
      TextView textViewEmailLabel = (TextView) rootView.findViewById(id);
      if (textViewEmailLabel == null) {
        break missingId;
      }

      id = R.id.text_view_name_label;
      TextView textViewNameLabel = (TextView) rootView.findViewById(id);
      if (textViewNameLabel == null) {
        break missingId;
      }

      id = R.id.text_view_password_label;
      TextView textViewPasswordLabel = (TextView) rootView.findViewById(id);
      if (textViewPasswordLabel == null) {
        break missingId;
      }

      id = R.id.text_view_phone_label;
      TextView textViewPhoneLabel = (TextView) rootView.findViewById(id);
      if (textViewPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tvAlreadyHaveAccount;
      TextView tvAlreadyHaveAccount = (TextView) rootView.findViewById(id);
      if (tvAlreadyHaveAccount == null) {
        break missingId;
      }

      id = R.id.tvCountryCode;
      TextView tvCountryCode = (TextView) rootView.findViewById(id);
      if (tvCountryCode == null) {
        break missingId;
      }

      // A ClassCastException here means the root passed in is not a ScrollView, for example when a
      // parent container is handed to bind.
      return new ActivitySignupBinding((ScrollView) rootView, btnSignUp, cbsignupTndC,
          constraintPassword, guideLine, imageViewPassword, loginTvLoginText, metPhone, pbEmail,
          signUpEtPassword, signupEtEmail, signupEtEnterName, signupLlBack,
          signupTvTermsAndConditions, textViewEmailLabel, textViewNameLabel, textViewPasswordLabel,
          textViewPhoneLabel, tvAlreadyHaveAccount, tvCountryCode);
    }
    // Runs only after a break. getResourceName yields a package:type/entry string, so the message
    // ends in something like id/tvCountryCode when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
