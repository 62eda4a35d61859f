package com.brivarix.camera.TextDialog.util;

import java.util.Arrays;
import java.util.List;

/** Font files under assets/fonts/, in the order of the lm_textStyle values of attrs LMText. */
public class LMConstant {
    public static final List<String> FONT_STYLES = Arrays.asList(
            "Serif.ttf", "Serif-Bold.ttf", "Mono.ttf", "Mono-Italic.ttf");
}
