/*
 * Edits a phone custom field as a dial code plus a number and mirrors the result into a
 * CustomFieldItem. bindView must run first: it stores the item, fills the fields and attaches the
 * focus, editor-action and text listeners. onClick handles the dial-code field, which opens a
 * country picker, and the edit/save row, which flips between the editable pair of EditTexts and a
 * read-only TextView. Edits, picker choices and non-empty saves write the dial code joined to the
 * number into data, fleet data and input.
 */
package com.lordato.customfield;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldItem;
import com.lordato.utils.AppUtils;

import country.picker.dialog.CountryPickerDialog;
import country.picker.dialog.CountryPickerListener;
import lib.countrypicker.model.CountryInfo;

public class TelephoneFieldView implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private TextView tvLabel;
	private EditText etCountryCode;
	private EditText etPhone;
	private TextView tvValue;
	private LinearLayout llEditSave;
	private View vEdit;
	private View vSave;

	private CustomFieldItem mCustomFieldItem;
	/**
	 * Created in the constructor with the country list, but onClick builds a fresh dialog on each
	 * tap and stores it here.
	 */
	private CountryPickerDialog picker;
	private String dataType;

	public TelephoneFieldView(Context context) {
		mContext = context;

		mView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_custom_field_telephone, null);

		picker = CountryPickerDialog.newInstance(mContext
				.getString(R.string.country_code_tv_title));

		picker.setCountriesList(AppUtils.getCountryList());

		tvLabel = (TextView) mView.findViewById(R.id.custom_field_telephone_tv_label);
		TextView tvRequired = (TextView) mView.findViewById(R.id.custom_field_telephone_tv_required);
		etCountryCode = (EditText) mView.findViewById(R.id.custom_field_telephone_et_country_code);
		etPhone = (EditText) mView.findViewById(R.id.custom_field_telephone_et_value);
		tvValue = (TextView) mView.findViewById(R.id.custom_field_telephone_tv_value);
		llEditSave = (LinearLayout) mView.findViewById(R.id.custom_field_telephone_ll_edit_save);
		vEdit = mView.findViewById(R.id.custom_field_telephone_v_edit);
		vSave = mView.findViewById(R.id.custom_field_telephone_v_save);
		ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.custom_field_telephone_pb);

		etCountryCode.setOnClickListener(this);
		llEditSave.setOnClickListener(this);
	}

	/**
	 * Fills the row from the item and wires the listeners. Stored fleet data wins over data. The
	 * starting dial code is "+1" when getDefaultCountry returns null, and setPhoneFields may replace it when a
	 * stored value exists.
	 */
	public View bindView(CustomFieldItem customFieldItem, boolean autoSync) {

		CountryInfo country = CountryInfo.getDefaultCountry(mContext);
		etCountryCode.setText(country != null ? country.getDialCode() : "+1");

		mCustomFieldItem = customFieldItem;
		dataType = AppUtils.valueOrDefault(mCustomFieldItem.getDataType(), "text");
		tvLabel.setText(mCustomFieldItem.getLabelName(mContext));
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		String strAdd = mContext.getString(R.string.add_text)
				+ mContext.getString(R.string.space) + dataType
				+ " " + mContext.getString(R.string.here_text);

		String strValue = AppUtils.valueOrDefault(mCustomFieldItem.getFleetData(), mCustomFieldItem.getData());
		if (!strValue.isEmpty()) {
			AppUtils.setPhoneFields(mContext, etPhone, etCountryCode, strValue);
			tvValue.setText(strValue);
		} else {
			etPhone.setHint(strAdd);
			tvValue.setHint(strAdd);
		}

		// With autoSync the item is rewritten at bind time from the fields; with no stored value
		// that is just the dial code, such as "+1".
		if (autoSync) {
			mCustomFieldItem.setData(etCountryCode.getText().toString()
					+ etPhone.getText().toString());
			mCustomFieldItem.setFleetData(etCountryCode.getText().toString()
					+ etPhone.getText().toString());
			mCustomFieldItem.setInput(etCountryCode.getText().toString()
					+ etPhone.getText().toString());
		}

		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Losing focus while the save icon shows commits the edit by running the save
				// branch of onClick.
				if (!b && vSave.getVisibility() == View.VISIBLE) {
					llEditSave.performClick();
				}
			}
		});

		etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if (i == EditorInfo.IME_ACTION_DONE) {
					llEditSave.performClick();
					return true;
				}
				return false;
			}
		});

		// Added after the prefill above, so the initial fill doesn't reach syncPhoneValue; every
		// later change to the number does.
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				syncPhoneValue();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return mView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.custom_field_telephone_et_country_code: {
				// The cast needs mContext to be a FragmentActivity, for both the keyboard call and
				// the dialog's fragment manager.
				AppUtils.hideKeyboardFromFocus((FragmentActivity) mContext);
				picker = CountryPickerDialog.newInstance(mContext.getString(R.string.country_code_tv_title));
				picker.setCountriesList(AppUtils.getCountryList());
				picker.show(((FragmentActivity) mContext).getSupportFragmentManager(), "Country_Code_Picker");
				// A choice dismisses the dialog, replaces the dial code and syncs the item at
				// once, without needing a save tap.
				picker.setListener(new CountryPickerListener() {
					@Override
					public void onSelectCountry(String s, String code, String dialCode, int drawableId) {
						picker.dismiss();
						etCountryCode.setText(dialCode);
						syncPhoneValue();
					}
				});
				break;
			}

			case R.id.custom_field_telephone_ll_edit_save: {
				// A visible edit icon marks read-only mode, so this branch opens editing and the
				// else branch saves.
				if (vEdit.getVisibility() == View.VISIBLE) {
					vEdit.setVisibility(View.GONE);
					vSave.setVisibility(View.VISIBLE);
					etPhone.setVisibility(View.VISIBLE);
					etCountryCode.setVisibility(View.VISIBLE);
					tvValue.setVisibility(View.GONE);

					String hint = String.format("%s%s%s %s", mContext
									.getString(R.string.add_text), mContext.getString(R.string.space), dataType,
							mContext.getString(R.string.here_text));

					etPhone.setHint(hint);
					etPhone.setEnabled(true);
					etPhone.requestFocus();
					AppUtils.showKeyboard(mContext, etPhone);

					String strValue = AppUtils.valueOrDefault(mCustomFieldItem.getFleetData(), mCustomFieldItem.getData());
					// Refills both EditTexts from the stored value; the text watcher is already
					// attached, so any change this makes to etPhone is synced into the item.
					AppUtils.setPhoneFields(mContext, etPhone, etCountryCode, strValue);
					etPhone.setSelection(etPhone.getText().length());
				} else {
					vEdit.setVisibility(View.VISIBLE);
					vSave.setVisibility(View.GONE);
					etPhone.setVisibility(View.GONE);
					etCountryCode.setVisibility(View.GONE);
					etPhone.setEnabled(false);
					tvValue.setVisibility(View.VISIBLE);
					AppUtils.hideKeyboard(mContext, etPhone);

					String strAdd = String.format("%s%s%s %s", mContext
									.getString(R.string.add_text), mContext.getString(R.string.space), dataType,
							mContext.getString(R.string.here_text));

					// Only the number is checked: an empty number clears all three item values and
					// puts the add prompt into tvValue as text, so a dial code alone is not
					// stored.
					if (etPhone.getText().toString().isEmpty()) {
						tvValue.setText(strAdd);
						mCustomFieldItem.setData("");
						mCustomFieldItem.setFleetData("");
						mCustomFieldItem.setInput("");
					} else {
						// For example "+1" and "5550100" give "+15550100", which is stored the
						// same in data, fleet data and input.
						String fullPhone = etCountryCode.getText().toString() + etPhone.getText().toString();
						tvValue.setText(fullPhone);
						mCustomFieldItem.setData(fullPhone);
						mCustomFieldItem.setFleetData(fullPhone);
						mCustomFieldItem.setInput(fullPhone);
					}
				}
				break;
			}
		}
	}

	/**
	 * Shared by the text watcher and the country picker, so the item holds the same dial code plus
	 * number string that tvValue shows; needs bindView to have set the item.
	 */
	private void syncPhoneValue() {
		String phone = etCountryCode.getText().toString() + etPhone.getText().toString();
		tvValue.setText(phone);
		mCustomFieldItem.setData(phone);
		mCustomFieldItem.setFleetData(phone);
		mCustomFieldItem.setInput(phone);
	}
}
