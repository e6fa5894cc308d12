/*
 * Message box whose button labels are translated before they are added. Both addButton overloads
 * pass the text through interceptMsgBoxBtText, which maps a cn label to the current language
 * through the tag the two langstr.xml files share.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.diag.diagview.GUIMsgBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Function: 弹窗
 */
public class MobileGUIMsgBox extends GUIMsgBox {

    public MobileGUIMsgBox(Context context) {
        super(context);
    }

    @Override
    public void addButton(String btText, int returnValue) {
        super.addButton(interceptMsgBoxBtText(btText), returnValue);
    }

    @Override
    public void addButton(String btText, View.OnClickListener listener) {
        super.addButton(interceptMsgBoxBtText(btText), listener);
    }

    /**
     * 在cn语言文件中找到按钮文字对应的strID标签，然后换上当前语言的词条
     */
    private String interceptMsgBoxBtText(String btText) {
        // Runs only for non-empty text when the current language is not cn. Any miss or
        // IOException returns the text unchanged.
        if (!TextUtils.isEmpty(btText) && !TextUtils.equals("cn", GlobalVer.getCurrLang())) {
            try {
                File f = new File(GlobalVer.getSysPath() + "/cn/langstr.xml");
                BufferedReader br = new BufferedReader(new FileReader(f));
                String v = null;
                do {
                    v = br.readLine();
                } while (null != v && !v.contains(">" + btText + "</"));
                if (!TextUtils.isEmpty(v)) {
                    String tag = v.substring(v.indexOf("<"), v.indexOf(">") + 1);
                    br.close();
                    if (!TextUtils.isEmpty(tag)) {
                        f = new File(GlobalVer.getSysPath(), GlobalVer.getCurrLang() + "/langstr.xml");
                        br = new BufferedReader(new FileReader(f));
                        do {
                            v = br.readLine();
                        } while (null != v && !v.contains(tag));
                        br.close();
                        if (!TextUtils.isEmpty(v)) {
                            // Returns the text between the tag and the first </ on the matching
                            // line of the current language's file, so <s12>OK</s12> gives OK.
                            v = v.substring(v.indexOf(tag) + tag.length(), v.indexOf("</"));
                            return v;
                        }
                    }
                } else {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return btText;
    }

}
