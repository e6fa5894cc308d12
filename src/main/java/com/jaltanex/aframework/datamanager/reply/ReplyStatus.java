/*
 * Source-retention int codes for a reply's read state: SAVED -1, UNREAD 0, READ 1.
 */
package com.jaltanex.aframework.datamanager.reply;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReplyStatus {
        int SAVED = -1;
        int READ = 1; //已读；
        int UNREAD = 0; //未读
        }
