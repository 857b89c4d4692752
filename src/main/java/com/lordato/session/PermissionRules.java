package com.lordato.session;

import android.content.Context;

import com.lordato.models.userdata.DispatcherPermissions;
import com.lordato.models.userdata.RuleDefination;
import com.lordato.models.userdata.RuleDefinationLocal;

/**
 * <h1>PermissionRules</h1>
 * <p>
 * What the logged-in user may do with tasks, agents and customers.
 * </p>
 * <ul>
 * <li>The account owner (neither dispatcher nor merchant) may do everything.</li>
 * <li>A dispatcher or merchant is ruled by the account's rule definitions (saved from the log-in
 * answer's "rule_definition", keyed by action type): each rule grants create / read / update /
 * delete.</li>
 * <li>A dispatcher without a rule for an area falls back to the dispatcher permissions of the
 * log-in answer (view_task, create_task, edit_task for tasks; view_driver, create_driver for
 * agents). Anything else is denied.</li>
 * </ul>
 * <p>
 * Access levels: 0 none, 1 read only, 2 read and write (any of create, update, delete).
 * </p>
 */
public final class PermissionRules {

    /**
     * Action types of the rule definitions this class reads.
     */
    static final int ACTION_TASKS = 1;
    static final int ACTION_AGENTS = 2;
    static final int ACTION_CUSTOMERS = 3;

    private static final int CREATE = 0, READ = 1, UPDATE = 2, DELETE = 3;

    private PermissionRules() {
    }

    public static int getTaskAccessLevel(Context context) {
        return accessLevel(context, ACTION_TASKS);
    }

    public static int getAgentAccessLevel(Context context) {
        return accessLevel(context, ACTION_AGENTS);
    }

    public static boolean canCreateTask(Context context) {
        return allows(context, ACTION_TASKS, CREATE);
    }

    public static boolean canEditTask(Context context) {
        return allows(context, ACTION_TASKS, UPDATE);
    }

    public static boolean canDeleteTask(Context context) {
        return allows(context, ACTION_TASKS, DELETE);
    }

    /**
     * Assigning changes the task and needs the agents to be visible.
     */
    public static boolean canAssignAgent(Context context) {
        return canEditTask(context) && canReadAgents(context);
    }

    public static boolean canReadAgents(Context context) {
        return getAgentAccessLevel(context) > 0;
    }

    public static boolean canCreateAgent(Context context) {
        return allows(context, ACTION_AGENTS, CREATE);
    }

    public static boolean canUpdateAgent(Context context) {
        return allows(context, ACTION_AGENTS, UPDATE);
    }

    public static boolean canUpdateAgents(Context context) {
        return canUpdateAgent(context);
    }

    public static boolean canDeleteAgent(Context context) {
        return allows(context, ACTION_AGENTS, DELETE);
    }

    public static boolean canReadCustomers(Context context) {
        return accessLevel(context, ACTION_CUSTOMERS) > 0;
    }

    /**
     * The customer screens ask these three for the right to add, edit (block, review) and delete
     * customers.
     */
    public static boolean canCreateAgentDriver(Context context) {
        return allows(context, ACTION_CUSTOMERS, CREATE);
    }

    public static boolean canUpdateAgentDriver(Context context) {
        return allows(context, ACTION_CUSTOMERS, UPDATE);
    }

    public static boolean canDeleteAgentDriver(Context context) {
        return allows(context, ACTION_CUSTOMERS, DELETE);
    }

    private static int accessLevel(Context context, int actionType) {
        if (allows(context, actionType, CREATE) || allows(context, actionType, UPDATE)
                || allows(context, actionType, DELETE)) {
            return 2;
        }
        return allows(context, actionType, READ) ? 1 : 0;
    }

    private static boolean allows(Context context, int actionType, int right) {
        if (!AppPreferences.isDispatcher(context) && !AppPreferences.isMerchant(context)) {
            return true;
        }
        RuleDefination rule = rule(context, actionType);
        if (rule != null) {
            switch (right) {
                case CREATE:
                    return rule.isCreate();
                case READ:
                    return rule.isReadable();
                case UPDATE:
                    return rule.isUpdate();
                default:
                    return rule.isDelete();
            }
        }
        return AppPreferences.isDispatcher(context) && dispatcherAllows(context, actionType, right);
    }

    private static RuleDefination rule(Context context, int actionType) {
        RuleDefinationLocal rules = AppPreferences.getActionType(context);
        if (rules == null || rules.getMapActionType() == null) {
            return null;
        }
        return rules.getMapActionType().get(actionType);
    }

    private static boolean dispatcherAllows(Context context, int actionType, int right) {
        DispatcherPermissions permissions = AppPreferences.getDispatcherPermissions(context);
        if (permissions == null) {
            return false;
        }
        if (actionType == ACTION_TASKS) {
            switch (right) {
                case CREATE:
                    return isSet(permissions.getCreateTask());
                case READ:
                    return isSet(permissions.getViewTask());
                case UPDATE:
                    return isSet(permissions.getEditTask());
                default:
                    return false;
            }
        }
        if (actionType == ACTION_AGENTS) {
            return right == READ ? isSet(permissions.getViewDriver())
                    : right == CREATE && isSet(permissions.getCreateDriver());
        }
        return false;
    }

    private static boolean isSet(Integer flag) {
        return flag != null && flag == 1;
    }
}
