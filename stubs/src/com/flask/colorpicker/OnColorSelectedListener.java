package com.flask.colorpicker;

/**
 * Stand-in for QuadFlask's colorpicker (not served on Maven Central): told each colour the user
 * taps in the picker.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
