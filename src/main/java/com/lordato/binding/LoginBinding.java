/*
 * Binds R.layout.activity_login, whose root must be a ScrollView, and exposes its email and
 * password inputs, a password image view and two text views as public final fields. The inflate
 * overloads create the view tree and hand it to bind. bind looks up thirteen IDs in a fixed order
 * and stops at the first one that returns null. Only a full set of views reaches the private
 * constructor, which stores the root and the exposed views. A missing view ends bind with a
 * NullPointerException that names its ID.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.operationsteam.manager.R;

public final class LoginBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Found under R.id.image_view_password.
   */
  @NonNull
  public final ImageView imageViewPassword;

  @NonNull
  public final EditText loginEtEmail;

  @NonNull
  public final EditText loginEtPassword;

  /**
   * AppCompatTextView found under R.id.login_tv_server.
   */
  @NonNull
  public final AppCompatTextView loginTvServer;

  @NonNull
  public final AppCompatTextView loginTvVersion;

  /**
   * Parameters follow bind's lookup order one to one. Several neighbours share a type, such as
   * loginTvServer and loginTvVersion, so swapping them in one list but not the other would still
   * compile and would bind the wrong views.
   */
  private LoginBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout constraintPassword, @NonNull ImageView imageViewPassword,
      @NonNull Button loginBtnLogin, @NonNull EditText loginEtEmail,
      @NonNull EditText loginEtPassword, @NonNull AppCompatImageView loginLlBack,
      @NonNull TextView loginTvForgetPassword, @NonNull TextView loginTvLoginText,
      @NonNull AppCompatTextView loginTvServer, @NonNull AppCompatTextView loginTvVersion,
      @NonNull TextView textViewEmailLabel, @NonNull TextView textViewPasswordLabel,
      @NonNull TextView tvSignUp) {
    this.rootView = rootView;
    this.imageViewPassword = imageViewPassword;
    this.loginEtEmail = loginEtEmail;
    this.loginEtPassword = loginEtPassword;
    this.loginTvServer = loginTvServer;
    this.loginTvVersion = loginTvVersion;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported when several are missing. With
      // both login_btn_login and tvSignUp absent, only login_btn_login is named.
      id = R.id.constraint_password;
      ConstraintLayout constraintPassword = rootView.findViewById(id);
      if (constraintPassword == null) {
        break missingId;
      }

      id = R.id.image_view_password;
      ImageView imageViewPassword = rootView.findViewById(id);
      if (imageViewPassword == null) {
        break missingId;
      }

      id = R.id.login_btn_login;
      Button loginBtnLogin = rootView.findViewById(id);
      if (loginBtnLogin == null) {
        break missingId;
      }

      id = R.id.login_et_email;
      EditText loginEtEmail = rootView.findViewById(id);
      if (loginEtEmail == null) {
        break missingId;
      }

      id = R.id.login_et_password;
      EditText loginEtPassword = rootView.findViewById(id);
      if (loginEtPassword == null) {
        break missingId;
      }

      // findViewById's result is cast to the declared AppCompatImageView. A view of an unrelated
      // class under this ID throws ClassCastException here instead of taking the break path.
      id = R.id.login_ll_back;
      AppCompatImageView loginLlBack = rootView.findViewById(id);
      if (loginLlBack == null) {
        break missingId;
      }

      id = R.id.login_tv_forget_password;
      TextView loginTvForgetPassword = rootView.findViewById(id);
      if (loginTvForgetPassword == null) {
        break missingId;
      }

      id = R.id.login_tv_login_text;
      TextView loginTvLoginText = rootView.findViewById(id);
      if (loginTvLoginText == null) {
        break missingId;
      }

      id = R.id.login_tv_server;
      AppCompatTextView loginTvServer = rootView.findViewById(id);
      if (loginTvServer == null) {
        break missingId;
      }

      id = R.id.login_tv_version;
      AppCompatTextView loginTvVersion = rootView.findViewById(id);
      if (loginTvVersion == null) {
        break missingId;
      }

      id = R.id.text_view_email_label;
      TextView textViewEmailLabel = rootView.findViewById(id);
      if (textViewEmailLabel == null) {
        break missingId;
      }

      id = R.id.text_view_password_label;
      TextView textViewPasswordLabel = rootView.findViewById(id);
      if (textViewPasswordLabel == null) {
        break missingId;
      }

      id = R.id.tvSignUp;
      TextView tvSignUp = rootView.findViewById(id);
      if (tvSignUp == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView.
      return new LoginBinding((ScrollView) rootView, constraintPassword, imageViewPassword,
          loginBtnLogin, loginEtEmail, loginEtPassword, loginLlBack, loginTvForgetPassword,
          loginTvLoginText, loginTvServer, loginTvVersion, textViewEmailLabel,
          textViewPasswordLabel, tvSignUp);
    }
    // id is left at the first failed lookup. For example, a layout that lacks login_tv_version but
    // has every earlier ID produces a message ending with login_tv_version's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
