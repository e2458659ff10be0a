package com.branevia.ipbroadcast.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;

import java.util.Locale;

/**
 * 自定义时间选择器: a bottom dialog with wheels for hour, minute and second, limited to the range
 * given to the constructor. Times are written "HH:mm:ss" (e.g. "00:00:00" to "23:59:59"), both in
 * the range, in show(currentTime) and in the result handed to the ResultHandler on confirm.
 * The range carries no date, so there are no date columns.
 */
public class CustomDatePicker implements View.OnClickListener {

    /**
     * 确定后的回调, with the picked time as "HH:mm:ss".
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    private final int[] startTime;
    private final int[] endTime;
    private final Dialog pickerDialog;
    private final NumberPicker hourPicker, minutePicker, secondPicker;
    private final View specificTimeView;
    private boolean isLoop = false;

    /**
     * @param title     标题
     * @param startDate earliest time, "HH:mm:ss"
     * @param endDate   latest time, "HH:mm:ss"
     */
    public CustomDatePicker(Context context, String title, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        this.startTime = parseTime(startDate);
        this.endTime = parseTime(endDate);
        if (startTime == null || endTime == null || toSeconds(startTime) > toSeconds(endTime)) {
            throw new IllegalArgumentException("time range must be HH:mm:ss, start <= end: " + startDate + " - " + endDate);
        }

        pickerDialog = new Dialog(context);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setContentView(R.layout.widget_custom_date_picker);
        Window window = pickerDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ((TextView) pickerDialog.findViewById(R.id.custom_date_picker_title)).setText(title);
        pickerDialog.findViewById(R.id.custom_date_picker_cancel).setOnClickListener(this);
        pickerDialog.findViewById(R.id.custom_date_picker_confirm).setOnClickListener(this);
        specificTimeView = pickerDialog.findViewById(R.id.custom_date_picker_specific_time);
        hourPicker = (NumberPicker) pickerDialog.findViewById(R.id.custom_date_picker_hour);
        minutePicker = (NumberPicker) pickerDialog.findViewById(R.id.custom_date_picker_minute);
        secondPicker = (NumberPicker) pickerDialog.findViewById(R.id.custom_date_picker_second);

        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A boundary hour or minute narrows the wheels to its right.
                updateRanges();
            }
        };
        hourPicker.setOnValueChangedListener(rangeUpdater);
        minutePicker.setOnValueChangedListener(rangeUpdater);
        setValue(startTime);
    }

    /**
     * 是否显示分和秒. When hidden, only the hour is picked and the minutes and seconds keep the
     * values show() put there.
     */
    public void showSpecificTime(boolean show) {
        specificTimeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示年月日. The range holds times of day only, so only false is possible.
     */
    public void showDate(boolean show) {
        if (show) {
            throw new UnsupportedOperationException("the range is HH:mm:ss, there is no date to show");
        }
    }

    /**
     * 是否允许循环滚动 (the wheels wrap from the last value to the first).
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        updateRanges();
    }

    /**
     * Opens the picker on currentTime ("HH:mm:ss"), clamped to the range. Text that is not a time
     * opens it on the start of the range.
     */
    public void show(String currentTime) {
        int[] time = parseTime(currentTime);
        if (time == null) {
            time = startTime;
        }
        int seconds = Math.max(toSeconds(startTime), Math.min(toSeconds(endTime), toSeconds(time)));
        setValue(new int[]{seconds / 3600, seconds / 60 % 60, seconds % 60});
        pickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_date_picker_confirm) {
            String time = String.format(Locale.US, "%02d:%02d:%02d",
                    hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
            pickerDialog.dismiss();
            if (handler != null) {
                handler.handle(time);
            }
        } else {
            pickerDialog.dismiss();
        }
    }

    private void setValue(int[] time) {
        setRange(hourPicker, startTime[0], endTime[0]);
        hourPicker.setValue(time[0]);
        updateRanges();
        minutePicker.setValue(time[1]);
        updateRanges();
        secondPicker.setValue(time[2]);
    }

    /** Limits the minute and second wheels to what the range allows for the current hour and minute. */
    private void updateRanges() {
        setRange(hourPicker, startTime[0], endTime[0]);
        int hour = hourPicker.getValue();
        setRange(minutePicker, hour == startTime[0] ? startTime[1] : 0, hour == endTime[0] ? endTime[1] : 59);
        int minute = minutePicker.getValue();
        boolean atStart = hour == startTime[0] && minute == startTime[1];
        boolean atEnd = hour == endTime[0] && minute == endTime[1];
        setRange(secondPicker, atStart ? startTime[2] : 0, atEnd ? endTime[2] : 59);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        if (picker.getMinValue() != min || picker.getMaxValue() != max || picker.getDisplayedValues() == null) {
            // Displayed values must match the range, so they are cleared while it changes.
            picker.setDisplayedValues(null);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            String[] labels = new String[max - min + 1];
            for (int i = min; i <= max; i++) {
                labels[i - min] = String.format(Locale.US, "%02d", i);
            }
            picker.setDisplayedValues(labels);
        }
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(isLoop);
    }

    /** "HH:mm:ss" to {hour, minute, second}, or null when it is not such a time. */
    private static int[] parseTime(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            int[] time = new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim())};
            if (time[0] < 0 || time[0] > 23 || time[1] < 0 || time[1] > 59 || time[2] < 0 || time[2] > 59) {
                return null;
            }
            return time;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int toSeconds(int[] time) {
        return time[0] * 3600 + time[1] * 60 + time[2];
    }
}
