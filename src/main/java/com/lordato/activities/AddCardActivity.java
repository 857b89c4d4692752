/*
 * Collects card details for a free-trial signup and checks them locally. It then turns the card
 * into a Stripe token, sends that token to the server and opens SignupSuccessActivity with this
 * activity's extras. The Start Free Trial button and the keyboard Done action on the CVC field
 * both run submitCardDetails, then validateInputs, then tokenizeAndRegisterCard. The
 * isHitInProgress flag is shared by the tokenize and register callbacks so that only one
 * submission runs at a time. isSkipCardClicked guards the optional Skip link, which reports the
 * skip to the server instead.
 */
package com.lordato.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.lordato.BaseApplication;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.Logger;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.common.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    private Button btnStartFreeTrail;
    private Button btnCardLogout;
    private MaterialEditText etCardNumber, etCardHolderName, etExpiry, etCVC;
    private TextView tvUserInfo;
    /**
     * True from the start of a submission until a tokenize or server failure resets it; it is not
     * cleared on success, because the screen then navigates on.
     */
    private boolean isHitInProgress;
    /**
     * Set by the Skip link before its request and cleared only when that request fails, so
     * repeated taps send just one request.
     */
    private boolean isSkipCardClicked = false;

    /**
     * Must run after setContentView, because every lookup reads the inflated layout; the card
     * number filters and the expiry watcher installed here shape what the user can type.
     */
    private void initViews() {
        btnStartFreeTrail = (Button) findViewById(R.id.btnStartFreeTrail);
        etCardNumber = (MaterialEditText) findViewById(R.id.et_card_number);
        etCardHolderName = (MaterialEditText) findViewById(R.id.et_card_holder_name);
        etExpiry = (MaterialEditText) findViewById(R.id.et_expiry_date);
        etCVC = (MaterialEditText) findViewById(R.id.et_cvc_number);
        btnCardLogout = (Button) findViewById(R.id.add_card_btn_logout);
        etExpiry.addTextChangedListener(mDateEntryWatcher);
        tvUserInfo = (TextView) findViewById(R.id.tvUserInfo);
        AppUtils.setAllOnClickListener(this, btnStartFreeTrail, btnCardLogout);

        // Filters run in array order: the 24-character cap applies first, then CardNumberFilter
        // adds the spaces between groups of four.
        etCardNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(24), new CardNumberFilter()});

        etCVC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done on the CVC field submits the same way the button does, hiding the keyboard
                // first; other actions return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(AddCardActivity.this, etCVC);
                    submitCardDetails();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks the fields top to bottom (holder name, card number, expiry, CVC) and stops at the
     * first failure, so only one error shows at a time; expiry errors come from isValidExpiry.
     */
    private boolean validateInputs() {
        String cannotBeEmpty = " " + getString(R.string.cannot_be_empty);
        if (AppUtils.isTextEmpty(etCardHolderName)) {
            String etCardHolderNameString = getString(R.string.card_holder) + cannotBeEmpty;
            getValidateClass().showError(etCardHolderName, etCardHolderNameString);
            return false;
        } else if (AppUtils.getText(etCardNumber).isEmpty()) {
            String etCardNumberString = getString(R.string.card_number) + cannotBeEmpty;
            getValidateClass().showError(etCardNumber, etCardNumberString);
            return false;
        } else if (!isValidExpiry(etExpiry.getText().toString())) {
            return false;
        } else if (AppUtils.isTextEmpty(etCVC)) {
            String etCVCString = getString(R.string.cvc) + cannotBeEmpty;
            getValidateClass().showError(etCVC, etCVCString);
            return false;
        }
        return true;
    }

    private void submitCardDetails() {
        if (!validateInputs())
            return;
        int month;
        int year;
        // validateInputs has already required a slash-separated value of at least seven
        // characters, so both halves exist; for example, "07/YYYY" yields month 7 here.
        String[] splitExpiry = etExpiry.getText().toString().split("/");
        month = AppUtils.parseIntSafe(splitExpiry[0]);
        year = AppUtils.parseIntSafe(splitExpiry[1]);
        tokenizeAndRegisterCard(
                etCardNumber.getText().toString(),
                month, year, etCVC.getText().toString());
    }

    /**
     * Tells the server that the user skipped adding a card.
     */
    private void skipAddCard() {
        // Reports an action_type of skip_add_card with value 1. On success it closes the loading
        // dialog, logs an onboarding event and opens the success screen with the same extras a
        // card would pass.
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(AddCardActivity.this));
        builder.add("action_type", "skip_add_card");
        builder.add("value", "1");
        RequestParams params = builder.build();
        ApiClient.getApi(AddCardActivity.this).updateActionManager(params.getParams()).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onFailure(ApiError error) {
                Logger.error("Failed", "APi hit failed");
                // Clearing the flag lets the Skip link be tapped again after a failed request.
                isSkipCardClicked = false;
            }

            @Override
            public void onSuccess(ApiResponse result) {
                LoadingDialog.dismiss();
                BaseApplication.getSynchronizedInstance().sendEvent("Onboarding", "skip_add_card", "add_card");
                ActivityNavigator.openActivity(AddCardActivity.this, SignupSuccessActivity.class, getIntent().getExtras());
            }
        });
    }

    /**
     * Inserts a space before a single typed character that lands at offset 4, 9, 14, 19 or 24,
     * which is just after each group of four digits and its separator. For example, with "1234" in
     * the field, typing 5 at offset 4 yields "1234 5". Multi-character input passes through
     * unchanged, because returning null keeps the source as typed.
     */
    class CardNumberFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Once the existing text is longer than 39 characters after trimming, input is
            // accepted as typed, without adding a space.
            if (dest != null && dest.toString().trim().length() > 39)
                return null;
            // Test if the input was the blocks of 4
            if (source.length() == 1 &&
                    (
                            dstart == 4 ||
                                    dstart == 9 ||
                                    dstart == 14 ||
                                    dstart == 19 ||
                                    dstart == 24)) {
                return " " + source.toString();
            }
            return null;
        }
    }

    /**
     * Appends a slash once two characters have been typed, so entering MM gives MM/ with the
     * cursor after the slash.
     */
    private TextWatcher mDateEntryWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String working = s.toString();
            // before == 0 limits this to insertions, so deleting back to two characters leaves the
            // slash removable. The setText below fires this watcher again with length 3, which
            // matches no branch, so it does not loop.
            if (working.length() == 2 && before == 0) {
                int month = AppUtils.parseIntSafe(working);
                // Both branches append the slash whether or not the two characters form a month
                // from 1 to 12; a month outside that range is rejected later by isValidExpiry.
                if (month < 1 || month > 12) {
                    String finalString = working + "/";
                    etExpiry.setText(finalString);
                    etExpiry.setSelection(finalString.length());
                } else {
                    working += "/";
                    etExpiry.setText(working);
                    etExpiry.setSelection(working.length());
                }
            } else if (working.length() == 7 && before == 0) {
                String yearString = working.substring(3); // Get the last 4 characters
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int enteredYear = AppUtils.parseIntSafe(yearString);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void applyButtonStyles() {
        AppUtils.styleButtons(this, btnStartFreeTrail, btnCardLogout);
    }

    /**
     * Shows the trial period text on the card screen.
     *
     * @param shouldShowSkipOption whether to append the Skip link and hide the logout button
     */
    private void showTrialPeriodText(boolean shouldShowSkipOption) {
        // The trial runs 14 calendar days from today, and both ends use the pattern MMM dd, yyyy
        // in the stored app locale. The start must be formatted before add moves the same Calendar
        // forward.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", AppPreferences.getLocale(this));
        Calendar calendar = Calendar.getInstance();
        String trialPeriodStart = dateFormat.format(calendar.getTime());
        int trialPeriod = 14;
        calendar.add(Calendar.DATE, trialPeriod);
        String trialPeriodEnd = dateFormat.format(calendar.getTime());

        // Taps pass through isSkipCardClicked, so only one skip request runs until a failure
        // resets the flag; the span keeps the link colour but drops the underline.
        ClickableSpan clickableSpanSkip = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isSkipCardClicked) {
                    isSkipCardClicked = true;
                    skipAddCard();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // stops the tapped link from being tinted.
        tvUserInfo.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserInfo.setHighlightColor(Color.TRANSPARENT);
        String message = getString(R.string.Your_free_trail_period_begins_on) + " " + trialPeriodStart + " "
                + getString(R.string.and_ends_on) + " " + trialPeriodEnd + ". "
                + getString(R.string.You_will_not_be_charged_unless_you_choose_a_paid_plan);
        tvUserInfo.setText(message);
        // The Skip span is appended after setText so that it follows the message; without the
        // option only the plain message shows.
        if (shouldShowSkipOption) {
            SpannableString skip = new SpannableString(getString(R.string.Skip));
            skip.setSpan(clickableSpanSkip, 0, skip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUserInfo.append(" ");
            tvUserInfo.append(skip);
        }
        // Skip and logout are never shown together: offering Skip hides the logout button.
        btnCardLogout.setVisibility(shouldShowSkipOption ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns at once while a submission is running. Otherwise it checks the card locally with
     * Stripe's Card.validateCard before any network call. A valid card is tokenized with Stripe,
     * and only the token id is posted to the server along with the access token, never the raw
     * card fields.
     */
    private void tokenizeAndRegisterCard(String cardNumber, int month, int year, String cvc) {
        if (isHitInProgress)
            return;
        btnStartFreeTrail.setText(R.string.please_wait);
        isHitInProgress = true;
        Card card = new Card(cardNumber, month, year, cvc);
        LoadingDialog.show(this);
        // The Stripe error path and the invalid-card branch both reset isHitInProgress and the
        // button label so the user can retry; the invalid-card branch does so without contacting
        // Stripe.
        if (card.validateCard()) {
            String accessSecret = "pk_live_YOUR_PUBLISHABLE_KEY";
            Stripe stripe = new Stripe(this, accessSecret);
            Logger.debug("STRIPE KEY  ", "Stripe Key :: " + accessSecret);
            stripe.createToken(card, new TokenCallback() {
                @Override
                public void onError(Exception e) {
                    AppUtils.showMessage(AddCardActivity.this, e.getMessage());
                    LoadingDialog.dismiss();
                    isHitInProgress = false;
                    btnStartFreeTrail.setText(R.string.start_free_trial);
                }

                @Override
                public void onSuccess(Token token) {
                    RequestParams.Builder builder = new RequestParams.Builder();
                    builder.add("access_token", AppPreferences.getAccessToken(AddCardActivity.this));
                    builder.add("source", 9);
                    builder.add("stripe_token", token.getId());
                    RequestParams params = builder.build();
                    ApiClient.getApi(AddCardActivity.this).registerCardToServer(params.getParams()).enqueue(new ApiCallback<ApiResponse>(AddCardActivity.this, false, true) {
                        @Override
                        public void onFailure(ApiError error) {
                            isHitInProgress = false;
                            btnStartFreeTrail.setText(R.string.start_free_trial);
                        }

                        @Override
                        public void onSuccess(ApiResponse result) {
                            LoadingDialog.dismiss();
                            BaseApplication.getSynchronizedInstance().sendEvent("Onboarding", "Credit/Debit Card Added", "add_card");
                            ActivityNavigator.openActivity(AddCardActivity.this, SignupSuccessActivity.class, getIntent().getExtras());
                        }
                    });
                }
            });
        } else {
            LoadingDialog.dismiss();
            isHitInProgress = false;
            btnStartFreeTrail.setText(R.string.start_free_trial);
            AppUtils.showMessage(this, getString(R.string.invalid_card_details));
        }
    }

    /**
     * Accepts text of at least seven characters that splits on a slash into a month from 1 to 12
     * and a year no earlier than the current calendar year; otherwise it shows one validation
     * error on the expiry field. A four-digit year is implied: "07/25" fails the length check.
     */
    private boolean isValidExpiry(String value) {
        if (AppUtils.isNullOrEmpty(value)) {
            String expiryDateCannotBeEmpty = getString(R.string.expiry_date) + " " + getString(R.string.cannot_be_empty);
            getValidateClass().showValidationError(etExpiry, expiryDateCannotBeEmpty);
            return false;
        }

        if (value.length() < 7) {

            getValidateClass().showValidationError(etExpiry, getString(R.string.enter_a_valid_date));
            return false;
        }

        String[] splitExpiry = value.split("/");
        if (splitExpiry.length < 2) {
            getValidateClass().showValidationError(etExpiry, getString(R.string.enter_a_valid_date));
            return false;
        }
        String monthString = splitExpiry[0];
        String yearString = splitExpiry[1];

        int month = AppUtils.parseIntSafe(monthString);
        int year = AppUtils.parseIntSafe(yearString);

        if (month < 1 || month > 12) {
            getValidateClass().showValidationError(etExpiry, getString(R.string.enter_a_valid_date));
            return false;
        }
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        if (currentYear > year) {
            getValidateClass().showValidationError(etExpiry, getString(R.string.enter_a_valid_date));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons are registered here in initViews; the logout path logs an analytics event
        // before AppManager asks the user to confirm.
        switch (v.getId()) {
            case R.id.btnStartFreeTrail:
                submitCardDetails();
                break;
            case R.id.add_card_btn_logout:
                BaseApplication.getSynchronizedInstance().sendEvent("More", "Logout Click", "more_logout");
                AppManager.getInstance().confirmLogout(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        initViews();
        applyButtonStyles();
        Bundle bundle = getIntent().getExtras();

        // Without extras the trial text is never filled in and the logout button keeps its layout
        // visibility; the skip option defaults to false when its key is absent.
        if (bundle != null) {
            boolean shouldShowSkipOption = bundle.getBoolean("skip_card_option", false);
            showTrialPeriodText(shouldShowSkipOption);
        }
    }

    /**
     * Left empty so that Back cannot leave this step; the exits are submitting a card, Skip or
     * logout.
     */
    @Override
    public void onBackPressed() {
        // Disable back button
    }
}
