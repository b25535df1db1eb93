// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry here serves.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * A dialog with one wheel a level. The second level shows the sub-list of the item chosen on the
 * first. Submit reports the chosen positions to the builder's listener; cancel only closes.
 */
public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    /**
     * This stub shows a platform AlertDialog that uses the builder's texts as its title and
     * buttons, with NumberPicker wheels inside. The real library instead lays out its own wheel
     * views and title bar, by default over the activity's content rather than in an AlertDialog.
     * The tests here rely on this stub by finding the wheels in the latest AlertDialog.
     */
    public void show() {
        Context context = builder.context;
        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker first = wheel(context, wheels, options1Items);
        final NumberPicker second = options2Items == null ? null
                : wheel(context, wheels, options2Items.get(0));
        if (second != null) {
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(second, options2Items.get(newVal));
                }
            });
        }
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        content.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        content.addView(wheels);
        new AlertDialog.Builder(context)
                .setTitle(builder.titleText)
                .setView(content)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.listener.onOptionsSelect(first.getValue(),
                                second == null ? 0 : second.getValue(), 0, content);
                    }
                })
                .show();
    }

    private NumberPicker wheel(Context context, LinearLayout wheels, List<?> items) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTextColor(builder.textColorCenter);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                builder.contentTextSize, context.getResources().getDisplayMetrics()));
        fill(picker, items);
        wheels.addView(picker, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
    }
}
