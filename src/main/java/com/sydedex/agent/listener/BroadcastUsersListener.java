package com.sydedex.agent.listener;

public interface BroadcastUsersListener {

    /**
     * The row at position was tapped; RecyclerView.NO_POSITION while the row is being removed.
     */
    void onItemClick(int position);
}
