package com.branevia.ipbroadcast.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.branevia.ipbroadcast.R;

/**
 * 语速滚轮选择弹窗: one wheel of the TTS speed values "1" to "10". Shown by the caller with
 * showAtLocation; finish hands the value on the wheel to the IGetItemSelected listener and
 * closes, cancel or a touch outside only closes.
 */
public class WheelViewPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 滚轮选择的回调.
     */
    public interface IGetItemSelected {
        void getItemSelected(String data);
    }

    private static final String[] ITEMS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    private final NumberPicker wheelView;
    private IGetItemSelected iGetItemSelected;

    public WheelViewPopupWindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_wheel_view_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside close the window on older versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        view.findViewById(R.id.wheel_view_popup_cancel).setOnClickListener(this);
        view.findViewById(R.id.wheel_view_popup_finish).setOnClickListener(this);
        wheelView = (NumberPicker) view.findViewById(R.id.wheel_view_popup_picker);
        wheelView.setMinValue(0);
        wheelView.setMaxValue(ITEMS.length - 1);
        wheelView.setDisplayedValues(ITEMS);
        wheelView.setWrapSelectorWheel(false);
    }

    public void setIGetItemSelected(IGetItemSelected iGetItemSelected) {
        this.iGetItemSelected = iGetItemSelected;
    }

    /**
     * Turns the wheel to the given value; a value that is not on the wheel leaves it where it is.
     */
    public void setSelectItem(String current) {
        if (current == null) {
            return;
        }
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i].equals(current.trim())) {
                wheelView.setValue(i);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wheel_view_popup_finish && iGetItemSelected != null) {
            iGetItemSelected.getItemSelected(ITEMS[wheelView.getValue()]);
        }
        dismiss();
    }
}
