/*
 * String constants naming the reply_config and reply_content tables and their columns, plus the
 * schema version DB_VER. Being an annotation type, every field is implicitly public static final.
 */
package com.jaltanex.aframework.datamanager.reply;

@interface ReplyDbKey {
    
    int DB_VER = 1;

    String REPLY_CONFIG_TABLE = "reply_config";
    String NAME = "name";
    String VALUE = "value";
    String UNIQUE = "UNIQUE";
    String UNREAD_COUNT = "unread_count";

    String REPLY_CONTENT_TABLE = "reply_content";
    String REPLY_ID = "reply_id";
    String TYPE = "type";
    String ID = "id";
    String CONTENT = "content";
    //离线日志关联回复
    String  COMPLAIN_ID = "complain_id";
    String CREATE_TIME = "create_time";
    String STATUS = "status";
    String ATTACH = "attach";
    String REPLY_IMAGE_ARRAY = "reply_image_array";
    //离线日志归档文件名
    String FEEDBACK_DIR = "feedback_dir";
}
