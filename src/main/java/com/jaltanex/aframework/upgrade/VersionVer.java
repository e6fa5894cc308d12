/*
 * Serializable bean for one version entry: an int code, a name, a url, a long file size, a date
 * string, and two flags, expired and encrypt. Each setter returns this so calls can be chained.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class VersionVer implements Serializable {
    private int code;
    private String name;
    private String url;
    /**
     * Held as a long, so sizes above Integer.MAX_VALUE still fit.
     */
    private long fileSize;
    private String verDate;
    private boolean expired;
    private boolean encrypt;

    public int getCode(){ return code; }
    public VersionVer setCode(int code){ this.code = code; return this; }

    public String getName(){ return name; }
    public VersionVer setName(String name){ this.name = name; return this; }

    public String getUrl(){ return url; }
    public VersionVer setUrl(String url){ this.url = url; return this; }

    public long getFileSize(){ return fileSize; }
    public VersionVer setFileSize(long fileSize){ this.fileSize = fileSize; return this; }

    public String getVerDate(){ return verDate; }
    public VersionVer setVerDate(String verDate){ this.verDate = verDate; return this; }

    public boolean getExpired(){ return expired; }
    public VersionVer setExpired(boolean expired){ this.expired = expired; return this; }

    public boolean getEncrypt(){ return encrypt; }
    public VersionVer setEncrypt(boolean encrypt){ this.encrypt = encrypt; return this; }

    @Override
    public String toString() {
        // Prints an indented multi-line view for logs; encrypt appears right after name, not in
        // declaration order.
        return "\n    VersionVer{" +
                "\n        code=" + code +
                "\n        name=\"" + name + '"' +
                "\n        encrypt=" + encrypt +
                "\n        url=\"" + url + '"' +
                "\n        verDate=\"" + verDate + '"' +
                "\n        fileSize=" + fileSize +
                "\n        expired=" + expired +
                "\n    }VersionVer\n";
    }

}
