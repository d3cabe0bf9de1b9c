/*
 * Static text helpers: width measurement with one shared Paint, regex checks for email, phone and
 * password, an XML character scan, and attaching drawable resources to a TextView's four compound
 * slots. The methods are independent, and only the Paint is shared state.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import java.util.regex.Pattern;

import app.AppContext;

public class TextViewHelper {

    private static final int MIN_LENGTH = 6;
    /**
     * A default-configured Paint shared by all callers, so widths are in pixels at its default
     * text size and typeface.
     */
    private static Paint measurePaint = new Paint();

    public static float measureTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        return measurePaint.measureText(text);
    }

    /**
     * str must be non-null. The scan stops at the first char that isInvalidXmlChar flags.
     */
    public static boolean hasInvalidChar(String str) {
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (isInvalidXmlChar(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String str) {
        Pattern pattern = Pattern.compile("^.+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断是否为非法的XML字符
     *
     * @param c 需要判断的字符
     * @return true 表示该字符不是合法的XML字符
     */
    private static boolean isInvalidXmlChar(char c) {
        // Returns true only when the char falls outside every listed allowance. For example, 0x1
        // and 0xFFFE are flagged, while tab, 'A' and 0xE000 are not.
        return c != 0x0
                && c != 0x9
                && c != 0xA
                && c != 0xD
                && (c < 0x20 || c > 0xD7FF)
                && (c < 0xE000 || c > 0xFFFD)
                && (c < 0x10000 || c > 0x10FFFF);
    }

    public static boolean isValidPhone(String str) {
        // Requires exactly eleven digits with a leading 1, with no spaces, separators or country
        // prefix.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(str).matches();
    }

    public static boolean isMinLength(String str) {
        return str.length() >= MIN_LENGTH;
    }

    public static boolean isValidPassword(String str) {
        // [\s\S] accepts any char, including whitespace and line breaks. matches() needs the whole
        // string to fit, so a length of 6 to 16 is the only rule.
        Pattern pattern = Pattern.compile("^[\\s\\S]{6,16}");
        return pattern.matcher(str).matches();
    }

    public static void setCompoundDrawableResources(TextView textView, @DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        Context context = AppContext.getInstance().getContext();
        Drawable leftDrawable = null;
        Drawable topDrawable = null;
        Drawable rightDrawable = null;
        Drawable bottomDrawable = null;

        // A resource ID of 0 leaves that side empty. setBounds is needed because
        // setCompoundDrawables draws with each drawable's own bounds, which are empty until set.
        if (left != 0) {
            leftDrawable = context.getDrawable(left);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        }
        if (top != 0) {
            topDrawable = context.getDrawable(top);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        }
        if (right != 0) {
            rightDrawable = context.getDrawable(right);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

        }
        if (bottom != 0) {
            bottomDrawable = context.getDrawable(bottom);
            bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }
}
