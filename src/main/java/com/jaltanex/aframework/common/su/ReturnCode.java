/*
 * Names the integer result codes a package install can report: 1 for success, negative values for
 * failure, with archive and manifest parse failures mostly in the -100 range and other install
 * failures from -1 to -25 and -110 to -115. The values match the platform's install result codes
 * of the same names.
 */
package com.jaltanex.aframework.common.su;

/**
 * Declared as an annotation type only to hold constants; its fields are implicitly public static
 * final and read as ReturnCode.INSTALL_SUCCEEDED and so on.
 */
public @interface ReturnCode {
    //安装成功返回值
    int INSTALL_SUCCEEDED = 1;

    //该软件包已安装
    int INSTALL_FAILED_ALREADY_EXISTS = -1;

    //无效的软件包
    int INSTALL_FAILED_INVALID_APK = -2;

    // 无法安装软件包的URI。
    int INSTALL_FAILED_INVALID_URI = -3;

    //存储空间不足
    int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;

    //已存在同名软件包
    int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;

    //请求的共享用户不存在
    int INSTALL_FAILED_NO_SHARED_USER = -6;

    //已安装同名软件包，但签名不同
    int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;

    //请求的共享用户已存在，但签名不同
    int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;

    // 该软件包在清单中使用一个共享库（即使用某个标记），但该共享库不存在。
    int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;

    //该软件包尝试替换预安装应用，但无法删除现有设备应用。
    int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;

    //dex优化失败
    int INSTALL_FAILED_DEXOPT = -11;

    //设备系统版本低于软件包要求的版本
    int INSTALL_FAILED_OLDER_SDK = -12;

    //该软件包的内容提供程序与已安装的提供程序名称冲突
    int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;

    //设备系统版本高于软件包要求的版本
    int INSTALL_FAILED_NEWER_SDK = -14;

    //该软件包已使用“android：testOnly”指定的值在清单中标记，但未使用安装测试标志（即 -t）安装。
    int INSTALL_FAILED_TEST_ONLY = -15;

    //软件包的本机代码与设备CPU ABI不兼容
    int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;

    //由于缺少软件包中的某些功能，因此无法安装该软件包。
    int INSTALL_FAILED_MISSING_FEATURE = -17;

    /**
     * A secure container holding the package could not be created or accessed.
     */
    int INSTALL_FAILED_CONTAINER_ERROR = -18;

    //安装位置无效
    int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;

    //外部存储介质不可用
    int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;

    //验证超时
    int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;

    //验证失败
    int INSTALL_FAILED_VERIFICATION_FAILURE = -22;

    //软件包在验证过程中被修改
    int INSTALL_FAILED_PACKAGE_CHANGED = -23;

    //UID已改变
    int INSTALL_FAILED_UID_CHANGED = -24;

    //软件包的版本号低于已安装的版本
    int INSTALL_FAILED_VERSION_DOWNGRADE = -25;

    /**
     * The given path is not an APK file.
     */
    int INSTALL_PARSE_FAILED_NOT_APK = -100;

    //软件包已损坏。PackageParser 在解析软件包的 AndroidManifest.xml 时发生错误。
    int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;

    /**
     * Parsing the package threw an unexpected exception.
     */
    int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;

    //软件包未签名
    int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;

    //软件包中各文件的签名证书不一致
    int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;

    //解析证书时发生 CertificateEncodingException
    int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;

    //PackageParser 发现包名称无效。
    int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;

    //共享用户ID无效
    int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;

    /**
     * The manifest has an unexpected tag or structure.
     */
    int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;

    //PackageParser 检测到软件包的清单为空。
    int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;

    //安装失败时的通用错误代码。
    int INSTALL_FAILED_INTERNAL_ERROR = -110;

    //用户受限，不允许安装应用
    int INSTALL_FAILED_USER_RESTRICTED = -111;

    //未安装该软件包，因为它具有与已安装的其他软件包相同的权限声明。
    int INSTALL_FAILED_DUPLICATE_PERMISSION = -112;

    //软件包中没有与设备匹配的ABI
    int INSTALL_FAILED_NO_MATCHING_ABIS = -113;

    //软件包中没有本机库
    int NO_NATIVE_LIBRARIES = -114;

    //未安装该软件包，因为用户将其取消。
    int INSTALL_FAILED_ABORTED = -115;

}
