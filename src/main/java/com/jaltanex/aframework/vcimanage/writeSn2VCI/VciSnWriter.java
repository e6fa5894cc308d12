/*
 * Writes the device's own serial number into a connected VCI when the VCI reports none, or one
 * without the "CD" prefix. writeSn2Vci asks for a feature code and picks the plain or the framed
 * builder by the shape of the reply. It then sends the command and counts the serial as written on
 * an 0xAA reply, or when the serial read back matches.
 */
package com.jaltanex.aframework.vcimanage.writeSn2VCI;

import android.text.TextUtils;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.ILink;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vcimanage.VciOperatorHelp;

public class VciSnWriter {

	/**
	 * 检测是否需要写sn到vci，并写入; 写入成功返回本机sn，否则返回传入的sn
	 */
	public String checkWriteVciSn(final ILink link,String sn) {
		// The write is tried only on HdProIII or E8 hardware with a non-empty GlobalVer serial; in
		// every other case the passed sn is returned unchanged.
		if (TextUtils.isEmpty(sn) || !sn.startsWith("CD")) {
			if (FcarApplication.isHdProIII() || FcarApplication.isE8()) {
				if (!TextUtils.isEmpty(GlobalVer.getSerialNumber()))
					if (writeSn2Vci(link, GlobalVer.getSerialNumber()))
						sn = GlobalVer.getSerialNumber();
			}
		}
		return sn;
	}

	private boolean writeSn2Vci(ILink link, String sn) {
		DebugLog.d(getClass().getName(), "DebugLog writeSn2Vci: " + sn);
		//get autocode
		byte[] autoCode = getAutoCode(link);
		DebugLog.d(getClass().getName(), "DebugLog subscribe 特征码:" + Hex.toString(autoCode));
		if (VciOperator.interrupted(link) || autoCode == null || !(autoCode.length == 8|| autoCode.length == 14))
			return false;
		//get cmd
		final byte[] cmd;
		// A 14-byte reply that starts with a5 a5 is framed, with the 8-byte feature code at offset
		// 5, and gets the framed command. An 8-byte reply, or a 14-byte one without that header,
		// goes to the plain builder, which reads only its first 8 bytes.
		if(autoCode.length== 14 && autoCode[0]==(byte)0xa5 && autoCode[1]==(byte)0xa5){
			byte[] featureCode = new byte[8];
			System.arraycopy(autoCode,5,featureCode,0,8);
			cmd = new VciSnCmdCalctorNew().getCmdByTZ(featureCode,sn);
		}else {
			cmd = new VciSnCmdCalctor().getCmdByTZ(autoCode, sn);
		}
		DebugLog.d(getClass().getName(), "DebugLog subscribe 计算出的命令:" + Hex.toString(cmd));
		if(cmd==null) {
			return false;
		}
		//send cmd
		return sendWriteSnCmd(link, cmd,sn);
	}

	private byte[] getAutoCode(ILink link) {
		byte[] cmdLocal = Hex.parse("0xa5,0xa5,0x00,0x01,0xf3,0x0b");
		byte[] autoCode = VciOperatorHelp.sendRecv(link, cmdLocal, 5 * 1000);
		DebugLog.d(getClass().getName(), "DebugLog getAutoCode: " + Hex.toString(autoCode));
		return autoCode;
	}

	private boolean sendWriteSnCmd(ILink link, byte[] cmd,String sn) {
		boolean reslut = false;
		if(cmd == null || cmd.length < 1){
			return reslut;
		}
		DebugLog.d(getClass().getName(), "DebugLog sendWriteSnCmd send cmd:" + Hex.toString(cmd));
		byte[] re = VciOperatorHelp.sendRecv(link, cmd, 5 * 1000);
		if(!VciOperator.interrupted(link)) {
			DebugLog.d(getClass().getName(), "DebugLog sendWriteSnCmd: " + Hex.toString(re));
			// Without the 0xAA acknowledgement the write may still have taken effect, so the
			// serial is read back from the VCI and compared.
			if (re == null || re.length == 0 || re[0] != (byte) 0xAA) {
				String vciwritedSn = VciOperator.getVciSn(link);
				reslut = !VciOperator.interrupted(link) && sn.equals(vciwritedSn);
			} else {
				reslut = true;
			}
		}
		return reslut;
	}
}
