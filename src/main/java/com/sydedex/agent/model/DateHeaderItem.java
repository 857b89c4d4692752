package com.sydedex.agent.model;

/**
 * The header above the messages of one day; the date is "yyyy-MM-dd" in local time.
 */
public class DateHeaderItem extends ChatListItem {

    public static final int TYPE = 0;

    private final String date;

    public DateHeaderItem(String date) {
        this.date = date == null ? "" : date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
