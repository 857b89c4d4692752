/*
 * Fills a label-and-value row for one custom field, formatting the value according to its data
 * type. The value is taken from AppUtils.valueOrDefault over the field's fleet data and data.
 * Dates are reformatted with the user's preferred format and locale. Checklists and tables are
 * parsed from JSON with Gson and turned into text. All other types are shown as they are. URL
 * fields also get linkified and open the link when tapped. Any exception during binding is
 * printed, and the partly filled view is still returned.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldCheckListResponse;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.CustomFieldTableResponse;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.enums.OperationStatus;

import java.util.ArrayList;

public class CustomFieldView {

    private final String TAG = CustomFieldView.class.getSimpleName();
    private View view;
    private TextView tvLabel;
    private TextView tvPlaceHolder;

    public CustomFieldView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.task_details_custom_field, null);
        tvLabel =  view.findViewById(R.id.tvLabel);
        tvPlaceHolder =  view.findViewById(R.id.tvPlaceHolder);
        TypefaceManager.applyToTextViews(context, 3, tvPlaceHolder);
        TypefaceManager.applyToTextViews(context, 0, tvLabel);
    }

    /**
     * When fleetData is true, date and date-time values are shown unchanged instead of being
     * parsed and reformatted.
     */
    public View bind(final CustomFieldItem customFieldItem, final Activity activity,
                     final boolean fleetData) {
        try {
            tvLabel.setText(customFieldItem.getLabelName(activity));
            switch (customFieldItem.getDataType()) {
                case "Date":
                case "Date-Future":
                case "Date-Past":
                case "Date-Today":
                    String date = AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData());
                    // A null or empty value, or the all-zero timestamp "0000-00-00 00:00:00", is
                    // shown as "-".
                    if (!AppUtils.isNullOrEmpty(date) && !date.equalsIgnoreCase("0000-00-00 00:00:00")) {
                        if (!fleetData) {
                            // The value is parsed with the pattern "yyyy/MM/dd" and then formatted
                            // with the date format and display locale stored in AppPreferences.
                            String formattedDate = DateUtils.getInstance().formatDate(DateUtils.getInstance().parseDate(date, "yyyy/MM/dd"), AppPreferences.getDateFormat(activity), AppPreferences.getDisplayLocale(activity));
                            tvPlaceHolder.setText(formattedDate);
                        } else {
                            tvPlaceHolder.setText(date);
                        }
                    } else {
                        tvPlaceHolder.setText("-");
                    }

                    break;
                case "Datetime-Past":
                case "Date-Time":
                case "Datetime-Future":
                    String dateTime = AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData());
                    if (!AppUtils.isNullOrEmpty(dateTime) && !dateTime.equalsIgnoreCase("0000-00-00 00:00:00")) {
                        if (!fleetData) {
                            // This pattern expects a 12-hour time with an AM/PM marker, such as
                            // "2020/01/31 04:30 PM". The date-time format from the preferences is
                            // used for the output.
                            String formattedDate = DateUtils.getInstance().formatDate(DateUtils.getInstance().parseDate(dateTime, "yyyy/MM/dd hh:mm aa"), AppPreferences.getDateTimeFormat(activity), AppPreferences.getDisplayLocale(activity));
                            tvPlaceHolder.setText(formattedDate);
                        } else {
                            tvPlaceHolder.setText(dateTime);
                        }
                    } else {
                        tvPlaceHolder.setText("-");
                    }
                    break;
                case "Checklist":
                    // Show the checked values, or all values if none is checked
                    StringBuilder stringBuilderCheckedValues = new StringBuilder();
                    StringBuilder stringBuilderAllValues = new StringBuilder();
                    String data = AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData());
                    boolean isAnyCheckedItem = false;
                    // With empty data, neither builder gets any text, so the field shows an empty
                    // string.
                    if (!data.isEmpty()) {
                        // The TypeToken carries the generic list type, so Gson builds
                        // CustomFieldCheckListResponse elements and not plain maps.
                        ArrayList<CustomFieldCheckListResponse> arrCheckList = new Gson().fromJson(data, new TypeToken<ArrayList<CustomFieldCheckListResponse>>(){}.getType());
                        if (arrCheckList != null && arrCheckList.size() > 0) {
                            for (int i = 0; i < arrCheckList.size(); i++) {
                                CustomFieldCheckListResponse customFieldCheckListResponse = arrCheckList.get(i);
                                if (customFieldCheckListResponse.isCheck()) {
                                    // A separator goes before each checked value except the first.
                                    // With items A (checked), B and C (checked), the result is "A,
                                    // C".
                                    if (isAnyCheckedItem)
                                        stringBuilderCheckedValues.append(", ");
                                    stringBuilderCheckedValues.append(customFieldCheckListResponse.getValue());
                                    isAnyCheckedItem = true;
                                }

                                stringBuilderAllValues.append(customFieldCheckListResponse.getValue());
                                // The all-values text puts a separator after every item except the
                                // last, giving "A, B, C" for the same three items.
                                if (i != arrCheckList.size() - 1)
                                    stringBuilderAllValues.append(", ");
                            }

                        }
                    }
                    // When no item is checked, the full list of values is shown instead.
                    if (!isAnyCheckedItem)
                        stringBuilderCheckedValues.append(stringBuilderAllValues);
                    tvPlaceHolder.setText(stringBuilderCheckedValues.toString());
                    break;
                case "Table":
                    // One "header: value" line per column of the first table row
                    StringBuilder stringBuilder = new StringBuilder();
                    data = AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData());
                    if (!data.isEmpty()) {
                        CustomFieldTableResponse customFieldTableResponse = new Gson().fromJson(data, CustomFieldTableResponse.class);
                        // Only the first body row is rendered. Column i of that row is paired with
                        // head entry i, which supplies the header name and column type.
                        if (customFieldTableResponse.getBody() != null
                                && customFieldTableResponse.getBody().get(0) != null
                                && customFieldTableResponse.getBody().get(0).size() > 0) {
                            for (int i = 0; i < customFieldTableResponse.getBody().get(0).size(); i++) {
                                CustomFieldTableResponse.Body tableBody = customFieldTableResponse.getBody().get(0).get(i);
                                CustomFieldTableResponse.Head tableHead = customFieldTableResponse.getHead().get(i);
                                stringBuilder.append(tableHead.getDisplay_name()).append(": ");
                                if (tableHead.getType().equals("status")) {
                                    // An empty or null status counts as the pending code.
                                    // Otherwise the value is parsed as a double and floored, so
                                    // "1.0" becomes 1.
                                    int status = tableBody.getVal() == null || tableBody.getVal().toString().isEmpty() ? OperationStatus.STATUS_PENDING.code
                                            : (int) Math.floor(Double.parseDouble(tableBody.getVal().toString()));
                                    // Pending and complete codes get their own labels, and every
                                    // other code is shown with the cancel label.
                                    if (tableBody.getVal() == null || tableBody.getVal().toString().isEmpty() || status == OperationStatus.STATUS_PENDING.code)
                                        stringBuilder.append(OperationStatus.fromCode(OperationStatus.STATUS_PENDING.code).label);

                                    else if (status == OperationStatus.STATUS_COMPLETE.code)
                                        stringBuilder.append(OperationStatus.fromCode(OperationStatus.STATUS_COMPLETE.code).label);
                                    else
                                        stringBuilder.append(OperationStatus.fromCode(OperationStatus.STATUS_CANCEL.code).label);
                                } else {
                                    // A null cell in a non-status column leaves just "header: " on
                                    // that line.
                                    if (tableBody.getVal() != null)
                                        stringBuilder.append(tableBody.getVal());
                                }
                                // Columns are joined with newlines and none is added after the
                                // last one, so two columns give "Name: X\nQty: 3".
                                if (i != customFieldTableResponse.getBody().get(0).size() -1)
                                    stringBuilder.append("\n");
                            }
                        }
                    }
                    tvPlaceHolder.setText(stringBuilder.toString());
                    break;

                default:
                    // Every type not handled above, URL included, shows the value exactly as
                    // stored.
                    tvPlaceHolder.setText(AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData()));
                    break;
            }
            // This check runs after the switch, so it sees the text that was just set. When that
            // text is "-", no link or click handler is added.
            if (customFieldItem.getDataType().equals("URL") && !tvPlaceHolder.getText().toString().equals("-")) {
                Linkify.addLinks(tvPlaceHolder, Linkify.WEB_URLS);
                tvPlaceHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click reads the text at the time of the tap, so it opens whatever
                        // the view shows at that moment.
                        AppUtils.openUrl(activity, tvPlaceHolder.getText().toString());
                    }
                });
            }

        } catch (Exception e) {
            // The error is only printed. The view keeps whatever text was set before the failure.
            e.printStackTrace();
        }
        return view;
    }

}
