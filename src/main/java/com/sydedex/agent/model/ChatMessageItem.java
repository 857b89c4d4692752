package com.sydedex.agent.model;

/**
 * A message row, with the view type it is shown with.
 */
public class ChatMessageItem extends ChatListItem {

    private final ChatMessage message;
    private final int itemType;

    public ChatMessageItem(ChatMessage message, int itemType) {
        this.message = message;
        this.itemType = itemType;
    }

    public ChatMessage getMessage() {
        return message;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
