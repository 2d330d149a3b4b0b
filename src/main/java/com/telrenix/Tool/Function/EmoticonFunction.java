package com.telrenix.Tool.Function;

import android.text.Spannable;

/**
 * 表情: the app ships no emoticon images, so the text is shown as it is.
 */
public class EmoticonFunction {
    public static Spannable getEmoticonText(String text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
