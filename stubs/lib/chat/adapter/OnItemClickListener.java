// Stand-in for the chat SDK's row click listener, which cannot be had here.
package lib.chat.adapter;

import android.view.View;

public interface OnItemClickListener {

    /**
     * view, a child of parent, was tapped in the row at position.
     */
    void onItemClick(View parent, View view, int position);
}
