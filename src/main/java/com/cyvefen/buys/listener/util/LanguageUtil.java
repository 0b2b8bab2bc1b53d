/*
 * Maps a numeric language setting to a Locale and applies it to app resources, either by updating
 * a Resources object directly or by returning a new configuration Context. It also keeps one
 * shared Typeface, chosen from assets by App.languageType, which MTextView reads when it is built.
 * updateTypeface therefore has to run before such views are created for them to get the font.
 */
package com.cyvefen.buys.listener.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.LocaleList;

import cn.jx.commonlibrary.myutils.LogPlus;

import com.cyvefen.buys.listener.App;

import java.util.Locale;

public class LanguageUtil {
    private static final String TAG = "LanguageUtil";
    /**
     * Shared font returned by getTypeface; stays null until updateTypeface sets it for language 1
     * or 2.
     */
    private static Typeface typeface;

    public static void changeAppLanguage(Context context, int languageType) {
        Resources resources = context.getResources();
        // A fresh Configuration carries only the locale, so other fields are not copied from the
        // current one.
        Configuration config = new Configuration();
        config.locale = getLocale(languageType);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // The font follows App.languageType, not the languageType argument.
        updateTypeface();
    }

    /**
     * 根据languageType切换语言
     * languageType 1、英语；2、中文；3、俄语；4、西班牙语；5、德语；6、日语；其他、跟随系统
     */
    public static Locale getLocale(int languageType) {
        String str;
        switch (languageType) {
            case 1:
                str = "en";
                break;
            case 2:
                str = "zh";
                break;
            case 3:
                str = "ru";
                break;
            case 4:
                str = "es";
                break;
            case 5:
                str = "de";
                break;
            case 6:
                str = "ja";
                break;
            default:
                // Any value other than 1 to 6 follows the system; from API 24 the first entry of
                // the default LocaleList is used, before it the system's own configuration.
                str = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0).getLanguage()
                        : Resources.getSystem().getConfiguration().locale.getLanguage();
                break;
        }
        // Only a language code is set, with no country; for example, 3 gives new Locale("ru").
        return new Locale(str);
    }

    public static Context updateResources(Context context, int languageType) {
        Resources resources = context.getResources();
        Locale locale = getLocale(languageType);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // Callers must use the returned Context for the new locale to take effect in resource
        // lookups.
        return context.createConfigurationContext(configuration);
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void updateTypeface() {
        LogPlus.e("spm", "updateTypeface:" + App.languageType);
        // Values other than 1 and 2 leave the previous font in place.
        switch (App.languageType) {
            case 1:
                typeface = Typeface.createFromAsset(App.instance().getAssets(), "fonts/SF-Pro-Display-Medium.otf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(App.instance().getAssets(), "fonts/PingFang.ttc");
                break;
        }
    }
}
