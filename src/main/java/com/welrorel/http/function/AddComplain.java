package com.welrorel.http.function;

/**
 * Adds a complaint (feedback) record without attachments; the parameter is a ComplainBean.
 */
public class AddComplain extends BasePostFunction {

    @Override
    protected String getPath() {
        return "complain/addComplain";
    }
}
