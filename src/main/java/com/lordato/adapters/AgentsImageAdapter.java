/*
 * Shows one status group of agents in a RecyclerView, where each row gets the agent's name, last
 * location time, a status icon chosen by agentStatus, a chat badge from stored counts and a
 * circular thumbnail loaded by Glide. AgentViewHolder is the click listener for the image, name,
 * chat and call views. It sends each click to the details screen (started for a result), a ChatSdk
 * chat or the phone dialer, logging an event named by agentStatus. The adapter reads and refills
 * the caller's own list, so the caller and updateAgents share one instance.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.activities.AgentDetailsActivity;
import com.lordato.activities.AllAgentsActivity;
import com.lordato.activities.HomeActivity;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.AppUtils;
import com.lordato.utils.dialog.AlertDialog;
import com.lordato.models.Available;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.agentdetails.AgentDetails;
import com.lordato.models.agentdetails.Data;
import com.lordato.models.userdata.UserData;

import chat.sdk.ChatSdk;

import java.util.ArrayList;

/**
 * Lists the agents of one status and handles the details, chat and call clicks on them.
 */
public class AgentsImageAdapter extends RecyclerView.Adapter<AgentsImageAdapter.AgentViewHolder> {

    private Context mContext;
    /**
     * 0, 1 and 2 pick the online, busy and offline event names in the click handlers; any other
     * value sends no event and leaves the extracted fields empty.
     */
    private int agentStatus;
    /**
     * This is the caller's list and is not copied; updateAgents() empties and refills this same
     * instance.
     */
    private ArrayList<Available> agentList;
    /**
     * Passed to the details screen; a non-null merchant with a non-zero user id also adds the
     * disable_edit_task flag.
     */
    private Merchant merchant;
    /**
     * Read once here, so chat visibility follows the user data stored at construction; a null
     * value hides every chat button.
     */
    private UserData mUserData;
    /**
     * Forwarded unchanged to the details screen as the selected_date extra.
     */
    private String selectedDate;

    public AgentsImageAdapter(Context Context, ArrayList<Available> agentList, int agentStatus, Merchant merchant, String selectedDate) {
        this.mContext = Context;
        this.agentStatus = agentStatus;
        this.agentList = agentList;
        this.merchant = merchant;
        mUserData = AppPreferences.getUserData(Context);
        this.selectedDate = selectedDate;
    }

    /**
     * Rows are recycled, so every path sets each view, including hiding the badge and resetting
     * the image, so values from the previous agent in this holder don't remain.
     */
    private void bindAgent(AgentViewHolder holder, Available agent) {
        String chatCount = AppPreferences.getDriverChatCount(mContext, agent.getFleetId());
        holder.tvAgentName.setText(agent.getFleetName());
        holder.tvLocationAndUpdate.setText(agent.getLastUpdatedLocationTime());
        // The chat button shows only when user data exists, chat is enabled in it and the agent's
        // isChatUrlEmpty() is false.
        holder.rlAgentChat.setVisibility(mUserData != null && mUserData.getData().isHippoChatEnabled() && !agent.isChatUrlEmpty() ? View.VISIBLE : View.GONE);
        Logger.log("chat_count", "Chat Count :: " + agent.getFleetId() + " :: " + chatCount);
        // An empty stored count hides the badge; any other string, such as "3", is shown as it is.
        if (chatCount.isEmpty()) {
            holder.tvNotificationsCount.setVisibility(View.GONE);
        } else {
            holder.tvNotificationsCount.setVisibility(View.VISIBLE);
            holder.tvNotificationsCount.setText(chatCount);
        }
        // The icon depends only on the adapter's agentStatus, so every row in this list shows the
        // same one.
        holder.ivStatus.setBackgroundResource(AppManager.getStatusIcon(agentStatus));
        // With no thumbnail URL the image is not loaded and the ImageView shows the placeholder.
        if (agent.getFleetThumbImage() == null || agent.getFleetThumbImage().isEmpty()) {
            // Clearing cancels any load still running for this recycled view, which could
            // otherwise finish later and paint the previous agent's photo over the placeholder.
            Glide.with(mContext).clear(holder.ivAgent);
            holder.ivAgent.setImageResource(R.drawable.ic_agent_placeholder);
            return;
        }
        // The same drawable serves as placeholder and error image, so a URL that fails to load
        // looks the same as a missing one.
        final RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_agent_placeholder)
                .error(R.drawable.ic_agent_placeholder)
                .centerCrop();
        RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                .asBitmap()
                .apply(requestOptions);
        requestBuilder.load(agent.getFleetThumbImage());
        // This target overrides the default bitmap setter so the centre-cropped bitmap is shown as
        // a circle.
        requestBuilder.into(new BitmapImageViewTarget(holder.ivAgent) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.ivAgent.setImageDrawable(circularBitmapDrawable);
            }

        });
    }

    @Override
    public int getItemCount() {
        // The size of the shared list; changes the caller makes to it are only drawn after a
        // notify call.
        return agentList.size();
    }

    @Override
    public void onBindViewHolder( AgentViewHolder holder, int position) {
        bindAgent(holder, agentList.get(position));
    }

    @Override
    public AgentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_agent_list, parent, false);
        return new AgentViewHolder(itemView);
    }

 public class AgentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivAgent;
        private ImageView ivStatus;
        private LinearLayout llAgentDetails;
        private TextView tvAgentName, tvLocationAndUpdate, tvNotificationsCount;
        private RelativeLayout rlAgentImage, rlPhoneCall, rlAgentChat;

        /**
         * Registers this holder as the listener for the image, name, chat and call views; the
         * arrow gets no listener and is only shown or hidden by isFlagDisabled().
         */
        AgentViewHolder(View v) {
            super(v);
            ivAgent = (ImageView) v.findViewById(R.id.agent_item_iv_image);
            ivStatus = (ImageView) v.findViewById(R.id.agent_item_iv_status);
            llAgentDetails = (LinearLayout) v.findViewById(R.id.agent_item_ll_name);
            tvAgentName = (TextView) v.findViewById(R.id.agent_item_tv_name);
            rlAgentImage = (RelativeLayout) v.findViewById(R.id.agent_item_rl_image);
            tvLocationAndUpdate = (TextView) v.findViewById(R.id.agent_item_tv_updated_when);
            rlAgentChat = (RelativeLayout) v.findViewById(R.id.rlAgentChat);
            tvNotificationsCount = (TextView) v.findViewById(R.id.tvNotificationsCount);
            rlPhoneCall = (RelativeLayout) v.findViewById(R.id.agent_item_rl_call);
            RelativeLayout rlRightArrow = (RelativeLayout) v.findViewById(R.id.agent_item_rl_arrow);
            AppUtils.setAllOnClickListener(this, rlAgentImage, llAgentDetails, rlAgentChat, rlPhoneCall);
            rlRightArrow.setVisibility(!AppUtils.isFlagDisabled() ? View.GONE : View.VISIBLE);
        }

        /**
         * Copies the clicked agent's fields into extras and starts the details screen with request
         * code 315, so the host Activity's result handler receives its reply.
         */
        private void openAgentDetails() {
            if (!AppUtils.canClickAgent()) {
                return;
            }

            // If invalid position, return
            if (getAdapterPosition() < 0) {
                return;
            }

            // These empty defaults stay when agentStatus is not 0, 1 or 2, and the details screen
            // then opens with blank values.
            String fleetId = "";
            String agentName = "";
            String tasks = "";
            String fleetImage = "";
            String lastUpdate = "";
            String teamName = "";
            String userId = "";

            switch (agentStatus) {
                case 2:
                    // The last value is an integer division: for index 1 of 5 rows, (1 + 1) / 5
                    // gives 0, and only the last row gives 1.
                    BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "Drivers", "dashboard_agents_OffineAgents", (getAdapterPosition() + 1) / agentList.size());
                    fleetId = agentList.get(getAdapterPosition()).getFleetId();
                    agentName = agentList.get(getAdapterPosition()).getFleetName();
                    tasks = agentList.get(getAdapterPosition()).getJobs();
                    fleetImage = agentList.get(getAdapterPosition()).getFleetThumbImage();
                    lastUpdate = agentList.get(getAdapterPosition()).getLastUpdatedLocationTime();
                    teamName = agentList.get(getAdapterPosition()).getTeam_name();
                    userId = agentList.get(getAdapterPosition()).getUserId();
                    break;
                case 1:
                    BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "Drivers", "dashboard_agents_BusyAgents", (getAdapterPosition() + 1) / agentList.size());
                    fleetId = agentList.get(getAdapterPosition()).getFleetId();
                    agentName = agentList.get(getAdapterPosition()).getFleetName();
                    tasks = agentList.get(getAdapterPosition()).getJobs();
                    fleetImage = agentList.get(getAdapterPosition()).getFleetThumbImage();
                    lastUpdate = agentList.get(getAdapterPosition()).getLastUpdatedLocationTime();
                    teamName = agentList.get(getAdapterPosition()).getTeam_name();
                    userId = agentList.get(getAdapterPosition()).getUserId();
                    break;
                case 0:
                    BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "Drivers", "dashboard_agents_OnlineAgents", (getAdapterPosition() + 1) / agentList.size());
                    fleetId = agentList.get(getAdapterPosition()).getFleetId();
                    agentName = agentList.get(getAdapterPosition()).getFleetName();
                    tasks = agentList.get(getAdapterPosition()).getJobs();
                    fleetImage = agentList.get(getAdapterPosition()).getFleetThumbImage();
                    lastUpdate = agentList.get(getAdapterPosition()).getLastUpdatedLocationTime();
                    teamName = agentList.get(getAdapterPosition()).getTeam_name();
                    userId = agentList.get(getAdapterPosition()).getUserId();
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putString("agent_name", agentName);
            bundle.putString("agent_tasks", tasks);
            bundle.putString("fleet_id", fleetId);
            bundle.putString("agent_image", fleetImage);
            bundle.putString("agent_team_name", teamName);
            bundle.putString("agent_last_update", lastUpdate);
            bundle.putInt("agent_status", agentStatus);
            bundle.putInt("last_tab", 3);
            bundle.putString("user_id", userId);
            // A merchant with a non-zero user id marks the details screen as not allowed to edit
            // tasks; otherwise the key is absent.
            if (merchant != null && merchant.getUserId() != 0) {
                bundle.putBoolean("disable_edit_task", true);
            }
            AgentDetails details = new AgentDetails();
            details.setData(new Data());
            bundle.putParcelable("merchant_id", merchant);
            bundle.putString("selected_date", selectedDate);
            Intent intent = new Intent(mContext, AgentDetailsActivity.class);
            // The launch below casts the context, so this path needs the adapter to be built with
            // an Activity.
            intent.putExtras(bundle);
            ((Activity) mContext).startActivityForResult(intent, 315);
        }

        /**
         * Opens a chat keyed by "driver" plus the fleet id. A position of -1 makes get() throw,
         * and a context of another type fails the cast; the catch below only prints the trace, so
         * nothing opens.
         */
        private void openAgentChat() {

            try {
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }

                String fleetId = "";

                switch (agentStatus) {
                    case 2:
                        BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "click hippo in agents in tabs", "Agents_Offine_chat", getAdapterPosition());
                        fleetId = agentList.get(getAdapterPosition()).getFleetId();
                        break;
                    case 1:
                        BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "click hippo in agents in tabs", "Agents_Busy_chat", getAdapterPosition());
                        fleetId = agentList.get(getAdapterPosition()).getFleetId();
                        break;
                    case 0:
                        BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "click hippo in agents in tabs", "Agents_Online_chat", getAdapterPosition());
                        fleetId = agentList.get(getAdapterPosition()).getFleetId();
                        break;
                }
                // Any context that is not HomeActivity is cast to AllAgentsActivity.
                if (mContext instanceof HomeActivity) {
                    ChatSdk.getInstance().openChat((HomeActivity) mContext, "driver" + fleetId, "" + fleetId);
                } else {
                    ChatSdk.getInstance().openChat((AllAgentsActivity) mContext, "driver" + fleetId, "" + fleetId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the dialer with the number filled in rather than placing the call; when no app
         * handles the dial intent, an alert is shown instead.
         */
        private void callAgent() {
            if (!AppUtils.isMultipleClickAllowed()) {
                return;
            }

            // If invalid position, return
            if (getAdapterPosition() < 0) {
                return;
            }
            try {
                String phone = "";
                switch (agentStatus) {
                    case 2:
                        BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "click call in agents in tabs", "Agents_Offine_call", getAdapterPosition());
                        phone = agentList.get(getAdapterPosition()).getPhone();
                        break;
                    case 1:
                        BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "click call in agents in tabs", "Agents_Busy_call", getAdapterPosition());
                        phone = agentList.get(getAdapterPosition()).getPhone();
                        break;
                    case 0:
                        BaseApplication.getSynchronizedInstance().sendTimedEvent("Agents", "click call in agents in tabs", "Agents_Online_call", getAdapterPosition());
                        phone = agentList.get(getAdapterPosition()).getPhone();
                        break;
                }
                // Uri.fromParts takes the number as the scheme-specific part and encodes it, so
                // characters such as spaces don't break the tel URI.
                Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                mContext.startActivity(dialerIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                String operationNotPerform = mContext.getString(R.string.unable_to_perform_call_operation);
                // The alert builder needs the context cast to Activity, as the details path does.
                AlertDialog.AlertDialogBuilder alertDialogBuilder = new AlertDialog.AlertDialogBuilder((Activity) mContext);
                alertDialogBuilder.setMessage(operationNotPerform);
                AlertDialog alertDialog = alertDialogBuilder.build();
                alertDialog.show();
            }
        }

        @Override
        public void onClick(View v) {
            // Only the four views registered in the constructor reach here; any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.agent_item_rl_image:
                case R.id.agent_item_ll_name:
                    openAgentDetails();
                    break;
                case R.id.agent_item_rl_call:
                    callAgent();
                    break;
                case R.id.rlAgentChat:
                    openAgentChat();
                    break;
            }
        }
    }

    /**
     * In case when we need to re-create the data set we specify that here.
     */

    public void updateAgents(ArrayList<Available> data) {
        // The new rows are copied before clearing, so passing the adapter's own list keeps them.
        ArrayList<Available> newAgents = new ArrayList<>(data);
        // Because the list is shared, clearing it also empties the caller's list it came from.
        agentList.clear();
        agentList.addAll(newAgents);
        // A full refresh rebinds every visible row, since no per-item change is computed.
        notifyDataSetChanged();
    }
}
