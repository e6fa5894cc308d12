package com.welrorel.mbfvag.common;

import android.content.Context;
import android.content.res.Configuration;

import com.jaltanex.aframework.setting.LangHelper;

/**
 * Gives a context the language that the user chose (LanguageActivity saves it); without a saved
 * choice the context is returned as it is.
 */
public class AttachBaseContextHelper {

    public static Context initContext(Context base) {
        String lang = LangHelper.getLangFromSp(base);
        if (lang == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(LangHelper.getLocal(lang));
        return base.createConfigurationContext(configuration);
    }
}
