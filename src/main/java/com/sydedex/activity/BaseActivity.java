package com.sydedex.activity;

import com.sydedex.agent.AgentActivity;

/**
 * The base of the chat's screens: the same as AgentActivity (toolbar set-up, network check,
 * status bar colour).
 */
public class BaseActivity extends AgentActivity {
}
