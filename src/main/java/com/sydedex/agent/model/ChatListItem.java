package com.sydedex.agent.model;

/**
 * A row of the chat list: a date header or a message. The item type is the row's view type in
 * ChatAdapter.
 */
public abstract class ChatListItem {

    public abstract int getItemType();
}
