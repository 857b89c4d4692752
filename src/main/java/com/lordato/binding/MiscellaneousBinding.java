/*
 * Binds R.layout.activity_miscellaneous, whose root must be a RelativeLayout, and exposes a
 * selection of its check boxes, switches, edit texts, a Group, image and text views as public
 * final fields. The inflate overloads create the view tree and hand it to bind. bind calls
 * findViewById for each required ID in a fixed order and stops at the first null. Only when every
 * lookup succeeds does the private constructor run; it copies views into fields whose names differ
 * from their layout IDs, so each field's comment gives the ID it comes from. A missing view ends
 * bind with a NullPointerException that names that ID.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.operationsteam.manager.R;

public final class MiscellaneousBinding {
  /**
   * The same object bind received, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under R.id.cbAllowGuestLogin. It is a CheckBox, not a SwitchCompat; both are
   * CompoundButtons, so isChecked and setChecked work the same way on it.
   */
  @NonNull
  public final CheckBox guestLoginSwitch;

  /**
   * CheckBox found under R.id.cbFacebook.
   */
  @NonNull
  public final CheckBox facebookSwitch;

  /**
   * CheckBox found under R.id.cbGoogle.
   */
  @NonNull
  public final CheckBox googleSwitch;

  /**
   * ConstraintLayout found under R.id.clReferralFeature.
   */
  @NonNull
  public final ConstraintLayout shareLayout;

  /**
   * Edit text found under R.id.etDiscription, spelled exactly so in the layout.
   */
  @NonNull
  public final AppCompatEditText referralDescriptionInput;

  /**
   * Edit text found under R.id.etFbShareMessage.
   */
  @NonNull
  public final AppCompatEditText referralFbMessageInput;

  /**
   * Edit text found under R.id.et_serviceTax.
   */
  @NonNull
  public final AppCompatEditText serviceTaxInput;

  /**
   * Edit text found under R.id.etShareMessage.
   */
  @NonNull
  public final AppCompatEditText referralShareMessageInput;

  /**
   * Edit text found under R.id.etSubscriptionAmt.
   */
  @NonNull
  public final AppCompatEditText subscriptionAmountInput;

  /**
   * Edit text found under R.id.et_vat.
   */
  @NonNull
  public final AppCompatEditText vatInput;

  /**
   * Group found under R.id.groupReferralFeature. Its visibility is applied to every view the
   * layout lists as referenced by it, so changing it shows or hides those views together,
   * separately from shareLayout.
   */
  @NonNull
  public final Group referralLayout;

  /**
   * Found under R.id.idSaveButton. It is a plain TextView, so clicks are handled through a
   * listener set on it like on any view.
   */
  @NonNull
  public final TextView saveButton;

  /**
   * AppCompatImageView found under R.id.ivPlaceHolderShareImage.
   */
  @NonNull
  public final AppCompatImageView referralImage;

  /**
   * LinearLayout found under R.id.ll_tax. The layout must keep that ID even though the field is
   * named differently.
   */
  @NonNull
  public final LinearLayout referralDetailsLayout;

  /**
   * SwitchCompat found under R.id.swEnableCredit.
   */
  @NonNull
  public final SwitchCompat creditSwitch;

  /**
   * SwitchCompat found under R.id.swPromoFeature.
   */
  @NonNull
  public final SwitchCompat shareSwitch;

  /**
   * SwitchCompat found under R.id.swReferralFeature.
   */
  @NonNull
  public final SwitchCompat referralSwitch;

  /**
   * SwitchCompat found under R.id.swTaxes.
   */
  @NonNull
  public final SwitchCompat referralDetailsSwitch;

  /**
   * SwitchCompat found under R.id.swVerification.
   */
  @NonNull
  public final SwitchCompat otpSwitch;

  /**
   * Found under R.id.tvBrowseShareImage. It is an AppCompatTextView, not a Button.
   */
  @NonNull
  public final AppCompatTextView uploadImageButton;

  /**
   * Plain View found under R.id.viewTax, so any view class under that ID satisfies bind.
   */
  @NonNull
  public final View referralDetailsView;

  /**
   * Parameters follow bind's lookup order one to one. Many neighbours share a type, such as
   * etServiceTax and etShareMessage, or swTaxes and swVerification, so swapping two of them in one
   * list but not the other still compiles and stores the wrong view in a field.
   */
  private MiscellaneousBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatSpinner asSelectGeofence, @NonNull CheckBox cbAllowGuestLogin,
      @NonNull CheckBox cbFacebook, @NonNull CheckBox cbGoogle,
      @NonNull ConstraintLayout clReferralFeature, @NonNull AppCompatEditText etDiscription,
      @NonNull AppCompatEditText etFbShareMessage, @NonNull AppCompatEditText etServiceTax,
      @NonNull AppCompatEditText etShareMessage, @NonNull AppCompatEditText etSubscriptionAmt,
      @NonNull AppCompatEditText etVat, @NonNull Group groupReferralFeature,
      @NonNull TextView idSaveButton, @NonNull AppCompatImageView ivPlaceHolderShareImage,
      @NonNull LinearLayout llTax, @NonNull RelativeLayout rlGeoFence,
      @NonNull RelativeLayout rlReferralCombination, @NonNull RelativeLayout rlSetup,
      @NonNull RelativeLayout rlSubscription, @NonNull RelativeLayout rlVat,
      @NonNull AppCompatSpinner spReferralCombination, @NonNull SwitchCompat swEnableCredit,
      @NonNull SwitchCompat swPromoFeature, @NonNull SwitchCompat swReferralFeature,
      @NonNull SwitchCompat swTaxes, @NonNull SwitchCompat swVerification,
      @NonNull TextView tvAllowGuestLogin, @NonNull TextView tvAppSetting,
      @NonNull AppCompatTextView tvBrowseShareImage, @NonNull TextView tvDescription,
      @NonNull TextView tvEnableCredit, @NonNull AppCompatTextView tvErrorShareImage,
      @NonNull TextView tvFacebook, @NonNull TextView tvFacebookShareMessage,
      @NonNull AppCompatTextView tvFromMobile, @NonNull TextView tvGoogle,
      @NonNull TextView tvLoginSettings, @NonNull TextView tvPayment,
      @NonNull TextView tvPromoFeature, @NonNull TextView tvReferral,
      @NonNull TextView tvReferralCombination, @NonNull TextView tvReferralFeature,
      @NonNull TextView tvSelectGeoFence, @NonNull TextView tvServiceTax,
      @NonNull TextView tvShareImage, @NonNull TextView tvShareMessage,
      @NonNull TextView tvSocialPlugins, @NonNull TextView tvSubscription,
      @NonNull TextView tvSwVerification, @NonNull TextView tvTaxes, @NonNull TextView tvVat,
      @NonNull TextView tvVerification, @NonNull View viewSeparator,
      @NonNull View viewSeparatorOne, @NonNull View viewSeparatorTwo,
      @NonNull View viewSeparatorThree, @NonNull View viewSeparatorFour,
      @NonNull View viewSeparatorFive, @NonNull View viewTax) {
    this.rootView = rootView;
    this.guestLoginSwitch = cbAllowGuestLogin;
    this.facebookSwitch = cbFacebook;
    this.googleSwitch = cbGoogle;
    this.shareLayout = clReferralFeature;
    this.referralDescriptionInput = etDiscription;
    this.referralFbMessageInput = etFbShareMessage;
    this.serviceTaxInput = etServiceTax;
    this.referralShareMessageInput = etShareMessage;
    this.subscriptionAmountInput = etSubscriptionAmt;
    this.vatInput = etVat;
    this.referralLayout = groupReferralFeature;
    this.saveButton = idSaveButton;
    this.referralImage = ivPlaceHolderShareImage;
    this.referralDetailsLayout = llTax;
    this.creditSwitch = swEnableCredit;
    this.shareSwitch = swPromoFeature;
    this.referralSwitch = swReferralFeature;
    this.referralDetailsSwitch = swTaxes;
    this.otpSwitch = swVerification;
    this.uploadImageButton = tvBrowseShareImage;
    this.referralDetailsView = viewTax;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiscellaneousBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiscellaneousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is left to the next step
    // so the binding is built the same way in both cases.
    View root = inflater.inflate(R.layout.activity_miscellaneous, parent, false);
    if (attachToParent) {
      // addView uses the params built during inflation. This step requires a non-null parent
      // whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiscellaneousBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor's parameters, and the first null stops
      // the chain. If both et_vat and viewTax were absent, only et_vat would be reported.
      id = R.id.as_select_geofence;
      // findViewById's result is cast to the declared type. A view of another class under this ID
      // throws ClassCastException here rather than taking the break path.
      AppCompatSpinner asSelectGeofence = rootView.findViewById(id);
      if (asSelectGeofence == null) {
        break missingId;
      }

      id = R.id.cbAllowGuestLogin;
      CheckBox cbAllowGuestLogin = rootView.findViewById(id);
      if (cbAllowGuestLogin == null) {
        break missingId;
      }

      id = R.id.cbFacebook;
      CheckBox cbFacebook = rootView.findViewById(id);
      if (cbFacebook == null) {
        break missingId;
      }

      id = R.id.cbGoogle;
      CheckBox cbGoogle = rootView.findViewById(id);
      if (cbGoogle == null) {
        break missingId;
      }

      id = R.id.clReferralFeature;
      ConstraintLayout clReferralFeature = rootView.findViewById(id);
      if (clReferralFeature == null) {
        break missingId;
      }

      id = R.id.etDiscription;
      AppCompatEditText etDiscription = rootView.findViewById(id);
      if (etDiscription == null) {
        break missingId;
      }

      id = R.id.etFbShareMessage;
      AppCompatEditText etFbShareMessage = rootView.findViewById(id);
      if (etFbShareMessage == null) {
        break missingId;
      }

      id = R.id.et_serviceTax;
      AppCompatEditText etServiceTax = rootView.findViewById(id);
      if (etServiceTax == null) {
        break missingId;
      }

      id = R.id.etShareMessage;
      AppCompatEditText etShareMessage = rootView.findViewById(id);
      if (etShareMessage == null) {
        break missingId;
      }

      id = R.id.etSubscriptionAmt;
      AppCompatEditText etSubscriptionAmt = rootView.findViewById(id);
      if (etSubscriptionAmt == null) {
        break missingId;
      }

      id = R.id.et_vat;
      AppCompatEditText etVat = rootView.findViewById(id);
      if (etVat == null) {
        break missingId;
      }

      // A Group is itself a view in the layout, so it is found by ID and checked like any other
      // child.
      id = R.id.groupReferralFeature;
      Group groupReferralFeature = rootView.findViewById(id);
      if (groupReferralFeature == null) {
        break missingId;
      }

      id = R.id.idSaveButton;
      TextView idSaveButton = rootView.findViewById(id);
      if (idSaveButton == null) {
        break missingId;
      }

      id = R.id.ivPlaceHolderShareImage;
      AppCompatImageView ivPlaceHolderShareImage = rootView.findViewById(id);
      if (ivPlaceHolderShareImage == null) {
        break missingId;
      }

      // The lookup uses the layout ID ll_tax; the field it ends up in is referralDetailsLayout.
      id = R.id.ll_tax;
      LinearLayout llTax = rootView.findViewById(id);
      if (llTax == null) {
        break missingId;
      }

      id = R.id.rl_geoFence;
      RelativeLayout rlGeoFence = rootView.findViewById(id);
      if (rlGeoFence == null) {
        break missingId;
      }

      id = R.id.rlReferralCombination;
      RelativeLayout rlReferralCombination = rootView.findViewById(id);
      if (rlReferralCombination == null) {
        break missingId;
      }

      id = R.id.rl_setup;
      RelativeLayout rlSetup = rootView.findViewById(id);
      if (rlSetup == null) {
        break missingId;
      }

      id = R.id.rl_subscription;
      RelativeLayout rlSubscription = rootView.findViewById(id);
      if (rlSubscription == null) {
        break missingId;
      }

      id = R.id.rl_vat;
      RelativeLayout rlVat = rootView.findViewById(id);
      if (rlVat == null) {
        break missingId;
      }

      id = R.id.spReferralCombination;
      AppCompatSpinner spReferralCombination = rootView.findViewById(id);
      if (spReferralCombination == null) {
        break missingId;
      }

      id = R.id.swEnableCredit;
      SwitchCompat swEnableCredit = rootView.findViewById(id);
      if (swEnableCredit == null) {
        break missingId;
      }

      id = R.id.swPromoFeature;
      SwitchCompat swPromoFeature = rootView.findViewById(id);
      if (swPromoFeature == null) {
        break missingId;
      }

      id = R.id.swReferralFeature;
      SwitchCompat swReferralFeature = rootView.findViewById(id);
      if (swReferralFeature == null) {
        break missingId;
      }

      // The lookup uses the layout ID swTaxes; the field it ends up in is referralDetailsSwitch.
      id = R.id.swTaxes;
      SwitchCompat swTaxes = rootView.findViewById(id);
      if (swTaxes == null) {
        break missingId;
      }

      id = R.id.swVerification;
      SwitchCompat swVerification = rootView.findViewById(id);
      if (swVerification == null) {
        break missingId;
      }

      id = R.id.tvAllowGuestLogin;
      TextView tvAllowGuestLogin = rootView.findViewById(id);
      if (tvAllowGuestLogin == null) {
        break missingId;
      }

      id = R.id.tvAppSetting;
      TextView tvAppSetting = rootView.findViewById(id);
      if (tvAppSetting == null) {
        break missingId;
      }

      id = R.id.tvBrowseShareImage;
      AppCompatTextView tvBrowseShareImage = rootView.findViewById(id);
      if (tvBrowseShareImage == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEnableCredit;
      TextView tvEnableCredit = rootView.findViewById(id);
      if (tvEnableCredit == null) {
        break missingId;
      }

      id = R.id.tvErrorShareImage;
      AppCompatTextView tvErrorShareImage = rootView.findViewById(id);
      if (tvErrorShareImage == null) {
        break missingId;
      }

      id = R.id.tvFacebook;
      TextView tvFacebook = rootView.findViewById(id);
      if (tvFacebook == null) {
        break missingId;
      }

      id = R.id.tvFacebookShareMessage;
      TextView tvFacebookShareMessage = rootView.findViewById(id);
      if (tvFacebookShareMessage == null) {
        break missingId;
      }

      id = R.id.tvFromMobile;
      AppCompatTextView tvFromMobile = rootView.findViewById(id);
      if (tvFromMobile == null) {
        break missingId;
      }

      id = R.id.tvGoogle;
      TextView tvGoogle = rootView.findViewById(id);
      if (tvGoogle == null) {
        break missingId;
      }

      id = R.id.tvLoginSettings;
      TextView tvLoginSettings = rootView.findViewById(id);
      if (tvLoginSettings == null) {
        break missingId;
      }

      id = R.id.tvPayment;
      TextView tvPayment = rootView.findViewById(id);
      if (tvPayment == null) {
        break missingId;
      }

      id = R.id.tvPromoFeature;
      TextView tvPromoFeature = rootView.findViewById(id);
      if (tvPromoFeature == null) {
        break missingId;
      }

      id = R.id.tvReferral;
      TextView tvReferral = rootView.findViewById(id);
      if (tvReferral == null) {
        break missingId;
      }

      id = R.id.tvReferralCombination;
      TextView tvReferralCombination = rootView.findViewById(id);
      if (tvReferralCombination == null) {
        break missingId;
      }

      id = R.id.tvReferralFeature;
      TextView tvReferralFeature = rootView.findViewById(id);
      if (tvReferralFeature == null) {
        break missingId;
      }

      id = R.id.tvSelectGeoFence;
      TextView tvSelectGeoFence = rootView.findViewById(id);
      if (tvSelectGeoFence == null) {
        break missingId;
      }

      id = R.id.tvServiceTax;
      TextView tvServiceTax = rootView.findViewById(id);
      if (tvServiceTax == null) {
        break missingId;
      }

      id = R.id.tvShareImage;
      TextView tvShareImage = rootView.findViewById(id);
      if (tvShareImage == null) {
        break missingId;
      }

      id = R.id.tvShareMessage;
      TextView tvShareMessage = rootView.findViewById(id);
      if (tvShareMessage == null) {
        break missingId;
      }

      id = R.id.tvSocialPlugins;
      TextView tvSocialPlugins = rootView.findViewById(id);
      if (tvSocialPlugins == null) {
        break missingId;
      }

      id = R.id.tvSubscription;
      TextView tvSubscription = rootView.findViewById(id);
      if (tvSubscription == null) {
        break missingId;
      }

      id = R.id.tvSwVerification;
      TextView tvSwVerification = rootView.findViewById(id);
      if (tvSwVerification == null) {
        break missingId;
      }

      id = R.id.tvTaxes;
      TextView tvTaxes = rootView.findViewById(id);
      if (tvTaxes == null) {
        break missingId;
      }

      id = R.id.tvVat;
      TextView tvVat = rootView.findViewById(id);
      if (tvVat == null) {
        break missingId;
      }

      id = R.id.tvVerification;
      TextView tvVerification = rootView.findViewById(id);
      if (tvVerification == null) {
        break missingId;
      }

      // The IDs view and view1 to view5 are looked up as plain Views, so only their presence is
      // checked, not their class.
      id = R.id.view;
      View viewSeparator = rootView.findViewById(id);
      if (viewSeparator == null) {
        break missingId;
      }

      id = R.id.view1;
      View viewSeparatorOne = rootView.findViewById(id);
      if (viewSeparatorOne == null) {
        break missingId;
      }

      id = R.id.view2;
      View viewSeparatorTwo = rootView.findViewById(id);
      if (viewSeparatorTwo == null) {
        break missingId;
      }

      id = R.id.view3;
      View viewSeparatorThree = rootView.findViewById(id);
      if (viewSeparatorThree == null) {
        break missingId;
      }

      id = R.id.view4;
      View viewSeparatorFour = rootView.findViewById(id);
      if (viewSeparatorFour == null) {
        break missingId;
      }

      id = R.id.view5;
      View viewSeparatorFive = rootView.findViewById(id);
      if (viewSeparatorFive == null) {
        break missingId;
      }

      id = R.id.viewTax;
      View viewTax = rootView.findViewById(id);
      if (viewTax == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root throws
      // ClassCastException here.
      return new MiscellaneousBinding((RelativeLayout) rootView, asSelectGeofence, cbAllowGuestLogin,
          cbFacebook, cbGoogle, clReferralFeature, etDiscription, etFbShareMessage, etServiceTax,
          etShareMessage, etSubscriptionAmt, etVat, groupReferralFeature, idSaveButton,
          ivPlaceHolderShareImage, llTax, rlGeoFence, rlReferralCombination, rlSetup,
          rlSubscription, rlVat, spReferralCombination, swEnableCredit, swPromoFeature,
          swReferralFeature, swTaxes, swVerification, tvAllowGuestLogin, tvAppSetting,
          tvBrowseShareImage, tvDescription, tvEnableCredit, tvErrorShareImage, tvFacebook,
          tvFacebookShareMessage, tvFromMobile, tvGoogle, tvLoginSettings, tvPayment, tvPromoFeature,
          tvReferral, tvReferralCombination, tvReferralFeature, tvSelectGeoFence, tvServiceTax,
          tvShareImage, tvShareMessage, tvSocialPlugins, tvSubscription, tvSwVerification, tvTaxes,
          tvVat, tvVerification, viewSeparator, viewSeparatorOne, viewSeparatorTwo,
          viewSeparatorThree, viewSeparatorFour, viewSeparatorFive, viewTax);
    }
    // id still holds the failed lookup. For example, a layout without swTaxes but with every
    // earlier ID ends here with id equal to R.id.swTaxes, and the message ends with that
    // resource's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
