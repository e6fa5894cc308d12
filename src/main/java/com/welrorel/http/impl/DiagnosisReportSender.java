/*
 * Posts a diagnosis report built from a ReportHead, uploading the report's PDF to OSS under
 * DiagnosisReport first. The constructor copies the report header fields into a DiagReportBean
 * once, so later changes to the ReportHead are not sent.
 */
package com.welrorel.http.impl;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.datamanager.ReportHead;
import com.welrorel.http.bean.AttachBean;
import com.welrorel.http.bean.DiagReportAttachBean;
import com.welrorel.http.bean.DiagReportBean;
import com.welrorel.http.bean.JsonRsp;
import com.welrorel.http.function.AddDiagnosis;
import com.welrorel.http.function.AddDiagnosisWithAttach;
import com.welrorel.http.function.BasePostFunction;

import java.io.File;

public class DiagnosisReportSender extends BaseUploadWithAttachImpl {
    private ReportHead reportHead;
    private DiagReportBean diagReportBean;
    //带附件模式
    public DiagnosisReportSender(boolean internal, ReportHead param, SendResultListener listener) {
        // param must be non-null because fillBean and the PDF lookup read it immediately.
        super(internal, param, listener);
        reportHead = param;
        diagReportBean = fillBean();
        // fileList always holds this PDF, so every send runs an upload before adding the record.
        fileList.add(new File(reportHead.getPdfName()));
    }

    private DiagReportBean fillBean() {
        DiagReportBean bean = new DiagReportBean();
        bean.setTitle(reportHead.getReportTitle());
        bean.setCarId(reportHead.getCarId());
        bean.setVin(reportHead.getCarVin());
        bean.setSerial(GlobalVer.getSerialNumber());
        bean.setResult(reportHead.getDiagnosisContent());
        bean.setEngine(reportHead.getCarEngin());
        bean.setCarModel(reportHead.getCarName());
        bean.setCarNumber(reportHead.getCarNumber());
        bean.setCustomer(reportHead.getCustomer());
        bean.setContact(reportHead.getTelephone());
        return bean;
    }

    @Override
    protected JsonRsp addRecord() {
        BasePostFunction basePostFunction;
        // withAttach returns true in BaseUploadWithAttachImpl and is not overridden here, so
        // AddDiagnosisWithAttach is the one chosen.
        if (withAttach()) {
            basePostFunction = new AddDiagnosisWithAttach();
        } else {
            basePostFunction = new AddDiagnosis();
        }
        basePostFunction.setInternal(isInternal());
        diagReportBean.setAttach(attachList);
        basePostFunction.setParam(diagReportBean);
        return basePostFunction.request();
    }

    @Override
    protected String getRemotePath() {
        return "DiagnosisReport";
    }

    @Override
    protected AttachBean createAttach(String fileAbsolutePath, int fileType, String fileName) {
        return new DiagReportAttachBean().setDiagnosisFileType(fileType).setFileName(fileName);
    }
}
