/*
 * Source-retention int codes telling apart where a reply record came from, valued -1, 0 and 1.
 */
package com.jaltanex.aframework.datamanager.reply;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReplyType {
    int ORIGNAL = -1; //原始数据，指离线日志
    int OWN = 0; //自己发表的数据
    int CUSTOMER_SERVICE = 1; // 客服回复的数据
        }
