/*
 * Runs each ValidationHelper check on EditTexts built in a fresh Activity, then reads the pass or
 * fail result and the error text set on the field. Refusals are compared with the app's string
 * resources, or with the caller's message where one is passed. Accepted fields are expected to
 * carry no error. The cases cover blank input, length bounds and malformed values.
 */
package com.lordato.utility.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.operationsteam.manager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The form checks: what each accepts, and the error a refused field shows. */
@RunWith(RobolectricTestRunner.class)
public class ValidationHelperTest {
    private Activity activity;
    private ValidationHelper helper;

    @Before
    public void setUp() {
        // A real Activity lets the helper's getString and setError calls resolve the app's
        // resources.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new ValidationHelper(activity);
    }

    private EditText field(String text) {
        // Built without a parent view; only its text and error are used.
        EditText field = new EditText(activity);
        field.setText(text);
        return field;
    }

    private String error(EditText field) {
        // Returns null when the field has no error, so a passing check can be asserted with
        // assertNull.
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void requiredChecksRefuseBlankTextWithTheCallersMessage() {
        // Whitespace alone counts as blank, so the text is trimmed before it is checked.
        EditText blank = field("   ");
        assertFalse(helper.validateRequired(blank, "Please enter a name"));
        assertEquals("Please enter a name", error(blank));
        // The overloads that take the activity refuse empty text too.
        assertFalse(helper.checkNotEmpty(field(""), "m", activity));
        assertFalse(helper.isTextViewFilled(field(""), "m", activity));

        EditText filled = field("Ann");
        assertTrue(helper.isFieldFilled(filled, "m", activity));
        assertTrue(helper.validateText(filled, "m"));
        assertNull(error(filled));
    }

    @Test
    public void emailMustBePresentAndWellFormed() {
        EditText empty = field("");
        assertFalse(helper.validateEmail(empty));
        assertEquals(activity.getString(R.string.PleaseEnterEmailId), error(empty));
        // Text with no domain after the at sign fails with the valid-email message, not the
        // empty-field one.
        EditText bad = field("ann@");
        assertFalse(helper.checkEmail(bad, activity));
        assertEquals(activity.getString(R.string.PleaseEnterValidEmail), error(bad));
        // Spaces around the address are ignored when it is checked.
        assertTrue(helper.isValidEmail(field(" ann@example.com "), activity));
    }

    @Test
    public void phoneMustHaveSixToFifteenDialableCharacters() {
        EditText empty = field("");
        assertFalse(helper.validatePhone(empty));
        assertEquals(activity.getString(R.string.please_enter_phone_number), error(empty));
        // Five digits is one below the six-character minimum.
        EditText shortOne = field("12345");
        assertFalse(helper.checkPhone(shortOne, activity));
        assertEquals(activity.getString(R.string.PleaseEnterValidPhoneNo), error(shortOne));
        // Sixteen digits is one over the fifteen-character maximum.
        assertFalse(helper.isValidPhone(field("1234567890123456")));
        // Letters are refused even though the length, ten, is within range.
        assertFalse(helper.isValidPhone(field("98765abc43")));
        assertTrue(helper.isValidPhone(field("9876543210"), activity));
    }

    @Test
    public void passwordsNeedSixCharactersAndANewOneMustDiffer() {
        EditText empty = field("");
        assertFalse(helper.validatePassword(empty, activity));
        assertEquals(activity.getString(R.string.PleaseEnterPassword), error(empty));
        // Five characters is refused and six is accepted, which puts the minimum at exactly six.
        EditText shortOne = field("abc12");
        assertFalse(helper.checkPassword(shortOne, activity));
        assertEquals(activity.getString(R.string.password_too_short), error(shortOne));
        assertTrue(helper.isValidPassword(field("abc123"), activity));

        EditText newEmpty = field("");
        assertFalse(helper.validateNewPassword(newEmpty, activity));
        assertEquals(activity.getString(R.string.please_enter_new_password), error(newEmpty));
        EditText same = field("secret1");
        // The first field is the current password and the second the new one. The error lands on
        // the new field when the two match.
        assertFalse(helper.validatePasswordChange(field("secret1"), same, activity));
        assertEquals(activity.getString(R.string.new_password_same_as_current), error(same));
        assertTrue(helper.validatePasswordChange(field("secret1"), field("secret2"), activity));
    }

    @Test
    public void userNamesAndTicksAreChecked() {
        EditText spaced = field("ann lee");
        // A space inside the name is refused, an empty name is refused, and an underscore is
        // allowed.
        assertFalse(helper.checkUserName(spaced, activity));
        assertEquals(activity.getString(R.string.user_name_without_spaces), error(spaced));
        assertFalse(helper.checkUserName(field(""), activity));
        assertTrue(helper.checkUserName(field("ann_lee"), activity));

        CheckBox terms = new CheckBox(activity);
        terms.setChecked(true);
        // A ticked box passes; the message is only for a box left unticked.
        assertTrue(helper.checkCheckBox(activity, terms, "Accept the terms"));
    }
}
