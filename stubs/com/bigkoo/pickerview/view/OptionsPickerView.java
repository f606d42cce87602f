/** Stand-in for Android-PickerView 4.x (not served): a dialog with a NumberPicker over the options; OK reports the chosen index. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title;
    private List<? extends T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setPicker(List<? extends T> items) {
        this.items = items;
    }

    public void show() {
        NumberPicker picker = new NumberPicker(context);
        if (!items.isEmpty()) {
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(items.get(i));
            }
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setWrapSelectorWheel(false);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!items.isEmpty() && listener != null) {
                        // Unlike the library, only one column exists here, so options2 and
                        // options3 are always 0, and v is the NumberPicker rather than the clicked
                        // button.
                        listener.onOptionsSelect(picker.getValue(), 0, 0, picker);
                    }
                })
                .show();
    }
}
