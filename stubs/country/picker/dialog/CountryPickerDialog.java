// Stand-in for the country-picker library, which cannot be had here.
package country.picker.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.countrypicker.model.CountryInfo;

/**
 * A dialog listing countries as "name (+code)", with a search box that filters by name, ISO code
 * or dial code. A tap tells the listener; the listener closes the dialog. Shows every country
 * unless a list is given.
 */
public class CountryPickerDialog extends DialogFragment {

    private static final String ARG_TITLE = "dialogTitle";

    private final List<CountryInfo> countries = new ArrayList<>();
    private final List<CountryInfo> shown = new ArrayList<>();
    private CountryPickerListener listener;
    private ArrayAdapter<CountryInfo> adapter;

    public static CountryPickerDialog newInstance(String dialogTitle) {
        CountryPickerDialog picker = new CountryPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setCountriesList(List<CountryInfo> newCountries) {
        countries.clear();
        if (newCountries != null) {
            countries.addAll(newCountries);
        }
        filter("");
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (countries.isEmpty()) {
            countries.addAll(CountryInfo.getAllCountries());
        }
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);

        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        if (title != null) {
            TextView tvTitle = new TextView(inflater.getContext());
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(Color.BLACK);
            root.addView(tvTitle);
        }

        EditText etSearch = new EditText(inflater.getContext());
        etSearch.setSingleLine(true);
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setHint("Search");
        root.addView(etSearch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView lvCountries = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, shown);
        lvCountries.setAdapter(adapter);
        root.addView(lvCountries, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        filter("");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lvCountries.setOnItemClickListener((parent, view, position, id) -> {
            CountryInfo country = shown.get(position);
            if (listener != null) {
                listener.onSelectCountry(country.getName(), country.getIsoCode(), country.getDialCode(), country.getFlag());
            }
        });
        return root;
    }

    private void filter(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (CountryInfo country : countries) {
            if (q.isEmpty()
                    || country.getName().toLowerCase(Locale.ROOT).contains(q)
                    || country.getIsoCode().toLowerCase(Locale.ROOT).startsWith(q)
                    || country.getDialCode().contains(q)) {
                shown.add(country);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
