/*
 * Describes the six ways work can be allocated. Each way carries a numeric value, an English
 * display name, a dim and a dark drawable, and a tagline string resource. getDefaultAllocationList
 * wraps every constant in an Allocation model, and the getters let that model and its views read
 * the stored values.
 */
package com.lordato.enums;

import com.operationsteam.manager.R;
import com.lordato.models.Allocation;

import java.util.ArrayList;

public enum AllocationType {
    ONE_BY_ONE(1,"One by one", R.drawable.one_by_one_dim, R.drawable.one_by_one_dark, R.string.one_by_one_tagline, false),
    SEND_TO_ALL(2,"Send to all", R.drawable.send_to_all_dim, R.drawable.send_to_all_dark, R.string.send_to_all_tagline, false),
    BATCH_WISE(3,"Batch wise", R.drawable.batchwise_dim, R.drawable.batchwise_dark, R.string.batchwise_tagline, false),
    ROUND_ROBIN(4,"Round robin", R.drawable.round_robin_dim, R.drawable.round_robin_dark, R.string.round_robin_tagline, false),
    NEAREST_AVAILABLE(5,"Nearest available", R.drawable.nearest_available_dim, R.drawable.nearest_available_dark, R.string.nearest_available_tagline, false),
    FIFO(6,"First-in, First-out", R.drawable.fifo_dim, R.drawable.fifo_dark, R.string.fifo_tagline, false);

    /**
     * description holds a string resource id for the tagline, not text. Going by the constructor's
     * mapping, nonSelectedImage is the dim drawable and selectedImage is the dark one.
     */
    private int value,description, nonSelectedImage, selectedImage;
    private String allocationName;
    private boolean isSelected;

    AllocationType(int allocationType, String allocationTypeName, int imageId, int selectedImageId, int descriptionId, boolean selected){
        value=allocationType;
        allocationName=allocationTypeName;
        nonSelectedImage=imageId;
        selectedImage=selectedImageId;
        description=descriptionId;
        isSelected=selected;
    }

    /**
     * Builds a fresh list of fresh Allocation objects on each call, in declaration order from
     * ONE_BY_ONE (value 1) to FIFO (value 6). A caller can therefore reorder or edit its list
     * without touching another caller's list.
     */
    public static ArrayList<Allocation> getDefaultAllocationList(){
        ArrayList<Allocation> allocationsList=new ArrayList<>();
        allocationsList.add(new Allocation(ONE_BY_ONE));
        allocationsList.add(new Allocation(SEND_TO_ALL));
        allocationsList.add(new Allocation(BATCH_WISE));
        allocationsList.add(new Allocation(ROUND_ROBIN));
        allocationsList.add(new Allocation(NEAREST_AVAILABLE));
        allocationsList.add(new Allocation(FIFO));
        return allocationsList;
    }

    public String getAllocationName() {
        return allocationName;
    }

    public int getDescription() {
        return description;
    }

    public int getNonSelectedImage() {
        return nonSelectedImage;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    public int getValue() {
        return value;
    }
}
