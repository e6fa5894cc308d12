package com.welrorel.http.function;

/**
 * Adds a complaint (feedback) record whose attach list holds the OSS keys of its uploaded files;
 * the parameter is a ComplainBean.
 */
public class AddComplainWithAttach extends BasePostFunction {

    @Override
    protected String getPath() {
        return "complain/addComplainWithAttach";
    }
}
