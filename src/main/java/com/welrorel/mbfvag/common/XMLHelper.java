/*
 * Keeps one shared map from key to translated text and uses it to rewrite XML files, swapping
 * ##number## placeholders for translations. The map is filled either from the language database or
 * from an AES-encrypted text file of alternating key and value lines. Both loaders do nothing
 * while the map already holds entries, so clearLanguageMap must run before another language can be
 * loaded. replaceXmlById saves the XML into the app cache directory through a separate helper,
 * translates that copy in place, and returns the copy's path.
 */
package com.welrorel.mbfvag.common;

import android.text.TextUtils;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.dict.AESEncryptTools;
import com.welrorel.mbfvag.common.bean.LanguageBean;
import com.welrorel.mbfvag.common.bean.LanguageDBManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.IOUtil;
import org.xutils.x;

public class XMLHelper {
    /**
     * Created when the class loads, so getInstance needs no lazy check.
     */
    private static XMLHelper instance = new XMLHelper();
    /**
     * Looked up by the digit string found between ## markers. Insertion order is kept, and later
     * puts of an existing key overwrite its value.
     */
    private Map<String, String> languageMap;


    private XMLHelper() {
        languageMap = new LinkedHashMap<>();
    }

    public static XMLHelper getInstance() {
        return instance;
    }

    /**
     * Copies every LanguageBean row into the map when the map is empty. A null list, which
     * getBeanList returns after a logged DbException, raises NullPointerException instead.
     */
    public void initLanguageMap() throws NullPointerException {
        if (languageMap.isEmpty()) {
            DebugLog.d(getClass().getName(), "initLanguageMap start select: " + System.currentTimeMillis());
            List<LanguageBean> list = LanguageDBManager.getInstance().getBeanList(LanguageBean.class);
            if (list == null) {
                throw new NullPointerException("LanguageDBManager getLanguage list is null");
            }
            DebugLog.d(getClass().getName(), "initLanguageMap start put: " + System.currentTimeMillis());
            for (LanguageBean bean : list) {
                languageMap.put(bean.getKey(), bean.getValue());
            }
            DebugLog.d(getClass().getName(), "initLanguageMap put end: " + System.currentTimeMillis());
        }
    }

    public void initLanguageMapByFile(String languageFilePath) {
        if (languageMap.isEmpty()) {
            if (!TextUtils.isEmpty(languageFilePath) && new File(languageFilePath).exists()) {
                try {
                    String language = AESEncryptTools.getInstance().decryptAES(readStrAndClose(new FileInputStream(languageFilePath)));
                    // A null decryption result leaves the map empty, so a later call will try
                    // loading again.
                    if (language == null) return;
                    // 这里将 language 字符串当作文件读取
                    BufferedReader bufferedReader = new BufferedReader(new StringReader(language));
                    String key, value;
                    while ((key = bufferedReader.readLine()) != null) {
                        value = bufferedReader.readLine();
                        // Values are XML-escaped here because replaceXmlByFile later splices them
                        // into XML text.
                        value = replaceSpecialString(value);
                        // A final key line with no value line after it, as in an odd line count,
                        // ends loading, and that key is dropped. An empty value line is stored as
                        // "".
                        if (value == null) {
                            break;
                        }
                        languageMap.put(key, value);
                    }
                } catch (IOException e) {
                    // IO errors are only printed. Pairs read before the failure stay in the map,
                    // which then counts as loaded.
                    e.printStackTrace();
                }
            } else {
                throw new NullPointerException("languageFilePath is null." + languageFilePath);
            }
        }
    }

    /**
     * Reads the whole stream into one string and closes it even if reading throws.
     */
    private String readStrAndClose(FileInputStream inputStream) throws IOException {
        try {
            return IOUtil.readStr(inputStream);
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Escapes the five XML special characters as entities. Null and empty input come back
     * unchanged. Example: a<b & c becomes a&lt;b &amp; c.
     */
    private String replaceSpecialString(String value) {
        if (!TextUtils.isEmpty(value)) {
            // "&" must be escaped first, otherwise the entities added below would be escaped
            // again: "<" would become "&amp;lt;" instead of "&lt;".
            if (value.contains("&")) {
                value = value.replaceAll("&", "&amp;");
            }
            if (value.contains("<")) {
                value = value.replaceAll("<", "&lt;");
            }
            if (value.contains(">")) {
                value = value.replaceAll(">", "&gt;");
            }
            if (value.contains("'")) {
                value = value.replaceAll("'", "&apos;");
            }
            if (value.contains("\"")) {
                value = value.replaceAll("\"", "&quot;");
            }
        }
        return value;
    }


    /**
     * Treats strXML as a path. The cache copy takes its last name segment; for a/b/menu.xml the
     * copy is cacheDir/menu.xml. The returned path is that copy, not strXML.
     */
    public String replaceXmlById(String strXML) {
        File tmpXmlFile = new File(x.app().getCacheDir(), new File(strXML).getName());
        DebugLog.d("XMLHelper", "replaceXmlById: " + strXML + " tmpXmlFile:" + tmpXmlFile);
        com.jaltanex.diag.diagview.XMLHelper.getInstance().saveXML(strXML, tmpXmlFile.getAbsolutePath());
        replaceXmlByFile(tmpXmlFile);
        DebugLog.d("XMLHelper", "replaceXmlById end");
        return tmpXmlFile.getAbsolutePath();
    }

    /**
     * Empties the map so that the next init call loads again, for example after switching
     * language.
     */
    public void clearLanguageMap() {
        languageMap.clear();
    }

    // 将文件中 ##数字## 形式的占位符替换为翻译文本
    private void replaceXmlByFile(File xmlFile) {
        // A missing file is skipped without error.
        DebugLog.d("XMLHelper", "replaceXmlByFile: " + xmlFile + " " + xmlFile.exists());
        if (xmlFile.exists()) {
            BufferedReader bufferedReader = null;
            try {
                String tmp;
                // The whole file is read into memory first, because the output is written back to
                // the same path after the file is deleted and recreated.
                String reader = readStrAndClose(new FileInputStream(xmlFile));
                bufferedReader = new BufferedReader(new StringReader(reader));
                FileTools.delete(xmlFile);
                FileTools.createFile(xmlFile);
                StringBuilder sBuilder = new StringBuilder();
                String[] strings;
                String string, tmpStr;
                // Reading continues to the end, so blank lines and the lines after them are
                // written back too.
                while ((tmp = bufferedReader.readLine()) != null) {
                    if (tmp.contains("##")) {
                        // Splitting on ## puts each placeholder's digits in their own piece:
                        // "<a>##12##</a>" gives "<a>", "12", "</a>". Only all-digit pieces are
                        // looked up, and replace swaps every ##12## on the line.
                        strings = tmp.split("##");
                        // split drops trailing empty strings, so a line made only of markers, such
                        // as "####", yields zero pieces and is not written back.
                        if (strings.length < 1) {
                            continue;
                        }
                        for (String s : strings) {
                            if (s.matches("[0-9]+")) {
                                string = languageMap.get(s);
                                tmpStr = "##" + s + "##";
                                // Numbers with no map entry stay as ##n## in the output.
                                if (string != null) {
                                    tmp = tmp.replace(tmpStr, string);
                                }
                            }
                        }
                    }
                    // Every output line ends with \n, whatever line ending the input used, since
                    // readLine strips it.
                    sBuilder.append(tmp).append("\n");
                }
                FileOutputStream outputStream = new FileOutputStream(xmlFile);
                try {
                    IOUtil.writeStr(outputStream, sBuilder.toString());
                } finally {
                    IOUtil.closeQuietly(outputStream);
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, so replaceXmlById still returns the path.
                DebugLog.e("XMLHelper", "replaceXmlByFile Exception ", e);
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(bufferedReader);
            }
        }
    }
}
