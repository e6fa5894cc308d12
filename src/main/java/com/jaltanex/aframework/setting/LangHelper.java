/*
 * Maps between the app's short language codes, Android Locales, ISO language codes, display names
 * and numeric ids, and stores the chosen language and the supported-language list in shared
 * preferences. langShortStrs is the master list: setLangToSp, setSupportLang, getLocal and
 * getSystemLang all fall back to English for non-null codes outside it. Setting a language updates
 * GlobalVer, the stored value and the Resources configuration, in that order.
 */
package com.jaltanex.aframework.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * LangHelper
 * 支持语种方面方法
 */

public class LangHelper {

    /**
     * Display names, index-aligned with langShortStrs (24 entries each). fromLangShortGetIndex
     * returns an index valid for both, so any insertion must happen at the same position in both
     * arrays.
     */
    public static final String[] languageStrs = {"中文", "繁体", "English",
            "Русский", "日本語", "Español", "Deutsch",
            "Français", "عربي", "한국어", "ภาษาไทย",
            "Português", "Polski", "slovenský jazyk",
            "Türk", "فارسی", "Italiano", "Tiếng Việt",
            "Ελληνικά", "български", "românesc", "Српски",
            "\u1787\u1793\u1787\u17b6\u178f\u17b7\u1781\u17d2\u1798\u17c2\u179a", "Česko"
    };

    /**
     * Internal codes, not all ISO 639: "ab", "kr" and "jp" stand for the Locale languages "ar",
     * "ko" and "ja", and "cn"/"tw" choose simplified or traditional Chinese.
     */
    public static final String[] langShortStrs = {"cn", "tw", "en", "ru", "jp",
            "es", "de", "fr", "ab", "kr",
            "th", "pt", "pl", "sk", "tr",
            "bs", "it", "vi", "el", "bg",
            "ro", "sr", "km", "cs"
    };

    /**
     * Built lazily as a fixed-size view backed by langShortStrs, so add or remove on the returned
     * list throws UnsupportedOperationException.
     */
    public static List<String> langShortList;

    private static void initLangShortList() {
        if (langShortList == null) {
            langShortList = Arrays.asList(langShortStrs);
        }
    }

    public static boolean isSupportLang(String langShort) {
        initLangShortList();
        return langShortList.contains(langShort);
    }

    public static List<String> getLangShortList() {
        initLangShortList();
        return langShortList;
    }

    public static void setLangToSp(String shortLang) {
        setLangToSp(GlobalVer.getAppContext(), shortLang);
    }

    /**
     * Case-sensitive match against langShortStrs. Any other value, including null, becomes "en";
     * for example, "DE" or "xx" saves "en".
     */
    public static void setLangToSp(Context context, String shortLang) {
        String target = null;
        for (String s : langShortStrs) {
            if (s.equals(shortLang)) {
                target = shortLang;
                break;
            }
        }

        if (target == null) target = "en";
        GlobalVer.setCurrLang(target);
        SpTools.putStringToSp("currLang", target);
        updateLocal(context, target);
    }

    public static void updateLocal(String shotLang) {
        updateLocal(GlobalVer.getAppContext(), shotLang);
    }

    /**
     * Changes the locale of the given Context's Resources in place via updateConfiguration.
     * setLocale exists only from API 17, so older systems assign the locale field directly.
     */
    public static void updateLocal(Context c, String shotLang) {
        Locale locale = getLocal(shotLang);
        Resources resources = c.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        DisplayMetrics dm = resources.getDisplayMetrics();//获取屏幕信息
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * Example traces: null gives null, "cn" gives Locale.SIMPLIFIED_CHINESE, "ab" gives new
     * Locale("ar"), "km" and "cs" get a country as well, "de" gives new Locale("de"), and a code
     * outside langShortStrs such as "xx" or "ar" gives Locale.ENGLISH.
     */
    public static Locale getLocal(String shotLang) {
        Locale local;
        if (shotLang == null) {
            local = null;
        } else if (shotLang.equals("cn")) {
            local = Locale.SIMPLIFIED_CHINESE;
        } else if (shotLang.equals("tw")) {
            local = Locale.TRADITIONAL_CHINESE;
        } else if (Arrays.asList(langShortStrs).contains(shotLang)) {
            switch (shotLang) {
                case "ab":
                    local = new Locale("ar");
                    break;
                case "kr":
                    local = new Locale("ko");
                    break;
                case "jp":
                    local = new Locale("ja");
                    break;
                case "km":
                    local = new Locale("km", "KH");
                    break;
                case "cs":
                    local = new Locale("cs", "CZ");
                    break;
                default:
                    local = new Locale(shotLang);
                    break;
            }
        } else {
            local = Locale.ENGLISH;
        }
        return local;
    }

    /**
     * Returns null when nothing is stored. An ISO code saved as "ar", "ko" or "ja" is turned into
     * the internal "ab", "kr" or "jp"; other values come back unchanged and unvalidated.
     */
    public static String getLangFromSp() {
        String ua = SpTools.getStringFromSp("currLang", null);
        if ("ar".equals(ua)) {
            ua = "ab";
        } else if ("ko".equals(ua)) {
            ua = "kr";
        } else if ("ja".equals(ua)) {
            ua = "jp";
        }
        return ua;
    }

    /**
     * Same mapping as the overload above, but reads preferences through the supplied Context.
     */
    public static String getLangFromSp(Context c) {
        String ua = SpTools.getStringFromSp(c, "currLang", null);
        if ("ar".equals(ua)) {
            ua = "ab";
        } else if ("ko".equals(ua)) {
            ua = "kr";
        } else if ("ja".equals(ua)) {
            ua = "jp";
        }
        return ua;
    }

    /**
     * Parses the colon-separated list saved by setSupportLang. On meeting an ISO code it rewrites
     * that entry and saves the whole array again, so the stored list converges to internal codes;
     * for example, stored "ar:de" returns [ab, de] and saves "ab:de". Blank entries are skipped,
     * and unknown codes are returned as they are, though a resave turns them into "en". With
     * nothing stored, the list is empty.
     */
    public static List<String> getSupportLang() {
        List<String> supportLang = new ArrayList<>();
        String msg = SpTools.getStringFromSp("support_lang", null);
        if (msg != null) {
            String[] arr = msg.split(":");
            for (int i = 0; i < arr.length; i++) {
                if (!arr[i].trim().isEmpty()) {
                    switch (arr[i]) {
                        case "ar":
                            arr[i] = "ab";
                            setSupportLang(arr);
                            break;
                        case "ko":
                            arr[i] = "kr";
                            setSupportLang(arr);
                            break;
                        case "ja":
                            arr[i] = "jp";
                            setSupportLang(arr);
                            break;
                    }
                    supportLang.add(arr[i]);
                }

            }
        }
        return supportLang;
    }

    /**
     * Codes are trimmed, blank ones are skipped, unknown ones become "en", and duplicates are
     * dropped keeping first-seen order. For example, ("de", " de", "", "xx") saves "de:en". No
     * arguments means nothing is saved.
     */
    public static void setSupportLang(String... shortLang) {
        StringBuilder sb = new StringBuilder();
        List<String> allLang = Arrays.asList(langShortStrs);
        List<String> goodLang = new ArrayList<>();
        for (String ll : shortLang) {
            String lg = ll.trim();
            if (lg.isEmpty()) {
                continue;
            }
            if (!allLang.contains(lg)) {
                lg = "en";
            }
            if (!goodLang.contains(lg)) {
                goodLang.add(lg);
            }
        }

        // Stays false when every argument is blank, so such a call leaves the stored list
        // untouched rather than clearing it.
        boolean save = false;
        for (String lf : goodLang) {
            if (sb.length() == 0) {
                sb.append(lf);
            } else {
                sb.append(":").append(lf);
            }
            save = true;
        }

        if (save)
            SpTools.putStringToSp("support_lang", sb.toString());
    }

    /**
     * Reads the current configuration locale. zh with country cn gives "cn", and any other zh,
     * such as zh_TW or zh_HK, gives "tw". ar, ko and ja map to internal codes, and an unlisted
     * language such as nl gives "en".
     */
    public static String getSystemLang() {
        Resources resources = GlobalVer.getAppContext().getResources();
        Configuration config = resources.getConfiguration();

        String l = config.locale.getLanguage().toLowerCase();
        String c = config.locale.getCountry().toLowerCase();
        String shortLang;
        switch (l) {
            case "zh":
                if (c.equals("cn")) {
                    shortLang = "cn";
                } else {
                    shortLang = "tw";
                }
                break;
            case "ar":
                shortLang = "ab";
                break;
            case "ko":
                shortLang = "kr";
                break;
            case "ja":
                shortLang = "jp";
                break;
            default:
                shortLang = l;
                break;
        }
        if (!Arrays.asList(langShortStrs).contains(shortLang))
            shortLang = "en";

        return shortLang;
    }

    public static boolean acceptCurLang(String... langShortList) {
        return acceptLang(GlobalVer.getCurrLang(), langShortList);
    }

    /**
     * False for a null or empty list; otherwise an exact equals match, so acceptLang("de", "en",
     * "de") is true. acceptCurLang applies this to GlobalVer's current language.
     */
    public static boolean acceptLang(String lang, String... langShortList) {
        return langShortList != null && langShortList.length > 0 && Arrays.asList(langShortList).contains(lang);
    }

    /**
     * Unknown or null codes return 0, the index of "cn", so the caller cannot tell them apart from
     * Chinese.
     */
    public static int fromLangShortGetIndex(String lang) {
        for (int i = 0; i < LangHelper.langShortStrs.length; i++) {
            if (TextUtils.equals(lang, LangHelper.langShortStrs[i]))
                return i;
        }
        return 0;
    }


    /**
     * Numeric ids per code, accepting both internal and ISO forms for ja, ar and ko; any other
     * code shares "en"'s 2. A null argument throws NullPointerException, as a switch on a null
     * String does.
     */
    public static int getLangId(String msg) {
        switch (msg) {
            case "cn":
                return 1;
            case "en":
            default:
                return 2;
            case "ru":
                return 3;
            case "jp":
            case "ja":
                return 4;
            case "es":
                return 6;
            case "de":
                return 7;
            case "fr":
                return 8;
            case "ab":
            case "ar":
                return 9;
            case "kr":
            case "ko":
                return 11;
            case "th":
                return 12;
            case "pt":
                return 14;
            case "pl":
                return 17;
            case "sk":
                return 18;
            case "tr":
                return 19;
            case "bs":
                return 20;
            case "it":
                return 22;
            case "tw":
                return 23;
            case "vi":
                return 24;
            case "el":
                return 25;
            case "bg":
                return 26;
            case "ro":
                return 27;
            case "sr":
                return 28;
            case "km":
                return 29;
            case "cs":
                return 30;
        }
    }

    /**
     * Returns the same names as languageStrs, also accepting ISO ja, ar and ko. Unknown codes give
     * "English", and null throws NullPointerException.
     */
    public static String getLangName(String msg) {
        switch (msg) {
            case "cn":
                return "中文";
            case "en":
            default:
                return "English";
            case "ru":
                return "Русский";
            case "jp":
            case "ja":
                return "日本語";
            case "es":
                return "Español";
            case "de":
                return "Deutsch";
            case "fr":
                return "Français";
            case "ab":
            case "ar":
                return "عربي";
            case "kr":
            case "ko":
                return "한국어";
            case "th":
                return "ภาษาไทย";
            case "pt":
                return "Português";
            case "pl":
                return "Polski";
            case "sk":
                return "slovenský jazyk";
            case "tr":
                return "Türk";
            case "bs":
                return "فارسی";
            case "it":
                return "Italiano";
            case "tw":
                return "繁体";
            case "vi":
                return "Tiếng Việt";
            case "el":
                return "Ελληνικά";
            case "bg":
                return "български";
            case "ro":
                return "românesc";
            case "sr":
                return "Српски";
            case "km":
                return "\u1787\u1793\u1787\u17b6\u178f\u17b7\u1781\u17d2\u1798\u17c2\u179a";
            case "cs":
                return "Česko";
        }
    }

    /**
     * From API 19 every code is accepted. On older systems only "km" is refused, compared
     * case-insensitively, so "KM" is refused too.
     */
    public static boolean systemSupportLang(String lang) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return true;
        return !"km".equalsIgnoreCase(lang);
    }
}
