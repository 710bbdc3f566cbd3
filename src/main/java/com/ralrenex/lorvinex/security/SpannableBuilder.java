/*
 * Builds a SpannableString in which every run of digits shaped like a phone number gets a fixed
 * foreground colour.
 */
package com.ralrenex.lorvinex.security;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableBuilder {


    /**
     * 解析手机号，是电话号码变色
     *
     * @param text
     *            需要解析的文字
     */
    public static SpannableString createHasPhone(String text) {
        // Null becomes empty text, which has no matches and yields an empty SpannableString.
        if (text == null) {
            text = "";
        }
        SpannableString tipText = new SpannableString(text);
        // Matches either 2 to 4 digits, a hyphen with optional spaces around it and 5 to 10
        // digits, as in "021 - 1234567", or 8 to 12 digits in a row; of a 13-digit run only the
        // first 12 get coloured.
        Pattern p = Pattern.compile("(\\d{2,4}\\s*-\\s*\\d{5,10})|(\\d{8,12})");
        Matcher m = p.matcher(text);
        while (m.find()) {
            int strat = m.start();
            int end = m.end();
            ForegroundColorSpan clickedSpan = new ForegroundColorSpan(0xFF19C2A8);
            // INCLUSIVE_EXCLUSIVE means text inserted at the start of a match takes the colour,
            // while text inserted at its end does not.
            tipText.setSpan(clickedSpan, strat, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return tipText;
    }
}
