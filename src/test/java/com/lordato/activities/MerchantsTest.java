/*
 * Robolectric tests of the merchant screens: listing and searching, adding and editing, refused
 * input, and block, unblock and delete from a merchant's details. start turns on merchant_add_on
 * for the first manager, and openList opens the list from Home's drawer and waits for Otto Berg.
 * Each test then drives the screens and checks the server's merchants array through merchant,
 * which finds a merchant by e-mail. Confirmation dialogs are answered with their btnPositive
 * button, and menu actions are sent straight to onMenuItemClick as RoboMenuItems.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The merchants, from Home's drawer (shown with the merchant add-on). */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        // Set before Home opens, so the drawer's merchant entry can be clicked in openList.
        server.data().getAsJsonArray("managers").get(0).getAsJsonObject().getAsJsonObject("data")
                .addProperty("merchant_add_on", 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    private AllMerchantActivity openList() throws Exception {
        HomeActivity home = App.home();
        home.findViewById(R.id.tvSliderMerchant).performClick();
        AllMerchantActivity list = App.next(AllMerchantActivity.class);
        // The list loads from the server; waiting for Otto Berg makes sure rows are drawn before a
        // test reads or taps them.
        App.waitUntil(() -> shown(list).contains("Otto Berg"));
        return list;
    }

    private static String shown(android.app.Activity activity) {
        return App.texts(activity.getWindow().getDecorView());
    }

    /**
     * Scans the merchants array for an exact e-mail match; null means no merchant has it, which
     * the delete test checks.
     */
    private JsonObject merchant(String email) {
        for (JsonElement each : server.data().getAsJsonArray("merchants")) {
            if (each.getAsJsonObject().get("email").getAsString().equals(email)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void listsAndSearchesMerchants() throws Exception {
        AllMerchantActivity list = openList();
        assertTrue(shown(list).contains("Lena Park"));
        ((EditText) list.findViewById(R.id.activity_all_merchant_et_search)).setText("FLORIST");
        // The capitalised query "FLORIST" still keeps Lena Park and drops Otto Berg.
        App.waitUntil(() -> !shown(list).contains("Otto Berg"));
        assertTrue(shown(list).contains("Lena Park"));
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks the first attached row whose text contains the name; only rows currently laid out are
     * searched, and no match fails the test.
     */
    private static void tapRow(AllMerchantActivity list, String name) {
        RecyclerView rv = list.findViewById(R.id.rvAllMerchant);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (App.texts(rv.getChildAt(i)).contains(name)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * True only when the newest dialog exists, is showing and contains the text.
     */
    static boolean dialogSays(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && App.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog, which must be a confirmation with
        // btnPositive.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    /**
     * Opens the add form from the list and fills every field, taking e-mail and password from the
     * caller so tests can vary them; it does not submit.
     */
    private AddMerchantActivity fillNew(AllMerchantActivity list, String email, String password) throws Exception {
        list.findViewById(R.id.activity_all_merchants_ll_add_merchant).performClick();
        AddMerchantActivity add = App.next(AddMerchantActivity.class);
        type(add, R.id.add_merchant_et_full_name, "Nina Cole");
        type(add, R.id.add_merchant_et_phone, "5550133");
        type(add, R.id.add_merchant_et_email, email);
        type(add, R.id.add_merchant_et_password, password);
        type(add, R.id.add_merchant_et_company_name, "Cole Books");
        type(add, R.id.add_mechant_et_company_address, "2 Page St");
        type(add, R.id.add_merchant_et_commission, "7");
        return add;
    }

    @Test
    public void addsAndEditsAMerchant() throws Exception {
        AllMerchantActivity list = openList();
        AddMerchantActivity add = fillNew(list, "nina@books.test", "nina1234");
        add.findViewById(R.id.add_merchant_btn_add_merchant).performClick();
        // A successful add starts a list screen again, which the test waits on until Nina Cole
        // shows.
        AllMerchantActivity relisted = App.next(AllMerchantActivity.class);
        App.waitUntil(() -> shown(relisted).contains("Nina Cole"));
        JsonObject nina = merchant("nina@books.test");
        assertEquals("Cole Books", nina.get("company_name").getAsString());
        // The typed "7" is stored as the number 7.0, and the password as typed.
        assertEquals(7.0, nina.get("commission_percentage").getAsDouble(), 0);
        assertEquals("nina1234", nina.get("password").getAsString());

        // Edit: the details screen's menu fetches the merchant and opens the form filled in.
        tapRow(relisted, "Otto Berg");
        MerchantDetailsActivity details = App.next(MerchantDetailsActivity.class);
        // Menu items are fired directly on the activity instead of opening its menu.
        details.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_edit_merchant));
        AddMerchantActivity edit = App.next(AddMerchantActivity.class);
        assertEquals("Berg Bakery", ((EditText) edit.findViewById(R.id.add_merchant_et_company_name)).getText().toString());
        // The e-mail cannot be changed while editing; Otto is found again below by the same
        // e-mail.
        assertFalse(edit.findViewById(R.id.add_merchant_et_email).isEnabled());
        type(edit, R.id.add_merchant_et_company_name, "Berg & Sons");
        type(edit, R.id.add_merchant_et_commission, "6.5");
        edit.findViewById(R.id.add_merchant_btn_add_merchant).performClick();
        App.next(AllMerchantActivity.class);
        JsonObject otto = merchant("otto@shop.test");
        assertEquals("Berg & Sons", otto.get("company_name").getAsString());
        assertEquals(6.5, otto.get("commission_percentage").getAsDouble(), 0);
        // No password was typed during the edit, yet the stored otto1234 is unchanged.
        assertEquals("otto1234", otto.get("password").getAsString());
    }

    @Test
    public void refusesABadEmailAShortPasswordAndATakenEmail() throws Exception {
        AllMerchantActivity list = openList();
        AddMerchantActivity add = fillNew(list, "nina@", "nina1234");
        add.findViewById(R.id.add_merchant_btn_add_merchant).performClick();
        // "nina@" is refused on the form itself, as an error on the e-mail field.
        assertTrue(((EditText) add.findViewById(R.id.add_merchant_et_email)).getError() != null);
        type(add, R.id.add_merchant_et_email, "nina@books.test");
        type(add, R.id.add_merchant_et_password, "abc");
        add.findViewById(R.id.add_merchant_btn_add_merchant).performClick();
        // The three-character "abc" is refused on the password field.
        assertTrue(((EditText) add.findViewById(R.id.add_merchant_et_password)).getError() != null);
        // An e-mail another merchant has: the server refuses it and the form stays.
        type(add, R.id.add_merchant_et_email, "lena@florist.test");
        type(add, R.id.add_merchant_et_password, "nina1234");
        add.findViewById(R.id.add_merchant_btn_add_merchant).performClick();
        // This e-mail passes the form checks, so the refusal comes from the server and shows in a
        // dialog.
        App.waitUntil(() -> dialogSays("already exists"));
        assertFalse(add.isFinishing());
        // Still two merchants: none of the three refused attempts added one.
        assertEquals(2, server.data().getAsJsonArray("merchants").size());
    }

    @Test
    public void reportBlocksUnblocksAndDeletes() throws Exception {
        AllMerchantActivity list = openList();
        tapRow(list, "Otto Berg");
        MerchantDetailsActivity details = App.next(MerchantDetailsActivity.class);
        App.waitUntil(() -> shown(details).contains("otto@shop.test"));
        assertTrue(shown(details).contains("Active"));
        assertTrue(shown(details).contains("14"));

        // The same menu item blocks and then unblocks, turning is_active from 1 to 0 and back.
        details.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_block_merchant));
        confirm();
        App.waitUntil(() -> shown(details).contains("Blocked"));
        assertEquals(0, merchant("otto@shop.test").get("is_active").getAsInt());
        details.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_block_merchant));
        confirm();
        App.waitUntil(() -> shown(details).contains("Active"));
        assertEquals(1, merchant("otto@shop.test").get("is_active").getAsInt());

        details.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_delete_merchant));
        confirm();
        // Deleting finishes the details screen, and the merchant is gone from the server data, so
        // merchant returns null.
        App.waitUntil(details::isFinishing);
        assertEquals(null, merchant("otto@shop.test"));
    }
}
