/*
 * Holds a package's version data: a version name with its float form, a dependent app version,
 * per-device firmware versions and per-language versions. Setting the version name recomputes the
 * float form through PkgVer, and setting the language list rebuilds a map keyed by language. The
 * per-language getters read that map and fall back to the package-wide values when a language has
 * no entry.
 */
package com.jaltanex.aframework.upgrade;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommercialPkgVer  implements Serializable
{
    private String pkgName;
    private String verName;
    private String dpdtAppVer;
    private List<DpdtFwVer> dpdtFwVer;
    private List<LangVer> langVer;
    /**
     * Derived from langVer and rebuilt only by setLangVer; it is left out of fastjson
     * serialization, so the JSON carries just the list.
     */
    @JSONField(serialize = false)
    private HashMap<String, LangVer> langVerMap;
    private int verCode;
    /**
     * Float form of verName, kept in step by setVerName; setFver overwrites it directly, so it can
     * differ from verName.
     */
    private float verF;


    public String getPkgName()
    {
        return pkgName;
    }

    public CommercialPkgVer setPkgName(String pkgName)
    {
        this.pkgName = pkgName;
        return this;
    }

    public String getVerName()
    {
        return verName;
    }

    public CommercialPkgVer setVerName(String verName)
    {
        this.verName = verName;
        updateFVer();
        return this;
    }

    public CommercialPkgVer updateFVer()
    {
        verF = PkgVer.getVersionFloat(verName);
        return this;
    }

    public String getDpdtAppVer()
    {
        return dpdtAppVer;
    }

    public CommercialPkgVer setDpdtAppVer(String dpdtAppVer)
    {
        this.dpdtAppVer = dpdtAppVer;
        return this;
    }

    /**
     * Changes only the float form; verName is left as it was.
     */
    public CommercialPkgVer setFver(float fver)
    {
        this.verF = fver;
        return this;
    }

    public List<DpdtFwVer> getDpdtFwVer()
    {
        return dpdtFwVer;
    }

    public CommercialPkgVer setDpdtFwVer(List<DpdtFwVer> dpdtFwVer)
    {
        this.dpdtFwVer = dpdtFwVer;
        return this;
    }

    /**
     * Turns a device-to-version map into DpdtFwVer entries, in HashMap iteration order; a null map
     * stores an empty list rather than null.
     */
    public CommercialPkgVer setDpdtFwVer(HashMap<String, String> dpdtFwVer)
    {
        List<DpdtFwVer> list = new ArrayList<>();
        if (dpdtFwVer != null) {
            for (Map.Entry<String, String> item : dpdtFwVer.entrySet()) {
                list.add(new DpdtFwVer().setDev(item.getKey()).setVer(item.getValue()));
            }
        }
        return setDpdtFwVer(list);
    }

    public int getVerCode()
    {
        return verCode;
    }

    public CommercialPkgVer setVerCode(int verCode)
    {
        this.verCode = verCode;
        return this;
    }

    public List<LangVer> getLangVer()
    {
        return langVer;
    }

    public CommercialPkgVer setLangVer(List<LangVer> langVer)
    {
        this.langVer = langVer;
        updateLangVerMap();
        return this;
    }

    /**
     * Clears and refills the map so lookups always match the current list; if two items share a
     * language, the later one wins, and a null list leaves the map empty.
     */
    private void updateLangVerMap()
    {
        if (langVerMap == null) {
            langVerMap = new HashMap<>();
        }
        langVerMap.clear();
        if (langVer != null) {
            for (LangVer item : langVer) {
                langVerMap.put(item.getLang(), item);
            }
        }
    }

    /**
     * If "en" maps to an item with float 2.0 and verF is 1.5, "en" returns 2.0 and an unlisted
     * "fr" returns 1.5.
     */
    public float getLangFVer(String lang)
    {
        float verF = getFver();
        if (langVerMap != null && !langVerMap.isEmpty()) {
            LangVer item = langVerMap.get(lang);
            if (item != null) {
                verF = item.getFver();
            }
        }
        return verF;
    }

    /**
     * Uses the same fallback as getLangFVer, but with version names instead of floats.
     */
    public String getLangVer(String lang)
    {
        String verName = getVerName();
        if (langVerMap != null && !langVerMap.isEmpty()) {
            LangVer item = langVerMap.get(lang);
            if (item != null) {
                verName = item.getVer();
            }
        }
        return verName;
    }

    public float getFver()
    {
        return verF;
    }
}
