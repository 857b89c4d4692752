// Stand-in for the chat SDK's card button list, which cannot be had here.
package lib.chat.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;

import java.util.List;

import lib.chat.model.CustomAction;

/**
 * The buttons of a card message. A button with a web address opens it; on the sender's own
 * message the buttons are shown but do nothing.
 */
public class ActionButtonAdapter extends RecyclerView.Adapter<ActionButtonAdapter.ButtonHolder> {

    private final Context context;
    private final List<CustomAction.Button> buttons;
    private final boolean isSelfMessage;

    public ActionButtonAdapter(Context context, List<CustomAction.Button> buttons, boolean isSelfMessage) {
        this.context = context;
        this.buttons = buttons;
        this.isSelfMessage = isSelfMessage;
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ButtonHolder(LayoutInflater.from(context).inflate(R.layout.hippo_item_action_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int position) {
        final CustomAction.Button button = buttons.get(position);
        holder.tvButton.setText(button.getText());
        holder.tvButton.setEnabled(!isSelfMessage);
        holder.tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = button.getAction();
                if (isSelfMessage || TextUtils.isEmpty(action)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return buttons == null ? 0 : buttons.size();
    }

    static class ButtonHolder extends RecyclerView.ViewHolder {
        final TextView tvButton;

        ButtonHolder(View itemView) {
            super(itemView);
            tvButton = itemView.findViewById(R.id.tvActionButton);
        }
    }
}
