/*
 * Shows an image custom field as a label plus a horizontal strip of images, or a placeholder when
 * there are none. The constructor inflates the layout and gives the RecyclerView a horizontal
 * layout manager. bindItem then turns the item's stored string into a list of image strings for
 * CustomFieldImageAdapter.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.adapters.CustomFieldImageAdapter;
import com.lordato.models.CustomFieldItem;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageFieldView {

	private final String TAG = ImageFieldView.class.getSimpleName();
	private View view;

	private TextView tvLabel, tvPlaceHolder;
	private LinearLayout llImages;
	private RecyclerView rvImages;

	private ArrayList<String> imagesList;
	private Activity context;

	public ImageFieldView(Activity context) {
		this.context = context;
		LayoutInflater vi = (LayoutInflater)
				this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.layout_custom_field_image, null);

		tvLabel = view.findViewById(R.id.tvLabel);
		tvPlaceHolder = view.findViewById(R.id.tvPlaceHolder);
		llImages = view.findViewById(R.id.llImages);
		rvImages = view.findViewById(R.id.rvImages);
		rvImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

		View seperator = view.findViewById(R.id.vSeparator);

		imagesList = new ArrayList<>();
		TypefaceManager.applyToTextViews(context, 0, tvLabel);
		TypefaceManager.applyToTextViews(context, 3, tvPlaceHolder);
	}

	public View bindItem(CustomFieldItem item) {
		tvLabel.setText(item.getLabelName(context));

		String strValue = AppUtils.valueOrDefault(item.getFleetData(), item.getData());
		if (!strValue.isEmpty()) {
			// Strips brackets, turns double quotes into spaces and then drops every space before
			// splitting on commas, so ["a.jpg", "b.jpg"] becomes a.jpg and b.jpg; spaces inside a
			// name are removed too.
			imagesList = new ArrayList<>(Arrays.asList(strValue
					.replace("[", "")
					.replace("]", "")
					.replace('"', ' ')
					.replace(" ", "").split(",")));

			// "[]" reduces to an empty string, and splitting "" gives one empty element, which is
			// why a single empty entry counts as no images.
			if (imagesList.size() == 0 || (imagesList.size() == 1 && imagesList.get(0).isEmpty())) {
				tvPlaceHolder.setVisibility(View.VISIBLE);
				llImages.setVisibility(View.GONE);
			} else {
				tvPlaceHolder.setVisibility(View.GONE);
				llImages.setVisibility(View.VISIBLE);

				rvImages.setAdapter(new CustomFieldImageAdapter(context, imagesList));
			}
		} else {
			tvPlaceHolder.setVisibility(View.VISIBLE);
			llImages.setVisibility(View.GONE);
		}

		return view;
	}
}
