/*
 * Swaps fonts bundled as assets into Typeface's static defaults by reflection, so views using
 * those defaults show the app's fonts. This happens only when the add_customer_font resource flag
 * is true.
 */
package com.renvivex.swstclient.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;

import java.lang.reflect.Field;

public class FontUtils {
    private static final String TAG = "FontUtil";
    public static void replaceSystemTypeface(Typeface typeface, String type){
        try{
            // Looks up the named static field and overwrites it with the given typeface. Any
            // failure, such as an unknown field name, is logged and swallowed.
            Field f = Typeface.class.getDeclaredField(type);
            f.setAccessible(true);
            f.set(null, typeface);
        } catch (Exception e) {
            Logger.debug(TAG,"replace catch exception");
            e.printStackTrace();
        }
    }

    public static void setCustomerFont(Context context) {
        boolean isCustomerFont = context.getResources().getBoolean(R.bool.add_customer_font);
        if (!isCustomerFont) {
            return;
        }
        Logger.debug(TAG,"setCustomerFont start");
        AssetManager mgr = context.getAssets();
        Typeface regular = Typeface.createFromAsset(mgr, "fonts/regular.ttf");
        // The regular font replaces SERIF and the bold font replaces DEFAULT_BOLD; other defaults
        // stay unchanged.
        replaceSystemTypeface(regular, "SERIF");
        Typeface bold = Typeface.createFromAsset(mgr, "fonts/bold.ttf");
        replaceSystemTypeface(bold, "DEFAULT_BOLD");
    }
}
