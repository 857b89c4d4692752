package com.sydedex.agent.model;

import app.chat.res.model.ConversationsResponse;

/**
 * The conversation list as the agent side receives it; the same answer as ConversationsResponse.
 */
public class ConversationResponse extends ConversationsResponse {
}
