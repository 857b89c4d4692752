/*
 * Robolectric tests that drive the customer apps screens opened from Home's drawer: layout,
 * catalogue, pricing, promotions and miscellaneous settings. Each test gets its own server from
 * App.startServer in start and stops it in stop. openApps logs in, opens the customer apps screen
 * and selects a form by name. Each test then clicks a card to reach a screen, fills its views and
 * submits. It checks the result by reading the server's JSON through product, promo, appSettings
 * and formSettings. Dialogs are reached through ShadowDialog, and pickDate steps through the date
 * picker and then the time picker.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.StandInServer;

/** The customer apps, from Home's drawer: forms, pricing, promotions, miscellaneous settings. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAppsTest {
    /**
     * Server for the current test. It is assigned in start before each test and stopped in stop,
     * and every lookup helper reads its data() tree.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Logs in with the stored token, opens the customer apps and picks the named form. */
    private CustomerAppsActivity openApps(String form) throws Exception {
        HomeActivity home = App.home();
        home.findViewById(R.id.tvCustomerApps).performClick();
        CustomerAppsActivity apps = App.next(CustomerAppsActivity.class);
        Spinner forms = apps.findViewById(R.id.sd_apps);
        // The form spinner is filled asynchronously, so the wait requires exactly two entries
        // before the loop below compares names.
        App.waitUntil(() -> forms.getAdapter() != null && forms.getAdapter().getCount() == 2);
        // Selects the entry whose adapter item equals the given name. With a duplicate name the
        // last match wins, and a name not present leaves the selection as it was.
        for (int i = 0; i < forms.getAdapter().getCount(); i++) {
            if (forms.getAdapter().getItem(i).equals(form)) {
                forms.setSelection(i);
            }
        }
        // The condition is already true, so this returns at its first check. It gives
        // App.waitUntil's own handling a turn to process the new selection before the activity is
        // returned.
        App.waitUntil(() -> true);
        return apps;
    }

    /**
     * Collects all text under the window's decor view through App.texts. Tests check substrings of
     * it, so a match can come from any view on the screen.
     */
    private static String shown(Activity activity) {
        return App.texts(activity.getWindow().getDecorView());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private JsonObject product(int id) {
        // product_id is compared as a string, so id 81 is looked up as "81" in the server's
        // products array.
        return StandInServer.find(server.data().getAsJsonArray("products"), "product_id", String.valueOf(id));
    }

    private static int price(JsonObject product, int region) {
        // Reads the integer price from the product's prices entry for region_id. In the pricing
        // test, region 0 holds the value typed into et_price, and 61 and 62 hold the geofence
        // prices.
        return StandInServer.find(product.getAsJsonArray("prices"), "region_id", String.valueOf(region)).get("price").getAsInt();
    }

    private static void tapIn(RecyclerView rv, String rowText, int id) {
        // Only child views currently attached to the RecyclerView are searched. A row scrolled off
        // screen is not found, and the AssertionError below is thrown.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (App.texts(rv.getChildAt(i)).contains(rowText)) {
                rv.getChildAt(i).findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    private static void confirm() {
        // Clicks btnPositive on the most recent dialog, so it must run after the dialog to confirm
        // has been shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void picksAFormAndOpensItsSections() throws Exception {
        CustomerAppsActivity apps = openApps("Laundry");
        // With Laundry selected, the pricing and layout group is hidden.
        assertEquals(View.GONE, apps.findViewById(R.id.groupPricingAndLayout).getVisibility());
        ((Spinner) apps.findViewById(R.id.sd_apps)).setSelection(0);
        // The group becomes visible only after the new selection is handled, so the test waits
        // instead of asserting right away.
        App.waitUntil(() -> apps.findViewById(R.id.groupPricingAndLayout).getVisibility() == View.VISIBLE);
        apps.findViewById(R.id.card_layout).performClick();
        LayoutActivity layout = App.next(LayoutActivity.class);
        assertTrue(shown(layout).contains(layout.getString(R.string.layout_header)));
        apps.findViewById(R.id.card_catlog).performClick();
        assertNotNull(App.next(CatlogActivity.class));
        apps.findViewById(R.id.card_pricing).performClick();
        PricingActivity pricing = App.next(PricingActivity.class);
        // The pricing screen receives form_id 301 in its intent, the same key formSettings reads
        // from form_settings.
        assertEquals(301, pricing.getIntent().getIntExtra("form_id", 0));
    }

    @Test
    public void browsesProductsAndSetsPrices() throws Exception {
        CustomerAppsActivity apps = openApps("Grocery");
        apps.findViewById(R.id.card_pricing).performClick();
        PricingActivity pricing = App.next(PricingActivity.class);
        // Waiting for both Apples and Milk means the unfiltered product list has loaded before the
        // region spinner is used.
        App.waitUntil(() -> shown(pricing).contains("Apples") && shown(pricing).contains("Milk"));
        Spinner regions = pricing.findViewById(R.id.sp_region);
        App.waitUntil(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 3);
        // Position 2 filters the list so Apples is gone. Harbour is then shown on screen.
        regions.setSelection(2);
        App.waitUntil(() -> !shown(pricing).contains("Apples"));
        assertTrue(shown(pricing).contains("Harbour"));
        regions.setSelection(0);
        App.waitUntil(() -> shown(pricing).contains("Apples"));

        RecyclerView products = pricing.findViewById(R.id.recycler_view_pricing);
        tapIn(products, "Apples", R.id.idEditPromotion);
        AddPricingActivity add = App.next(AddPricingActivity.class);
        // Waiting until the stored price 3 appears means the editor has finished loading before 5
        // is typed over it.
        App.waitUntil(() -> "3".equals(((EditText) add.findViewById(R.id.et_price)).getText().toString()));
        type(add, R.id.et_price, "5");
        ((SwitchCompat) add.findViewById(R.id.swGeoFence)).setChecked(true);
        Spinner geofence = add.findViewById(R.id.sp_geofence_one);
        // Turning the geofence switch on fills sp_geofence_one. Its three entries must be present
        // before position 1 can be picked.
        App.waitUntil(() -> geofence.getAdapter() != null && geofence.getAdapter().getCount() == 3);
        geofence.setSelection(1);
        App.waitUntil(() -> true);
        type(add, R.id.et_price_one, "6");
        // A second geofence row, with its own price.
        add.findViewById(R.id.tvChangingPrice).performClick();
        App.waitUntil(() -> true);
        ((Spinner) add.findViewById(R.id.sp_geofence_two)).setSelection(1);
        App.waitUntil(() -> true);
        type(add, R.id.et_price_two, "7");
        add.findViewById(R.id.idAddPricing).performClick();
        App.waitUntil(add::isFinishing);
        // Product 81 is Apples. It now has three prices: 5 at region 0 from et_price, and 6 at 61
        // and 7 at 62 from the two geofence rows.
        assertEquals(5, price(product(81), 0));
        assertEquals(6, price(product(81), 61));
        assertEquals(7, price(product(81), 62));

        // The product now also shows under its new geofence, and its form shows the new price.
        regions.setSelection(1);
        App.waitUntil(() -> shown(pricing).contains("Apples") && !shown(pricing).contains("Milk"));
        tapIn(products, "Apples", R.id.idEditPromotion);
        AddPricingActivity again = App.next(AddPricingActivity.class);
        // The reopened editor shows 5, the base price saved above, instead of the original 3.
        App.waitUntil(() -> "5".equals(((EditText) again.findViewById(R.id.et_price)).getText().toString()));
    }

    @Test
    public void listsSearchesAddsAndEditsPromotions() throws Exception {
        CustomerAppsActivity apps = openApps("Grocery");
        apps.findViewById(R.id.card_promotions).performClick();
        PromotionsActivity promotions = App.next(PromotionsActivity.class);
        RecyclerView list = promotions.findViewById(R.id.recycler_view);
        // The two promotions already held by the server are listed.
        App.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        type(promotions, R.id.etSearchPromotion, "FREE");
        // FREE matches "Free task", and later "spring" matches "Spring sale", so the search does
        // not depend on letter case.
        App.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(shown(promotions).contains("Free task"));

        promotions.findViewById(R.id.idAddPromotion).performClick();
        AddPromotionsActivity add = App.next(AddPromotionsActivity.class);
        add.getBinding().etShortDescription.setText("Spring sale");
        add.getBinding().etLongDescription.setText("Five off all fruit");
        // Each checkbox is clicked before its field is filled. Flat off is stored as benefit_type
        // 1, as asserted below.
        add.getBinding().cbCouponCode.performClick();
        add.getBinding().etCouponCode.setText("SPRING5");
        add.getBinding().cbFlatOff.performClick();
        add.getBinding().etDiscountValue.setText("5");
        add.getBinding().etMaxCount.setText("100");
        // The start is one day ahead and the end eight days ahead, both at 10:30, so the end falls
        // after the start.
        pickDate(add, true, 1);
        pickDate(add, false, 8);
        add.getBinding().btnSubmit.performClick();
        App.waitUntil(add::isFinishing);
        JsonObject spring = promo("SPRING5");
        assertEquals("Spring sale", spring.get("description").getAsString());
        assertEquals(1, spring.get("benefit_type").getAsInt());
        assertEquals(5.0, spring.get("promo_value").getAsDouble(), 0);
        assertEquals(100, spring.get("max_count").getAsInt());
        // 10:30 on the device's clock, stored as UTC.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("'T'HH:mm", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // Only the hour and minute are set on today's date. The assertion compares just the
        // formatted 'T'HH:mm part in UTC, so the date and any day shift from the time zone are not
        // checked.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 30);
        assertTrue(spring.get("start_datetime_utc").getAsString().contains(utc.format(start.getTime())));

        // Reopened, the list holds the new promotion; its edit keeps the dates and code.
        apps.findViewById(R.id.card_promotions).performClick();
        PromotionsActivity reopened = App.next(PromotionsActivity.class);
        RecyclerView relisted = reopened.findViewById(R.id.recycler_view);
        // Three items: the two existing promotions plus SPRING5.
        App.waitUntil(() -> relisted.getAdapter().getItemCount() == 3);
        type(reopened, R.id.etSearchPromotion, "spring");
        App.waitUntil(() -> relisted.getAdapter().getItemCount() == 1);
        tapIn(relisted, "Spring sale", R.id.idEditPromotion);
        AddPromotionsActivity edit = App.next(AddPromotionsActivity.class);
        assertEquals("Five off all fruit", edit.getBinding().etLongDescription.getText().toString());
        // Both flat off and coupon code come back checked, matching what was set when the
        // promotion was created.
        assertTrue(edit.getBinding().cbFlatOff.isChecked() && edit.getBinding().cbCouponCode.isChecked());
        // The discount comes back as "5.0", the stored double promo_value formatted, not the "5"
        // that was typed.
        assertEquals("5.0", edit.getBinding().etDiscountValue.getText().toString());
        assertEquals("100", edit.getBinding().etMaxCount.getText().toString());
        edit.getBinding().tvClearDetails.performClick();
        // The concatenation is empty only if both description fields were cleared by
        // tvClearDetails.
        assertEquals("", edit.getBinding().etShortDescription.getText().toString() + edit.getBinding().etLongDescription.getText());
        edit.getBinding().etShortDescription.setText("Spring sale");
        edit.getBinding().etLongDescription.setText("Five off everything");
        // A cleared usage field is sent as 0, the value its hint shows.
        edit.getBinding().etMaxCount.setText("");
        edit.getBinding().btnSubmit.performClick();
        App.waitUntil(edit::isFinishing);
        JsonObject edited = promo("SPRING5");
        // The long description is stored under details, while the short one went to description.
        assertEquals("Five off everything", edited.get("details").getAsString());
        assertEquals(0, edited.get("max_count").getAsInt());
        // The start time equals the one saved at creation, and the count stays at 3, so the edit
        // updated the SPRING5 record and added no new one.
        assertEquals(spring.get("start_datetime_utc"), edited.get("start_datetime_utc"));
        assertEquals(3, server.data().getAsJsonArray("promos").size());
    }

    @Test
    public void refusesATakenCouponCodeAndAnEndBeforeTheStart() throws Exception {
        CustomerAppsActivity apps = openApps("Grocery");
        apps.findViewById(R.id.card_promotions).performClick();
        App.next(PromotionsActivity.class).findViewById(R.id.idAddPromotion).performClick();
        AddPromotionsActivity add = App.next(AddPromotionsActivity.class);
        add.getBinding().etShortDescription.setText("Copy");
        add.getBinding().etLongDescription.setText("Same code again");
        add.getBinding().cbCouponCode.performClick();
        // welcome10 is refused by the server as already in use, which the dialog below checks.
        add.getBinding().etCouponCode.setText("welcome10");
        add.getBinding().cbPercentage.performClick();
        add.getBinding().etDiscountValue.setText("15");
        add.getBinding().etMaxCount.setText("10");
        pickDate(add, true, 2);
        pickDate(add, false, 9);
        add.getBinding().btnSubmit.performClick();
        // The refusal arrives as a dialog, so the screen stays open with its fields filled.
        App.waitUntil(() -> MerchantsTest.dialogSays("already in use"));
        ShadowDialog.getLatestDialog().dismiss();
        add.getBinding().etCouponCode.setText("COPY15");
        // The start stays two days ahead and the end moves to one day ahead, so the end now
        // precedes the start.
        pickDate(add, false, 1);
        add.getBinding().btnSubmit.performClick();
        App.waitUntil(() -> MerchantsTest.dialogSays("end after it starts"));
        // Neither attempt finished the screen, and the server still holds two promotions, so
        // nothing was stored.
        assertFalse(add.isFinishing());
        assertEquals(2, server.data().getAsJsonArray("promos").size());
    }

    /** Picks a day (days from now, at 10:30) in the app's date and time pickers for the start or end. */
    private static void pickDate(AddPromotionsActivity add, boolean start, int days) {
        (start ? add.getBinding().layoutStartDate : add.getBinding().layoutEndDate).performClick();
        // The date dialog opens asynchronously after the click, so the test waits until the latest
        // dialog is a DatePickerDialog.
        App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adding days lets Calendar roll over into the next month or year as needed. For example,
        // 8 days from the 28th of a 30-day month lands on the 6th of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date is what opens the time dialog, which is waited for in the same way.
        App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog);
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is fixed at 10:30, so start and end differ only by their day.
        time.updateTime(10, 30);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> true);
    }

    private JsonObject promo(String code) {
        // The match on promo_code is exact, so SPRING5 is looked up as it was typed.
        return StandInServer.find(server.data().getAsJsonArray("promos"), "promo_code", code);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // images decode as on a device
    public void savesMiscellaneousSettingsAndDeletesTheOffering() throws Exception {
        CustomerAppsActivity apps = openApps("Grocery");
        // Setting map_theme to 1 on the server before the screen opens lets the later assertion
        // show that the spinner saves the value it loaded.
        formSettings().addProperty("map_theme", 1);
        apps.findViewById(R.id.card_miscellaneos).performClick();
        MiscellaneousActivity misc = App.next(MiscellaneousActivity.class);
        // Waiting for the stored subscription amount 20 means the settings are loaded before any
        // field is changed.
        App.waitUntil(() -> "20".equals(((EditText) misc.findViewById(R.id.etSubscriptionAmt)).getText().toString()));
        // A share image from the picker: uploaded, then the screen starts again.
        java.io.File png = new java.io.File(misc.getCacheDir(), "share.png");
        // Writes an 8x8 ARGB bitmap as a real PNG in the cache directory, so the picker result
        // points to a file Uri that exists.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(
                android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        misc.findViewById(R.id.tvBrowseShareImage).performClick();
        // Answers the intent the screen just started for a result with RESULT_OK and the file Uri,
        // as a picker returning would.
        shadowOf(misc).receiveResult(shadowOf(misc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        // callActivityOnStart replays the onStart that returning from the picker brings.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnStart(misc);
        // This wait ends on elapsed wall-clock time, 1500 ms from now, rather than on the state of
        // any view.
        long settled = System.currentTimeMillis() + 1500;
        App.waitUntil(() -> System.currentTimeMillis() > settled);
        ((SwitchCompat) misc.findViewById(R.id.swReferralFeature)).setChecked(true);
        type(misc, R.id.etShareMessage, "Share and save");
        // A decimal amount is flagged and nothing is saved.
        type(misc, R.id.etSubscriptionAmt, "12.5");
        misc.findViewById(R.id.idSaveButton).performClick();
        // The exact error text is compared. The server still holds 20, which the wait below relies
        // on to see the change.
        assertEquals("Enter a whole number", ((EditText) misc.findViewById(R.id.etSubscriptionAmt)).getError());
        type(misc, R.id.etSubscriptionAmt, "25");
        misc.findViewById(R.id.idSaveButton).performClick();
        // Polls the server until the amount 25 lands. The message and image URL are stored in the
        // same app_settings entry "1", and the image URL begins with server.url() followed by
        // ref/.
        App.waitUntil(() -> appSettings().get("subscription_amount").getAsInt() == 25);
        assertEquals("Share and save", appSettings().get("referral_share_message").getAsString());
        assertTrue(appSettings().get("referral_image").getAsString().startsWith(server.url() + "ref/"));

        // Theme colour through the colour picker, and a second delete reason.
        misc.findViewById(R.id.et_theme).performClick();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // App.find digs the ColorPickerView out of the dialog's view tree.
        com.skydoves.colorpickerview.ColorPickerView palette = App.find(picker.getWindow().getDecorView(),
                com.skydoves.colorpickerview.ColorPickerView.class);
        // The palette is waited for until it has been laid out with a non-zero width before a
        // colour is selected on it.
        App.waitUntil(() -> palette.getWidth() > 0);
        palette.selectByHsvColor(0xFF112233);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // 0xFF112233 comes back as the text #FF112233, alpha first, in the et_theme field.
        App.waitUntil(() -> "#FF112233".equals(((EditText) misc.findViewById(R.id.et_theme)).getText().toString()));
        misc.findViewById(R.id.tv_add_reason).performClick();
        RecyclerView reasons = misc.findViewById(R.id.recyclerview_add_reason);
        // Tapping tv_add_reason makes two reason rows, so the new, empty row is child 1.
        App.waitUntil(() -> reasons.getChildCount() == 2);
        ((EditText) App.find(reasons.getChildAt(1), EditText.class)).setText("Too slow");
        misc.findViewById(R.id.tv_save_reason).performClick();
        // The save succeeds once cancel_reasons holds two entries. The colour and spinner values
        // are written together with it.
        App.waitUntil(() -> formSettings().getAsJsonArray("cancel_reasons").size() == 2);
        assertEquals("#FF112233", formSettings().get("color").getAsString());
        // The spinners save the positions they show: the loaded dark map, no prefilled data.
        assertEquals(1, formSettings().get("map_theme").getAsInt());
        assertEquals(0, formSettings().get("show_prefilled_data").getAsInt());

        // Deleting the offering needs the manager's password: a wrong one leaves it.
        misc.findViewById(R.id.rl_delete_offering).performClick();
        type(misc, R.id.etPassword, "wrong-one");
        // The first confirm is for the delete request itself. The server answers with an Incorrect
        // password dialog, and the screen stays open.
        misc.findViewById(R.id.btnDeleteOffering).performClick();
        confirm();
        App.waitUntil(() -> MerchantsTest.dialogSays("Incorrect password."));
        assertFalse(misc.isFinishing());
        // Finishing and reopening the screen shows that the saved colour is reloaded from the
        // server and that form 301 is still in form_settings.
        misc.finish();
        apps.findViewById(R.id.card_miscellaneos).performClick();
        MiscellaneousActivity again = App.next(MiscellaneousActivity.class);
        App.waitUntil(() -> "#FF112233".equals(((EditText) again.findViewById(R.id.et_theme)).getText().toString()));
        assertTrue(server.data().getAsJsonObject("form_settings").has("301"));
        // The uploaded share image shows again.
        App.waitUntil(() -> ((android.widget.ImageView) again.findViewById(R.id.ivPlaceHolderShareImage)).getDrawable() != null);
        again.findViewById(R.id.rl_delete_offering).performClick();
        // With the password secret123 the delete goes through. Form 301 leaves form_settings, the
        // screen finishes, and one customer app is left.
        type(again, R.id.etPassword, "secret123");
        again.findViewById(R.id.btnDeleteOffering).performClick();
        confirm();
        App.waitUntil(() -> !server.data().getAsJsonObject("form_settings").has("301"));
        assertTrue(again.isFinishing());
        assertEquals(1, server.data().getAsJsonArray("customer_apps").size());
    }

    private JsonObject appSettings() {
        // Reads app 1's settings fresh from the server on every call, so assertions see what the
        // screen saved after it was opened.
        return server.data().getAsJsonObject("app_settings").getAsJsonObject("1");
    }

    private JsonObject formSettings() {
        // Reads form 301's settings fresh from the server on every call. The test also writes
        // map_theme into it before the screen loads.
        return server.data().getAsJsonObject("form_settings").getAsJsonObject("301");
    }
}
