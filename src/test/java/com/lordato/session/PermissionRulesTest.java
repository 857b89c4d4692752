/*
 * Sets the user's role flags and stored rules in AppPreferences, then asks PermissionRules for
 * access levels and rights. saveRules replaces the whole stored rule set with the rules given. For
 * a dispatcher, a rule for an action type decides that type's rights. The saved dispatcher
 * permissions decide a type that has no rule. For a merchant, only the rules count.
 */
package com.lordato.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.lordato.models.userdata.DispatcherPermissions;
import com.lordato.models.userdata.RuleDefination;
import com.lordato.models.userdata.RuleDefinationLocal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Access levels (0 none, 1 read only, 2 read and write) and rights of the account owner, of a
 * dispatcher (rules first, then the dispatcher permissions) and of a merchant (rules only).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {

    private final Gson gson = new Gson();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call stores a new map keyed by action type, so rules from an earlier call are dropped.
     * A repeated action type keeps the last rule, and no arguments stores an empty map.
     */
    private void saveRules(String... rulesJson) {
        HashMap<Integer, RuleDefination> map = new HashMap<>();
        for (String json : rulesJson) {
            RuleDefination rule = gson.fromJson(json, RuleDefination.class);
            map.put(rule.getActionType(), rule);
        }
        RuleDefinationLocal rules = new RuleDefinationLocal();
        rules.setMapActionType(map);
        AppPreferences.saveActionType(context, rules);
    }

    @Test
    public void theAccountOwnerMayDoEverything() {
        AppPreferences.setDispatcher(context, 0);
        // Neither dispatcher nor merchant is the account owner, who gets level 2 with no rules
        // saved.
        AppPreferences.setMerchant(context, 0);
        assertEquals(2, PermissionRules.getTaskAccessLevel(context));
        assertEquals(2, PermissionRules.getAgentAccessLevel(context));
        assertTrue(PermissionRules.canDeleteTask(context));
        assertTrue(PermissionRules.canCreateAgentDriver(context));
    }

    @Test
    public void aDispatcherIsRuledByRulesThenByDispatcherPermissions() {
        AppPreferences.setDispatcher(context, 1);
        // Tasks: a read-only rule. Agents: no rule, the dispatcher permissions allow viewing only.
        saveRules("{\"action_type\":" + PermissionRules.ACTION_TASKS + ",\"read\":1}");
        AppPreferences.saveDispatcherPermissions(context,
                gson.fromJson("{\"view_driver\":1,\"create_driver\":0,\"create_task\":1}", DispatcherPermissions.class));

        // A read-only tasks rule gives level 1 and refuses create and edit, even though the
        // dispatcher permissions say create_task 1: the rule wins.
        assertEquals(1, PermissionRules.getTaskAccessLevel(context));
        assertFalse(PermissionRules.canCreateTask(context));
        assertFalse(PermissionRules.canEditTask(context));
        // Agents have no rule, so view_driver 1 from the permissions gives read-only level 1.
        assertEquals(1, PermissionRules.getAgentAccessLevel(context));
        assertTrue(PermissionRules.canReadAgents(context));
        assertFalse(PermissionRules.canCreateAgent(context));
        // Assigning an agent is refused here and allowed later once the tasks rule also grants
        // update.
        assertFalse(PermissionRules.canAssignAgent(context));
        // Customers have neither a rule nor a permission, so reading them is refused.
        assertFalse(PermissionRules.canReadCustomers(context));

        saveRules("{\"action_type\":" + PermissionRules.ACTION_TASKS + ",\"read\":1,\"update\":1}",
                "{\"action_type\":" + PermissionRules.ACTION_AGENTS + ",\"create\":1}");
        assertEquals(2, PermissionRules.getTaskAccessLevel(context));
        assertTrue(PermissionRules.canEditTask(context));
        assertTrue(PermissionRules.canAssignAgent(context));
        // A rule with create alone is enough for level 2 on agents.
        assertEquals(2, PermissionRules.getAgentAccessLevel(context));
        assertTrue(PermissionRules.canCreateAgent(context));

        // With no rules, the dispatcher permissions grant only what they name.
        saveRules();
        // The rules are now empty, so only these two permission flags grant anything. Any right
        // they don't name stays false.
        AppPreferences.saveDispatcherPermissions(context,
                gson.fromJson("{\"edit_task\":1,\"create_driver\":1}", DispatcherPermissions.class));
        assertTrue(PermissionRules.canEditTask(context));
        assertFalse(PermissionRules.canDeleteTask(context));
        assertTrue(PermissionRules.canCreateAgent(context));
        assertFalse(PermissionRules.canUpdateAgent(context));
        assertFalse(PermissionRules.canDeleteAgent(context));
    }

    @Test
    public void aMerchantHasOnlyWhatItsRulesGrant() {
        AppPreferences.setDispatcher(context, 0);
        // The dispatcher flag is set to 0 first, so only the merchant path applies.
        AppPreferences.setMerchant(context, 1);
        saveRules("{\"action_type\":" + PermissionRules.ACTION_CUSTOMERS + ",\"read\":1,\"create\":1}");

        // With no task or agent rules, a merchant gets level 0, unlike the owner's 2.
        assertEquals(0, PermissionRules.getTaskAccessLevel(context));
        assertEquals(0, PermissionRules.getAgentAccessLevel(context));
        assertTrue(PermissionRules.canReadCustomers(context));
        // A merchant's customers rule with create lets it create agent drivers but not delete
        // them.
        assertTrue(PermissionRules.canCreateAgentDriver(context));
        assertFalse(PermissionRules.canDeleteAgentDriver(context));
    }
}
