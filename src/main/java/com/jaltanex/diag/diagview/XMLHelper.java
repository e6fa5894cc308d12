/*
 * Writes an XML file through the native saveXMLToFile and then tidies the result. It also offers
 * static helpers that escape XML characters and roughly check whether a string is tag markup.
 * saveXML prepares an empty target file, lets the native method fill it and checks that output
 * appeared. It then rewrites the file without blank lines and without anything after the root
 * element's closing tag. The class is used through one instance created eagerly when the class
 * loads.
 */
package com.jaltanex.diag.diagview;

import android.text.TextUtils;

import com.jaltanex.diag.utils.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLHelper {

    private static XMLHelper instance = new XMLHelper();

    public static XMLHelper getInstance() {
        return instance;
    }

    /**
     * Declared native; saveXML calls it only after the target file and its parent folders exist.
     */
    public native void saveXMLToFile(String srcFileName,String tagFilePath);

    /**
     * Any earlier file at tagFilePath is deleted first, so a non-empty file afterwards comes from
     * this run's native write. Each early failure is logged and returns without throwing.
     */
    public void saveXML(String srcFileName, String tagFilePath) {
        SLog.d("XMLHelper", "saveXML: " + srcFileName
                +" srcFileName:" + srcFileName
                +" tagFilePath:" + tagFilePath
                +"  "+new File(tagFilePath).exists());
        File tagFile = new File(tagFilePath);
        tagFile.delete();

        if(!tagFile.getParentFile().exists()){
            if(!tagFile.getParentFile().mkdirs()){
                SLog.d("Adiag XMLHelp", "create parent file failed:"+tagFile,true);
                return;
            }
        }
        try
        {
            if(!tagFile.createNewFile())
            {
                SLog.d("Adiag XMLHelp", "create file failed:"+tagFile,true);
                return;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            SLog.d("Adiag XMLHelp", "create file IOException:"+tagFile,true);
            SLog.d("Adiag XMLHelp", "create file IOException:"+e,true);
            return;
        }

        saveXMLToFile(srcFileName, tagFilePath);
        File tagFile2 = new File(tagFilePath);
        // A missing or zero-length result counts as a failure and skips the cleanup.
        if (!tagFile2.exists() || tagFile2.length() <= 0) {
            SLog.d("XMLHelper", "saveXML srcFileName: " + srcFileName +" tagFile:"+tagFile2+" saveXMLToFile failed",true);
            SLog.e(getClass().getName(), "saveXML: saveXMLToFile failed:" + tagFile2);
            return;
        }
        // Drop blank lines and anything after the root element's closing tag
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(tagFile2));
            StringBuilder builder = new StringBuilder();
            String endTag = null;
            while (true){
                String temp = br.readLine();
                if(temp == null)
                    break;
                if(temp.trim().isEmpty())
                    continue;
                // Only a declaration that starts in the first column is recognised; without one,
                // endTag stays null and the file is left as written, blank lines included.
                if(temp.startsWith("<?xml")){
                    //<epidersub listorder=0>
                    builder.append(temp).append("\n");
                    // The next non-blank line after the declaration is taken as the root start tag. Both branches
                    // build the same closing tag: "<epidersub listorder=0>" gives "</epidersub>",
                    // and "<root>" gives "</root>" because the second substring keeps the '>'.
                    temp = br.readLine();
                    while (temp != null && temp.trim().isEmpty())
                        temp = br.readLine();
                    // If nothing follows the declaration, the loop ends with endTag unset, so
                    // nothing is rewritten.
                    if(temp == null)
                        break;
                    int gt = temp.indexOf(">");
                    //</epidersub>
                    if(gt <= 0){
                        // A line with no '>' after its first character gives no end tag.
                        endTag = null;
                    }else if(temp.substring(1,gt).contains(" ")){
                        String tag = temp.substring(1,temp.indexOf(" ")).trim();
                        endTag = "</"+tag+">";
                    }else{
                        String tag = temp.substring(1,temp.indexOf(">")+1).trim();
                        endTag = "</"+tag;
                    }
                }
                builder.append(temp).append("\n");
            }
            br.close();
            // The file is rewritten only when the closing tag occurs in it, and the text is cut
            // right after the tag's last occurrence, which drops every line after the root along
            // with the final newline.
            if(builder.length() != 0 && !TextUtils.isEmpty(endTag) && builder.lastIndexOf(endTag) >= 0){
                String buff = builder.toString();

                buff = buff.substring(0,buff.lastIndexOf(endTag)+endTag.length());

                FileWriter fw = new FileWriter(tagFile2,false);
                fw.write(buff);
                fw.flush();
                fw.close();
            }
        }
        catch (IOException e)
        {
            SLog.d("XMLHelper", "saveXML: " +e.getMessage(),true);
            e.printStackTrace();
        }
    }

    /**
     * Ampersands are replaced first so that the '&' in entities added by later steps is not
     * escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". Null and empty input are returned
     * as given.
     */
    public static String replaceSpecialString(String out) {
        if (!TextUtils.isEmpty(out)) {
            if (out.contains("&")) {
                out = out.replaceAll("&", "&amp;");
            }
            if (out.contains("<")) {
                out = out.replaceAll("<", "&lt;");
            }
            if (out.contains(">")) {
                out = out.replaceAll(">", "&gt;");
            }
            if (out.contains("\'")) {
                out = out.replaceAll("\'", "&apos;");
            }
            if (out.contains("\"")) {
                out = out.replaceAll("\"", "&quot;");
            }
        }
        return out;
    }

    /**
     * A loose tag check: every '<' needs a '>', and closing tags must make up exactly half of all
     * '>'. "<b>x</b>" gives 2, 2 and 1, so it passes; "<br>" fails because it has no "</".
     */
    public static boolean isHtmlFormat(String str) {
        if (str != null && !str.isEmpty() && str.contains("<") && str.contains(">") && str.contains("</")) {
            int ltCount = countChars(str, "<");
            int gtCount = countChars(str, ">");
            int endCount = countChars(str, "</");
            return (ltCount == gtCount) && (endCount * 2 == gtCount);
        }
        return false;
    }

    /**
     * sub is compiled as a regular expression, so it counts literal text only when it has no regex
     * metacharacters, as with "<" and "</". Matches do not overlap, and a null argument gives 0.
     */
    public static int countChars(String s, String sub) {
        int count = 0;
        if (s == null || sub == null) {
            return count;
        }
        Pattern p = Pattern.compile(sub);
        Matcher m = p.matcher(s);
        while (m.find()) {
            count++;
        }
        return count;
    }
}
