package com.jaltanex.aframework.upgrade;

import java.io.File;

public interface HttpCallBack {
    /**
     * 开始请求服务器
     */
    void onStart();

    /**
     * 上传/下载进度
     * @param current 当前已完成上传/下载的字节数
     * @param count 总大小
     */
    void onProgress(long current, long count);

    /**
     * 网络中断或异常
     */
    void onNetErr();

    /**
     * 请求成功
     * @param file 文件指针
     */
    void onSuccess(File file);
}
