package com.welrorel.http.function;

/**
 * Adds a reply to a complaint; the parameter is a ReplyBean whose attach is the OSS key of the
 * zipped files.
 */
public class AddReply extends BasePostFunction {

    @Override
    protected String getPath() {
        return "complain/addReply";
    }
}
