/*
 * Static helpers that Android screens call for repeated view setup, null-tolerant parsing of text
 * and numbers, keyboard control, input validation, date formatting, and intents that open a
 * browser, dialer, SMS app, email chooser or file viewer. User messages go from showMessage or
 * showSuccessMessage into showSnackbar, which styles and shows the bar on the UI thread. Phone
 * text flows from setPhoneFields into splitPhoneNumber, with findCountryCode as the fallback when
 * libphonenumber can't parse it. Two static fields hold state for the whole process: the last
 * accepted click time, shared by all three click throttles, and a cached country list. The members
 * after the marker comment near the end only delegate to the helpers above them.
 */
package com.lordato.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.operationsteam.manager.R;
import com.lordato.enums.StorageLocation;
import com.lordato.models.userdata.Team;
import com.lordato.models.userdata.UserData;
import com.lordato.session.AppPreferences;
import com.lordato.utility.placeapi.PlaceSearchActivity;
import com.lordato.utility.plugin.Logger;

import lib.countrypicker.model.CountryInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Every member is static, so the two mutable fields below are shared by every caller in the
 * process.
 */
public class AppUtils {

    /**
     * Filled on the first getCountryList call that finds it empty, then returned as is on every
     * later call.
     */
    private static List<CountryInfo> countryList;
    private static final String EMPTY_STRING = "";
    /**
     * A single timestamp from SystemClock.elapsedRealtime shared by isAnimationClickAllowed,
     * canClickAgent and isMultipleClickAllowed, so a click accepted by one gate also starts the
     * wait for the other two.
     */
    private static long mLastClickTime = 0;
    /**
     * The three thresholds are in milliseconds and are compared with the time elapsed since
     * mLastClickTime.
     */
    private static final int ANIMATION_CLICK_THRESHOLD = 500;
    private static final int MULTIPLE_CLICK_THRESHOLD = 1000;
    private static final int MULTIPLE_CLICK_THRESHOLD_AGENT = 2000;
    private static final String TAG = "Utils";


    /**
     * Each entry must be non-null, because unlike setAllVisibility this loop has no null check.
     */
    public static void setAllEnabled(boolean enabled, View... views) {
        for (View v : views) {
            v.setEnabled(enabled);
        }
    }

    /**
     * @param views To Set Clickable True/False
     */
    public static void setAllClickable(boolean enabled, View... views) {
        for (View v : views) {
            v.setClickable(enabled);
        }
    }

    public static void setAllChecked(boolean checked, CheckBox... checkBoxes) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(checked);
        }
    }


    /**
     * Null entries are skipped, so views that exist in only some layouts can be passed without
     * checks.
     */
    public static void setAllVisibility(int visible, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visible);
            }
        }
    }

    public static void setAllOnClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }


    /**
     * The listener goes only to SwitchCompat, CheckBox and RadioButton views. Any other view
     * passed in is skipped without an error.
     */
    public static void setAllOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener listener, View... views) {
        for (View v : views) {
            if (v instanceof SwitchCompat) {
                ((SwitchCompat) v).setOnCheckedChangeListener(listener);
            } else if (v instanceof CheckBox) {
                ((CheckBox) v).setOnCheckedChangeListener(listener);
            } else if (v instanceof RadioButton) {
                ((RadioButton) v).setOnCheckedChangeListener(listener);
            }
        }
    }

    public static Drawable getRoundedBackground(int colorRes, Context context) {
        // A plain rectangle with 4dp corners. The colour is read from the resource id on both
        // branches, through the theme-less Resources.getColor on Marshmallow and later and through
        // ContextCompat on older versions.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(context, 4));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            background.setColor(context.getResources().getColor(colorRes, null));
        } else {
            background.setColor(ContextCompat.getColor(context, colorRes));
        }
        return background;
    }


    /**
     * Takes the first team unless its id is "0", and in that case takes the second team. For teams
     * with ids [0, 12] the result is "12", for [7, 12] it is "7", and for [0] alone or for no
     * teams it stays "0". userData and its getData() must be non-null.
     */
    public static String getActiveTeamId(UserData userData) {
        List<Team> teams = userData.getData().getTeams();
        String activeTeamId = "0";

        if (teams != null && !teams.isEmpty()) {
            if (teams.get(0).getTeamId().toString().equals("0")) {
                if (teams.size() > 1) {
                    activeTeamId = teams.get(1).getTeamId().toString();
                }
            } else {
                activeTeamId = teams.get(0).getTeamId().toString();
            }
        }
        return activeTeamId;
    }

    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // The cast to int truncates. At a density of 2.625, 4dp becomes 10.5 and is returned as
        // 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String millisToSecondsString(Double number) {
        // Null and zero both give "", so a zero duration shows as blank rather than "0.0".
        if (number == null || number == 0) {
            return "";
        }
        // Floating-point division keeps the fraction: 1500.0 gives "1.5" and 1000.0 gives "1.0".
        double temp = number / 1000;
        return String.valueOf(temp);
    }

    /**
     * Splits only at the first separator and always returns two elements. "a=b=c" on '=' gives
     * ["a", "b=c"], "abc" gives ["abc", ""], and null gives ["", ""].
     */
    public static String[] splitOnChar(String str, char separatorChar) {
        if (str == null) return new String[]{EMPTY_STRING, EMPTY_STRING};

        int pos = str.indexOf(separatorChar);

        if (pos == -1) {
            return new String[]{str, EMPTY_STRING};
        } else {
            return new String[]{
                    str.substring(0, pos),
                    str.substring(pos + 1, str.length())
            };
        }
    }

    public static boolean isTextEmpty(EditText editText) {
        // getText trims and turns a null EditText into "", so whitespace-only input and a missing
        // field both count as empty.
        return getText(editText).isEmpty();
    }

    public static boolean isNotBlank(String str) {
        // Uses String.trim, which strips every char at or below U+0020, while isBlank tests
        // Character.isWhitespace. The two are therefore not exact opposites for every control
        // character.
        return str != null && !str.trim().isEmpty();
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String text) {
        // Besides null and "", the literal texts "null" and "[]" in any case count as empty, so a
        // server value such as "NULL" or an empty JSON array reads as no value.
        return text == null || text.isEmpty() || text.equalsIgnoreCase("null") || text.equalsIgnoreCase("[]");
    }

    /**
     * Stops at the first empty value. Because emptyIfNull relies on isNullOrEmpty, "null" and "[]"
     * count as empty here too. No arguments at all gives false.
     */
    public static boolean isAnyEmpty(String... values) {
        boolean result = false;
        for (String value : values) {
            if (emptyIfNull(value).isEmpty()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isNotEmptyList(List list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isNullOrEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean parseBooleanSafe(String value) {
        // Boolean.parseBoolean returns true only for "true" in any case and returns false for null
        // or any other text, so the catch is never reached in practice.
        boolean number;
        try {
            number = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            number = false;
            ex.printStackTrace();
        }
        return number;
    }

    public static int parseIntSafe(String value) {
        // Falls back to -1, so "abc", "" and null all give -1, which can't be told apart from a
        // real "-1".
        return parseIntOrDefault(value, -1);
    }

    public static boolean isValueOne(final String value) {
        // Integer.parseInt doesn't trim, so " 1" fails to parse, becomes -1, and gives false.
        return parseIntSafe(value) == 1;
    }

    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // The default parameter is reused to hold the result and is only overwritten when
            // parsing succeeds.
            defaultValue = Integer.parseInt(value);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return defaultValue;
    }

    public static long parseLongSafe(String value) {
        long number;

        try {
            // Falls back to 0 on null, blank, out-of-range or non-numeric text. Long.parseLong
            // accepts no surrounding spaces.
            number = Long.parseLong(value);
        } catch (Exception exception) {
            number = 0;
            exception.printStackTrace();
        }
        return number;
    }

    public static double parseDoubleSafe(String value) {
        double number;

        try {
            // Falls back to 0. Double.parseDouble tolerates leading and trailing whitespace, so "
            // 2.5 " parses as 2.5, but null and "abc" give 0.
            number = Double.parseDouble(value);
        } catch (Exception exception) {
            number = 0;
            exception.printStackTrace();
        }
        return number;
    }

    public static void hideKeyboard(Context context, EditText editText) {
        // With a field, the keyboard is hidden at once through that field's window token. With a
        // null field, context must be an Activity, and instead the window's soft-input mode is set
        // to always hidden.
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } else {
            ((Activity) context)
                    .getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_IMPLICIT is a soft request that the system may ignore. showKeyboardForView asks
            // with SHOW_FORCED instead.
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboardForView(Activity activity, View v) {
        // Unlike showKeyboard, any exception here is caught and only printed.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboardForView(Activity activity, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setupHideKeyboardOnTouch(View view, final Activity activity) {
        // EditTexts get no touch listener, so tapping into an input doesn't close the keyboard it
        // is about to use.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboardFromFocus(activity);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }
        //If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            // Recurses into every child, so one call on a root layout covers the whole tree. Views
            // added later are not covered.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideKeyboardOnTouch(innerView, activity);
            }
        }
    }

    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        // matches() requires the whole string to be a URL, not just to contain one.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager is treated as having no network.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isValidPhone(CharSequence phone) {
        if (phone == null) {
            return false;
        }
        // The 6 to 15 bound counts every character, including '+', spaces and dashes, before the
        // pattern check.
        if (phone.length() < 6 || phone.length() > 15) {
            return false;
        }
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    public static boolean containsHtmlTag(String text) {
        // The cheap contains checks skip the regex for text without both brackets. The regex
        // accepts any "<...>" span whose quoted parts may hold '>', so "1 < 2 > 0" also counts as
        // a tag.
        return (text.contains("<") && text.contains(">"))
                && Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>").matcher(text).find();
    }

    public static String getText(EditText editText) {

        if (editText == null) {
            return EMPTY_STRING;
        }

        // getText() of a live EditText is non-null, so only the field itself needs the null check.
        return editText.getText().toString().trim();
    }

    public static boolean containsAnyExact(String value, String... words) {
        // Despite its name, this tests whole-string equality against each word and does no
        // substring search.
        return containsAny(value, false, words);
    }

    private static boolean containsAny(String value, boolean ignoreCase, String... words) {
        // Returns on the first equal word. An empty word list gives false, and value must be
        // non-null.
        for (String word : words) {
            boolean result = ignoreCase ? value.equalsIgnoreCase(word) : value.equals(word);
            if (result) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRtl(final Context context) {
        // Layout direction exists only from API 17, so earlier devices always report
        // left-to-right.
        if (Build.VERSION.SDK_INT >= 17) {
            return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            return false;
        }
    }

    public static void setCheckedState(CheckBox checkBox, SwitchCompat switchCompat, Boolean checked) {
        // checked is unboxed, so it must be non-null. When checkBox is null, switchCompat must be
        // non-null, because the checkbox takes priority whenever both are given.
        if (checked) {
            if (checkBox != null) {
                checkBox.setChecked(true);
            } else {
                switchCompat.setChecked(true);
            }
        } else {
            if (checkBox != null) {
                checkBox.setChecked(false);
            } else {
                switchCompat.setChecked(false);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        // The bitmap has the vector's intrinsic size, which must be positive for createBitmap to
        // succeed.
        int width = vectorDrawable.getIntrinsicWidth();
        int height = vectorDrawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // A bitmap resource is decoded again from its id rather than taken from the loaded
        // drawable. Shapes, vectors below Lollipop and any other type throw
        // IllegalArgumentException.
        if (drawable instanceof BitmapDrawable) {
            return BitmapFactory.decodeResource(context.getResources(), drawableId);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new IllegalArgumentException("unsupported drawable type");
        } else {
            if (drawable instanceof VectorDrawable) {
                return vectorToBitmap((VectorDrawable) drawable);
            } else {
                throw new IllegalArgumentException("unsupported drawable type");
            }
        }
    }

    public static Date parseDate(Locale locale, String dob, String dob_format) {
        // Starts from the current time, so a parse failure, including a bad pattern or null input,
        // silently returns now instead of throwing.
        Date date = Calendar.getInstance().getTime();

        try {
            date = new SimpleDateFormat(dob_format, locale).parse(dob);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String formatDate(Locale locale, Date date, String dateFormat) {
        // Returns "" on any failure, including a null date or an invalid pattern.
        String formattedDate = "";
        try {
            formattedDate = new SimpleDateFormat(dateFormat, locale).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static boolean isAnimationClickAllowed() {
        // For example, an accepted click at 10 000 ms lets this pass again only from 10 500 ms on.
        // The stamp is updated only when the click is allowed.
        if (SystemClock.elapsedRealtime() - mLastClickTime < ANIMATION_CLICK_THRESHOLD) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    public static boolean canClickAgent() {
        // With the shared stamp, a click accepted at 10 000 ms by isMultipleClickAllowed makes
        // this return false until 12 000 ms.
        if (SystemClock.elapsedRealtime() - mLastClickTime < MULTIPLE_CLICK_THRESHOLD_AGENT) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    public static boolean isMultipleClickAllowed() {
        // Logs the gap on every call, including calls that are then rejected.
        Logger.debug("TimeDifference", "TimeDifference :" + (SystemClock.elapsedRealtime() - mLastClickTime));
        if (SystemClock.elapsedRealtime() - mLastClickTime < MULTIPLE_CLICK_THRESHOLD) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    public static String emptyIfNull(String value) {
        // Because isNullOrEmpty is used, "null" and "[]" are also replaced by "", and other values
        // come back unchanged.
        return isNullOrEmpty(value) ? EMPTY_STRING : value;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        // The default passes through emptyIfNull as well, so valueOrDefault("null", null) gives
        // "".
        return isNullOrEmpty(value) ? emptyIfNull(defaultValue) : value;
    }

    public static void openUrl(Activity activity, String url) {
        if (url != null && !url.isEmpty()) {
            boolean isHttp = url.startsWith("http://") || url.startsWith("https://");
            String finalURL = ((isHttp) ? "" : "http://") + url;
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(finalURL));
                activity.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void dialPhone(Context context, String phone) {
        // context must be an Activity. The cast happens before the empty check, so it fails even
        // for an empty number.
        Activity activity = (Activity) context;
        hideKeyboardFromFocus(activity);
        if (phone != null && !phone.isEmpty()) {
            try {
                String mPhone = stripPhoneFormatting(phone);
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mPhone));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(activity, context.getString(R.string.some_error_occurred), 0);
            }
        }
    }

    private static String stripPhoneFormatting(String phone) {
        // Removes spaces, parentheses and dashes but keeps '+' and dots, so "+1 (23) 456-78"
        // becomes "+12345678".
        phone = phone.replaceAll(" ", "").replaceAll("\\(", "").replace(")", "").replace("-", "");
        return phone;
    }

    // Pass String value which needs Capitalization of each word
    public static String capitalizeWords(String value) {
        if (value == null) return EMPTY_STRING;

        // Splitting on single spaces yields empty pieces for runs of spaces. They are dropped, so
        // "  hello   wORLD" becomes "Hello wORLD" with single spaces.
        String[] split = value.split(" ");
        List<String> finalList = new ArrayList<>();
        for (String word : split) {
            word = word.trim();
            if (word.length() > 0) {
                String inChar = Character.toString(word.charAt(0));
                // Only the first char is upper-cased and the rest of the word stays as it is. A
                // word starting with a digit or symbol, such as "9am", is kept unchanged.
                if (isWord(inChar)) word = word.replaceFirst(inChar, inChar.toUpperCase());
                finalList.add(word);
            }
        }
        return TextUtils.join(" ", finalList);
    }

    // Check if the first character of the String is a letter
    private static boolean isWord(String word) {
        return !isNullOrEmpty(word) && Character.isLetter(word.charAt(0));
    }

    // Turns escaped HTML entities and literal "\n" sequences back into characters
    public static String unescapeHtml(String text) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;", not "<". "\\n" in source is the
        // two characters backslash and n.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("\\n", "\n");
    }

    public static Spanned fromHtml(String htmlText) {
        // Flag 0 is the legacy mode of the two-argument form. Versions before Nougat only have the
        // one-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(htmlText, 0) : Html.fromHtml(htmlText);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sets a plain-text clip and replaces whatever the clipboard held before.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static void sendSms(Context context, String phone) {
        // context must be an Activity. A null phone makes stripPhoneFormatting throw inside the
        // try, which shows the generic error snackbar instead of crashing.
        Activity activity = (Activity) context;

        hideKeyboardFromFocus(activity);
        try {
            String stripPhoneFormatting = stripPhoneFormatting(phone);
            Uri smsUri = Uri.parse("smsto:" + stripPhoneFormatting);
            // ACTION_SENDTO with an smsto: URI targets messaging apps only, with the recipient
            // filled in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(activity, context.getString(R.string.some_error_occurred), 0);
        }

    }

    public static boolean isFlagDisabled() {
        // Always false whatever the state.
        return false;
    }

    private static void sendEmail(Context context, String subject, String[] emails, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("vnd.android.cursor.item/email");
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser lets the user pick the mail app each time, using the given title.
        context.startActivity(Intent.createChooser(intent, "Send mail using..."));
    }

    public static void openSupportEmail(Activity activity) {
        try {
            String receivingCompanyEmailId = activity.getString(R.string.support_email);
            // The user id appears in both the subject and the body so that support mail can be
            // matched to an account. A null user data throws and ends in the toast below.
            String userId = "" + AppPreferences.getUserData(activity).getData().getUserId();
            String subject = "Manager Support Request [" + userId + "]";
            String body = "User ID: " + userId + "\n" + "Android" + " Version: " + AppPreferences.getVersionName(activity) + "\n-------------------------------\n\nISSUE:  ";
            sendEmail(activity, subject, new String[]{receivingCompanyEmailId}, body);
        } catch (Exception e) {
            String msg = activity.getString(R.string.no_app_found_to_open_the_link);
            showToast(activity, msg);
        }
    }

    public static void openPlacePicker(Activity activity) {
        // The place search opens only when a Google key is stored. Otherwise a snackbar explains
        // that it is missing.
        if (AppPreferences.getMapKeys(activity) != null && !isNullOrEmpty(AppPreferences.getMapKeys(activity).getGoogleKey())) {
            // 302: request code for the place search result
            ActivityNavigator.navigateForResult(activity, PlaceSearchActivity.class, 302, null);
        } else {
            showMessage(activity, activity.getString(R.string.google_map_key_is_empty), 0);
        }
    }

    public static void showDefaultSnackbar(final Activity activity, String message) {
        try {
            // The window's decor view serves as the snackbar anchor, so no layout view is needed.
            // Any failure is swallowed.
            View view = activity.getWindow().getDecorView();
            showSuccessMessage(activity, message, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(Activity activity, String snackbarText, int type) {
        // Type 0 gives the default background and 1 the success background, as chosen in
        // showSnackbar.
        View view = activity.getWindow().getDecorView();
        showSnackbar(activity, snackbarText, view, type);
    }

    public static void showSnackbar(final Activity activity, final String message, final View view, final int type) {
        // A null activity is ignored. Callers on any thread are accepted, because the work is
        // passed to runOnUiThread, which runs it at once when already on the UI thread.
        if (activity == null) return;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                    // The text is centred and white, and TypefaceManager restyles it with the
                    // style value 3.
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);

                    textView.setTextColor(getColorCompat(activity, R.color.white));
                    TypefaceManager.applyToTextViews(activity, 3, textView);

                    // Only type 1 selects the success colour, and every other value falls back to
                    // the default background.
                    int color = (type == 1) ? R.color.snackbar_bg_color_success : R.color.snackbar_bg_color;
                    sbView.setBackgroundColor(getColorCompat(activity, color));
                    snackbar.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSuccessMessage(Activity activity, String snackbarText, View view) {
        showSnackbar(activity, snackbarText, view, 1);
    }

    public static String firstNonEmpty(String firstOne, String secondOne, String thirdOne) {
        // Returns the first argument that isNullOrEmpty doesn't reject. firstNonEmpty(null,
        // "null", "x") gives "x", and three empty values give "".
        String result = firstOne;
        if (isNullOrEmpty(firstOne)) {
            if (!isNullOrEmpty(secondOne)) {
                result = secondOne;
            } else if (!isNullOrEmpty(thirdOne)) {
                result = thirdOne;
            } else {
                result = EMPTY_STRING;
            }
        }
        return result;
    }

    public static void showToast(Activity activity, String message) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null message shows as an empty toast instead of throwing.
                Toast.makeText(activity, emptyIfNull(message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void hideKeyboardFromFocus(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // Returns early when no view has focus or its window token is gone, since there is then no
        // keyboard to hide.
        if (view == null) return;
        IBinder windowToken = view.getWindowToken();
        if (windowToken == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void restrictInputCharacters(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Nullable
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String fil = "~<>";
                // source is dropped only when its whole text is a substring of "~<>", as for a
                // single typed '<'. Returning null keeps the input as entered.
                if (source != null && fil.contains(("" + source))) {
                    return EMPTY_STRING;
                }
                return null;
            }
        };
        // setFilters replaces any filters already set on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }

    public static File getTookanDirectory(StorageLocation storageLocation) {
        try {
            // The path is the external storage root, then "Tookan", then the location's subfolder.
            String path = FilePathResolver.getExternalStoragePath() + File.separator + "Tookan" + File.separator + storageLocation.location;
            File file = new File(path);
            // Returns the File whether or not the folders exist afterwards. Null comes back only
            // when an exception is thrown.
            if (!file.exists()) file.mkdirs();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setSpinnerAdapter(Context context, ArrayList<String> list, Spinner spinner) {
        // The dropdown item layout is used both for the closed spinner and for its list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, list);
        spinner.setAdapter(dataAdapter);
    }

    public static String getFileName(String filePath) {
        // Keeps only the text after the last separator, so "/a/b/c.txt" gives "c.txt". Text
        // without a separator comes back unchanged, and a blank path gives "".
        if (isBlank(filePath)) return EMPTY_STRING;

        int pos = filePath.lastIndexOf(File.separator);
        if (pos != -1) {
            filePath = filePath.substring(pos + 1);
        }
        return filePath;
    }

    public static String getMimeType(String url) {
        // Passes only the part from the last dot on to MimeTypeMap. A null result means the
        // extension is unknown, and url must be non-null.
        int pos = url.contains(".") ? url.lastIndexOf(".") : -1;
        String extension = url;
        if (pos != -1) extension = url.substring(pos);
        extension = MimeTypeMap.getFileExtensionFromUrl(extension);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static List<CountryInfo> getCountryList() {
        // All countries are loaded on every call, even when the cached list is returned.
        List<CountryInfo> countries = CountryInfo.getAllCountries();
        if (countryList != null && countryList.size() > 0) {
            return countryList;
        } else {
            for (CountryInfo country : countries) {
                // Two dial codes are overwritten on the loaded entries before they are cached, so
                // every later call sees the patched values.
                if (country.getIsoCode().equalsIgnoreCase("BM"))
                    country.setDialCode("+1441");
                if (country.getIsoCode().equalsIgnoreCase("GY"))
                    country.setDialCode("+592");
            }
            countryList = countries;
        }
        return countries;
    }

    private static String findCountryCode(Context context, String phone) {
        phone = phone.toUpperCase();

        // Each resource entry is read as a dial code before its first comma. The first entry whose
        // "+code" starts the trimmed phone wins, so the order of the entries decides between
        // overlapping codes.
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        String data = "";
        for (String s : countryCodes) {
            String[] parts = s.split(",");
            String code = "+" + parts[0];
            if (phone.trim().startsWith(code)) {
                data = code;
                break;
            }
        }

        CountryInfo countryInfo = CountryInfo.getDefaultCountry(context);

        // When no entry matches, the device's default country's code is used, or "+1" when there
        // is none.
        if (isNullOrEmpty(data)) data = (countryInfo != null) ? countryInfo.getDialCode() : "+1";

        return data;
    }

    private static String[] splitPhoneNumber(Context context, String phone) throws NumberParseException {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // A '+' is added because parsing with an empty region only succeeds for numbers in
        // international form. Failure throws NumberParseException to the caller.
        String number = !phone.startsWith("+") ? "+" + phone : phone;
        String[] data = new String[2];
        Logger.debug(TAG, "Number :: " + phone);

        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number.trim(), "");
        // The country code comes from an int, so it is never empty here and only gets the '+'
        // prefix, for example "+44".
        data[0] = String.valueOf(phoneNumber.getCountryCode());

        if (data[0].isEmpty()) {
            CountryInfo countryInfo = CountryInfo.getDefaultCountry(context);
            data[0] = (countryInfo != null) ? countryInfo.getDialCode() : "+1";
        } else if (!data[0].startsWith("+")) {
            data[0] = "+" + data[0];
        }
        // The national number is a long, so leading zeros are not kept.
        data[1] = String.valueOf(phoneNumber.getNationalNumber());
        return data;
    }

    public static void setPhoneFields(Context context, EditText et_phone, EditText et_ccp, String phone) {
        if (!isNullOrEmpty(phone)) {
            String countryCode, phone_final;
            try {
                // On a parse failure the fallback takes the matched dial code out of the text.
                // "+441234" with "+44" gives "1234", and every occurrence of the code is removed.
                String[] data = splitPhoneNumber(context, phone);
                countryCode = data[0];
                phone_final = data[1];
            } catch (Exception e) {
                countryCode = findCountryCode(context, phone);
                phone_final = phone.replace(countryCode, "");
                e.printStackTrace();
            }

            // Both fields are written only when phone is not empty. Otherwise they keep their
            // current text.
            et_phone.setText(emptyIfNull(phone_final));
            et_ccp.setText(emptyIfNull(countryCode));
        }
    }

    public static String formatDateTimeWithSettings(Context context, Locale locale, Date date) {
        String formattedDate = "";
        try {
            // The pattern is the user's saved time format. An invalid pattern or a null date gives
            // "".
            formattedDate = new SimpleDateFormat(AppPreferences.getTimeFormat(context), locale).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String formatDateWithSettings(Context context, Locale locale, Date date) {
        String formattedDate = "";
        try {
            // Uses the saved second date format, with "" on any failure.
            formattedDate = new SimpleDateFormat(AppPreferences.getDateFormat2(context), locale).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String formatDateOnly(Date date) {
        String formattedDate = "";
        try {
            // An English locale keeps the digits ASCII whatever the device language.
            formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String formatIsoDateTime(Date date) {
        String formattedDate = "";
        try {
            // The 'Z' is a quoted literal, and the fields are taken from the formatter's default
            // time zone.
            formattedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static void logRequestBody(Object object) {
        try {
            // Gson serializes the object's fields, and a serialization failure is only printed.
            String json = new Gson().toJson(object);
            Logger.info(TAG, "Request Body :: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static int toVisibility(boolean value) {
        return value ? View.VISIBLE : View.GONE;
    }

    public static boolean isRtlValue(final int value) {
        return value == 1;
    }

    public static String getAppVersion() {
        // A fixed string, independent of AppPreferences.getVersionName used in the support email.
        return "3.0.2";
    }

    // The members below are the names other screens use for the helpers above.

    /**
     * A short toast of message (null shows as ""), from any thread; nothing without a context.
     */
    public static void showToast(final String message, Context context) {
        if (context == null) return;
        // Uses the application context when one is available, so the toast doesn't hold on to an
        // activity. Otherwise the given context is used.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, emptyIfNull(message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A toast shown for the given duration, Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(final Activity activity, final String message, final int duration) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any duration other than Toast.LENGTH_LONG falls back to short.
                Toast.makeText(activity, emptyIfNull(message), duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showSnackbar(Activity activity, String message, View view) {
        // Always the default background, type 0.
        showSnackbar(activity, message, view, 0);
    }

    public static void showMessage(Activity activity, String message) {
        showMessage(activity, message, 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboardFromFocus(activity);
    }

    /**
     * The date as the server takes it, "yyyy-MM-dd".
     */
    public static String formatDate(Date date) {
        return formatDateOnly(date);
    }

    public static void showSnackBar(Activity activity, String message, View view, int type) {
        showSnackbar(activity, message, view, type);
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isInternetConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static void setClickListeners(View.OnClickListener listener, View... views) {
        setAllOnClickListener(listener, views);
    }

    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        setAllOnClickListener(listener, views);
    }

    public static void setVisibility(int visibility, View... views) {
        setAllVisibility(visibility, views);
    }

    public static int getVisibility(boolean visible) {
        return toVisibility(visible);
    }

    public static boolean isClickAllowed() {
        // Shares mLastClickTime with the other click gates.
        return isMultipleClickAllowed();
    }

    public static File getStorageDirectory(StorageLocation storageLocation) {
        // Both aliases create the folders as a side effect, just like getTookanDirectory.
        return getTookanDirectory(storageLocation);
    }

    public static File getAppDirectory(StorageLocation storageLocation) {
        return getTookanDirectory(storageLocation);
    }

    public static void setPhoneNumber(Context context, EditText etPhone, EditText etCountryCode, String phone) {
        setPhoneFields(context, etPhone, etCountryCode, phone);
    }

    public static Drawable createRoundedBackground(int colorRes, Context context) {
        return getRoundedBackground(colorRes, context);
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboardForView(activity, view);
    }

    public static void closeKeyboard(Activity activity) {
        hideKeyboardFromFocus(activity);
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    public static boolean isEmptyText(String text) {
        return isNullOrEmpty(text);
    }

    public static boolean isEmptyList(List list) {
        return isNullOrEmptyList(list);
    }

    public static boolean isNotEmpty(List list) {
        return isNotEmptyList(list);
    }

    public static boolean anyEmpty(String... values) {
        return isAnyEmpty(values);
    }

    public static String getTextValue(EditText editText) {
        return getText(editText);
    }

    public static boolean equalsAny(String value, String... words) {
        return containsAnyExact(value, words);
    }

    /**
     * The time of date in the user's time format.
     */
    public static String formatTime(Context context, Locale locale, Date date) {
        return formatDateTimeWithSettings(context, locale, date);
    }

    public static void configureInputField(EditText editText) {
        restrictInputCharacters(editText);
    }

    /**
     * The dispatcher's team id, as saved with the dispatcher id: the active team id.
     */
    public static String getDispatcherId(UserData userData) {
        return getActiveTeamId(userData);
    }

    public static String getDispatcherUserId(UserData userData) {
        return getActiveTeamId(userData);
    }

    /**
     * The text without the characters the app's inputs refuse (the same "~<>" as
     * restrictInputCharacters), trimmed; null gives "".
     */
    public static String sanitizeString(String text) {
        if (text == null) return EMPTY_STRING;
        // The regex removes every '~', '<' and '>' anywhere in the text, while the input filter
        // only drops a source made of those characters alone.
        return text.replaceAll("[~<>]", EMPTY_STRING).trim();
    }

    /**
     * The buttons get the app's regular font.
     */
    public static void styleButtons(Activity activity, android.widget.Button... buttons) {
        TypefaceManager.applyToButtons(activity, TypefaceManager.REGULAR, buttons);
    }

    /**
     * Opens the file at url in an app that shows its type; a toast says so when there is none.
     */
    public static void openFile(Activity activity, String url) {
        // A null activity or an empty url, including the text "null", does nothing.
        if (activity == null || isNullOrEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without a known type only the data is set, and the system then resolves the app from the
        // URI alone.
        String mimeType = getMimeType(url);
        if (mimeType != null) {
            intent.setDataAndType(Uri.parse(url), mimeType);
        } else {
            intent.setData(Uri.parse(url));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast(activity, activity.getString(R.string.no_app_found_to_open_the_link));
        }
    }

}
