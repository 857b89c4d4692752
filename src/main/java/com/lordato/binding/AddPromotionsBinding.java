/*
 * Finds the views of the add-promotions screen layout once and keeps typed references to them, so
 * screen code need not call findViewById itself. Control enters through inflate or
 * inflateWithParent, which inflate R.layout.activity_add_promotions, or through bind when the
 * layout is already inflated. bind looks up each required id in a fixed order and either builds an
 * instance through the private constructor or throws an exception naming the first id it could not
 * find. The constructor stores each kept view under a primary field and, for most of them, a
 * second alias field that holds the same object, so both names reach one shared view. Every field
 * is final and set once, so a binding never changes which views it refers to.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.operationsteam.manager.R;

/**
 * Instances exist only through bind, because the constructor is private, so every instance has
 * already passed the check that all required views are present.
 */
public final class AddPromotionsBinding {
    /**
     * The layout root handed to bind and cast to RelativeLayout there. It is private and is
     * reached through getRoot.
     */
    private final RelativeLayout rootView;

    /**
     * Found under R.id.idAddPromotion. btnSubmit holds the same TextView, so listeners or text set
     * through either name apply to one view.
     */
    public final TextView addPromotionButton;

    public final CardView cardDateTime;

    public final CardView cardDetails;

    public final CardView cardPromotionSettings;

    public final CardView cardUsage;

    public final CheckBox checkBoxFlatOff;

    /**
     * Found under R.id.cbGlobal. The constructor also stores it as cbNoCouponCode, so the two
     * names do not match their ids one for one.
     */
    public final CheckBox checkBoxGlobal;

    /**
     * Found under R.id.cbLimited and also exposed as cbCouponCode.
     */
    public final CheckBox checkBoxLimited;

    public final CheckBox checkBoxPercentage;

    public final CheckBox checkBoxFreeCredits;

    public final CheckBox checkBoxFreeTask;

    /**
     * Found under R.id.idCancelPrmotion, spelled that way in the layout ids. It is also exposed as
     * btnCancel.
     */
    public final TextView cancelPromotionButton;

    public final ConstraintLayout clExpandDateTime;

    public final ConstraintLayout clExpandUsage;

    /**
     * Found under R.id.view1, and divider2 to divider4 come from view2 to view4 in the same way.
     * Each one is also exposed under a section name, starting with detailsDivider.
     */
    public final View divider1;

    public final View divider2;

    public final View divider3;

    public final View divider4;

    /**
     * Found under R.id.et_amount_tobe. It is also exposed as etDiscountValue, and its container
     * rl_amount_tobe is exposed as layoutDiscountValue.
     */
    public final AppCompatEditText etAmountToBe;

    public final AppCompatEditText etCouponCode;

    public final AppCompatEditText etEnd;

    public final AppCompatEditText etFreeTask;

    public final AppCompatEditText etLongDescription;

    /**
     * Found under R.id.et_maximum_times. The alias for this field is etPerCustomerLimit, not
     * etMaxCount.
     */
    public final AppCompatEditText etMaximumTimes;

    /**
     * Found under R.id.et_maximum_usage and aliased as etMaxCount.
     */
    public final AppCompatEditText etMaximumUsage;

    public final AppCompatEditText etShortDescription;

    public final AppCompatEditText etStart;

    public final AppCompatImageView ivArrowDate;

    public final AppCompatImageView ivArrowDetails;

    public final AppCompatImageView ivArrowPromotion;

    public final AppCompatImageView ivArrowUsage;

    public final AppCompatImageView ivDate;

    public final AppCompatImageView ivEndDate;

    public final RelativeLayout rlAmountToBe;

    public final RelativeLayout rlExpandDetails;

    public final RelativeLayout rlExpandPromotions;

    public final TextView tvCouponCode;

    /**
     * Found under R.id.tv_coupon_star. The alias couponCodeDivider refers to this same TextView,
     * not to a divider View.
     */
    public final TextView tvCouponStar;

    public final TextView tvDateReset;

    public final TextView tvDetailReset;

    /**
     * Found under R.id.tv_doller and typed as AppCompatTextView, so the id in the layout must
     * belong to that class or a subclass. It is also exposed as tvValueSymbol.
     */
    public final AppCompatTextView tvDollar;

    /**
     * Found under R.id.tvFreeTask and also exposed as tvValueLabel. etFreeTask is likewise aliased
     * as etFreeValue.
     */
    public final TextView tvFreeTask;

    public final TextView tvPromoSettingReset;

    public final TextView tvUsageReset;

    /*
     * The same views under the names AddPromotionsActivity uses (some are views bind looks up
     * without keeping a field above: rl_start, rl_end and the four section titles).
     */
    public final TextView btnSubmit;

    public final TextView btnCancel;

    public final CheckBox cbFlatOff;

    public final CheckBox cbPercentage;

    public final CheckBox cbfreeCredits;

    public final CheckBox cbfreeTask;

    /**
     * Holds the same CheckBox as checkBoxLimited, whose id is cbLimited.
     */
    public final CheckBox cbCouponCode;

    /**
     * Holds the same CheckBox as checkBoxGlobal, whose id is cbGlobal.
     */
    public final CheckBox cbNoCouponCode;

    public final AppCompatEditText etDiscountValue;

    public final RelativeLayout layoutDiscountValue;

    public final AppCompatTextView tvValueSymbol;

    public final TextView tvValueLabel;

    public final AppCompatEditText etFreeValue;

    /**
     * Holds the same field as etMaximumUsage, whose id is et_maximum_usage.
     */
    public final AppCompatEditText etMaxCount;

    /**
     * Holds the same field as etMaximumTimes, whose id is et_maximum_times.
     */
    public final AppCompatEditText etPerCustomerLimit;

    public final TextView tvCouponCodeTitle;

    /**
     * Typed TextView because it holds tvCouponStar.
     */
    public final TextView couponCodeDivider;

    public final RelativeLayout layoutDetails;

    public final RelativeLayout layoutPromotion;

    public final ConstraintLayout layoutDateTime;

    public final ConstraintLayout layoutUsage;

    public final View detailsDivider;

    public final View promotionDivider;

    public final View dateTimeDivider;

    public final View usageDivider;

    public final AppCompatImageView ivDetailsArrow;

    public final AppCompatImageView ivPromotionArrow;

    public final AppCompatImageView ivDateTimeArrow;

    public final AppCompatImageView ivUsageArrow;

    public final TextView tvClearDetails;

    public final TextView tvClearPromotion;

    public final TextView tvClearDateTime;

    public final TextView tvClearUsage;

    /**
     * Comes from the rlStart constructor parameter (id rl_start). No other field keeps that view.
     */
    public final RelativeLayout layoutStartDate;

    /**
     * Comes from the rlEnd constructor parameter (id rl_end).
     */
    public final RelativeLayout layoutEndDate;

    /**
     * Holds the view found under R.id.tv_details. The other three headers hold tv_promotion,
     * tv_date_and_time and tv_usage in the same way.
     */
    public final TextView layoutDetailsHeader;

    public final TextView layoutPromotionHeader;

    public final TextView layoutDateTimeHeader;

    public final TextView layoutUsageHeader;

    /**
     * Takes the views by position in exactly the order bind passes them. Many parameters share a
     * type, so swapping two of them in either place still compiles but binds the wrong views. The
     * constructor performs no null checks of its own and relies on bind having rejected any
     * missing view.
     */
    private AddPromotionsBinding(RelativeLayout rootView, CardView cardCreate, CardView cardDateTime,
            CardView cardDetails, CardView cardPromotionSettings, CardView cardUsage,
            CheckBox checkBoxFlatOff, CheckBox checkBoxGlobal, CheckBox checkBoxLimited,
            CheckBox checkBoxPercentage, CheckBox checkBoxFreeCredits, CheckBox checkBoxFreeTask,
            ConstraintLayout clExpandDateTime, ConstraintLayout clExpandUsage,
            AppCompatEditText etAmountToBe, AppCompatEditText etCouponCode, AppCompatEditText etEnd,
            AppCompatEditText etFreeTask, AppCompatEditText etLongDescription,
            AppCompatEditText etMaximumTimes, AppCompatEditText etMaximumUsage,
            AppCompatEditText etShortDescription, AppCompatEditText etStart, TextView addPromotionButton,
            TextView cancelPromotionButton, AppCompatImageView ivArrowDate,
            AppCompatImageView ivArrowDetails, AppCompatImageView ivArrowPromotion,
            AppCompatImageView ivArrowUsage, AppCompatImageView ivDate,
            AppCompatImageView ivEndDate, RelativeLayout rlAmountToBe, RelativeLayout rlEnd,
            RelativeLayout rlExpandDetails, RelativeLayout rlExpandPromotions,
            RelativeLayout rlMaximumTimes, RelativeLayout rlMaximumUsage, RelativeLayout rlStart,
            TextView tvAppSetting, TextView tvCouponCode, TextView tvCouponStar, TextView tvDateAndTime,
            TextView tvDateReset, TextView tvDetailReset, TextView tvDetails,
            AppCompatTextView tvDollar, TextView tvEnd, TextView tvFreeTask, TextView tvLongDescription,
            TextView tvMaximumTimes, TextView tvMaximumUsage, TextView tvPromoSettingReset,
            TextView tvPromotion, TextView tvScope, TextView tvShortDescription,
            TextView tvStart, TextView tvType, TextView tvUsage, TextView tvUsageReset, View divider1,
            View divider2, View divider3, View divider4, View viewDate, View viewDoller,
            View viewEnd) {
        // The root was cast to RelativeLayout in bind before it reaches this assignment.
        this.rootView = rootView;
        this.cardDateTime = cardDateTime;
        this.cardDetails = cardDetails;
        this.cardPromotionSettings = cardPromotionSettings;
        this.cardUsage = cardUsage;
        this.checkBoxFlatOff = checkBoxFlatOff;
        this.checkBoxGlobal = checkBoxGlobal;
        this.checkBoxLimited = checkBoxLimited;
        this.checkBoxPercentage = checkBoxPercentage;
        this.checkBoxFreeCredits = checkBoxFreeCredits;
        this.checkBoxFreeTask = checkBoxFreeTask;
        this.clExpandDateTime = clExpandDateTime;
        this.clExpandUsage = clExpandUsage;
        this.etAmountToBe = etAmountToBe;
        this.etCouponCode = etCouponCode;
        this.etEnd = etEnd;
        this.etFreeTask = etFreeTask;
        this.etLongDescription = etLongDescription;
        this.etMaximumTimes = etMaximumTimes;
        this.etMaximumUsage = etMaximumUsage;
        this.etShortDescription = etShortDescription;
        this.etStart = etStart;
        this.addPromotionButton = addPromotionButton;
        this.cancelPromotionButton = cancelPromotionButton;
        this.ivArrowDate = ivArrowDate;
        this.ivArrowDetails = ivArrowDetails;
        this.ivArrowPromotion = ivArrowPromotion;
        this.ivArrowUsage = ivArrowUsage;
        this.ivDate = ivDate;
        this.ivEndDate = ivEndDate;
        this.rlAmountToBe = rlAmountToBe;
        this.rlExpandDetails = rlExpandDetails;
        this.rlExpandPromotions = rlExpandPromotions;
        this.tvCouponCode = tvCouponCode;
        this.tvCouponStar = tvCouponStar;
        this.tvDateReset = tvDateReset;
        this.tvDetailReset = tvDetailReset;
        this.tvDollar = tvDollar;
        this.tvFreeTask = tvFreeTask;
        this.tvPromoSettingReset = tvPromoSettingReset;
        this.tvUsageReset = tvUsageReset;
        // The alias assignments from here on create no new views. Each alias gets the object
        // already stored in a primary field, so code holding either name reads and changes the
        // same widget.
        this.btnSubmit = addPromotionButton;
        this.btnCancel = cancelPromotionButton;
        this.cbFlatOff = checkBoxFlatOff;
        this.cbPercentage = checkBoxPercentage;
        this.cbfreeCredits = checkBoxFreeCredits;
        this.cbfreeTask = checkBoxFreeTask;
        // Here the pairing crosses names: the coupon-code checkbox alias takes the cbLimited view,
        // and the next line gives the no-coupon-code alias the cbGlobal view.
        this.cbCouponCode = checkBoxLimited;
        this.cbNoCouponCode = checkBoxGlobal;
        this.etDiscountValue = etAmountToBe;
        this.layoutDiscountValue = rlAmountToBe;
        this.tvValueSymbol = tvDollar;
        this.tvValueLabel = tvFreeTask;
        this.etFreeValue = etFreeTask;
        // The two limits also cross: etMaxCount takes et_maximum_usage and etPerCustomerLimit
        // takes et_maximum_times.
        this.etMaxCount = etMaximumUsage;
        this.etPerCustomerLimit = etMaximumTimes;
        this.tvCouponCodeTitle = tvCouponCode;
        this.couponCodeDivider = tvCouponStar;
        this.layoutDetails = rlExpandDetails;
        this.layoutPromotion = rlExpandPromotions;
        this.layoutDateTime = clExpandDateTime;
        this.layoutUsage = clExpandUsage;
        this.detailsDivider = divider1;
        this.promotionDivider = divider2;
        this.dateTimeDivider = divider3;
        this.usageDivider = divider4;
        this.ivDetailsArrow = ivArrowDetails;
        this.ivPromotionArrow = ivArrowPromotion;
        this.ivDateTimeArrow = ivArrowDate;
        this.ivUsageArrow = ivArrowUsage;
        this.tvClearDetails = tvDetailReset;
        this.tvClearPromotion = tvPromoSettingReset;
        this.tvClearDateTime = tvDateReset;
        this.tvClearUsage = tvUsageReset;
        // These two and the four headers below are kept only through their alias fields.
        this.layoutStartDate = rlStart;
        this.layoutEndDate = rlEnd;
        this.layoutDetailsHeader = tvDetails;
        this.layoutPromotionHeader = tvPromotion;
        this.layoutDateTimeHeader = tvDateAndTime;
        this.layoutUsageHeader = tvUsage;
        // The primary divider fields are assigned after their aliases. That order has no effect,
        // since each final field is assigned exactly once and the constructor has finished before
        // anyone can read them.
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
    }

    /**
     * Returns the same view that was passed to bind. After a plain inflate, this root is not
     * attached anywhere until the caller places it, for example as an activity's content view.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Calls inflateWithParent with no parent and no attaching. As a result, the root's layout_
     * attributes get no parent from which to build LayoutParams.
     */
    public static AddPromotionsBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * Inflates the screen layout and, when attachToParent is true, adds the root to parent. parent
     * must be non-null in that case, because addView is called on it directly and a null parent
     * throws NullPointerException.
     */
    public static AddPromotionsBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that LayoutParams can be built from it, while false makes
        // inflate return the layout root itself. With true, inflate would return parent, and bind
        // would search from the wrong root and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_add_promotions, parent, false);
        if (attachToParent) {
            // The root is added before bind runs, so the returned binding refers to views that are
            // already inside parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required id under rootView, one after another, going one nesting level deeper
     * for each view that is found. Only when every lookup succeeds does it reach the constructor
     * call. rootView must be a RelativeLayout, or the cast in that call throws ClassCastException.
     */
    public static AddPromotionsBinding bind(View rootView) {
        // Always holds the id of the latest lookup. When a lookup returns null, the nested ifs
        // end, and this variable still names the view that was missing.
        int id;
            id = R.id.card_create;
        // findViewById searches rootView and its descendants and returns null when no view has
        // this id. The null check on the next line stops the chain at the first absent view.
        CardView cardCreate = rootView.findViewById(id);
        if (cardCreate != null) {
            id = R.id.card_date_time;
        CardView cardDateTime = rootView.findViewById(id);
        if (cardDateTime != null) {
            id = R.id.card_details;
        CardView cardDetails = rootView.findViewById(id);
        if (cardDetails != null) {
            id = R.id.card_promotion_settings;
        CardView cardPromotionSettings = rootView.findViewById(id);
        if (cardPromotionSettings != null) {
            id = R.id.card_usage;
        CardView cardUsage = rootView.findViewById(id);
        if (cardUsage != null) {
            id = R.id.cbFlatOff;
        CheckBox checkBoxFlatOff = rootView.findViewById(id);
        if (checkBoxFlatOff != null) {
            id = R.id.cbGlobal;
        CheckBox checkBoxGlobal = rootView.findViewById(id);
        if (checkBoxGlobal != null) {
            id = R.id.cbLimited;
        CheckBox checkBoxLimited = rootView.findViewById(id);
        if (checkBoxLimited != null) {
            id = R.id.cbPercentage;
        CheckBox checkBoxPercentage = rootView.findViewById(id);
        if (checkBoxPercentage != null) {
            id = R.id.cbfreeCredits;
        CheckBox checkBoxFreeCredits = rootView.findViewById(id);
        if (checkBoxFreeCredits != null) {
            id = R.id.cbfreeTask;
        CheckBox checkBoxFreeTask = rootView.findViewById(id);
        if (checkBoxFreeTask != null) {
            id = R.id.cl_expand_date_time;
        ConstraintLayout clExpandDateTime = rootView.findViewById(id);
        if (clExpandDateTime != null) {
            id = R.id.cl_expand_usage;
        ConstraintLayout clExpandUsage = rootView.findViewById(id);
        if (clExpandUsage != null) {
            id = R.id.et_amount_tobe;
        AppCompatEditText etAmountToBe = rootView.findViewById(id);
        if (etAmountToBe != null) {
            id = R.id.etCouponCode;
        AppCompatEditText etCouponCode = rootView.findViewById(id);
        if (etCouponCode != null) {
            id = R.id.et_end;
        AppCompatEditText etEnd = rootView.findViewById(id);
        if (etEnd != null) {
            id = R.id.etFreeTask;
        AppCompatEditText etFreeTask = rootView.findViewById(id);
        if (etFreeTask != null) {
            id = R.id.etLongDesc;
        AppCompatEditText etLongDescription = rootView.findViewById(id);
        if (etLongDescription != null) {
            id = R.id.et_maximum_times;
        AppCompatEditText etMaximumTimes = rootView.findViewById(id);
        if (etMaximumTimes != null) {
            id = R.id.et_maximum_usage;
        AppCompatEditText etMaximumUsage = rootView.findViewById(id);
        if (etMaximumUsage != null) {
            id = R.id.etShortDesc;
        AppCompatEditText etShortDescription = rootView.findViewById(id);
        if (etShortDescription != null) {
            id = R.id.et_start;
        AppCompatEditText etStart = rootView.findViewById(id);
        if (etStart != null) {
            // The button ids use an id prefix and camel case, unlike the snake-case section ids,
            // so any rename must match the layout exactly.
            id = R.id.idAddPromotion;
        TextView addPromotionButton = rootView.findViewById(id);
        if (addPromotionButton != null) {
            id = R.id.idCancelPrmotion;
        TextView cancelPromotionButton = rootView.findViewById(id);
        if (cancelPromotionButton != null) {
            id = R.id.iv_arrow_date;
        AppCompatImageView ivArrowDate = rootView.findViewById(id);
        if (ivArrowDate != null) {
            id = R.id.iv_arrow_details;
        AppCompatImageView ivArrowDetails = rootView.findViewById(id);
        if (ivArrowDetails != null) {
            id = R.id.iv_arrow_promotion;
        AppCompatImageView ivArrowPromotion = rootView.findViewById(id);
        if (ivArrowPromotion != null) {
            id = R.id.iv_arrow_usage;
        AppCompatImageView ivArrowUsage = rootView.findViewById(id);
        if (ivArrowUsage != null) {
            id = R.id.iv_date;
        AppCompatImageView ivDate = rootView.findViewById(id);
        if (ivDate != null) {
            id = R.id.iv_end_date;
        AppCompatImageView ivEndDate = rootView.findViewById(id);
        if (ivEndDate != null) {
            id = R.id.rl_amount_tobe;
        RelativeLayout rlAmountToBe = rootView.findViewById(id);
        if (rlAmountToBe != null) {
            id = R.id.rl_end;
        RelativeLayout rlEnd = rootView.findViewById(id);
        if (rlEnd != null) {
            id = R.id.rl_expand_details;
        RelativeLayout rlExpandDetails = rootView.findViewById(id);
        if (rlExpandDetails != null) {
            id = R.id.rl_expand_promotions;
        RelativeLayout rlExpandPromotions = rootView.findViewById(id);
        if (rlExpandPromotions != null) {
            id = R.id.rl_maximum_times;
        RelativeLayout rlMaximumTimes = rootView.findViewById(id);
        if (rlMaximumTimes != null) {
            id = R.id.rl_maximum_usage;
        RelativeLayout rlMaximumUsage = rootView.findViewById(id);
        if (rlMaximumUsage != null) {
            id = R.id.rl_start;
        RelativeLayout rlStart = rootView.findViewById(id);
        if (rlStart != null) {
            id = R.id.tvAppSetting;
        TextView tvAppSetting = rootView.findViewById(id);
        if (tvAppSetting != null) {
            id = R.id.tvCouponCode;
        TextView tvCouponCode = rootView.findViewById(id);
        if (tvCouponCode != null) {
            id = R.id.tv_coupon_star;
        TextView tvCouponStar = rootView.findViewById(id);
        if (tvCouponStar != null) {
            id = R.id.tv_date_and_time;
        TextView tvDateAndTime = rootView.findViewById(id);
        if (tvDateAndTime != null) {
            id = R.id.tv_date_reset;
        TextView tvDateReset = rootView.findViewById(id);
        if (tvDateReset != null) {
            id = R.id.tv_detail_reset;
        TextView tvDetailReset = rootView.findViewById(id);
        if (tvDetailReset != null) {
            id = R.id.tv_details;
        TextView tvDetails = rootView.findViewById(id);
        if (tvDetails != null) {
            id = R.id.tv_doller;
        AppCompatTextView tvDollar = rootView.findViewById(id);
        if (tvDollar != null) {
            id = R.id.tvEnd;
        TextView tvEnd = rootView.findViewById(id);
        if (tvEnd != null) {
            id = R.id.tvFreeTask;
        TextView tvFreeTask = rootView.findViewById(id);
        if (tvFreeTask != null) {
            id = R.id.tvLongDescription;
        TextView tvLongDescription = rootView.findViewById(id);
        if (tvLongDescription != null) {
            id = R.id.tvMaximumTimes;
        TextView tvMaximumTimes = rootView.findViewById(id);
        if (tvMaximumTimes != null) {
            id = R.id.tvMaximumUsage;
        TextView tvMaximumUsage = rootView.findViewById(id);
        if (tvMaximumUsage != null) {
            id = R.id.tv_promo_setting_reset;
        TextView tvPromoSettingReset = rootView.findViewById(id);
        if (tvPromoSettingReset != null) {
            id = R.id.tv_promotion;
        TextView tvPromotion = rootView.findViewById(id);
        if (tvPromotion != null) {
            id = R.id.tvScope;
        TextView tvScope = rootView.findViewById(id);
        if (tvScope != null) {
            id = R.id.tvShortDescription;
        TextView tvShortDescription = rootView.findViewById(id);
        if (tvShortDescription != null) {
            id = R.id.tvStart;
        TextView tvStart = rootView.findViewById(id);
        if (tvStart != null) {
            id = R.id.tvType;
        TextView tvType = rootView.findViewById(id);
        if (tvType != null) {
            id = R.id.tv_usage;
        TextView tvUsage = rootView.findViewById(id);
        if (tvUsage != null) {
            id = R.id.tv_usage_reset;
        TextView tvUsageReset = rootView.findViewById(id);
        if (tvUsageReset != null) {
            // The layout ids view1 to view4 become divider1 to divider4 here.
            id = R.id.view1;
        View divider1 = rootView.findViewById(id);
        if (divider1 != null) {
            id = R.id.view2;
        View divider2 = rootView.findViewById(id);
        if (divider2 != null) {
            id = R.id.view3;
        View divider3 = rootView.findViewById(id);
        if (divider3 != null) {
            id = R.id.view4;
        View divider4 = rootView.findViewById(id);
        if (divider4 != null) {
            // view_date, view_doller and view_end are also required, so removing any of them from
            // the layout makes bind throw even though no field keeps them.
            id = R.id.view_date;
        View viewDate = rootView.findViewById(id);
        if (viewDate != null) {
            id = R.id.view_doller;
        View viewDoller = rootView.findViewById(id);
        if (viewDoller != null) {
            id = R.id.view_end;
        View viewEnd = rootView.findViewById(id);
        if (viewEnd != null) {
            // This is reached only with all lookups non-null. The arguments must follow the
            // constructor's parameter order, starting with the cast root and cardCreate.
            return new AddPromotionsBinding((RelativeLayout) rootView, cardCreate, cardDateTime,
                    cardDetails, cardPromotionSettings, cardUsage, checkBoxFlatOff, checkBoxGlobal,
                    checkBoxLimited, checkBoxPercentage, checkBoxFreeCredits, checkBoxFreeTask,
                    clExpandDateTime, clExpandUsage, etAmountToBe, etCouponCode,
                    etEnd, etFreeTask, etLongDescription, etMaximumTimes, etMaximumUsage,
                    etShortDescription, etStart, addPromotionButton, cancelPromotionButton, ivArrowDate,
                    ivArrowDetails, ivArrowPromotion, ivArrowUsage, ivDate, ivEndDate,
                    rlAmountToBe, rlEnd, rlExpandDetails, rlExpandPromotions, rlMaximumTimes,
                    rlMaximumUsage, rlStart, tvAppSetting, tvCouponCode, tvCouponStar,
                    tvDateAndTime, tvDateReset, tvDetailReset, tvDetails, tvDollar,
                    tvEnd, tvFreeTask, tvLongDescription, tvMaximumTimes, tvMaximumUsage,
                    tvPromoSettingReset, tvPromotion, tvScope, tvShortDescription, tvStart,
                    tvType, tvUsage, tvUsageReset, divider1, divider2, divider3,
                    divider4, viewDate, viewDoller, viewEnd);
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        // Runs only after some lookup returned null, because success returns from inside the
        // innermost if. For example, if card_create is found but card_date_time is not, id equals
        // R.id.card_date_time, and getResourceName yields a name of the form
        // package:id/card_date_time.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception names only the first missing id in lookup order. Throwing here means a
        // caller never receives a binding with some views absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
