/*
 * Thread body that files a complaint. run copies each attachment into
 * GlobalVer.getAutoComplainAttachPath() under a timestamp name. It then builds a ComplainBean from
 * the subclass's title, description and send type, plus the app version, serial, VCI and vehicle
 * details. The bean and the copied paths go to AutoComplainCommitService.addAutoComplainRecord. A
 * subclass may replace the attachments with setAttachFile before run executes.
 */
package com.jaltanex.aframework.vehicle;

import android.content.Context;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.service.AutoComplainCommitService;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.welrorel.http.bean.ComplainBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AutoComplainTask extends CancelableThread {
  private Context context;
  private VehicleVersion version;
  private String[] attachFile;

  public AutoComplainTask(Context context, VehicleVersion version, String... attachFile){
    this.context = context;
    this.version = version;
    this.attachFile = attachFile;
  }

  protected void setAttachFile(String... attachFile) {
    this.attachFile = attachFile;
  }

  @Override
  public void run() {
    List<String> attachName = new ArrayList<>();
    if(attachFile!=null) {
      for (String attachItem : attachFile) {
        // Null and empty paths are skipped rather than copied.
        if (attachItem != null && !attachItem.isEmpty()) {
          File copyTarget = new File(GlobalVer.getAutoComplainAttachPath(), getTargetFileName(attachItem));
          // Two attachments copied within the same timestamp and with the same extension map to
          // one name, so the later one gets the current count as a prefix; for example, a clash
          // with one path already listed gives "1_" plus the name. Only paths from this run are
          // checked.
          if (attachName.contains(copyTarget.getAbsolutePath())) {
            copyTarget = new File(GlobalVer.getAutoComplainAttachPath(), attachName.size() + "_" + copyTarget.getName());
          }
          FileTools.syncCopyFile(new File(attachItem), copyTarget, null);
          attachName.add(copyTarget.getAbsolutePath());
        }
      }
    }
    ComplainBean complainBean = new ComplainBean()
        .setSendType(getSendType())
        .setAppVersion(FcarCommon.getCurrentAppVerName())
        .setDescription(getDescription())
        .setSerial(GlobalVer.getSerialNumber())
        .setTitle(getTitle());
    // The VCI fields stay unset when no VciInfo is available, and the vehicle fields stay unset
    // when version is null.
    VciInfo info = VciOperator.getVciInfo();
    if(info!=null){
      complainBean.setLowerpcVersion(info.getVciVersion());
      complainBean.setVciType(info.toString() + "(" + info.getVciType() + ")");
    }
    if(version != null){
      complainBean.setCarType(version.getClassicName()+","+version.getGroupName()+","+version.getCarId()+","+version.getCarName());
      complainBean.setCarPath(version.getPkgName());
      complainBean.setCardataVersion(version.getPkgVer());
    }
    AutoComplainCommitService.addAutoComplainRecord(context, complainBean, attachName);
  }

  /**
   * Builds the name from FcarCommon.getDTStr1 of the current time followed by the extension from
   * FileTools.getExtensionName, so the original base name is dropped.
   */
  private String getTargetFileName(String file){
    return FcarCommon.getDTStr1(System.currentTimeMillis()) +
        FileTools.getExtensionName(new File(file).getName());
  }
  protected abstract String getTitle();
  protected abstract String getDescription();
  protected abstract int getSendType();
}
