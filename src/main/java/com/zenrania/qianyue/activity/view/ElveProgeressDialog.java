/*
 * Builds a centred vertical layout in code, with the drawableRes image above the message, and uses
 * it as the dialog's content.
 */
package com.zenrania.qianyue.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A loading dialog showing a picture above a message.
 */
public class ElveProgeressDialog extends Dialog {

    public ElveProgeressDialog(Context context, String message, int drawableRes) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp is converted to pixels, e.g. density 3 gives 48 px; the cast truncates any
        // fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        layout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText(message);
        layout.addView(textView);
        setContentView(layout);
        // Only touches outside the dialog are ignored; the back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }
}
