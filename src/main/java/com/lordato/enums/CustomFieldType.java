/*
 * Lists fourteen custom field kinds, each with an id from 0 to 13, a string resource for its
 * display name and a text label. Lookups go either by id or by label. The getFieldBy methods only
 * forward to those two, so both naming styles return the same constant or null.
 */
package com.lordato.enums;

import com.operationsteam.manager.R;

public enum CustomFieldType {
    MERCHANT_DATE(0, R.string.custom_date,"Date"),
    MERCHANT_DATE_FUTURE(1, R.string.custom_date_future,"Date-Future"),
    MERCHANT_DATE_PAST(2, R.string.custom_date_past,"Date-Past"),
    MERCHANT_DATE_TIME(3, R.string.custom_date_time,"Date-Time"),
    MERCHANT_DATETIME_FUTURE(4, R.string.custom_datetime_future,"Datetime-Future"),
    MERCHANT_DATETIME_PAST(5, R.string.custom_datetime_past,"Datetime-Past"),
    MERCHANT_EMAIL(6, R.string.custom_email,"Email"),
    MERCHANT_NUMBER(7, R.string.custom_number,"Number"),
    MERCHANT_TELEPHONE(8, R.string.custom_telephone,"Telephone"),
    MERCHANT_TEXT(9, R.string.custom_text,"Text"),

    MERCHANT_CHECKBOX(10, R.string.custom_checkbox,"Checkbox"),
    MERCHANT_IMAGE(11, R.string.custom_image,"Image"),
    MERCHANT_SINGLE_SELECT(12, R.string.custom_single_select,"Single-Select"),
    MERCHANT_MULTI_SELECT(13, R.string.custom_multi_select,"Multi-Select");

    /**
     * These fields are public and final, so callers read them directly; label is the exact text
     * that fromLabel matches.
     */
    public final int typeId, nameResId;
    public final String label;

    CustomFieldType(int id, int stringId, String typeName){
        this.typeId=id;
        this.nameResId=stringId;
        this.label=typeName;
    }

    /**
     * Returns null rather than a default when no constant has the id, for example 14 or -1, so
     * callers must check the result.
     */
    public static CustomFieldType fromId(int id){
        CustomFieldType customFieldType=null;
        for(CustomFieldType fieldType: CustomFieldType.values()){
            if(fieldType.typeId==id){
                customFieldType=fieldType;
                break;
            }
        }
        return customFieldType;
    }

    /**
     * Matching is exact and case-sensitive: "Date-Future" gives MERCHANT_DATE_FUTURE, but
     * "date-future" gives null. A null argument also gives null, because equals on the label
     * returns false.
     */
    public static CustomFieldType fromLabel(String fieldType){
        CustomFieldType customFieldType=null;
        for(CustomFieldType type: CustomFieldType.values()){
            if(type.label.equals(fieldType)){
                customFieldType=type;
                break;
            }
        }
        return customFieldType;
    }

    /**
     * Same as fromId; the custom field views look types up under this name.
     */
    public static CustomFieldType getFieldByDataId(int id){
        return fromId(id);
    }

    /**
     * Same as fromLabel; the data type of a custom field is its type's label, e.g. "Date-Future".
     */
    public static CustomFieldType getFieldByDataType(String dataType){
        return fromLabel(dataType);
    }
}
