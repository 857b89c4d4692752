/*
 * Robolectric tests for the customer screens reached from Home's drawer: the list, add, details,
 * edit and review screens. Each test checks what the server's customers array holds after each
 * action. Before each test a new server starts, and the app's static last-click time is reset
 * through reflection. tap idles the main looper 1.1 s before each click, so the app's one-second
 * throttle does not drop it. When a screen finishes, returnResult hands its result code and intent
 * back to the screen that opened it, which then refreshes.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** The customers, from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    /**
     * Server for the current test, assigned in start and stopped in stop. customer() and the
     * assertions read its data().
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = App.startServer();
        // A new process: the app's tap throttle starts over (its static outlives a test under Robolectric).
        java.lang.reflect.Field lastClick = com.lordato.utils.AppUtils.class.getDeclaredField("mLastClickTime");
        lastClick.setAccessible(true);
        // A null target writes the static field. Resetting it to 0 keeps a click from an earlier
        // test from counting as the last one.
        lastClick.setLong(null, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Logs in with the stored token and opens the customer list from the drawer. */
    private CustomerListActivity openList() throws Exception {
        HomeActivity home = App.home();
        home.findViewById(R.id.tvSliderCustomer).performClick();
        CustomerListActivity list = App.next(CustomerListActivity.class);
        // Waiting for Ann Lee, the customer at row 0, means the first page has arrived before the
        // list is returned.
        App.waitUntil(() -> shown(list).contains("Ann Lee"));
        return list;
    }

    private static String shown(android.app.Activity activity) {
        return App.texts(activity.getWindow().getDecorView());
    }

    private static int rows(CustomerListActivity list) {
        // Counts adapter items, not attached views, so rows scrolled off screen count too.
        return ((RecyclerView) list.findViewById(R.id.activity_all_customers_ll_rv_customer)).getAdapter().getItemCount();
    }

    private JsonObject customer(String name) {
        // Searches by customer_username and returns null when nobody matches, which
        // detailsTabsThenDelete uses to check a deletion. The object returned is part of the
        // server's data, so changing it changes what the server holds.
        for (JsonElement each : server.data().getAsJsonArray("customers")) {
            if (each.getAsJsonObject().get("customer_username").getAsString().equals(name)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps a button the way a user does: not within a second of the last tap (the app drops repeated taps). */
    private static void tap(android.app.Activity activity, int id) {
        // Advances the main looper's clock 1100 ms, past the one-second throttle, and runs
        // anything due in that time before the click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /** Hands the result the finished screen set back to the screen that started it, as Android does. */
    private static void returnResult(android.app.Activity caller, android.app.Activity finished) {
        // A result is handed back only once the screen has set it and finished.
        assertTrue(finished.isFinishing());
        // The finished screen's own starting intent is passed as the request that receiveResult
        // matches.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private AddCustomerActivity openAdd(CustomerListActivity list) throws Exception {
        list.findViewById(R.id.activity_all_customer_ll_add_customer).performClick();
        return App.next(AddCustomerActivity.class);
    }

    @Test
    public void addedCustomerIsListed() throws Exception {
        CustomerListActivity list = openList();
        AddCustomerActivity add = openAdd(list);
        type(add, R.id.add_customer_et_name, "Dora Fox");
        add.findViewById(R.id.add_customer_et_country_code).performClick();
        // The country picker is a fragment tagged Country_Code_Picker and appears only after the
        // click has been handled.
        App.waitUntil(() -> add.getSupportFragmentManager().findFragmentByTag("Country_Code_Picker") != null);
        android.view.ViewGroup picker = (android.view.ViewGroup) add.getSupportFragmentManager().findFragmentByTag("Country_Code_Picker").getView();
        ((android.widget.EditText) picker.getChildAt(1)).setText("United Kingdom");
        ((android.widget.ListView) picker.getChildAt(2)).performItemClick(null, 0, 0);
        type(add, R.id.add_customer_et_phone, "7700900123");
        type(add, R.id.add_customer_et_email, "dora@example.test");
        pickAddress(add);
        type(add, R.id.add_tags_et_new_tag, "fragile");
        add.findViewById(R.id.add_tags_iv_add_new).performClick();
        type(add, R.id.add_tags_et_new_tag, "urgent");
        add.findViewById(R.id.add_tags_iv_add_new).performClick();
        add.findViewById(R.id.add_tags_btn_done_tag).performClick();
        // Tapping a tag's chip takes it off the customer.
        android.view.View chip = App.find(add.findViewById(R.id.edit_customer_fl_tags), "urgent");
        while (!chip.hasOnClickListeners()) {
            chip = (android.view.View) chip.getParent();
        }
        chip.performClick();
        tap(add, R.id.add_customer_btn_add_customer);
        App.waitUntil(add::isFinishing);

        JsonObject stored = customer("Dora Fox");
        // The phone is stored with the country code in front, so +44 and 7700900123 give
        // +447700900123.
        assertEquals("+447700900123", stored.get("customer_phone").getAsString());
        assertEquals("dora@example.test", stored.get("customer_email").getAsString());
        assertEquals("9 Quay St", stored.get("customer_address").getAsString());
        // The latitude comes from the picked LatLng and is stored as the string "51.5".
        assertEquals("51.5", stored.get("customer_latitude").getAsString());
        assertEquals("fragile", stored.get("tags").getAsString());
        returnResult(list, add);
        // Four rows are the three customers already listed plus Dora. Scrolling to position 3
        // attaches her row so its text can be found.
        App.waitUntil(() -> rows(list) == 4);
        ((RecyclerView) list.findViewById(R.id.activity_all_customers_ll_rv_customer)).scrollToPosition(3);
        App.waitUntil(() -> shown(list).contains("Dora Fox"));
    }

    /** Taps the address field and answers the place picker it opens with "9 Quay St". */
    private static void pickAddress(AddCustomerActivity add) {
        add.findViewById(R.id.task_point_et_location).performClick();
        // The picker is taken from the application's queue of started activities, which must hold
        // a GetAddressActivity intent.
        android.content.Intent pick = shadowOf(App.context()).getNextStartedActivity();
        assertEquals(GetAddressActivity.class.getName(), pick.getComponent().getClassName());
        android.content.Intent picked = new android.content.Intent().putExtra("address", "9 Quay St")
                .putExtra("selected_latlng", new com.google.android.gms.maps.model.LatLng(51.5, -0.12));
        // RESULT_OK with the address and selected_latlng extras fills the address field and the
        // coordinates of the customer being added.
        shadowOf(add).receiveResult(pick, android.app.Activity.RESULT_OK, picked);
    }

    @Test
    public void addedFormUserIsListedAsFormUser() throws Exception {
        CustomerListActivity list = openList();
        AddCustomerActivity add = openAdd(list);
        type(add, R.id.add_customer_et_name, "Finn Hale");
        type(add, R.id.add_customer_et_phone, "5550177");
        type(add, R.id.add_customer_et_email, "finn@example.test");
        pickAddress(add);
        // The form section is visible before the form-user radio button is chosen.
        assertEquals(android.view.View.VISIBLE, add.findViewById(R.id.customer_form_parent_container).getVisibility());
        add.findViewById(R.id.frag_customer_rb_form_user).performClick();
        type(add, R.id.edit_customer_et_password, "hale-pass");
        android.view.ViewGroup forms = add.findViewById(R.id.edit_customer_fl_form_urls);
        // The last child of the form URL row holds the llFilters view that opens the form list.
        forms.getChildAt(forms.getChildCount() - 1).findViewById(R.id.llFilters).performClick();
        RecyclerView rv = add.findViewById(R.id.add_forms_rv_form_list);
        // The view holder at adapter position 1 exists only once the list is laid out. It is the
        // form stored below as id 31.
        App.waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbTag).performClick();
        add.findViewById(R.id.add_forms_btn_done_forms).performClick();
        tap(add, R.id.add_customer_btn_add_customer);
        App.waitUntil(add::isFinishing);

        JsonObject stored = customer("Finn Hale");
        // form_user 1 marks the customer as a form user, with the chosen form's id in form_ids.
        assertEquals(1, stored.get("form_user").getAsInt());
        assertEquals(31, stored.getAsJsonArray("form_ids").get(0).getAsInt());
        returnResult(list, add);
        App.waitUntil(() -> rows(list) == 4);
        ((RecyclerView) list.findViewById(R.id.activity_all_customers_ll_rv_customer)).scrollToPosition(3);
        App.waitUntil(() -> shown(list).contains("Finn Hale"));
        // Row 3 is Finn, found on the details screen by the phone 5550177 as it was typed.
        CustomerDetailsActivity details = openDetails(list, 3, "5550177");
        menu(details, R.id.menu_edit_customer);
        EditCustomerActivity edit = App.next(EditCustomerActivity.class); // a form user's edit has a verification tab
        App.waitUntil(() -> shown(edit).contains("No sign-up fields to verify"));
    }

    @Test
    public void addRefusesMissingNameAndBadEmail() throws Exception {
        CustomerListActivity list = openList();
        AddCustomerActivity add = openAdd(list);
        type(add, R.id.add_customer_et_phone, "5550144");
        tap(add, R.id.add_customer_btn_add_customer);
        // With only a phone filled in, the name field gets an error.
        assertTrue(((android.widget.TextView) add.findViewById(R.id.add_customer_et_name)).getError() != null);

        type(add, R.id.add_customer_et_name, "Eve Gray");
        type(add, R.id.add_customer_et_email, "eve@nowhere");
        tap(add, R.id.add_customer_btn_add_customer);
        App.waitUntil(() -> true);
        // eve@nowhere is refused with an error on the email field. The screen stays open, and the
        // server keeps its three customers.
        assertTrue(((android.widget.TextView) add.findViewById(R.id.add_customer_et_email)).getError() != null);
        assertFalse(add.isFinishing());
        assertEquals(3, server.data().getAsJsonArray("customers").size());
    }

    private static CustomerDetailsActivity openDetails(CustomerListActivity list, int row, String phone) throws Exception {
        RecyclerView rv = list.findViewById(R.id.activity_all_customers_ll_rv_customer);
        // Clicks the row's main layout inside the view holder at that adapter position, so the row
        // must be attached.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.customer_item_ll_main).performClick();
        CustomerDetailsActivity details = App.next(CustomerDetailsActivity.class);
        App.waitUntil(() -> shown(details).contains(phone));
        return details;
    }

    /** Opens the details screen's options menu and taps an item of it (which must be offered). */
    private static void menu(CustomerDetailsActivity details, int item) {
        android.widget.PopupWindow before = shadowOf(App.context()).getLatestPopupWindow();
        App.waitUntil(() -> {
            // The options view is clicked on each check until a popup other than the one seen
            // before appears.
            details.findViewById(R.id.customer_details_ll_options).performClick();
            return shadowOf(App.context()).getLatestPopupWindow() != before;
        });
        android.widget.ListView rows = App.find(shadowOf(App.context()).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Menu items are matched by id, not title, and the position is passed as both position
            // and id.
            if (((android.view.MenuItem) rows.getAdapter().getItem(i)).getItemId() == item) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("menu item not offered");
    }

    private static void confirm() {
        // Clicks btnPositive on the most recent dialog, which must already be showing.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void detailsTabsThenDelete() throws Exception {
        CustomerListActivity list = openList();
        CustomerDetailsActivity details = openDetails(list, 0, "+15550111");
        details.findViewById(R.id.customer_details_ll_tasks).performClick();
        // The tasks tab shows one task for Ann Lee.
        App.waitUntil(() -> shown(details).contains("1 TASK"));
        details.findViewById(R.id.customer_details_ll_map).performClick();
        // A one-element array lets the callback lambda store the map it is handed.
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        for (androidx.fragment.app.Fragment page : details.getSupportFragmentManager().getFragments()) {
            // The SupportMapFragment sits in AgentDetailsMapFragment's child fragment manager, so
            // it is found through that page.
            if (page instanceof com.lordato.fragments.AgentDetailsMapFragment) {
                ((com.google.android.gms.maps.SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map_fragment))
                        .getMapAsync(ready -> map[0] = ready);
            }
        }
        App.waitUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // The first marker is at Ann's latitude 40.71, within 1e-6.
        assertEquals(40.71, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);

        menu(details, R.id.menu_delete_customer);
        confirm();
        App.waitUntil(details::isFinishing);
        // Ann is gone from the server. Once the result reaches the list, two rows remain.
        assertEquals(null, customer("Ann Lee"));
        returnResult(list, details);
        assertEquals(2, rows(list));
        App.waitUntil(() -> !shown(list).contains("Ann Lee"));
    }

    @Test
    public void blockAndUnblockAFormUser() throws Exception {
        CustomerListActivity list = openList();
        CustomerDetailsActivity details = openDetails(list, 2, "+15550133");
        menu(details, R.id.menu_block_customer);
        confirm();
        App.waitUntil(details::isFinishing);
        // The same menu item toggles the block: is_blocked goes to 1 here and back to 0 on the
        // second pass.
        assertEquals(1, customer("Cora Diaz").get("is_blocked").getAsInt());
        returnResult(list, details);

        details = openDetails(list, 2, "+15550133");
        menu(details, R.id.menu_block_customer);
        confirm();
        App.waitUntil(details::isFinishing);
        assertEquals(0, customer("Cora Diaz").get("is_blocked").getAsInt());
    }

    @Test
    public void editedNameShowsInDetailsAndList() throws Exception {
        CustomerListActivity list = openList();
        CustomerDetailsActivity details = openDetails(list, 0, "+15550111");
        menu(details, R.id.menu_edit_customer);
        EditCustomerActivity edit = App.next(EditCustomerActivity.class);
        App.waitUntil(() -> edit.findViewById(R.id.add_customer_et_name) != null);
        type(edit, R.id.add_customer_et_name, "Ann Lee-Park");
        tap(edit, R.id.add_customer_btn_add_customer);
        App.waitUntil(edit::isFinishing);
        // Index 0 is Ann's record, changed in place rather than added anew.
        assertEquals("Ann Lee-Park", server.data().getAsJsonArray("customers").get(0).getAsJsonObject().get("customer_username").getAsString());
        returnResult(details, edit);
        App.waitUntil(() -> shown(details).contains("Ann Lee-Park"));
        // Going back finishes the details screen, and its result lets the list show the new name.
        details.onBackPressed();
        returnResult(list, details);
        App.waitUntil(() -> shown(list).contains("Ann Lee-Park"));
    }

    @Test
    public void verificationTabSavesSignUpFields() throws Exception {
        // Cora gets a copy of Ben's second sign-up item, the website, so her verification tab has
        // a URL field. deepCopy keeps the two customers' arrays separate.
        customer("Cora Diaz").getAsJsonArray("signup_template_items")
                .add(customer("Ben Ortiz").getAsJsonArray("signup_template_items").get(1).deepCopy());
        CustomerListActivity list = openList();
        CustomerDetailsActivity details = openDetails(list, 2, "+15550133");
        menu(details, R.id.menu_edit_customer);
        EditCustomerActivity edit = App.next(EditCustomerActivity.class);
        // TX-5120 is Cora's stored tax number, so its appearance means the edit screen has loaded.
        App.waitUntil(() -> shown(edit).contains("TX-5120"));
        edit.findViewById(R.id.edit_customer_ll_verification).performClick();
        // A website that is not a URL is refused, and the stored one is what is sent.
        App.waitUntil(() -> App.find(edit.getWindow().getDecorView(), "https://ortiz.example") != null);
        android.view.View website = App.find(edit.getWindow().getDecorView(), "https://ortiz.example");
        // Climbs from the website text to the row that holds its edit/save button.
        while (website.findViewById(R.id.custom_field_text_ll_edit_save) == null) {
            website = (android.view.View) website.getParent();
        }
        website.findViewById(R.id.custom_field_text_ll_edit_save).performClick();
        ((android.widget.TextView) website.findViewById(R.id.custom_field_text_et_value)).setText("not a site");
        website.findViewById(R.id.custom_field_text_ll_edit_save).performClick();
        edit.findViewById(R.id.custom_field_text_ll_edit_save).performClick(); // Tax number
        type(edit, R.id.custom_field_text_et_value, "");
        tap(edit, R.id.edit_customer_verification_bt_submit); // a required field left empty is refused
        App.waitUntil(() -> true);
        // The empty tax number is refused, so the screen stays open.
        assertFalse(edit.isFinishing());
        type(edit, R.id.custom_field_text_et_value, "TX-9000");
        tap(edit, R.id.edit_customer_verification_bt_submit);
        App.waitUntil(edit::isFinishing);
        // Item 0 is the tax number and item 1 the website copied above.
        assertEquals("TX-9000", customer("Cora Diaz").getAsJsonArray("signup_template_items").get(0).getAsJsonObject().get("data").getAsString());
        assertEquals("https://ortiz.example", customer("Cora Diaz").getAsJsonArray("signup_template_items").get(1).getAsJsonObject().get("data").getAsString());
        returnResult(details, edit);
        menu(details, R.id.menu_edit_customer);
        EditCustomerActivity again = App.next(EditCustomerActivity.class);
        // Reopening the edit screen shows the saved tax number loaded back from the server.
        App.waitUntil(() -> shown(again).contains("TX-9000"));
    }

    @Test
    public void reviewSetsTheRegistrationStatus() throws Exception {
        CustomerListActivity list = openList();
        CustomerDetailsActivity details = openDetails(list, 1, "+15550122");
        menu(details, R.id.menu_review_customer);
        VerifyCustomerActivity verify = App.next(VerifyCustomerActivity.class);
        // The review screen lists the sign-up fields, such as Tax number.
        App.waitUntil(() -> shown(verify).contains("Tax number"));
        tap(verify, R.id.verify_customer_btn);
        // With no status chosen in the dropdown, the submit is refused and the screen stays open.
        assertFalse(verify.isFinishing());
        ((android.widget.Spinner) verify.findViewById(R.id.verify_customer_dropdown_sp_values)).setSelection(1);
        tap(verify, R.id.verify_customer_btn);
        App.waitUntil(verify::isFinishing);
        // Position 1 in the dropdown stores registration_status 1, which the details screen then
        // shows as verified.
        assertEquals(1, customer("Ben Ortiz").get("registration_status").getAsInt());
        returnResult(details, verify);
        App.waitUntil(() -> shown(details).contains(details.getString(R.string.verified)));
    }

    @Test
    public void listPagesAndSearches() throws Exception {
        // Twenty-two copies of the customer at index 2 get ids 600 to 621. With the three existing
        // customers that makes 25, more than the first page of 20.
        for (int i = 0; i < 22; i++) {
            JsonObject more = server.data().getAsJsonArray("customers").get(2).getAsJsonObject().deepCopy();
            more.addProperty("customer_id", 600 + i);
            more.addProperty("customer_username", "Walk-in " + i);
            server.data().getAsJsonArray("customers").add(more);
        }
        CustomerListActivity list = openList();
        assertEquals(20, rows(list));
        RecyclerView rv = list.findViewById(R.id.activity_all_customers_ll_rv_customer);
        // Scrolling far past the end loads the next page, bringing the list to all 25.
        rv.scrollBy(0, 100000);
        App.waitUntil(() -> rows(list) == 25);

        ((android.widget.EditText) list.findViewById(R.id.activity_all_customers_et_search)).setText("ortiz");
        App.waitUntil(() -> rows(list) == 1);
        assertTrue(shown(list).contains("Ben Ortiz"));
        assertFalse(shown(list).contains("Ann Lee"));

        // Clearing the search shows the first page once.
        tap(list, R.id.activity_all_customers_iv_remove_search);
        // After the first page is back, a further 1.5 s of wall-clock time passes before exactly
        // 20 rows are required, so a second load of the page would show as extra rows.
        App.waitUntil(() -> rows(list) >= 20);
        long settled = System.currentTimeMillis() + 1500;
        App.waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(20, rows(list));

        // Typed while the next page is still loading, the search runs once that page is in.
        rv.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000)); // the page is asked for
        ((android.widget.EditText) list.findViewById(R.id.activity_all_customers_et_search)).setText("ortiz");
        // Only Ben remains, so the page that arrived did not replace the search results.
        App.waitUntil(() -> rows(list) == 1 && shown(list).contains("Ben Ortiz"));
    }
}
