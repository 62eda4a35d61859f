package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;

/**
 * Stand-in for QuadFlask's colorpicker view (not served on Maven Central): rows of colour swatches
 * (density hues in a light, a full and a dark row, and density greys) above a preview of the
 * chosen colour and, if asked, a hex field. Tapping a swatch or typing a valid colour selects it
 * and tells the listener.
 */
public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private int selectedColor;
    private OnColorSelectedListener listener;
    private final View preview;
    private EditText colorEdit;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        setOrientation(VERTICAL);
        int size = Math.round(28 * getResources().getDisplayMetrics().density);
        float[][] rows = {{0.4f, 1f}, {1f, 1f}, {1f, 0.55f}, {0f, 0f}};
        for (float[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                final int color = row[0] == 0f
                        ? Color.HSVToColor(new float[]{0f, 0f, i / (float) Math.max(1, density - 1)})
                        : Color.HSVToColor(new float[]{360f * i / density, row[0], row[1]});
                View swatch = new View(context);
                swatch.setBackgroundColor(color);
                swatch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(color, true);
                    }
                });
                line.addView(swatch, new LayoutParams(0, size, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        }
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        select(initialColor, false);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Adds the hex field below the preview, written in the given colour. */
    public void showColorEdit(int textColor) {
        colorEdit = new EditText(getContext());
        colorEdit.setTextColor(textColor);
        colorEdit.setText(hex(selectedColor));
        colorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int color = Color.parseColor(s.toString());
                    if (color != selectedColor) {
                        selectedColor = color;
                        preview.setBackgroundColor(color);
                        notifyListener();
                    }
                } catch (IllegalArgumentException e) {
                    // not a colour yet: keep the last one
                }
            }
        });
        addView(colorEdit);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void select(int color, boolean fromUser) {
        selectedColor = color;
        preview.setBackgroundColor(color);
        if (colorEdit != null) {
            colorEdit.setText(hex(color));
        }
        if (fromUser) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
