/*
 * Edits a text-like custom field and keeps a CustomFieldItem in step with it. bindView must run
 * first: it stores the item, picks input type and icon from the data type, fills the value and
 * attaches the focus, editor-action and text listeners. onClick on the edit/save row flips between
 * an editable EditText and a read-only TextView. The save step checks URL and e-mail values before
 * syncTextValue writes the text into data, fleet data and input. A checklist shown inside
 * EditCustomerActivity is rendered read-only from its JSON value.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.operationsteam.manager.R;
import com.lordato.activities.EditCustomerActivity;
import com.lordato.models.CustomFieldCheckListResponse;
import com.lordato.models.CustomFieldItem;
import com.lordato.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TextFieldView implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private TextView tvLabel;
	private ImageView ivIcon;
	private EditText etValue;
	private TextView tvValue;
	private LinearLayout llEditSave;
	private View vEdit;
	private View vSave;

	private CustomFieldItem mCustomFieldItem;
	/**
	 * Cached in bindView for the hints; the save path reads the type from the item again.
	 */
	private String dataType;

	public TextFieldView(Context context) {
		mContext = context;

		mView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_custom_field_text, null);

		tvLabel = (TextView) mView.findViewById(R.id.custom_field_text_tv_label);
		TextView tvRequired = (TextView) mView.findViewById(R.id.custom_field_text_tv_required);
		ivIcon = (ImageView) mView.findViewById(R.id.custom_field_text_iv_icon);
		etValue = (EditText) mView.findViewById(R.id.custom_field_text_et_value);
		tvValue = (TextView) mView.findViewById(R.id.custom_field_text_tv_value);
		llEditSave = (LinearLayout) mView.findViewById(R.id.custom_field_text_ll_edit_save);
		vEdit = mView.findViewById(R.id.custom_field_text_v_edit);
		vSave = mView.findViewById(R.id.custom_field_text_v_save);
		ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.custom_field_text_pb);
		ImageView ivLock = (ImageView) mView.findViewById(R.id.custom_field_text_iv_lock);
		RelativeLayout rlEdit = (RelativeLayout) mView.findViewById(R.id.custom_field_text_rl_edit);

		llEditSave.setOnClickListener(this);
	}

	public View bindView(CustomFieldItem customFieldItem, boolean autoSync) {

		mCustomFieldItem = customFieldItem;
		dataType = AppUtils.valueOrDefault(mCustomFieldItem.getDataType(), "text");

		tvLabel.setText(mCustomFieldItem.getLabelName(mContext));

		// Matching is case-sensitive, and any other value, including the "text" fallback and
		// "Checklist", keeps the input type and icon from the layout.
		switch (dataType) {
			case "Number":
				etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				ivIcon.setBackgroundResource(R.drawable.ic_custom_field_number);
				break;

			case "Barcode":
				ivIcon.setBackgroundResource(R.drawable.ic_custom_field_barcode);
				break;

			case "Text":
				etValue.setInputType(InputType.TYPE_CLASS_TEXT);
				ivIcon.setBackgroundResource(R.drawable.ic_custom_field_text);
				break;

			case "URL":
				ivIcon.setBackgroundResource(R.drawable.ic_custom_field_url);
				break;

			case "Email":
				etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				ivIcon.setBackgroundResource(R.drawable.ic_email);
				break;
		}

		String strAdd = mContext.getString(R.string.add_text)
				+ mContext.getString(R.string.space) + dataType
				+ " " + mContext.getString(R.string.here_text);

		// The checklist branch runs only inside EditCustomerActivity; elsewhere a checklist goes
		// down the plain text path below.
		if (dataType.equals("Checklist")
				&& mContext instanceof EditCustomerActivity) {
			String strValue = AppUtils.valueOrDefault(mCustomFieldItem.getFleetData(), mCustomFieldItem.getData());
			StringBuilder selectedItems = new StringBuilder();
			StringBuilder notSelectedItems = new StringBuilder();
			boolean hasItemSelected = false;
			if (!strValue.isEmpty()) {
				Type type = new TypeToken<ArrayList<CustomFieldCheckListResponse>>() {
				}.getType();
				// The value is a JSON array of checklist entries. Checked values are joined with
				// ", ", and when none is checked every value is shown, so A checked, B not and C
				// checked gives "A, C", while none checked gives "A, B, C".
				ArrayList<CustomFieldCheckListResponse> checkList = new Gson().fromJson(strValue, type);
				if (checkList != null && checkList.size() > 0) {
					for (int i = 0; i < checkList.size(); i++) {
						CustomFieldCheckListResponse checkListResponse = checkList.get(i);
						if (checkListResponse.isCheck()) {
							hasItemSelected = true;
							if (selectedItems.length() > 0) {
								selectedItems.append(", ");
							}
							selectedItems.append(checkListResponse.getValue());
						}
						notSelectedItems.append(checkListResponse.getValue());
						if (i != checkList.size() - 1) {
							notSelectedItems.append(", ");
						}
					}
				}
				if (!hasItemSelected) {
					selectedItems.append(notSelectedItems);
				}
				// An empty stored value skips this, leaving tvValue as the layout set it.
				tvValue.setText(selectedItems.toString());
			}
			// Disabling the field and hiding the edit icon leave the checklist with no way into
			// edit mode here.
			etValue.setEnabled(false);
			vEdit.setVisibility(View.GONE);
		} else {
			String strValue = AppUtils.valueOrDefault(mCustomFieldItem.getFleetData(), mCustomFieldItem.getData());
			if (!AppUtils.isNullOrEmpty(strValue)) {
				etValue.setText(strValue);
				tvValue.setText(strValue);
			} else {
				etValue.setHint(strAdd);
				tvValue.setHint(strAdd);
			}
		}

		// autoSync copies what tvValue shows: with no stored value that is "", because only a hint
		// was set, and for a checklist it is the joined display text rather than the JSON.
		if (autoSync) {
			mCustomFieldItem.setData(tvValue.getText().toString());
			mCustomFieldItem.setFleetData(tvValue.getText().toString());
			mCustomFieldItem.setInput(tvValue.getText().toString());
		}

		etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (!b && vSave.getVisibility() == View.VISIBLE) {
					llEditSave.performClick();
				}
			}
		});

		etValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if (i == EditorInfo.IME_ACTION_DONE) {
					llEditSave.performClick();
					return true;
				}
				return false;
			}
		});

		// This watcher is attached after the prefill above, so the initial setText doesn't call
		// syncTextValue. Every later keystroke writes the text into the item, except a URL or
		// e-mail that is not valid, which the save path refuses too.
		etValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String type = AppUtils.valueOrDefault(mCustomFieldItem.getDataType(), "text");
				String text = charSequence.toString();
				// Because && binds tighter than ||, clearing the field always syncs, while "htt"
				// under URL is skipped until the text is a valid URL.
				if (text.isEmpty() || !(type.equals("URL") && !AppUtils.isValidUrl(text))
						&& !(type.equals("Email") && !AppUtils.isValidEmail(text))) {
					syncTextValue();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		return mView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.custom_field_text_ll_edit_save: {
				// show
				if (vEdit.getVisibility() == View.VISIBLE) {
					vEdit.setVisibility(View.GONE);
					vSave.setVisibility(View.VISIBLE);
					etValue.setVisibility(View.VISIBLE);

					tvValue.setVisibility(View.GONE);
					String strAdd = String.format("%s%s%s %s", mContext
									.getString(R.string.add_text), mContext.getString(R.string.space), dataType,
							mContext.getString(R.string.here_text));

					etValue.setHint(strAdd);
					etValue.setEnabled(true);
					etValue.requestFocus();
					AppUtils.showKeyboard(mContext, etValue);

					// setText here runs with the text watcher attached, so a valid stored value is
					// written back into the item right away.
					String strValue = AppUtils.valueOrDefault(mCustomFieldItem.getFleetData(), mCustomFieldItem.getData());
					if (!strValue.isEmpty()) {
						etValue.setText(strValue);
						etValue.setSelection(etValue.getText().length());
					}
				} else {
					String type = AppUtils.valueOrDefault(mCustomFieldItem.getDataType(), "text");
					String strAdd = String.format("%s%s%s %s", mContext
									.getString(R.string.add_text), mContext.getString(R.string.space), type,
							mContext.getString(R.string.here_text));

					boolean saveData = true;

					// An empty field clears all three item values and shows the add prompt as text
					// in tvValue.
					if (etValue.getText().toString().isEmpty()) {
						tvValue.setText(strAdd);
						mCustomFieldItem.setData("");
						mCustomFieldItem.setFleetData("");
						mCustomFieldItem.setInput("");
					} else {
						switch (type) {
							case "URL":
								if (AppUtils.isValidUrl(etValue.getText().toString())) {
									syncTextValue();
								} else {
									// An invalid URL or e-mail leaves the item unchanged, keeps
									// edit mode open and shows a snackbar; mContext must be an
									// Activity for this cast.
									saveData = false;
									AppUtils.showSnackbar((Activity) mContext, mContext
													.getString(R.string.PleaseEnterValidUrl),
											etValue, 0);
								}
								break;

							case "Email":
								if (AppUtils.isValidEmail(etValue.getText().toString())) {
									syncTextValue();
								} else {
									saveData = false;
									AppUtils.showSnackbar((Activity) mContext, mContext
													.getString(R.string.PleaseEnterValidEmail),
											etValue, 0);
								}
								break;

							default:
								syncTextValue();
								break;
						}
					}

					// The view returns to read-only mode only after a valid save or a clear.
					if (saveData) {
						AppUtils.hideKeyboard(mContext, etValue);
						vEdit.setVisibility(View.VISIBLE);
						vSave.setVisibility(View.GONE);
						etValue.setVisibility(View.GONE);
						etValue.setEnabled(false);
						tvValue.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	}

	/**
	 * Mirrors the EditText into tvValue and into the item's data, fleet data and input; called
	 * from the watcher and the save branch.
	 */
	private void syncTextValue() {
		tvValue.setText(etValue.getText().toString());
		mCustomFieldItem.setData(etValue.getText().toString());
		mCustomFieldItem.setFleetData(etValue.getText().toString());
		mCustomFieldItem.setInput(etValue.getText().toString());
	}
}
