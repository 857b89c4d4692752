/*
 * Names three job kinds by id 0 to 2 and resolves each display label through an Android Context,
 * so the text follows that context's resources and locale.
 */
package com.lordato.enums;

import android.content.Context;

import com.operationsteam.manager.R;

public enum JobType {
    PICKUP_AND_DELIVERY(0, R.string.pickup_and_delivery),
    APPOINTMENT(1, R.string.appointment_text),
    FIELD_WORKFORCE(2, R.string.field_workforce);

    public final int id;
    final int labelResId;

    JobType(int jobTypeId, int stringId){
        id=jobTypeId;
        labelResId=stringId;
    }

    private String resolveString(Context context, int stringId){
        return context.getString(stringId);
    }

    /**
     * An unknown id such as 3 returns null rather than a default.
     */
    public static JobType fromId(int jobType) {
        JobType jobTypeModel=null;
        for(JobType type: JobType.values()){
            if(type.id==jobType){
                jobTypeModel=type;
                break;
            }
        }
        return jobTypeModel;
    }

    /**
     * Needs a non-null Context, because the label is read with getString from labelResId at call
     * time.
     */
    public String getLabel(Context context){
        return resolveString(context, labelResId);
    }
}
