/*
 * Loads a dictionary of keys to display text from an AES-encrypted file and uses it to fill
 * ##key## placeholders in XML files. initLanguageMapByFile must run first to fill the shared map.
 * replaceXmlById then has XMLHelper write a copy of the source XML into the app cache directory
 * and rewrites that copy line by line. One lazily created instance keeps the map until
 * clearLanguageMap empties it, and clearing is the only way a later call can load a different
 * file.
 */
package com.jaltanex.diag.dict;

import android.content.Context;
import android.text.TextUtils;

import com.jaltanex.diag.diagview.XMLHelper;
import com.jaltanex.diag.utils.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

public class DictHolder {
    /**
     * Holds the application context, so the long-lived singleton does not keep a shorter-lived
     * context reachable.
     */
    private Context mContext;
    private Map<String,String> languageMap;
    private static DictHolder instance;

    private DictHolder(Context context) {
        mContext = context.getApplicationContext();
        languageMap = new LinkedHashMap<>();
    }

    /**
     * Creation is lazy and unsynchronized. Only the context of the first call is used, and later
     * arguments are ignored.
     */
    public static DictHolder get(Context context){
        if (instance == null) {
            instance = new DictHolder(context);
        }
        return instance;
    }


    /**
     * 解密语言文件，按"键一行、值一行"读入字典
     */
    public void initLanguageMapByFile(String languageFilePath) {
        // The file is read only while the map is empty, so a second call with another path does
        // nothing until clearLanguageMap runs.
        if (languageMap.isEmpty()) {
            if (TextUtils.isEmpty(languageFilePath) || !new File(languageFilePath).exists()){
                // An empty or missing path is reported as a NullPointerException, which the catch
                // below does not handle.
                throw new NullPointerException("languageFilePath is null."+languageFilePath);
            }
            BufferedReader bufferedReader = null;
            try {
                String str = null;
                File file = new File(languageFilePath);
                FileInputStream inputStreams = new FileInputStream(file);
                str = IOUtil.readStr(inputStreams);
                str = AESEncryptTools.getInstance().decryptAES(str);
                // decryptAES returns null on failure, and the map then stays empty.
                if (str == null) return;
                StringReader strReader = new StringReader(str);
                bufferedReader = new BufferedReader(strReader);
                String key, code;
                // Lines pair up as a key followed by its value. A five-line file yields two
                // entries, and the fifth, unpaired key is dropped. A repeated key keeps its last
                // value.
                while ((key = bufferedReader.readLine()) != null) {
                    if ((code = bufferedReader.readLine()) == null) break;
                    code = replaceSpecialString(code);
                    languageMap.put(key, code);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Escapes the five XML special characters so a value can sit inside element text or an
     * attribute. & must go first: done later, it would turn the &lt; produced for < into &amp;lt;.
     * For example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
     */
    private String replaceSpecialString(String code) {
        //& -> &amp;    < -> &lt;    > -> &gt;    ' -> &apos;    " -> &quot;
        if (TextUtils.isEmpty(code)) return code;
        if (code.contains("&")) {
            code = code.replaceAll("&", "&amp;");
        }

        if (code.contains("<")) {
            code = code.replaceAll("<", "&lt;");
        }

        if (code.contains(">")) {
            code = code.replaceAll(">", "&gt;");
        }

        if (code.contains("'")) {
            code = code.replaceAll("'", "&apos;");
        }

        if (code.contains("\"")) {
            code = code.replaceAll("\"", "&quot;");
        }
        return code;
    }


    /**
     * Returns the absolute path of the rewritten copy, which sits in the cache directory under the
     * source file's last path segment.
     */
    public String replaceXmlById(String xmlFile) {
        //1.获得标记后的XML
        File tmpXmlFile = new File(mContext.getCacheDir(), new File(xmlFile).getName());
        SLog.d("XMLHelper","replaceXmlById: "+xmlFile+" tmpXmlFile:"+tmpXmlFile);
        XMLHelper.getInstance().saveXML(xmlFile, tmpXmlFile.getAbsolutePath());
        //2.替换
        replaceXmlByFile(tmpXmlFile);
        SLog.d("XMLHelper","replaceXmlById end");
        return tmpXmlFile.getAbsolutePath();
    }

    public void clearLanguageMap(){
        languageMap.clear();
    }


    private void replaceXmlByFile(File tmpXmlFile) {
        SLog.d("XMLHelper","replaceXmlByFile: "+tmpXmlFile+" "+tmpXmlFile.exists());
        if (tmpXmlFile.exists()){
            BufferedReader br = null;
            try {
                //读文件到内存
                String strTmp = IOUtil.readStr(new FileInputStream(tmpXmlFile));
                br = new BufferedReader(new StringReader(strTmp));
                //输入到文件
                FileUtil.delete(tmpXmlFile);
                FileUtil.createFile(tmpXmlFile);
                //写内容到文件
                StringBuilder sb = new StringBuilder();
                String tmpStr = "";

                while ((tmpStr = br.readLine()) != null) {
                    // Blank lines are left out of the rewritten file.
                    if(tmpStr.trim().isEmpty())continue;
                    if (tmpStr.contains("##")) {
                        // Splitting on ## exposes the text between markers. text="##1024##" gives
                        // [text=", 1024, "], and if the map holds 1024, every ##1024## on the line
                        // becomes its value. Parts that are not all digits, or keys missing from
                        // the map, leave the marker unchanged. A line made only of markers, such
                        // as ####, splits to an empty array and is dropped.
                        String[] code = tmpStr.split("##");
                        if(code.length<1)continue;
                        for (String key : code) {
                            if (key.matches("[0-9]+")) {
                                String value = languageMap.get(key);
                                if (value != null) tmpStr = tmpStr.replace("##" + key + "##", value);
                            }
                        }
                    }
                    // Every kept line ends with \n, whatever line ending it had before.
                    sb.append(tmpStr).append("\n");
                }
                IOUtil.writeStr(new FileOutputStream(tmpXmlFile), sb.toString());
            } catch (Exception e) {
                SLog.d("XMLHelper","replaceXmlByFile Exception : "+SLog.parseException(e));
                e.printStackTrace();
            }finally {
                IOUtil.closeQuietly(br);
            }
        }
    }


}
