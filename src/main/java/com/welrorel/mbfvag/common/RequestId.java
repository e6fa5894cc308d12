/*
 * Integer request codes 1000 to 1004, each distinct, so a callback that receives one can tell
 * which request it answers.
 */
package com.welrorel.mbfvag.common;

public class RequestId {
    /**
     * 意见反馈编辑
     */
    public static final int FEEDBACK_EDIT_REQUEST = 1000;
    /**
     * 选择图片
     */
    public static final int FEEDBACK_SELECT_IMAGE = 1001;
    /**
     * 选择照相
     */
    public static final int FEEDBACK_TAKE_PHOTO = 1002;
    /**
     * 文件访问权限
     */
    public static final int ACCESS_FILE_REQUEST = 1003;
    /**
     * 开启照相权限
     */
    public static final int ACCESS_CAMERA_REQUEST = 1004;
}
