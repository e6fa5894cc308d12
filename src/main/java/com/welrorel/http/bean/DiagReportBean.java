package com.welrorel.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * desc:    诊断报告记录, posted as JSON by AddDiagnosis / AddDiagnosisWithAttach
 */
public class DiagReportBean implements Serializable {
    private String title;
    private String carId;
    private String vin;
    private String serial;
    private String result;
    private String engine;
    private String carModel;
    private String carNumber;
    private String customer;
    private String contact;
    private List<AttachBean> attach;

    public DiagReportBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public DiagReportBean setCarId(String carId) {
        this.carId = carId;
        return this;
    }

    public DiagReportBean setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public DiagReportBean setSerial(String serial) {
        this.serial = serial;
        return this;
    }

    public DiagReportBean setResult(String result) {
        this.result = result;
        return this;
    }

    public DiagReportBean setEngine(String engine) {
        this.engine = engine;
        return this;
    }

    public DiagReportBean setCarModel(String carModel) {
        this.carModel = carModel;
        return this;
    }

    public DiagReportBean setCarNumber(String carNumber) {
        this.carNumber = carNumber;
        return this;
    }

    public DiagReportBean setCustomer(String customer) {
        this.customer = customer;
        return this;
    }

    public DiagReportBean setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public DiagReportBean setAttach(List<AttachBean> attach) {
        this.attach = attach;
        return this;
    }
}
