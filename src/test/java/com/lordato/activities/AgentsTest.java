/*
 * Exercises the manager app's agent screens under Robolectric against a StandInServer seeded with
 * agents, wallet transactions, API keys and workflows. The tests list and search agents; add,
 * edit, block and delete them; credit the wallet; hit the API key limit; and save auto-allocation
 * settings. Each test begins from home via App.home, drives views by id or by their shown text,
 * and checks the outcome in the server's JSON data. Shared helpers find a view by its text and
 * climb to the ancestor that handles taps. They also reset the app's double-tap guard between
 * taps, confirm dialogs, and pick popup menu items by title.
 */
package com.lordato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordato.ViewIds;
import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInServer;

/** Agents, their wallet, API keys and auto-allocation, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AgentsTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // @Before runs before every test, so each test has its own server from App.startServer,
        // stopped again in stop().
        server = App.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Home counts as ready once a seeded agent's name appears in its window, which shows that the
     * dashboard data has arrived.
     */
    private HomeActivity home() throws Exception {
        HomeActivity home = App.home();
        App.waitUntil(() -> App.texts(home.getWindow().getDecorView()).contains("Ava Stone"));
        return home;
    }

    /**
     * Opens the agent list and waits until the online, busy and offline counts add up to the
     * number of agents on the server. With the three seeded agents, that is 1 + 1 + 1 = 3.
     */
    private AllAgentsActivity allAgents() throws Exception {
        home().findViewById(R.id.frag_dashboard_rl_all_agents).performClick();
        AllAgentsActivity agents = App.next(AllAgentsActivity.class);
        App.waitUntil(() -> Integer.parseInt(text(agents, R.id.activity_all_agents_tv_online_count))
                + Integer.parseInt(text(agents, R.id.activity_all_agents_tv_busy_count))
                + Integer.parseInt(text(agents, R.id.activity_all_agents_tv_offline_count))
                == server.data().getAsJsonArray("agents").size());
        return agents;
    }

    /**
     * Text of the TextView with this id. The id must name a TextView in the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity) {
        return App.texts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search, children in order, for the first shown TextView whose whole text equals
     * text. A match that is not shown is passed over, and null comes back when nothing matches.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Climbs the parents of view until one has a click listener, so a label inside a clickable row
     * can be used to tap the row. Such an ancestor must exist, since the parent above the root
     * view is not a View and the cast would fail.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The server's agent record whose fleet_id equals id, e.g. "201". Once the agent is deleted no
     * record matches, and the delete test expects null.
     */
    private JsonObject agent(String id) {
        return StandInServer.find(server.data().getAsJsonArray("agents"), "fleet_id", id);
    }

    /** Lets the next tap through the app's double-tap guard (one timestamp shared by every screen). */
    private static void debounce() throws Exception {
        // Zeroes the static mLastClickTime by reflection, so the guard sees the last tap as long
        // past.
        java.lang.reflect.Field last = com.lordato.utils.AppUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Then advances the main looper by 2.1 seconds, so time-based checks also see that time go
        // by.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
    }

    /** The rows that the list draws. */
    private static int rows(Activity activity, int id) {
        // getChildCount counts the row views laid out, not the adapter's items, so it matches the
        // item count only while every row fits on screen.
        return ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(id)).getChildCount();
    }

    /**
     * Taps the positive button of the newest dialog, as used after the block, delete and
     * key-deletion prompts.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    /**
     * Finds the item of the latest popup menu whose title equals title and fires the menu's click
     * listener with it, as a tap would. It throws an AssertionError naming the title when no item
     * matches.
     */
    private static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // contentEquals compares against the item's CharSequence title, which need not be a
            // String.
            if (title.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void agentsAreSplitByStateAndSearched() throws Exception {
        AllAgentsActivity agents = allAgents();
        // The three seeded agents are split one online, one busy and one offline.
        assertEquals("1", text(agents, R.id.activity_all_agents_tv_online_count));
        assertEquals("1", text(agents, R.id.activity_all_agents_tv_busy_count));
        assertEquals("1", text(agents, R.id.activity_all_agents_tv_offline_count));
        // Search runs over name, e-mail, phone, team and id.
        ((EditText) agents.findViewById(R.id.activity_all_agents_et_search)).setText("south");
        // "south" drops the online count to 0 while offline stays at 1.
        App.waitUntil(() -> "0".equals(text(agents, R.id.activity_all_agents_tv_online_count)));
        assertEquals("1", text(agents, R.id.activity_all_agents_tv_offline_count));
        ((EditText) agents.findViewById(R.id.activity_all_agents_et_search)).setText("202");
        App.waitUntil(() -> "1".equals(text(agents, R.id.activity_all_agents_tv_busy_count)));
        assertEquals("0", text(agents, R.id.activity_all_agents_tv_offline_count));
    }

    @Test
    public void addedAgentIsListedAndAnEmptyFormIsRefused() throws Exception {
        AllAgentsActivity agents = allAgents();
        agents.findViewById(R.id.activity_all_agents_ll_add_agent).performClick();
        AddAgentActivity add = App.next(AddAgentActivity.class);
        // Resets the tap guard, since the list was tapped only moments before.
        debounce();
        // Submitting the form empty must not add an agent: the server keeps its three agents and
        // the screen stays open.
        add.findViewById(R.id.add_agent_btn_add_agent).performClick();
        App.waitUntil(() -> true);
        assertEquals(3, server.data().getAsJsonArray("agents").size());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.add_agent_et_first_name)).setText("Dan");
        ((EditText) add.findViewById(R.id.add_agent_et_last_name)).setText("Fox");
        // The e-mail is optional: left empty, the agent is added without one.
        ((EditText) add.findViewById(R.id.add_agent_et_country_code)).setText("+1");
        ((EditText) add.findViewById(R.id.add_agent_et_phone)).setText("5550204");
        ((EditText) add.findViewById(R.id.add_agent_et_user_name)).setText("danfox");
        ((EditText) add.findViewById(R.id.add_agent_et_password)).setText("secret123");
        // The teams field opens a list dialog. Item 1 is the team that later shows on the server
        // as team_name "South".
        add.findViewById(R.id.add_agent_et_teams).performClick();
        android.widget.ListView teams = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_priority_lvw);
        shadowOf(teams).performItemClick(1);
        // "Add tags" is a text label, so the tap goes to its clickable ancestor.
        clickable(withText(add.getWindow().getDecorView(), add.getString(R.string.add_tags))).performClick();
        androidx.recyclerview.widget.RecyclerView tags = add.findViewById(R.id.add_tags_rv_tags_list);
        // The tag list is measured and laid out by hand so that it builds its rows; without a
        // layout, findViewHolderForAdapterPosition(0) would find no row.
        tags.measure(1000, 2000);
        tags.layout(0, 0, 1000, 2000);
        // Ticks the first tag, which the server later holds as "bike".
        tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbTag).performClick();
        add.findViewById(R.id.add_tags_btn_done_tag).performClick();
        // The photo comes from the image picker (its stand-in takes the newest file of its folder).
        java.io.File folder = com.esafirm.imagepicker.features.ImagePickerActivity.getPickFolder(add);
        // An 8x8 PNG written into the picker's folder becomes the photo the picker returns.
        folder.mkdirs();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(
                android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(new java.io.File(folder, "dan.png")));
        add.findViewById(R.id.add_agent_ll_image).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity picker = App.next(com.esafirm.imagepicker.features.ImagePickerActivity.class);
        // The picker's result is handed back to the add screen by hand with receiveResult, since
        // Robolectric does not deliver activity results on its own.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        debounce();
        add.findViewById(R.id.add_agent_btn_add_agent).performClick();
        App.waitUntil(add::isFinishing);
        JsonObject dan = StandInServer.find(server.data().getAsJsonArray("agents"), "username", "danfox");
        // The saved agent has an empty e-mail, the chosen team and tag, and an image name ending
        // in .jpg even though a PNG was picked.
        assertEquals("", dan.get("email").getAsString());
        assertEquals("South", dan.get("team_name").getAsString());
        assertEquals("bike", dan.get("tags").getAsString());
        assertTrue(dan.get("fleet_image").getAsString().endsWith(".jpg"));
        // The add screen's result goes back to the list, which reloads and now counts 2 offline
        // agents.
        shadowOf(agents).receiveResult(shadowOf(agents).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(add).getResultIntent());
        App.waitUntil(() -> "2".equals(text(agents, R.id.activity_all_agents_tv_offline_count)));
    }

    /**
     * Searches the list for the name, taps that agent's row in the pager, and waits until the
     * phone value contains "55502", which marks the agent's details as loaded.
     */
    private AgentDetailsActivity details(String name) throws Exception {
        AllAgentsActivity agents = allAgents();
        // Found by a search: the details' tasks tab reads the searched list's tasks.
        ((EditText) agents.findViewById(R.id.activity_all_agents_et_search)).setText(name);
        View pages = agents.findViewById(R.id.activity_all_agents_vp_agents);
        App.waitUntil(() -> withText(pages, name) != null);
        debounce();
        ((View) withText(pages, name).getParent()).performClick();
        AgentDetailsActivity details = App.next(AgentDetailsActivity.class);
        App.waitUntil(() -> details.findViewById(R.id.tvAgentPhoneValue) != null
                && text(details, R.id.tvAgentPhoneValue).contains("55502"));
        return details;
    }

    @Test
    public void detailsDutySwitchBlockAndDeleteChangeTheServersAgent() throws Exception {
        AgentDetailsActivity details = details("Ava Stone");
        // The tasks tab counts her task of the day from the dashboard.
        App.waitUntil(() -> text(details, R.id.agent_details_tv_tasks).startsWith("1 "));
        androidx.appcompat.widget.SwitchCompat duty = details.findViewById(R.id.agent_details_status_switch);
        // Flipping the duty switch takes the agent off duty: the server then holds is_available 0
        // and status 2.
        duty.setChecked(!duty.isChecked());
        App.waitUntil(() -> agent("201").get("is_available").getAsInt() == 0);
        assertEquals(2, agent("201").get("status").getAsInt());

        // Menu actions are invoked directly with a RoboMenuItem of the wanted id instead of
        // opening the menu.
        details.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_block_agent));
        confirm();
        App.waitUntil(details::isFinishing);
        assertEquals(1, agent("201").get("is_blocked").getAsInt());
        // A busy agent is blocked too (the block follows his blocked state, not his work).
        AgentDetailsActivity busy = details("Ben Carter");
        busy.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_block_agent));
        confirm();
        App.waitUntil(busy::isFinishing);
        assertEquals(1, agent("202").get("is_blocked").getAsInt());
        // Unblocked, the busy agent on duty is busy again.
        AgentDetailsActivity unblocked = details("Ben Carter");
        unblocked.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_block_agent));
        confirm();
        App.waitUntil(unblocked::isFinishing);
        assertEquals(1, agent("202").get("status").getAsInt());

        AgentDetailsActivity again = details("Ben Carter");
        again.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_delete_agent));
        confirm();
        App.waitUntil(again::isFinishing);
        // A deleted agent is gone from the server's list, so agent("202") finds nothing.
        assertNull(agent("202"));
    }

    @Test
    public void editedAgentShowsInTheDetails() throws Exception {
        AgentDetailsActivity details = details("Ava Stone");
        details.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_edit_agent));
        EditAgentActivity edit = App.next(EditAgentActivity.class);
        ((EditText) edit.findViewById(R.id.add_agent_et_country_code)).setText("+1");
        ((EditText) edit.findViewById(R.id.add_agent_et_phone)).setText("5550299");
        ((EditText) edit.findViewById(R.id.add_agent_et_last_name)).setText("Stonewall");
        edit.findViewById(R.id.add_agent_btn_add_agent).performClick();
        App.waitUntil(edit::isFinishing);
        // The edit sends the first and last names, joined by a space, as a single name parameter.
        assertEquals("Ava Stonewall", server.lastCalls.get("/edit_fleet_manager").param("name"));
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        App.waitUntil(() -> text(details, R.id.tvAgentPhoneValue).contains("5550299"));
        // Country code and phone are stored together with no separator: "+1" and "5550299" become
        // "+15550299".
        assertEquals("+15550299", agent("201").get("phone").getAsString());
    }

    @Test
    public void addedCreditShowsInTheWalletWithItsBalance() throws Exception {
        home().findViewById(R.id.slider_agent_wallet).performClick();
        AgentWalletActivity wallet = App.next(AgentWalletActivity.class);
        // The wallet is ready once its agent filter shows "All Agent". Picking the agent by menu
        // title then loads that agent's balance, 30.00 before the credit.
        App.waitUntil(() -> "All Agent".equals(text(wallet, ViewIds.text_view_filter_agent)));
        wallet.findViewById(ViewIds.text_view_filter_agent).performClick();
        pick("ava");
        App.waitUntil(() -> "30.00".equals(text(wallet, ViewIds.text_view_wallet_balance)));

        wallet.findViewById(ViewIds.text_view_add_transaction).performClick();
        AddTransactionActivity add = App.next(AddTransactionActivity.class);
        ((android.widget.Spinner) add.findViewById(R.id.spinner_transaction_type)).setSelection(1);
        ((EditText) add.findViewById(R.id.et_amount)).setText("12.5");
        ((EditText) add.findViewById(R.id.et_description)).setText("Tip");
        App.waitUntil(() -> true);
        add.findViewById(R.id.button_create).performClick();
        AgentWalletActivity after = App.next(AgentWalletActivity.class);
        App.waitUntil(() -> "All Agent".equals(text(after, ViewIds.text_view_filter_agent)));
        after.findViewById(ViewIds.text_view_filter_agent).performClick();
        pick("ava");
        // 30.00 + 12.5 gives the 42.50 balance.
        App.waitUntil(() -> "42.50".equals(text(after, ViewIds.text_view_wallet_balance)));
        App.waitUntil(() -> App.texts(after.findViewById(ViewIds.recycler_view_wallet)).contains("Tip"));
        // Only the new transaction shows for this agent.
        assertEquals(1, rows(after, ViewIds.recycler_view_wallet));
        // The row's date column shows the day the transaction was made.
        String date = ((TextView) after.findViewById(ViewIds.recycler_view_wallet).findViewById(ViewIds.text_view_date_time)).getText().toString();
        // Compared with today's date in the same pattern, so the check follows the device clock
        // and the default locale.
        assertTrue(date, date.startsWith(new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date())));
        // The new transaction is the server's third entry, at index 2, after the two seeded ones.
        assertEquals(12.5, server.data().getAsJsonArray("wallet_transactions").get(2).getAsJsonObject().get("amount").getAsDouble(), 0);
    }

    @Test
    public void aTransactionWithNoAgentChosenIsRefused() throws Exception {
        home().findViewById(R.id.slider_agent_wallet).performClick();
        AgentWalletActivity wallet = App.next(AgentWalletActivity.class);
        App.waitUntil(() -> "All Agent".equals(text(wallet, ViewIds.text_view_filter_agent)));
        wallet.findViewById(ViewIds.text_view_add_transaction).performClick();
        AddTransactionActivity add = App.next(AddTransactionActivity.class);
        ((EditText) add.findViewById(R.id.et_amount)).setText("5");
        add.findViewById(R.id.button_create).performClick();
        // With no agent chosen, the screen shows the transaction_failed toast and the server still
        // holds only its two transactions.
        App.waitUntil(() -> add.getString(R.string.transaction_failed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.data().getAsJsonArray("wallet_transactions").size());
    }

    @Test
    public void apiKeysAreListedGeneratedUpToTheLimitAndDeleted() throws Exception {
        home().findViewById(R.id.slider_api_keys).performClick();
        ApiKeysActivity keys = App.next(ApiKeysActivity.class);
        // One key is listed at first, and generating adds a second key for user 1.
        App.waitUntil(() -> rows(keys, ViewIds.recycler_view_v2_api_keys) == 1);
        assertEquals("Bearer tok-manager", text(keys, ViewIds.text_view_v1_access_token));
        keys.findViewById(ViewIds.text_view_generate_keys).performClick();
        App.waitUntil(() -> keysOf(1) == 2);

        // Adds 13 more keys, for i from 2 to 14, bringing user 1 to 15.
        for (int i = 2; i < 15; i++) {
            server.data().getAsJsonArray("api_keys").add(key("key-more-" + i));
        }
        keys.findViewById(ViewIds.text_view_generate_keys).performClick();
        App.waitUntil(() -> true);
        // At 15 keys, another generate adds nothing, so the test holds 15 as the limit.
        assertEquals(15, keysOf(1));

        // The seeded key's row is the parent of the view showing its value. Its delete button plus
        // the confirmation remove it, leaving 14.
        View seed = (View) App.find(keys.findViewById(ViewIds.recycler_view_v2_api_keys), "key-seed-0001").getParent();
        seed.findViewById(ViewIds.text_view_delete).performClick();
        confirm();
        App.waitUntil(() -> keysOf(1) == 14);
    }

    /**
     * A key record for user 1, in the shape the server data holds.
     */
    private static JsonObject key(String value) {
        JsonObject key = new JsonObject();
        key.addProperty("user_id", 1);
        key.addProperty("api_key", value);
        key.addProperty("creation_datetime", "2026-12-01 08:00:00");
        return key;
    }

    /**
     * Counts the server's API keys whose user_id equals user.
     */
    private int keysOf(int user) {
        int count = 0;
        for (JsonElement each : server.data().getAsJsonArray("api_keys")) {
            count += each.getAsJsonObject().get("user_id").getAsInt() == user ? 1 : 0;
        }
        return count;
    }

    @Test
    public void savedAllocationComesBackOnReopening() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tvAutoAllocation).performClick();
        AutoAllocationActivity allocation = App.next(AutoAllocationActivity.class);
        App.waitUntil(() -> ((EditText) allocation.findViewById(R.id.etRequestExpire)).getText().length() > 0);
        assertEquals("60", ((EditText) allocation.findViewById(R.id.etRequestExpire)).getText().toString());
        // The spinner's first layout may save the form and reload it: let that end before editing.
        long settled = System.currentTimeMillis() + 1500;
        App.waitUntil(() -> System.currentTimeMillis() > settled);
        ((EditText) allocation.findViewById(R.id.etRequestExpire)).setText("45");
        // Picking another priority saves the whole form, the typed expiry with it.
        ((android.widget.Spinner) allocation.findViewById(R.id.spnTaskAllocationPriority)).setSelection(1);
        JsonArray workflows = server.data().getAsJsonArray("workflows");
        // The first workflow's auto_assign.expires_in holds the typed 45 once the save has reached
        // the server.
        App.waitUntil(() -> "45".equals(workflows.get(0).getAsJsonObject().getAsJsonObject("auto_assign").get("expires_in").getAsString()));

        // Lets delayed main-thread work of up to two seconds run before the back tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        App.waitUntil(() -> true);
        allocation.findViewById(R.id.ivBack).performClick();
        App.waitUntil(allocation::isFinishing);
        home.findViewById(R.id.tvAutoAllocation).performClick();
        AutoAllocationActivity reopened = App.next(AutoAllocationActivity.class);
        App.waitUntil(() -> ((EditText) reopened.findViewById(R.id.etRequestExpire)).getText().length() > 0);
        // Reopened, the form shows the saved expiry of 45 and priority index 1.
        assertEquals("45", ((EditText) reopened.findViewById(R.id.etRequestExpire)).getText().toString());
        assertEquals(1, ((android.widget.Spinner) reopened.findViewById(R.id.spnTaskAllocationPriority)).getSelectedItemPosition());

        // Batch wise, then its speed configuration: Update saves the form and closes the dialog.
        App.row(reopened.getWindow().getDecorView(), "Batch wise").performClick();
        // Choosing "Batch wise" saves broadcast_type 3 on the server.
        App.waitUntil(() -> "3".equals(workflows.get(0).getAsJsonObject().getAsJsonObject("auto_assign").get("broadcast_type").getAsString()));
        reopened.findViewById(R.id.tvSpeedConfiguration).performClick();
        Dialog speed = ShadowDialog.getLatestDialog();
        ((EditText) speed.findViewById(R.id.et_speed)).setText("40");
        speed.findViewById(R.id.tv_update).performClick();
        // Update must close the speed dialog at once.
        assertFalse(speed.isShowing());
    }
}
