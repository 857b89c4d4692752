/*
 * Carries an update prompt's title, text, current version number, app link and force flag, and can
 * be passed through Android Parcels. Its only constructor reads from a Parcel, and it has no
 * setters, so the getters expose whatever was read into the fields.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatePopup implements Parcelable {
    private String title;
    private String text;
    private int cur_version;
    private String app_url;
    private int is_force;

    /**
     * Package-private, so only CREATOR and classes in this package can call it. It reads title,
     * text, cur_version, app_url and is_force in the exact order writeToParcel writes them;
     * changing one side alone shifts every later value.
     */
    UpdatePopup(Parcel in) {
        title = in.readString();
        text = in.readString();
        cur_version = in.readInt();
        app_url = in.readString();
        is_force = in.readInt();
    }

    public String getAppUrl() {
        return app_url;
    }

    public int getCurrentVersion() {
        return cur_version;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any value other than 1, such as 0 or 2, counts as not forced.
     */
    public boolean isForceUpdate(){
        return is_force == 1;
    }

    public static final Creator<UpdatePopup> CREATOR = new Creator<UpdatePopup>() {
        @Override
        public UpdatePopup createFromParcel(Parcel in) {
            return new UpdatePopup(in);
        }

        @Override
        public UpdatePopup[] newArray(int size) {
            return new UpdatePopup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(cur_version);
        dest.writeString(app_url);
        dest.writeInt(is_force);
    }
}
