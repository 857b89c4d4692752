/*
 * Shows a dimmed, cancelable dialog with an optional message and a list of strings, and reports
 * the tapped row's index and text to an ItemSelectListener. show() stores the listener in a field
 * before displayDialog builds the views, and the row handler reads it from that field.
 */
package com.lordato.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.adapters.StringListAdapter;

import java.util.ArrayList;

public class ListDialog {

	private static final float DIM_AMOUNT = 0.6f;
	private Activity activity;

	private ListDialog(Activity activity) {
		this.activity = activity;
	}

	public static ListDialog create(Activity activity) {
		return new ListDialog(activity);
	}

	private void displayDialog(String message, final ArrayList<String> items, final ItemSelectListener nnListItemClickListener) {

		final Dialog ad = new Dialog(activity);

		ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ad.setContentView(R.layout.dialog_with_list);
		ad.getWindow().getAttributes().dimAmount = DIM_AMOUNT;
		ad.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		TextView textMessage = ad.findViewById(R.id.textMessage);

		// Both a null and an empty message hide the message view rather than leaving a blank line.
		if (message == null || message.isEmpty()) {
			textMessage.setVisibility(View.GONE);
		} else {
			textMessage.setText(message);
		}

		ad.findViewById(R.id.rv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});

		// An empty listener still makes the view clickable, so taps on it are consumed instead of
		// reaching views underneath.
		ad.findViewById(R.id.layoutWindow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		try {
			ListView lvw = ad.findViewById(R.id.dlg_priority_lvw);

			StringListAdapter adapter = new StringListAdapter(activity);
			adapter.setItems(items);

			lvw.setAdapter(adapter);

			lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Index and text come from the same list, so items ["Low", "High"] and a tap
					// on the second row give onItemChosen(1, "High"), and the dialog closes after
					// the callback.
					ListDialog.this.nnListItemClickListener.onItemChosen(position, items.get(position));
					ad.dismiss();
				}
			});

			ad.show();
		} catch (Exception e) {
			// Failures while filling the list are printed; if one happens before ad.show(), the
			// dialog is never shown.
			e.printStackTrace();
		}
	}

	public void show(String message, final ArrayList<String> items, final ItemSelectListener nnListItemClickListener) {

		try {
			this.nnListItemClickListener = nnListItemClickListener;
			displayDialog(message, items, this.nnListItemClickListener);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private ItemSelectListener nnListItemClickListener;

	public interface ItemSelectListener {

		public void onItemChosen(int selectedIndex, String nnSelectedString);
	}
}
