/*
 * Turns one FeedbackBean into a ComplainBean request and uploads it with its files through
 * BaseUploadWithAttachImpl. The constructor copies the record's fields and puts the log file,
 * followed by each attachment file, into fileList. addRecord, getRemotePath and createAttach are
 * overrides that supply the request, the remote folder name and the attachment entries.
 */
package com.welrorel.mbfvag.feedback;

import com.welrorel.http.bean.AttachBean;
import com.welrorel.http.bean.ComplainAttachBean;
import com.welrorel.http.bean.ComplainBean;
import com.welrorel.http.bean.JsonRsp;
import com.welrorel.http.function.AddComplain;
import com.welrorel.http.function.AddComplainWithAttach;
import com.welrorel.http.function.BasePostFunction;
import com.welrorel.http.impl.BaseUploadWithAttachImpl;
import com.welrorel.http.impl.SendResultListener;
import com.welrorel.mbfvag.feedback.db.FeedAttachBean;
import com.welrorel.mbfvag.feedback.db.FeedbackBean;

import java.io.File;

public class FeedbackSender extends BaseUploadWithAttachImpl {

    private FeedbackBean feedbackBean;
    private ComplainBean complainBean;

    public FeedbackSender(Object rsp, String appSn, SendResultListener listener) {
        super(true, rsp, listener);
        // rsp must be a FeedbackBean; any other type throws ClassCastException here.
        feedbackBean = (FeedbackBean) rsp;
        complainBean = new ComplainBean();
        fillFeedback();

        //附件文件列表
        fileList.add(new File(feedbackBean.getLogPath()));
        if (feedbackBean.getFeedAttachBeanList() != null){
            for (FeedAttachBean feedAttachBean : feedbackBean.getFeedAttachBeanList()) {
                fileList.add(new File(feedAttachBean.getFilePath()));
            }
        }

        this.appSn = appSn;
    }

    @Override
    protected JsonRsp addRecord() {
        BasePostFunction postFunction;
        // withAttach and attachList come from the base class; the request type follows whether
        // attachments are included.
        if (withAttach()) {
            postFunction = new AddComplainWithAttach();
        } else {
            postFunction = new AddComplain();
        }
        complainBean.setAttach(attachList);
        postFunction.setParam(complainBean);
        return postFunction.request();
    }

    @Override
    protected String getRemotePath() {
        return "Complain";
    }

    @Override
    protected AttachBean createAttach(String path, int type, String name) {
        return new ComplainAttachBean().setComplainFileType(type).setFileName(name);
    }

    private void fillFeedback() {
        complainBean.setTitle(feedbackBean.getName());
        complainBean.setCarType(feedbackBean.getModel());
        complainBean.setVolume(feedbackBean.getCapacity());
        complainBean.setYear(feedbackBean.getYear());
        complainBean.setDescription(feedbackBean.getDescription());
        complainBean.setComplainFrom(2);
        complainBean.setCarPath("FVAG");
    }
}
