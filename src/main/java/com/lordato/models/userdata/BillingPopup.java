/*
 * Holds two popup flags and two loosely typed values, exposes the flags as booleans, and moves the
 * flags between Android components as a Parcel in a fixed order.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

public class BillingPopup implements Parcelable {

    private int show_billing_popup = 0;

    private int show_card_popup = 0;

    private Object days_left;

    private Object skip_link;

    public Object getDays_left() {
        return days_left;
    }

    public Object getSkip_link() {
        return skip_link;
    }

    /**
     * Only the exact value 1 counts as shown; the default 0, or any other number such as 2, gives
     * false.
     */
    public boolean isShowBillingPopup() {
        return show_billing_popup == 1;
    }

    public boolean isShowCardPopup() {
        return show_card_popup == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these ints back in this same order, so the two sequences
        // must change together.
        dest.writeInt(this.show_billing_popup);
        dest.writeInt(this.show_card_popup);
    }

    BillingPopup(Parcel in) {
        this.show_billing_popup = in.readInt();
        this.show_card_popup = in.readInt();
    }

    public static final Parcelable.Creator<BillingPopup> CREATOR = new Parcelable.Creator<BillingPopup>() {
        @Override
        public BillingPopup createFromParcel(Parcel source) {
            return new BillingPopup(source);
        }

        @Override
        public BillingPopup[] newArray(int size) {
            return new BillingPopup[size];
        }
    };
}
