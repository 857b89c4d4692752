/*
 * One RecyclerView adapter serves four kinds of selectable rows, chosen by adapterType: 0 teams, 1
 * tags, 2 fleets, 3 merchants. Each constructor fills only the list for its type. getItemViewType
 * returns adapterType for every row, and onCreateViewHolder uses it to pick the holder and layout,
 * so one adapter instance shows one kind only. Selection lives in integer flags on the models (1
 * selected, 0 not). Each holder's click listener edits those flags and reports through
 * FleetCallback. The setters swap in a new list and refresh every row.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.operationsteam.manager.R;
import com.lordato.binding.AbstractItemAgentBinding;
import com.lordato.binding.AbstractItemNameBinding;
import com.lordato.callbacks.FleetCallback;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.fleetdetailmanager.Fleet;
import com.lordato.models.fleetdetailmanager.Tags;
import com.lordato.models.fleetdetailmanager.Team;

import java.util.ArrayList;

public class SelectableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Team> mTeamArrayList = new ArrayList<>();
    private ArrayList<Tags> mTagsArrayList = new ArrayList<>();
    private ArrayList<Fleet> mFleetArrayList = new ArrayList<>();
    private ArrayList<Merchant> mMerchantArrayList = new ArrayList<>();
    /**
     * Receives onRangeUpdated after team, tag and merchant clicks, and onFleetsLoaded with the
     * whole fleet list after fleet clicks.
     */
    private FleetCallback itemSelecter;
    private Activity activity;
    private int adapterType;
    /**
     * Set only by the fleet constructor; when true, fleet clicks toggle independently instead of
     * keeping a single selection.
     */
    private boolean isCreateTask=false;


    public SelectableListAdapter(Activity activity, int adapterType ,ArrayList<Team> teamArrayList, FleetCallback itemSelecter) {
        this.activity = activity;
        this.adapterType = adapterType;
        this.itemSelecter = itemSelecter;
        this.mTeamArrayList = teamArrayList;
    }

    /**
     * Both list parameters erase to ArrayList, so this constructor's parameter order is what keeps
     * it distinct from the merchant overload.
     */
    public SelectableListAdapter(int adapterType,Activity activity, FleetCallback itemSelecter, ArrayList<Tags> tagsArrayList) {
        this.activity = activity;
        this.adapterType = adapterType;
        this.itemSelecter = itemSelecter;
        this.mTagsArrayList = tagsArrayList;
    }

    public SelectableListAdapter(Activity activity, int adapterType, FleetCallback itemSelecter, ArrayList<Fleet> fleetArrayList, boolean isCreateTask) {
        this.activity = activity;
        this.adapterType = adapterType;
        this.itemSelecter = itemSelecter;
        this.mFleetArrayList = fleetArrayList;
        this.isCreateTask=isCreateTask;
    }

    public SelectableListAdapter(Activity activity, int adapterType, FleetCallback itemSelecter, ArrayList<Merchant> merchantArrayList) {
        this.activity = activity;
        this.adapterType = adapterType;
        this.itemSelecter = itemSelecter;
        this.mMerchantArrayList = merchantArrayList;
    }


    class TeamViewHolder extends RecyclerView.ViewHolder{

        private AbstractItemNameBinding singleTextviewBinding;
        /**
         * Kept on the holder between clicks and passed to onRangeUpdated; it stays unchanged when
         * a deselect is blocked.
         */
        private boolean isSelected = false ;


        TeamViewHolder(@NonNull View itemView) {
            super(itemView);
            singleTextviewBinding = (AbstractItemNameBinding) DataBindingUtil.bind(itemView);
            singleTextviewBinding.rlItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is being removed or not yet laid out has no position;
                    // returning here avoids indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Team selection is single-choice: the loop flips the clicked team and clears
                    // every other one. Example: with A(1) and B(0), clicking B sets B to 1 and A
                    // to 0, then reports (0, 1, true).
                    boolean adapterBlocked = false;
                    for(int i = 0; i < mTeamArrayList.size(); i++){
                        if(getAdapterPosition() == i){
                           if(mTeamArrayList.get(getAdapterPosition()).getIsTeamSelected() == 1){
                               // only a non-dispatcher may deselect the selected team
                               if(AppPreferences.getLoginResponse(activity)
                                       .getData().getIsDispatcher()==0){
                                   isSelected = false;
                                   mTeamArrayList.get(getAdapterPosition()).setIsTeamSelected(0);
                               }else{
                                   // A dispatcher cannot clear the current team, so it stays
                                   // selected and the callback and redraw below are skipped.
                                   adapterBlocked=true;
                               }
                           }else{
                               isSelected = true;
                               mTeamArrayList.get(getAdapterPosition()).setIsTeamSelected(1);
                           }

                        }else{
                            mTeamArrayList.get(i).setIsTeamSelected(0);
                        }
                    }
                    if(!adapterBlocked) {
                        itemSelecter.onRangeUpdated(adapterType, getAdapterPosition(), isSelected);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    class TagViewHolder extends RecyclerView.ViewHolder{

        private AbstractItemNameBinding singleTextviewBinding;
        private boolean isSelected = false ;


        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            singleTextviewBinding = (AbstractItemNameBinding) DataBindingUtil.bind(itemView);
            singleTextviewBinding.rlItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Tags allow several selections. The new state is the opposite of the stored
                    // flag, and it is reported before the flag is flipped. Example: a tag with
                    // flag 1 gives isSelected false, then onRangeUpdated(1, pos, false), then the
                    // flag becomes 0.
                    isSelected = mTagsArrayList.get(getAdapterPosition()).getIsTagsSelected() != 1;
                    itemSelecter.onRangeUpdated(adapterType,getAdapterPosition(), isSelected);
                    mTagsArrayList.get(getAdapterPosition()).setIsTagsSelected(mTagsArrayList.get(getAdapterPosition()).getIsTagsSelected() == 1 ? 0:1);
                    notifyDataSetChanged();
                }
            });
        }
    }

    class MerchantViewHolder extends RecyclerView.ViewHolder{

        private AbstractItemNameBinding singleTextviewBinding;
        private boolean isSelected = false ;


        MerchantViewHolder(@NonNull View itemView) {
            super(itemView);
            singleTextviewBinding = (AbstractItemNameBinding) DataBindingUtil.bind(itemView);
            singleTextviewBinding.rlItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // Merchants follow the same single-choice rule as teams: the clicked merchant
                    // toggles, every other is cleared, and a dispatcher may not clear the selected
                    // one.
                    boolean adapterBlocked = false;
                    for(int i = 0 ; i<mMerchantArrayList.size();i++){
                        if(getAdapterPosition() == i){
                            if(mMerchantArrayList.get(getAdapterPosition()).getIsMerchantSelected()==1){
                                // only a non-dispatcher may deselect the selected merchant
                                if(AppPreferences.getLoginResponse(activity).getData().getIsDispatcher()==0){
                                    isSelected = false;
                                    mMerchantArrayList.get(getAdapterPosition()).setIsMerchantSelected(0);
                                }else{
                                    adapterBlocked=true;
                                }
                            }else{
                                isSelected = true;
                                mMerchantArrayList.get(getAdapterPosition()).setIsMerchantSelected(1);
                            }
                        }else{
                            mMerchantArrayList.get(i).setIsMerchantSelected(0);
                        }
                    }

                    if(!adapterBlocked){
                        itemSelecter.onRangeUpdated(adapterType,getAdapterPosition(), isSelected);
                        notifyDataSetChanged();
                    }


                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // Only the list that matches adapterType is counted; any other type shows no rows.
        switch (adapterType){
            case 0:
                return mTeamArrayList.size();
            case 1:
                return mTagsArrayList.size();
            case 2 :
                return mFleetArrayList.size() ;
            case 3 :
                return mMerchantArrayList.size();
            default:
                return 0 ;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same view type, so one adapter never mixes holder kinds.
        return adapterType;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder's class, fixed by adapterType in onCreateViewHolder, decides which list is
        // read at this position.
        if(holder instanceof TeamViewHolder) {
            TeamViewHolder viewHolder = (TeamViewHolder)holder;
            viewHolder.singleTextviewBinding.tvItemName.setText(mTeamArrayList.get(position).getTeamName());
            // The check icon is visible for flag 1 and removed from layout (GONE) for any other
            // value.
            viewHolder.singleTextviewBinding.itemChecked.setVisibility(mTeamArrayList.get(position).getIsTeamSelected() == 1 ? View.VISIBLE : View.GONE);
        }
        else if(holder instanceof TagViewHolder) {
            TagViewHolder viewHolder = (TagViewHolder)holder;
            viewHolder.singleTextviewBinding.tvItemName.setText(mTagsArrayList.get(position).getTagName());
            viewHolder.singleTextviewBinding.itemChecked.setVisibility(mTagsArrayList.get(position).getIsTagsSelected() == 1 ? View.VISIBLE : View.GONE);
        } else if (holder instanceof  MerchantViewHolder) {
            MerchantViewHolder viewHolder = (MerchantViewHolder)holder;
            viewHolder.singleTextviewBinding.tvItemName.setText(mMerchantArrayList.get(position).getUsername());
            viewHolder.singleTextviewBinding.itemChecked.setVisibility(mMerchantArrayList.get(position).getIsMerchantSelected() == 1 ? View.VISIBLE : View.GONE);
        }else if (holder instanceof FleetViewHolder){
            final FleetViewHolder viewHolder = (FleetViewHolder)holder;
            viewHolder.fleetSelectionBinding.tvFleetName.setText(mFleetArrayList.get(position).getUsername());
            viewHolder.fleetSelectionBinding.itemChecked.setVisibility(mFleetArrayList.get(position).getIsFleetSelected()==1 ? View.VISIBLE : View.GONE);
            RequestOptions options = new RequestOptions()
                    .centerCrop();

            viewHolder.fleetSelectionBinding.tvAgentDistance.setText(mFleetArrayList.get(position).getDistanceWithUnits());
            RequestBuilder requestBuilder;
            // The thumbnail loads as a centre-cropped bitmap, and setResource swaps it for a
            // circular drawable before it is shown.
            requestBuilder = Glide.with(activity).asBitmap().apply(options);
            requestBuilder.load(mFleetArrayList.get(position).getFleetThumbImage());
            requestBuilder.into(new BitmapImageViewTarget(viewHolder.fleetSelectionBinding.ivImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                    drawable.setCircular(true);
                    viewHolder.fleetSelectionBinding.ivImage.setImageDrawable(drawable);
                }
            });
            // A fleet id of -1 gets no status badge or label. Instead, the profile icon is loaded
            // into the same ImageView, and that newer Glide request replaces the thumbnail request
            // on the view.
            if (mFleetArrayList.get(position).getFleetId()!=-1){
                // For any other id, AppManager derives both the badge background and the label
                // from the fleet's status value.
                viewHolder.fleetSelectionBinding.ivStatus.setBackgroundResource(AppManager.getStatusBackground(mFleetArrayList.get(position).getStatus()));
                viewHolder.fleetSelectionBinding.ivStatus.setVisibility(View.VISIBLE);
                viewHolder.fleetSelectionBinding.tvFleetStatus.setVisibility(View.VISIBLE);
                viewHolder.fleetSelectionBinding.tvFleetStatus.setText(AppManager.getStatusText(activity,mFleetArrayList.get(position).getStatus()));
            }else {
                viewHolder.fleetSelectionBinding.ivStatus.setVisibility(View.GONE);
                viewHolder.fleetSelectionBinding.tvFleetStatus.setVisibility(View.GONE);

                RequestBuilder placeholderBuilder = Glide.with(activity).asBitmap().apply(new RequestOptions().centerCrop());
                placeholderBuilder.load(R.drawable.icon_profile).into(new BitmapImageViewTarget(viewHolder.fleetSelectionBinding.ivImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        drawable.setCircular(true);
                        viewHolder.fleetSelectionBinding.ivImage.setImageDrawable(drawable);
                    }

                });
            }


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 0 :
                 return  new TeamViewHolder(LayoutInflater.from(parent.getContext())
                         .inflate(R.layout.item_single_textview, parent, false));
            case 1 :
                return new TagViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_single_textview, parent, false));
            case 2 :
            return new FleetViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fleet_selection, parent, false));
            case 3 :
                return new MerchantViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_textview, parent, false));
            // Only reached for an unknown adapterType, and then getItemCount returns 0; a holder
            // must still be returned to satisfy the non-null contract.
            default:
                return  new TeamViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_single_textview, parent, false));

        }
    }

    public void addFleet(Fleet fleet) {
        mFleetArrayList.add(fleet);
        // Example: with three fleets, the new one lands at index 3, and only that row is announced
        // as inserted.
        notifyItemInserted(mFleetArrayList.size()-1);
    }

    public ArrayList<Fleet> getFleetArrayList() {
        // Returns the adapter's own list, so the caller reads the current selection flags from it.
        return mFleetArrayList;
    }

    /**
     * Replaces the list reference and rebinds every row; the merchant, tag and team setters below
     * work the same way.
     */
    public void setFleetArrayList(ArrayList<Fleet> mFleetArrayList) {
        this.mFleetArrayList = mFleetArrayList;
        notifyDataSetChanged();
    }

    class FleetViewHolder extends RecyclerView.ViewHolder{
        private AbstractItemAgentBinding fleetSelectionBinding;

        FleetViewHolder(@NonNull View itemView) {
            super(itemView);
            fleetSelectionBinding = (AbstractItemAgentBinding) DataBindingUtil.bind(itemView);
            fleetSelectionBinding.llAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the holder has no position (-1), no index matches: multi mode changes
                    // nothing, and single mode clears every fleet.
                    int Position = getAdapterPosition();
                    // During task creation several fleets may be picked, so only the clicked one
                    // is toggled and the loop stops at it.
                    if (isCreateTask){
                        //allow multiple slector

                        for (int i = 0; i <mFleetArrayList.size(); i++) {
                            if (Position == i) {
                                    mFleetArrayList.get(i).setIsFleetSelected(mFleetArrayList.get(i).getIsFleetSelected()==1 ? 0 : 1) ;



                                break;
                            }
                        }

                    }else {
                        // Otherwise selection is single-choice: the clicked fleet toggles and all
                        // others are cleared, so clicking the selected fleet leaves none selected.
                        for (int i = 0; i < mFleetArrayList.size(); i++) {
                            if (Position == i) {
                                mFleetArrayList.get(i).setIsFleetSelected(mFleetArrayList.get(i).getIsFleetSelected()==1 ? 0 : 1) ;

                            } else {

                                mFleetArrayList.get(i).setIsFleetSelected(0);
                            }

                        }

                    }
                    // This listener calls no notify method itself; the whole list, with its
                    // updated flags, is handed to the callback.
                    itemSelecter.onFleetsLoaded(mFleetArrayList);

                }
            });

        }
    }

    public void setMerchantArrayList(ArrayList<Merchant> mMerchantArrayList) {
        this.mMerchantArrayList = mMerchantArrayList;
        notifyDataSetChanged();
    }

    public void setTagsArrayList(ArrayList<Tags> mTagsArrayList) {
        this.mTagsArrayList = mTagsArrayList;
        notifyDataSetChanged();
    }

    public void setTeamArrayList(ArrayList<Team> mTeamArrayList) {
        this.mTeamArrayList = mTeamArrayList;
        notifyDataSetChanged();
    }
}
