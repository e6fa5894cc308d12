/*
 * Builds a ComplainBean from a FeedBack, a ready ComplainBean, or fluent setters, uploads the
 * attachments under the Complain path and posts the complaint with them. The constructor and each
 * setter write straight into the bean, so a later call overwrites what an earlier one filled.
 */
package com.welrorel.http.impl;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.datamanager.FeedBack;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.welrorel.http.bean.AttachBean;
import com.welrorel.http.bean.ComplainAttachBean;
import com.welrorel.http.bean.ComplainBean;
import com.welrorel.http.bean.JsonRsp;
import com.welrorel.http.function.AddComplainWithAttach;
import com.welrorel.http.function.BasePostFunction;

import java.util.List;

public class ComplainSender extends BaseUploadWithAttachImpl {
    private ComplainBean complainBean;
    private VehicleCar car;
    private FeedBack feedback;
    private String title;

    public ComplainSender(boolean internal, Object param, SendResultListener listener) {
        super(internal, param, listener);
        complainBean = new ComplainBean();
        if (param != null) {
            // Any param that is neither a FeedBack nor a ComplainBean is ignored and the empty
            // bean created above is sent.
            if (param instanceof FeedBack) {
                feedback = (FeedBack) param;
                fillFeedback();
                // The feedback's attachments go straight into fileList, so they are uploaded on
                // send just like ones added with setAttach.
                fileList.addAll(feedback.getAttachs());
            } else if (param instanceof ComplainBean) {
                // The caller's bean replaces the new one, so later setters modify the caller's
                // object.
                complainBean = (ComplainBean) param;
            }
        }
    }

    public ComplainSender setAttach(List<String> list) {
        addAttach(list);
        return this;
    }

    public ComplainSender setVehicleCar(VehicleCar car) {
        this.car = car;
        // Overwrites the car type and car path, including any carPath set from feedback in the
        // constructor.
        fillCar();
        return this;
    }

    public ComplainSender setTitle(String title) {
        this.title = title;
        // Called after construction, this replaces the title taken from feedback.
        fillTitle();
        return this;
    }

    //是否支持回复
    public ComplainSender setSupportReply(boolean supportReply) {
        if (complainBean != null)
            complainBean.setHanderResult(supportReply ? 1 : 0);
        return this;
    }

    @Override
    protected JsonRsp addRecord() {
        BasePostFunction postFunction = new AddComplainWithAttach();
        postFunction.setInternal(isInternal());
        // attachList is null when there were no files, and holds the uploaded files' beans
        // otherwise.
        complainBean.setAttach(attachList);
        postFunction.setParam(complainBean);
        SLog.d("moHttp", "addRecord : " + complainBean);
        return postFunction.request();
    }

    @Override
    protected String getRemotePath() {
        return "Complain";
    }

    @Override
    protected AttachBean createAttach(String fileAbsolutePath, int fileType, String fileName) {
        return new ComplainAttachBean().setComplainFileType(fileType).setFileName(fileName);
    }

    private void fillFeedback() {
        // title and car are still null during construction, so fillTitle sets a null title and
        // fillCar does nothing; the title is then overwritten from feedback below.
        fillTitle();
        complainBean.setSerial(GlobalVer.getSerialNumber());
        fillCar();

        complainBean.setTitle(feedback.getTitle());
        complainBean.setDiagnosisTitle(feedback.getCarTitle());
        complainBean.setCardataVersion(feedback.getProgramVersion());
        complainBean.setAppVersion(feedback.getApkVersion());
        complainBean.setVciType(feedback.getVciType());
        complainBean.setLowerpcVersion(feedback.getVciVer());
        complainBean.setYear(feedback.getCarYear());
        complainBean.setEngine(feedback.getCarEngine());
        complainBean.setVin(feedback.getCarVIN());
        complainBean.setVolume(feedback.getCarVolume());
        complainBean.setConnector(feedback.getCarConnector());
        complainBean.setContact(feedback.getTel_email());
        complainBean.setDescription(feedback.getClassicInfo());
        complainBean.setNote(feedback.getClassicOther());
        // This carPath from feedback replaces anything fillCar set above.
        complainBean.setUserName(feedback.getUserName()).setAddress(feedback.getAddress())
                .setEmail(feedback.getEmail()).setBrand(feedback.getBrand()).setType(feedback.getType())
                .setCarPath(feedback.getCarPath());
    }

    private void fillCar() {
        if (complainBean == null || car == null)
            return;
        // Joins four car fields with commas, for example classic name A, group B, id 5 and name C
        // give "A,B,5,C".
        complainBean.setCarType(car.getClassicName() + "," + car.getGroupName() + ","
                + car.getCarId() + "," + car.getCarName());
        complainBean.setCarPath(car.getPath());
    }

    private void fillTitle() {
        if (complainBean == null)
            return;
        complainBean.setTitle(title);
    }
}
