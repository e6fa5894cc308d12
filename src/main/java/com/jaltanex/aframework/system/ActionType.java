/*
 * Source-only int codes 10001 to 10003, each used both as the action-type extra and as a request
 * code.
 */
package com.jaltanex.aframework.system;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface ActionType
{
    //拍照
    int ACTION_TAKE_PICTURE = 10001;
    //录制声音
    int ACTION_SOUND_RECORD = ACTION_TAKE_PICTURE + 1;
    //选择照片
    int ACTION_SELECT_PICTURE = ACTION_TAKE_PICTURE + 2;
}
