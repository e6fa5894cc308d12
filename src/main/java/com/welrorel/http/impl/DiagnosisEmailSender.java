/*
 * Sends a diagnosis report by email: the files are uploaded to the public OSS area under
 * DiagnosisReportEmail, and for each one createAttach records both a report attach bean and an
 * email entry. addRecord then attaches the email entries to the caller's DiagReportEmailBean and
 * posts it, filling in the report email server when none is set.
 */
package com.welrorel.http.impl;

import com.jaltanex.aframework.ui.FcarApplication;
import com.welrorel.http.bean.AttachBean;
import com.welrorel.http.bean.DiagReportAttachBean;
import com.welrorel.http.bean.DiagReportEmailBean;
import com.welrorel.http.bean.EmailAttachBean;
import com.welrorel.http.bean.JsonRsp;
import com.welrorel.http.function.AddDiagnosisEmailWithAttach;
import com.welrorel.http.function.BasePostFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiagnosisEmailSender extends BaseUploadWithAttachImpl {

    /**
     * Filled by createAttach alongside the report attach beans. It is replaced with an empty list
     * before each upload, so repeated sends start without earlier entries.
     */
    private List<EmailAttachBean> emailAttachBeanList = new ArrayList<>();
    private DiagReportEmailBean  diagReportEmailBean;

    public DiagnosisEmailSender(boolean internal, DiagReportEmailBean param,
                                SendResultListener listener, List<File> attachFile) {
        super(internal, param, listener);
        diagReportEmailBean = param;
        // The region written into the caller's bean is 1 for the internal server and 0 for the
        // international one.
        if (param != null)
            param.setRegion(internal ? 1 : 0);
        if(attachFile!=null&&!attachFile.isEmpty()){
            fileList.addAll(attachFile);
        }
    }
    //不上传到私有区域
    @Override
    protected boolean upload2PrivateArea() {
        return false;
    }

    public DiagnosisEmailSender(boolean internal, DiagReportEmailBean param,
                                SendResultListener listener, File... attachFile) {
        // An empty or null varargs array becomes null, so the main constructor adds no files.
        this(internal, param, listener, attachFile != null && attachFile.length > 0 ?
                Arrays.asList(attachFile) : null);
    }

    @Override
    protected JsonRsp addRecord() {
        // A server id of zero or less is treated as unset and replaced with the report email id
        // from the channel info.
        if(diagReportEmailBean.getServer()<=0)
            diagReportEmailBean.setServer(FcarApplication.getChannelInfo().getReportEmailId());
        // Sends the email entries that createAttach collected during uploadFiles.
        diagReportEmailBean.setFiles(emailAttachBeanList);
        BasePostFunction basePostFunction = new AddDiagnosisEmailWithAttach().setParam(diagReportEmailBean);
        basePostFunction.setInternal(isInternal());
        return basePostFunction.request();
    }

    @Override
    protected void uploadFiles() {
        emailAttachBeanList = new ArrayList<>();
        super.uploadFiles();
    }

    @Override
    protected String getRemotePath() {
        return "DiagnosisReportEmail";
    }

    @Override
    protected AttachBean createAttach(String fileAbsolutePath, int fileType, String fileName) {
        // Each email entry pairs the local file name, such as report.pdf, with the OSS key
        // returned by the upload as its path.
        emailAttachBeanList.add(new EmailAttachBean().setName(new File(fileAbsolutePath).getName()).setPath(fileName));
        return new DiagReportAttachBean().setDiagnosisFileType(fileType).setFileName(fileName);
    }
}
