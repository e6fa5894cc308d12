package com.jaltanex.aframework.upgrade;

/**
 * 文件操作接口
 */
public interface FileTaskListener
{
    /**
     * 文件操作接口
     * @param state 文件操作阶段
     * @param msg 进度，sn信息等
     */
    void omTaskStateChanged(int state,String msg);
}
