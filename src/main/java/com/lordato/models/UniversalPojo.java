/*
 * Gson reads skip_card as an int; isSkipCard treats only the value 1 as true.
 */
package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UniversalPojo {

    @SerializedName("skip_card")
    @Expose
    private int skipCard;

   public boolean isSkipCard(){
       return skipCard == 1;
    }

}
