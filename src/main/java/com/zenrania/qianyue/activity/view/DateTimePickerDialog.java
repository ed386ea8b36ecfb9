/*
 * Builds an AlertDialog in the constructor, with a DatePicker above a 24-hour TimePicker, both
 * preset from the given millis and wrapped in a ScrollView. The OK handler reads the listener
 * field only when pressed, so setOnDateTimeSetListener may be called any time before then. OK
 * rebuilds a Calendar in the default time zone from the pickers and passes its millis on; cancel
 * only closes the dialog.
 */
package com.zenrania.qianyue.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a date and a time; OK hands the picked moment in milliseconds to the listener.
 */
public class DateTimePickerDialog {

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date);
    }

    private AlertDialog dialog;
    private OnDateTimeSetListener listener;

    public DateTimePickerDialog(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        final DatePicker datePicker = new DatePicker(context);
        // Calendar.MONTH and DatePicker months are both zero-based, so no conversion is needed; no
        // change listener is set, because the values are read only on OK.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The ScrollView keeps both pickers reachable when the screen is too short to show them
        // together.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择预约时间")
                .setView(scrollView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no listener set, OK simply closes the dialog.
                        if (listener != null) {
                            Calendar picked = Calendar.getInstance();
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getHour(), timePicker.getMinute(), 0);
                            // getInstance carries the current seconds and milliseconds, so they
                            // are zeroed here; picking 14:30 yields exactly 14:30:00.000.
                            picked.set(Calendar.MILLISECOND, 0);
                            listener.OnDateTimeSet(dialog, picked.getTimeInMillis());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
