// Stand-in for the styled toast library, which cannot be had here.
package custom.toast.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts with the library's look: white text on a rounded dark background.
 */
public class StyledToast {

    /**
     * A toast of the text for the duration (Toast.LENGTH_SHORT or LENGTH_LONG); styled false
     * gives the system's plain toast.
     */
    public static Toast makeText(Context context, String text, int duration, boolean styled) {
        if (!styled) {
            return Toast.makeText(context, text, duration);
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xDD333333);
        background.setCornerRadius(20 * density);
        view.setBackground(background);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }
}
