package com.jaltanex.aframework.common;

/**
 * Holds language code constants; fields of an annotation type are implicitly public static final.
 */
public @interface Lang {

    public static final String END = "";
    public static final String EN  = "en";//英语
    public static final String KM  = "km";//柬埔寨
    public static final String AR  = "ar";//阿拉伯
    /**
     * Several languages have two codes here (CN/ZH, JP/JA, KR/KO, AR/AB). They are distinct
     * strings, so a check against one never matches the other.
     */
    public static final String CN  = "cn";//中文
    public static final String ES  = "es";//西班牙
    public static final String FR  = "fr";//法国
    public static final String IT  = "it";//意大利
    public static final String JP  = "jp";//日本
    public static final String KR  = "kr";//韩国
    public static final String DE  = "de";//德语
    public static final String PT  = "pt";//葡萄牙
    public static final String RU  = "ru";//俄罗斯
    public static final String ZH  = "zh";//中文
    public static final String TW  = "tw";//台湾（繁体）
    public static final String AB  = "ab";//阿拉伯语
    public static final String BG  = "bg";//保加利亚语
    public static final String CS  = "cs";//捷克语
    public static final String EL  = "el";//希腊语
    public static final String JA  = "ja";//日本
    public static final String KO  = "ko";//韩国
    public static final String PL  = "pl";//波兰语
    public static final String RO  = "ro";//罗马尼亚语
    public static final String SK  = "sk";//斯洛伐克语
    public static final String SR  = "sr";//塞尔维亚语
    public static final String TH  = "th";//泰国
    public static final String TR  = "tr";//土耳其
    public static final String VI  = "vi";//越南
    public static final String BS  = "bs";//波斯语


}
