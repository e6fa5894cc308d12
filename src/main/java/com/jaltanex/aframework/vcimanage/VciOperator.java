/*
 * Sends fixed command frames to a VCI device or its plugin over a link and interprets the replies.
 * Most calls go through VciOperatorHelp.sendRecv or sendRecvFrame, and each caller treats a null
 * reply as failure. A reply is usually accepted by its length, byte 4, its second-to-last byte and
 * a checksum taken from byte 2 (see checkBuf). Methods without a link argument take the link and
 * the cached VciInfo from LinkManager.get(). Plugin reads are wrapped in enterPlugin and
 * exitPlugin, and PDUOperation holds the version, activation, boot-loader, flash and MCU commands.
 */
package com.jaltanex.aframework.vcimanage;

import com.jaltanex.adiagf8.SlaveMachine;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 读取Vci或Plugin的信息，并提供相关的操作
 */
public class VciOperator {
	private static final String TAG = "VciOperator";
	/**
	 * Sends the same command twice, each with a 1000 ms timeout, and discards both replies.
	 */
	public static void gotoAppFast(){
		byte[] judgeModeCMD = Hex.parse("0xff, 0xff, 0xaa, 0x55, 0x01");
		VciOperatorHelp.sendRecv(judgeModeCMD, 1000);
		VciOperatorHelp.sendRecv(judgeModeCMD, 1000);
	}
	private static boolean checkBuf(byte[] buf, byte token, byte check){
		// A reply passes only if its checksum over bytes 2 to length-1 is valid, byte 4 equals
		// token and the second-to-last byte equals check. The only guard is a null check, whereas
		// PDUOperation's own checkBuf also requires more than 5 bytes.
		boolean result = buf != null && VciOperatorHelp.checkCS(buf,2,buf.length-1) && 
				buf[4] == token && buf[buf.length-2] == check;
		return result;
	}
	
	public static boolean enterPlugin(ILink link){
		//先清空残留数据
		link.cleanInput();
		// Success needs a reply with byte 4 equal to 0xFF and a second-to-last byte of 0x01; a
		// timeout yields null and so false.
		byte[] recv = VciOperatorHelp.sendRecvFrame(Hex.parse("A5 A5 00 02 FF 03 FB"),2000);
		boolean result = checkBuf(recv, (byte) 0xff, (byte) 0x01);
		return result;
	}
	
	public static boolean exitPlugin(ILink link){
		//先清空残留数据
		link.cleanInput();
		// The reply is ignored, so this returns true even when the device does not answer within
		// 5000 ms.
		VciOperatorHelp.sendRecvFrame(Hex.parse("A5 A5 00 02 FF 04 FA"),5000);
		return true;
	}
	
	public static boolean resetPlugin(ILink link){
		// The results of enterPlugin and exitPlugin are not checked: the reset frame is sent
		// whatever they return, and the method always returns true.
		enterPlugin(link);
		link.cleanInput();
		VciOperatorHelp.sendRecvFrame(Hex.parse("A5 A5 00 01 F9 05"),1000);
		exitPlugin(link);
		return true;
	}
	
	public static PluginInfo readPluginInfo(ILink link){
		PluginInfo vciPlugin = null;
		// exitPlugin is called at the end whether or not the version read succeeds, so the device
		// is always taken back out of plugin mode.
		enterPlugin(link);
		VciVerRead vciVerRead = VciOperatorHelp.readVciVersion(link);
		if(vciVerRead.getVer() != null && !vciVerRead.getVer().isEmpty()
				&& vciVerRead.getVerData() != null && vciVerRead.getVerData().length>6){
			// The mode is the second-to-last byte of the raw version data, which is why more than
			// 6 bytes are required. For a mode with no match, null is returned.
			byte mode = vciVerRead.getVerData()[vciVerRead.getVerData().length-2];
			vciPlugin = PluginInfo.matchByMode(mode);
			if(vciPlugin != null){
				vciPlugin.setVersion(vciVerRead.getVer());
			}
		}
		exitPlugin(link);
		return vciPlugin;
	}
	
	public static boolean initPlugin(){
		byte[] buf = VciOperatorHelp.sendRecvFrame(Hex.parse("A5 A5 00 45 10 01 07 A1 20 02 88 03 19 04 00 00 06 10 05 98 DA F1 11 06 1F FF FF FF 07 00 00 07 FF 08 00 00 07 FF 09 00 00 0A 82 00 0B 00 00 0C E6 0D 01 0E 01 00 04 30 30 00 0A 00 00 00 00 00 00 00 00 00 0F 00 12 00 03 2A"),2000);
		// Only the reply length (at least 6) and byte 4 (0x10, the same value as byte 4 of the
		// sent frame) are checked; no checksum is verified.
		return buf!=null && buf.length>=6 && buf[4] == 0x10;
	}

	public static boolean checkPlugin(){
		boolean result = false;
		// The check frame is sent only after initPlugin succeeds; otherwise false is returned
		// without any further traffic.
		if(initPlugin()){
			byte[] checkCmd = Hex.parse("A5 00 0A 30 00 00 07 FF FF FF AA 55 01 C1");
			DebugLog.d(TAG, "checkPlugin send:" + Hex.toString(checkCmd));
			byte[] buf = VciOperatorHelp.sendRecvFrame(checkCmd,5000);
			DebugLog.d(TAG, "checkPlugin recv:" + Hex.toString(buf));
			// A reply needs at least 11 bytes and byte 4 equal to 0x30 to count as success.
			result = buf!=null && buf.length>=11 && buf[4] == 0x30;
		}
		return result;
	}
	
	/**
	 * 进入插件刷写模式
	 * @return 成功则返回true 否则false
	 */
	public static boolean startPluginInstall(){
		byte[] enterStm32Cmd = Hex.parse("A5 A5 00 0A 30 00 00 07 FF FF FF AA 55 00 C2");
		byte[] buf = VciOperatorHelp.sendRecvFrame(enterStm32Cmd,5000);
		// Success requires a valid checksum, byte 4 equal to 0x30 and a second-to-last byte of
		// 0xA5.
		return checkBuf(buf, (byte) 0x30, (byte) 0xa5);
	}
	
	/**
	 * 获取当前的VciInfo
	 * @return 当前的VciInfo
	 */
	public static VciInfo getVciInfo(){
		return LinkManager.get().getVciInfo();
	}
	
	/**
	 * 获取缓存VciInfo中的vci版本
	 * @return
	 */
	public static String getVciVersion(){
		// "V1.0" is returned only when no VciInfo is cached. A cached VciInfo returns its own
		// version, even if that is null.
		String version = "V1.0";
		VciInfo vciInfo = LinkManager.get().getVciInfo();
		if(vciInfo!= null){
			version = vciInfo.getVciVersion();
		}
		return version;
	}
	
	/**
	 * 判断线程是被Interrupt还是连接状态为断开
	 * @param link
	 * @return
	 */
	public static boolean interrupted(ILink link){
		// The interrupt flag is only read, not cleared, so later checks still see it.
		return Thread.currentThread().isInterrupted() || link == null || !link.isConnected();
	}
	
	/** 激活Vci
	 * 激活Vci,若为远程连接，则默认激活成功
	 * 
	 * @return 激活成功则返回true, 失败则返回false
	 */
	public static boolean activeVci(){
		return activeVci(LinkManager.get().getVciInfo(),LinkManager.get().getLink());
	}
	
	public static boolean activeVci(VciInfo vciInfo,ILink link){
		// A VciInfo that is not in work mode fails at once, and a remote link succeeds without
		// sending anything. A null VciInfo falls through to the link checks.
		if(vciInfo != null && !vciInfo.isInWorkMode()){
			return false;
		}else if(link.isRemoteLink()){
			return true;
		}
		
		byte activeCMD[] = Hex.parse("0xa5, 0xa5, 0x00, 0x02, 0xff, 00, 0xfe");
		int buffers_len = 64;
		byte buffers[] = new byte[buffers_len];
		// Input is cleared before the loop so leftover bytes are not read as the activation reply.
		link.cleanInput();
		// The command is sent up to 3 times, with 1000 ms for each reply. The loop stops early if
		// the thread is interrupted or the link disconnects.
		for(int i = 0; i< 3 && !interrupted(link) ; ++i ){
			link.send(activeCMD);
			int len = link.recvFrame(buffers, buffers_len,1000);
			if(interrupted(link)){
				break;
			}
			DebugLog.d(TAG,Hex.toString(buffers, len) + " len = "+len);
			// Success needs exactly 7 bytes, with byte 4 equal to -1 (0xFF as a signed byte) and
			// byte 5 equal to 1.
			if(len == 7 && buffers[4] == -1 && buffers[5] == 1){
				DebugLog.d(TAG,"active device ok !!!");
				return true;
			}
		}
		// Input is cleared again after all tries fail, so a late reply is not seen by the next
		// command.
		link.cleanInput();
		return false;
	}
	
	public static String getPduVciSn(ILink link){
		byte[] cmd = Hex.parse("0xa5, 0xa5, 0x00, 0x05, 0xfc, 0x00, 0x00, 0x00, 0x00, 0xfe");
		// Up to 10 attempts are made. The request goes through the helper's default sendRecv, but
		// the interrupt check uses the given link.
		for (int i = 0; i < 10 && !interrupted(link); i++) {
			byte res[] = VciOperatorHelp.sendRecv(cmd, 1000);
			if(interrupted(link)){
				break;
			}
			DebugLog.d(TAG, "sn rec:"+(res == null? "": Hex.toString(res)));
			// A null reply or one of 6 bytes or fewer ends the retries at once. Only replies that
			// are longer but malformed lead to another try.
			if(res == null || res.length <=6 ){
				break;
			}
			if(res.length == 28 && (res[4] == (byte)0xFC )){
				byte[] sn = new byte[16];
				// The serial is the 16 bytes that end one byte before the last. For a 28-byte
				// reply, it is copied from offset 28-16-1 = 11 through byte 26.
				System.arraycopy(res, res.length - sn.length-1, sn, 0, sn.length);
				DebugLog.d(TAG, "sn:"+new String(sn));
				return new String(sn);
			}
		}
		return "";
	}
	
	/** 获取VCI Serial number
	 * 
	 * @return VCI Serial number
	 * */
	public static String getVciSn(){
		return getVciSn(LinkManager.get().getLink());
	}
	
	
	/** 获取VCI Serial number
	 * 
	 * @return VCI Serial number
	 * */
	public static String getVciSn(ILink link){
		byte[] cmd = Hex.parse("0xa5, 0xa5, 0x00, 0x05, 0xf2, 0x52, 0x64, 0x69, 0x73, 0x76");
		for (int i = 0; i < 10 && !interrupted(link); i++) {
			byte res[] = VciOperatorHelp.sendRecv(link,cmd, 1000);
			if(interrupted(link)){
				break;
			}
			DebugLog.d(TAG, "sn rec:"+(res == null? "": Hex.toString(res)));
			// 这个命令不需要进行CS检验
			if(res == null || res.length <=6 ){
				// As in getPduVciSn, a missing or short reply ends the retries rather than trying
				// again.
				break;
			}else if(res.length == 22 && (res[4] == (byte)0xF2 || res[4] == (byte)0xFA)){
				// The serial is 22-6 = 16 bytes copied from offset 5, so it covers bytes 5 to 20
				// and leaves out the last byte. The String uses the platform default charset.
				byte[] sn = new byte[res.length - 6];
				System.arraycopy(res, 5, sn, 0, sn.length);
				DebugLog.d(TAG, "sn:"+new String(sn));
				return new String(sn);
			}
		}
		return "";
	}
	
	/** 复位Vci
	 * 
	 * 通过发送A5 A5 00 01 F9 05指令复位Vci
	 * @param vciInfo vci的信息
	 * @param delayTime 延时时间，单位毫秒
	 * */
	public static void resetVci(VciInfo vciInfo,final int delayTime){
		// The choice is made by identity with the SerialVci constant: a hardware restart and a
		// sleep, or else a reset frame whose reply timeout is delayTime.
		if(vciInfo == VciInfo.SerialVci)
			resetVciByHardware(delayTime);
		else {
			try {
				// The reply is ignored, and any exception is only logged, so the caller cannot
				// tell whether the reset was received.
				VciOperatorHelp.sendRecv(Hex.parse("0xa5, 0xa5, 0x00, 0x01, 0xf9, 0x05"),delayTime);
			} catch(Exception e){DebugLog.d(TAG, e.toString());}
		}
	}
	
	/** 关闭Vci
	 * 通过发送指令关闭VCI设备，此命令没有回复
	 * */
	public static void disableVci() {
		ILink link = LinkManager.get().getLink();
		// Nothing is sent in MQTT mode or when the link is null or disconnected.
		if(link != null && link.getLinkMode() != LinkManager.MODE_MQTT && link.isConnected()){
			// Both buffers are cleared before sending because no reply is read, and queued output
			// could otherwise precede the frame.
			link.cleanOutput();
			link.cleanInput();
			link.send(new byte[]{(byte)0xA5,(byte)0xA5,0x00,0x01,(byte)0xFA,0x04});
		}
	}
	
	public static void resetVciByHardware(final int delayTime){
		SlaveMachine.restart();
		try {
			Thread.sleep(delayTime);
		} catch (InterruptedException e) {
			 e.printStackTrace();
			 // The interrupt flag is set again after the sleep is cut short, so later
			 // interrupted() checks still stop their loops.
			 Thread.currentThread().interrupt();
		 }
	};
	
	/**
	 * 获取OBD接口电压
	 * @return
	 */
	public static float getOBDVoltage(){
		// Clamps the -1 from getOBDVoltageEx to 0, so callers of this method cannot tell "no
		// reading" from 0 V.
		float vol = getOBDVoltageEx();
		if(vol<0){
			vol =0;
		}
		return vol;
	}
	
	public static float getOBDVoltageEx(){
		VciInfo vciInfo = LinkManager.get().getVciInfo();
		float vol = -1;
		// No request is sent for SerialVci or when no VciInfo is cached; -1 is returned instead.
		if (vciInfo != null && vciInfo != VciInfo.SerialVci) {
			byte buf[] = VciOperatorHelp.sendRecvFrame(Hex.parse("A5 A5 00 02 FC 10 F1"), 1000);
			DebugLog.e(TAG, "getOBDVoltageEx:"+Hex.toString(buf));
			if(buf == null)
				return vol;
			if(buf.length > 8 && buf[4] == (byte)0xFC){
				// Bytes 6 and 7 form a big-endian value in tenths of a volt. For example, 0x00 and
				// 0x7D give 125/10 = 12.5.
				vol = ((buf[6]&0xFF)*256+(buf[7]&0xFF))/10f;
			}
		}
		DebugLog.e(TAG, "getOBDVoltageEx:"+vol);
		return vol;
	}
	
	/**
	 * Inside this class, calls to checkBuf resolve to the nested version below, which also rejects
	 * replies of 5 bytes or fewer.
	 */
	public static class PDUOperation{
		public static final int BOOTLOADER_FAILED = -1;
		public static final int BOOTLOADER_0 = 0;
		public static final int BOOTLOADER_1 = 1;
		public static final int BOOTLOADER_2 = 2;
		public static String getVersion(final byte[] buf){
			String version = null;
			// A reply shorter than 50 bytes, or one whose byte 4 is not 0xF0, leaves version null.
			// The other fields are decoded only for the log.
			if(buf == null || buf.length < 50 || buf[4] != (byte)0xf0){
			}else{
				String name = getName(buf);
				String HW_SN = Hex.toString(buf, 27, 4);
				String HW_Ver = Hex.toString(buf, 31, 4);
				String HW_Date = Hex.toString(buf, 35, 4);
				String v = Hex.toString(buf, 39, 4).trim();
				String vs[] = v.split(" ");
				DebugLog.e(TAG, "getVersion:"+v);
				// The four space-separated pieces are each parsed as decimal integers and joined
				// two before and two after a dot. For example, "01", "02", "03" and "04" give
				// "12.34".
				String FW_Ver = ""+Integer.valueOf(vs[0])+Integer.valueOf(vs[1])+"."+Integer.valueOf(vs[2])+Integer.valueOf(vs[3]);
				String FW_Date = Hex.toString(buf, 43, 4);
				String HW_Interface = Hex.toString(buf, 47, 4);
				DebugLog.d(TAG, "readVersion name:"+name+" HW_SN:"+HW_SN+" HW_Ver:"+HW_Ver+" HW_Date:"+
				HW_Date+" FW_Ver:"+FW_Ver+" FW_Date:"+FW_Date+" HW_Interface:"+HW_Interface);
				version = FW_Ver.trim();
			}
			return version;
		}
	
		public static String getName(final byte[] buf){
			String name = null;
			if(buf == null || buf.length < 50 || buf[4] != (byte)0xf0){
			}else{
				// The name is 15 bytes from offset 11, decoded with the platform default charset,
				// and is not trimmed.
				name = new String(buf,11,15);
			}
			return name;
		}
		
		/**
		 * 读取Plugin版本
		 * @return
		 */
		public static String readVersion(){
			byte buf[] = VciOperatorHelp.sendRecvFrame(Hex.parse("0xA5, 0xA5, 0x00, 0x01, 0xF0, 0x0E"), 5000);
			// After a short reply, up to 3 more tries follow, each 1 s apart. An interrupt is
			// logged, restored and ends the retries.
			if(buf == null || buf.length < 50){
				for (int i = 0; i< 3; ++i) {
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
						break;
					}
					buf = VciOperatorHelp.sendRecvFrame(Hex.parse("0xA5, 0xA5, 0x00, 0x01, 0xF0, 0x0E"), 5000);
					if(buf != null && buf.length >= 50){
						break;
					}
				}
			}
			return getVersion(buf);
		}
		
		/**
		 * 激活Plugin
		 * @param link 连接
		 * @return
		 */
		public static boolean activePDU(ILink link){
			boolean result = false;
			byte cmd[] = Hex.parse("0xA5, 0xA5, 0x00, 0x06, 0xFF, 0x00, 0x00, 0x00,0x00, 0x01, 0x00");
			// The checksum is computed over bytes 2 to the end before sending. This step is
			// repeated for the second frame after its CRC bytes are filled in.
			VciOperatorHelp.computerCS(cmd, 2, cmd.length);
			byte buf[] = VciOperatorHelp.sendRecvFrame(link,cmd,5000);
			DebugLog.d(TAG, "activePDU request:"+Hex.toString(buf));
			if(buf != null && buf.length >= 15){
				byte[] random = new byte[8];
				// The 8 bytes at offsets 12 to 19 of the first reply form the input to the CRC.
				// The length check of 15 is below what this copy reads.
				System.arraycopy(buf, 12, random, 0, random.length);
				DebugLog.d(TAG, "activePDU random:"+Hex.toString(random));
				int CRC = VciOperatorHelp.Make_CRC16_USB(random);
				DebugLog.d(TAG, "activePDU getCRC16:"+Integer.toHexString(CRC));
				cmd = Hex.parse("0xA5, 0xA5, 0x00, 0x08, 0xFF, 0x00, 0x00, 0x00, 0x00, 0x02,0x00,0x00,0x00");
				// The CRC is stored low byte first: a CRC of 0x1234 puts 0x34 in cmd[10] and 0x12
				// in cmd[11].
				cmd[10] = (byte)(CRC & 0x00FF);
				cmd[11] = (byte)((CRC & 0xFF00)>>>8);
				VciOperatorHelp.computerCS(cmd, 2, cmd.length);
				DebugLog.d(TAG, "activePDU send random:"+Hex.toString(cmd));
				buf = VciOperatorHelp.sendRecvFrame(link,cmd,2000);
				
				// Only the reply to the second frame decides the result. Byte 4 must be 0xFF and
				// the second-to-last byte 0x01.
				result = checkBuf(buf, (byte) 0xff, (byte) 0x01);
			}
			return result;
		}

		public static boolean inMiniVciMode(ILink link){
			// This query differs from inPDUMode's only in byte 5 (01 instead of 00) and in the
			// trailing byte. It is checked for token 0xD0 and a result of 0x01.
			byte buf[] = VciOperatorHelp.sendRecvFrame(link,Hex.parse("A5,A5,00,05,D0,01,00,00,00,29"), 1000);
			DebugLog.e(TAG, "inPDUMode:"+Hex.toString(buf));
			return checkBuf(buf, (byte) 0xD0, (byte) 0x01);
		}
		
		/**
		 * 工作模式下检查是否在PDU 模式下
		 * @return
		 */
		public static boolean inPDUMode(){
			return inPDUMode(LinkManager.get().getLink());
		}
		
		/**
		 * 工作模式下检查是否在PDU 模式下
		 * @return
		 */
		public static boolean inPDUMode(ILink link){
			byte buf[] = VciOperatorHelp.sendRecvFrame(link,Hex.parse("A5 A5 00 05 D0 00 00 00 00 2A"), 1000);
			boolean result;
			// An interrupted thread or a lost link after the exchange gives false whatever the
			// reply holds.
			if(VciOperator.interrupted(link)){
				result = false;
			}else{
				DebugLog.e(TAG, "inPDUMode:"+Hex.toString(buf));
				result = checkBuf(buf,(byte) 0xD0, (byte) 0x01);
			}
			return result;
		}
		
		private static void setImgFileByte(byte cmd[],byte imgFileBytes[],long index,int start,int len){
			// The data lands right after the 11-byte header written by createImgBytes, so cmd must
			// hold 11 + len data bytes plus a final checksum byte.
			System.arraycopy(imgFileBytes, start, cmd, createImgBytes(cmd,index), len);
			VciOperatorHelp.computerCS(cmd, 2, cmd.length);
		}
		
		private static boolean setImgFileByte(byte cmd[],InputStream inputStream,long index,int len){
			boolean result ;
			try {
				// The frame's checksum is computed only after the data has been read into it. An
				// IOException is printed and returns false.
				inputStream.read(cmd, createImgBytes(cmd,index), len);
				VciOperatorHelp.computerCS(cmd, 2, cmd.length);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}
		
		
		/**
		 * Writes the 11-byte header and returns 11 as the offset for the data.
		 */
		private static int createImgBytes(byte []cmd,long index){
			int start = 0;
			cmd[start++] = (byte)0xA5;
			cmd[start++] = (byte)0xA5;
			// The length field is cmd.length-5, big-endian. A 1035-byte frame gives 1030 = 0x0406,
			// stored as 0x04 then 0x06.
			cmd[start++] = (byte)((0xff00&(cmd.length-5))>>>8);
			cmd[start++] = (byte)((0xff&(cmd.length-5)));
			cmd[start++] = (byte)0xB3;
			cmd[start++] = (byte)0;
			cmd[start++] = (byte)0;
			// The index is stored little-endian over four bytes: 0x00012345 becomes 45 23 01 00.
			cmd[start++] = (byte)( (0xff&index));
			cmd[start++] = (byte)( (0xff00&index)>>>8);
			cmd[start++] = (byte)( (0xff0000&index)>>>16);
			cmd[start++] = (byte)( (0xff000000&index)>>>24);
			return start;
		}
		/**
		 * 跳入BootLoader
		 */
		public static int gotoBootLoader(){
			int result = BOOTLOADER_FAILED;
			byte cmd[] = Hex.parse("A5 A5 00 03 B0 00 00 00");
			VciOperatorHelp.computerCS(cmd, 2, cmd.length);
			DebugLog.d(TAG, "gotoBootLoader sendCMD:"+Hex.toString(cmd));
			byte buffer[] = VciOperatorHelp.sendRecvFrame(cmd,1000);
			DebugLog.d(TAG, "gotoBootLoader receiveCMD:"+Hex.toString(buffer));
			// A failed check returns BOOTLOADER_FAILED. Otherwise byte 6 chooses the result: 1 and
			// 2 map to BOOTLOADER_1 and BOOTLOADER_2, and any other value maps to BOOTLOADER_0.
			boolean cc = checkBuf(buffer, (byte) 0xB0, (byte) 0x01);
			if(!cc)
				result = BOOTLOADER_FAILED;
			else if(buffer.length > 6){
				switch (buffer[6]) {
				case 1:
					result = BOOTLOADER_1;
					break;
				case 2:
					result = BOOTLOADER_2;
					break;
				default:
					result = BOOTLOADER_0;
					break;
				}
			}else{
				// A 6-byte reply that passes the check has no byte 6, so it is treated as
				// BOOTLOADER_0.
				result = BOOTLOADER_0;
			}
			return result;
		}
		
		public static boolean eraseVCIFlash(){
			byte cmd[] = Hex.parse("A5 A5 00 03 B2 00 00 00");
			VciOperatorHelp.computerCS(cmd, 2, cmd.length);
			DebugLog.d(TAG, "eraseVCIFlash sendCMD:"+Hex.toString(cmd));
			// This exchange waits 8000 ms for a reply, the longest timeout in this class, since
			// erasing flash takes the device more time.
			byte buffer[] = VciOperatorHelp.sendRecvFrame(cmd,8000);
			DebugLog.d(TAG, "eraseVCIFlash receiveCMD:"+Hex.toString(buffer));
			return checkBuf(buffer, (byte) 0xB2, (byte) 0x01);
		}
		
		/**
		 * 重启MCU
		 */
		public static boolean resetMCU(){
			// The inPDUMode result is ignored. The query and the 100 ms pause simply precede the
			// reset frame.
			inPDUMode();
			FcarCommon.threadSleep(100);
			byte cmd[] = Hex.parse("A5 A5 00 05 F9 00 00 00 00 00");
			VciOperatorHelp.computerCS(cmd, 2, cmd.length);
			byte buffer[] = VciOperatorHelp.sendRecvFrame(cmd,1000);
			DebugLog.d(TAG, "resetMCU receiveCMD:"+Hex.toString(buffer));
			boolean result =  checkBuf(buffer, (byte) 0xF9, (byte) 0x01);
			// On success the link is closed, unless it is in the MODE_BLUE link mode.
			if(result && LinkManager.get().getLink().getLinkMode() != LinkManager.MODE_BLUE){
				LinkManager.get().getLink().close();
			}
			return result;
		}
		
		/**
		 * 检查MCU Flash是否有效
		 */
		public static boolean checkMCU(){

			// Same sequence as resetMCU: an ignored mode query, a 100 ms pause, then the check.
			// The link is closed on success except in MODE_BLUE.
			inPDUMode();
			FcarCommon.threadSleep(100);
			byte cmd[] = Hex.parse("A5 A5 00 03 B4 00 00 48");
			byte buffer[] = VciOperatorHelp.sendRecvFrame(cmd,1000);
			DebugLog.d(TAG, "checkMCU receiveCMD:"+Hex.toString(buffer));
			boolean result =  checkBuf(buffer, (byte) 0xB4, (byte) 0x01);
			if(result && LinkManager.get().getLink().getLinkMode() != LinkManager.MODE_BLUE){
				LinkManager.get().getLink().close();
			}
			return result;
		}

		private static boolean checkBuf(byte[] buf, byte token, byte check){
			return buf != null && buf.length > 5 && VciOperatorHelp.checkCS(buf, 2, buf.length - 1)
					&& buf[4] == token && buf[buf.length - 2] == check;
		}
	}

	/**
	 * 上下拉自检结果描述
	 */
	private static String[] TEST = new String[]{
		"OK","Line0-up failed","Line1-up failed","Line0-down drive failed","Line1-down drive failed","Line0-down failed","Line1-down failed","Line0-up drive failed","Line1-up drive failed"
	};
	
	/**
	 * VCI Self-test (short)
	 * @param buf 存放结果
	 * @return 结果个数，无回复时返回-1
	 */
	public static int vciSelfTestShort(byte buf[]){
		int number = 0;
		// A 16×16 table of flags. Entry [a][b] is set to 1 when low nibble b follows a marker byte
		// whose low nibble is a.
		byte[][] strStoreRet = new byte[16][16];
		if(buf == null){
			return number;
		}
		ILink link = LinkManager.get().getLink();
		link.send(Hex.parse("0xa5, 0xa5, 0x00, 0x02, 0xfc, 0x00, 0x01"));
		for(int nCount = 0;nCount<4;nCount++){
			byte[] retBuf = new byte[1024];
			int len = link.recvFrame(retBuf,retBuf.length, 2000);
			// Up to 4 frames are read. Frames of 1 to 20 bytes are skipped, and an empty read
			// returns -1 at once.
			if(len > 20){
				int nDataLen = (retBuf[2]&0xff)*256+(retBuf[3]&0xff);
				nDataLen-=2;
				// The payload length is the length field at bytes 2 and 3, minus 2, capped at the
				// received length minus 6. The payload starts at byte 6.
				nDataLen = Math.min(nDataLen, Math.min(len, retBuf.length) - 6);
				DebugLog.i(TAG, "nDataLen = "+nDataLen );
				for(int i=0;i<nDataLen;i++){
					byte chDat = retBuf[i+6];
					DebugLog.i(TAG, "chData & 0x0F = "+(chDat&0x0F) );
					// A byte above 0x10 starts a group, and the bytes after it that are below 0x10
					// are recorded against its low nibble.
					if((chDat&0xff) >0x10 ){
						int j = i+6+1;
						DebugLog.i(TAG, "retBuf[j] & 0x0F = "+(retBuf[j]&0x0F) );
						// Scanning stops at the first byte of 0x10 or more, or at the end of the
						// payload. For example, 0x12 0x03 0x05 marks [2][3] and [2][5].
						while(j< nDataLen+6 && (retBuf[j]&0xff) <0x10){
							if( strStoreRet[chDat&0x0F][retBuf[j]&0x0F] != 0x01)
								strStoreRet[chDat&0x0F][retBuf[j]&0x0F] = 0x01;
							j++;
						}
					}
				}
			}else if(len == 0){
				return -1;
			}
			DebugLog.i(TAG, "len = "+len );
		}
		// 统计strStoreRet中被标记的通道组合
		for(int i =0;i<16;i++){
			for( int j=i;j<16;j++){
				if( 0x01 == strStoreRet[i][j] ){
					// Only pairs with j at or above i are packed, one byte each as (i<<4)|j. The
					// marks from the example come out as 0x23 and 0x25.
					buf[number++] = (byte) ((i<<4)|j);
				}
			}
		}
		DebugLog.i(TAG, "ret = "+number );
		DebugLog.i(TAG, "buf = "+new String(buf) );
		return number;
	}
	public static int vciSelfTestOpen(byte buf[]){
		// -1 is returned for a null buffer or an empty read. Otherwise the count of flagged
		// channels is returned.
		int number = -1;
		if(buf == null){
			return number;
		}
		byte  testopen[] = Hex.parse("0xa5, 0xa5, 0x00, 0x02, 0xfc, 0x01, 0x00");
		byte[] buffer = new byte[16];
		LinkManager.get().getLink().send(testopen);
		for(int nCount = 0;nCount<4;nCount++){
			byte[] retBuf = new byte[1024];
			int len = LinkManager.get().getLink().recvFrame(retBuf,retBuf.length, 2000);
			if(len > 20){
				
				// countOpenTestData fills the 16-entry buffer across all frames longer than 20
				// bytes. Each entry equal to 1 is later reported by its index.
				VciOperatorHelp.countOpenTestData(retBuf, len, buffer,buffer.length);
			}else if(len == 0){
				return number;
			}
		}
		number = 0;
		for(int i=0;i<buffer.length;i++){
			if( 0x01 == buffer[i] ){
				buf[number++] =  (byte)i;
			}
		}
		return number;
	}
	
	public static String selfTest(){
		StringBuilder sb = new StringBuilder();
		// The checks run in a fixed order. CheckLineUpLoad is called only after
		// SendCheckLineUpLoadCom, and the three CheckDrvVoltage calls add nothing to the text.
		sb.append("连通性测试:").append(VciOperatorSelfTest.CheckCommunication()).append("\n");
		sb.append("CheckDA:").append(VciOperatorSelfTest.CheckDA()).append("\n");
		VciOperatorSelfTest.SendCheckLineUpLoadCom();
		int ret = VciOperatorSelfTest.CheckLineUpLoad();
		DebugLog.e(TAG,"CheckLineUpLoad:"+ret);
		// The CheckLineUpLoad code indexes TEST. Values from TEST.length upward are shown as
		// "Failed".
		if(ret<TEST.length)
			sb.append("测试上下拉:").append(TEST[ret]);
		else
			sb.append("测试上下拉:").append("Failed");
		sb.append("\n");
		sb.append("测试CAN:").append(0 == VciOperatorSelfTest.TestCAN()?"OK":"Failed").append("\n");
		VciOperatorSelfTest.CheckDrvVoltage5V();
		VciOperatorSelfTest.CheckDrvVoltage8V();
		VciOperatorSelfTest.CheckDrvVoltage12V();
		ret = VciOperatorSelfTest.CheckChNoCom();
		DebugLog.e(TAG,"CheckChNoCom:"+ret);
		sb.append("测试通道");
		// For CheckChNoCom, 0 means OK and 0x10 means the test could not be run; any other value
		// is a channel error.
		if(ret == 0)
			sb.append("Ok");
		else if(ret == 0x10)
			sb.append("Can't test");
		else
			sb.append("Chanel Error");
		sb.append("\n");
		sb.append("输出脉冲测试").append(VciOperatorSelfTest.CheckOutputPulse() == 0?"OK":"FAILED");
		
		return sb.toString();
	}

	/** VCI设备类型
	 * @return VCI设备类型
	 * */
	public static String getVciType(){
		String vciType = "";
		try {
			VciInfo vci = getVciInfo();
			// Any exception, including the one raised when no VciInfo is cached, is swallowed and
			// yields "".
			vciType = vci.toString();
		} catch (Exception e) {
		}
		return vciType;
	}
	
	/** VCI Firmware版本号
	 * @return VCI Firmware版本号
	 * */
	public static String getVciVer(){
		String vciVer = "";
		try {
			// As in getVciType, a missing VciInfo leads to an empty string rather than an
			// exception.
			vciVer = getVciInfo().getVciVersion();
		} catch (Exception e) {
		}
		return vciVer;
	}
	
	public static VciInfo getRestoreInfo(final VciInfo defaultInfo){
		// The internal VCI of the device model comes first, then the link's cached VciInfo, then
		// defaultInfo.
		VciInfo vciInfo = FcarApplication.getModelInfo().getInternalVci();
		if(vciInfo == null){
			vciInfo = VciOperator.getVciInfo();
		}
		return vciInfo != null?vciInfo:defaultInfo;
	}

	public static String collectVciInfoStr(){
		VciInfo info = VciOperator.getVciInfo();
		StringBuilder sb = new StringBuilder();
		if(info != null){
			sb.append(info.getVciStyleName()).append(", ")
			  .append(info.getVciVersion()).append(", ")
			  .append(info.getVciType());
			String vciSn = info.getVciSN();
			// The serial is appended only when validSnChars accepts it. With no VciInfo at all,
			// the result is "".
			if(FcarCommon.validSnChars(vciSn)){
				sb.append(", ").append(vciSn);
			}
		}
		return sb.toString();
	}
}
