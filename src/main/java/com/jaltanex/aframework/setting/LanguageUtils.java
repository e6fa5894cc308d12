/*
 * Resolves the app locale from a stored language code and applies it to a Context's resource
 * configuration. When no code is stored, it derives one from the system locale and persists it.
 * initAppLanguage goes through setAppLanguage, which on Android N and later returns a new
 * configuration context. The changeAppLocale overloads only update the given context's resources
 * in place. Both paths call getAppLocale, so after its first call the stored code, not the system
 * setting, decides the language.
 */
package com.jaltanex.aframework.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

/**
 * The class for Store locale info Universally
 */
public class LanguageUtils
{
    public static Context initAppLanguage(Context inContext){
        return setAppLanguage(inContext);
    }
    /**
     * set the language of Application with the app locale, returns the context to use
     */
    private static Context setAppLanguage(Context inContext)
    {
        Resources resources = inContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale openLocale = LanguageUtils.getAppLocale(inContext);
        Log.d("moTest","getAppLocale " + openLocale);
        // On N and later the process-wide default Locale and LocaleList are replaced too, and the
        // method returns a context built from the updated configuration, so callers must use the
        // returned context rather than the argument to see the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("moTest","Build.VERSION_CODES.N");
            LocaleList localeList = new LocaleList(openLocale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            config.setLocale(openLocale);
            Locale.setDefault(openLocale);
            inContext = inContext.createConfigurationContext(config);
        } else {
            Log.d("moTest","Build.VERSION_CODES.N else");
            config.locale = openLocale;
        }
        // Both branches also push the configuration into the original resources, so the passed-in
        // context changes as well.
        resources.updateConfiguration(config,dm);
        return inContext;
    }

    /**
     * get the Application Locale of Application；falls back to the system language if none is stored
     */
    public static Locale getAppLocale(Context context)
    {
        String language = LangHelper.getLangFromSp(context);
        Log.d("moTest","getAppLocale language : " + language);
        if (TextUtils.isEmpty(language))
        {
            language = getLangShort();
            LangHelper.setLangToSp(context,language);
        }
        return TextUtils.isEmpty(language)? null : LangHelper.getLocal(language);
    }

    /**
     * Maps the system locale to a short code: zh_CN or bare zh gives "cn", other locales give
     * their language code, and any code not in LangHelper.langShortStrs becomes "en"; for example
     * de_DE yields "de" only if "de" is listed.
     */
    private static String getLangShort(){
        Locale locale = getSystemLocale();
        String language = locale.getLanguage();
        if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)){
            language = "cn";
        }
        if (!Arrays.asList(LangHelper.langShortStrs).contains(language)){
            language = "en";
        }
        return language;
    }

    public static Locale getSystemLocale()
    {
        // Resources.getSystem() reflects the device setting and is unaffected by the per-app
        // overrides applied above.
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * change Language of whole App
     */
    public static void changeAppLocale(Context context) {
        changeAppLocale(context, getAppLocale(context));
    }

    public static void changeAppLocale(Context context, String language) {
        changeAppLocale(context, new Locale(language));
    }

    public static void changeAppLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(configuration, displayMetrics);
    }
}
