package com.sydedex.utils;

/**
 * The chat's logger: the app's own (com.lordato.utility.plugin.Logger).
 */
public class Logger extends com.lordato.utility.plugin.Logger {
}
