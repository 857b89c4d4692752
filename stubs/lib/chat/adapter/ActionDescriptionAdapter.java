// Stand-in for the chat SDK's card row list, which cannot be had here.
package lib.chat.adapter;

import android.content.Context;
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
 * The header and content rows of a card message.
 */
public class ActionDescriptionAdapter extends RecyclerView.Adapter<ActionDescriptionAdapter.RowHolder> {

    private final Context context;
    private final List<CustomAction.Description> rows;

    public ActionDescriptionAdapter(Context context, List<CustomAction.Description> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.hippo_item_action_description, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        CustomAction.Description row = rows.get(position);
        holder.tvHeader.setText(row.getHeader());
        holder.tvHeader.setVisibility(TextUtils.isEmpty(row.getHeader()) ? View.GONE : View.VISIBLE);
        holder.tvContent.setText(row.getContent());
        holder.tvContent.setVisibility(TextUtils.isEmpty(row.getContent()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView tvHeader;
        final TextView tvContent;

        RowHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvDescriptionHeader);
            tvContent = itemView.findViewById(R.id.tvDescriptionContent);
        }
    }
}
