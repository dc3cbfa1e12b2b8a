/*
 * Stand-in for Android-PickerView 3.x (not served by any registry): a plain option picker. A
 * dialog with a title bar (取消, title, 确定) and one NumberPicker per option level; 确定 calls
 * onOptionsSelect with the chosen indexes (0 for a level not shown).
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int subCalSize = 17;
        private int titleSize = 18;
        private int contentTextSize = 18;
        private int dividerColor = 0xFFd5d5d5;
        private int textColorCenter = 0xFF2a2a2a;
        private int titleColor = Color.BLACK;
        private int submitColor = 0xFF057dff;
        private int cancelColor = 0xFF057dff;
        private int titleBgColor = 0xFFf5f5f5;
        private int bgColor = Color.WHITE;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        /** Text size (sp) of 确定 and 取消. */
        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final Builder b;
    private final Dialog dialog;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private List<List<T>> options2Items;

    private OptionsPickerView(Builder builder) {
        b = builder;
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(b.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消", b.cancelColor, b.subCalSize, 0);
        TextView title = barText(context, b.titleText, b.titleColor, b.titleSize, 1);
        TextView submit = barText(context, "确定", b.submitColor, b.subCalSize, 0);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(submit);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        ColorDrawable divider = new ColorDrawable(b.dividerColor) {
            @Override
            public int getIntrinsicWidth() {
                return 1;
            }
        };
        // The divider colour is used here for a one-pixel vertical line between the columns; the
        // library's wheels draw it as the lines around the selected row.
        columns.setDividerDrawable(divider);
        columns.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        picker1 = column(context);
        picker2 = column(context);
        columns.addView(picker1);
        columns.addView(picker2);
        root.addView(columns);
        dialog.setContentView(root);

        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecondLevel(newVal);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (b.listener != null) {
                    b.listener.onOptionsSelect(picker1.getValue(),
                            picker2.getVisibility() == View.VISIBLE ? picker2.getValue() : 0, 0, v);
                }
            }
        });
    }

    private static TextView barText(Context context, String text, int color, int sizeSp, float weight) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    private NumberPicker column(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // Below Android 10 the content text size and centre colour are not applied, because
        // NumberPicker gained these setters only in API 29; even from there, the colour tints
        // every row rather than only the centre one as in the library.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(b.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        picker.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static String text(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    private static void fill(NumberPicker picker, List<?> items) {
        picker.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = text(items.get(i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        picker.setVisibility(View.VISIBLE);
    }

    private void fillSecondLevel(int option1) {
        fill(picker2, options2Items != null && option1 < options2Items.size() ? options2Items.get(option1) : null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        fill(picker1, options1Items);
        fillSecondLevel(0);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
