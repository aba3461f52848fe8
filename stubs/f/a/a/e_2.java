/*
 * Stand-in for the styled toast library: a(...) error, b(...) info, c(...) success and d(...)
 * warning toasts, each a Toast with the text on a coloured rounded background, with an optional
 * icon. The static fields are the shared style that ApplicationClass sets.
 */
package f.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class e_2 {
    /** The text typeface; null keeps the default. */
    public static Typeface b_4;
    /** The text size in sp; 0 keeps the default. */
    public static int c;
    /** Tint the icon in the text colour. */
    public static boolean e;

    private static final int ERROR_COLOR = 0xFFD50000;
    private static final int INFO_COLOR = 0xFF3F51B5;
    private static final int SUCCESS_COLOR = 0xFF388E3C;
    private static final int WARNING_COLOR = 0xFFE65100;

    /** An error toast, short, with its icon. */
    public static Toast a(Context context, CharSequence text) {
        return a(context, text, Toast.LENGTH_SHORT, true);
    }

    public static Toast a(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration, ERROR_COLOR, android.R.drawable.ic_dialog_alert, withIcon);
    }

    public static Toast b(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration, INFO_COLOR, android.R.drawable.ic_dialog_info, withIcon);
    }

    public static Toast c(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration, SUCCESS_COLOR, android.R.drawable.ic_input_add, withIcon);
    }

    public static Toast d(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration, WARNING_COLOR, android.R.drawable.ic_dialog_alert, withIcon);
    }

    private static Toast make(Context context, CharSequence text, int duration, int color, int iconRes, boolean withIcon) {
        Toast toast = Toast.makeText(context, text, duration);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        layout.setBackground(background);

        if (withIcon) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            if (e) {
                icon.setColorFilter(Color.WHITE);
            }
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density));
            iconParams.setMarginEnd((int) (8 * density));
            layout.addView(icon, iconParams);
        }

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        if (b_4 != null) {
            textView.setTypeface(b_4);
        }
        if (c > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, c);
        }
        layout.addView(textView);

        toast.setView(layout);
        return toast;
    }
}
