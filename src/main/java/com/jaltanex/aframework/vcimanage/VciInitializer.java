/*
 * Identifies the vehicle communication interface on an open link in a background thread, then
 * reports one result. run clears the error code and lets initializeVci fill the vciInfo and error
 * fields. It then sends INIT_END with both to the link manager, so a cancel or drop also produces
 * a report. initializeVci tries, in order, the BLE device check, a version read, a mode probe, a
 * name lookup for long replies, a mode byte for short replies and a repeated frame probe. It then
 * reads, writes back and verifies the serial number before activating the device. Between steps,
 * interrupted(link) stops the work and records why.
 */
package com.jaltanex.aframework.vcimanage;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.ble.FOBDInfo;
import com.jaltanex.aframework.vcimanage.snVerifyRule.SnVerifyRuleFactory;
import com.jaltanex.aframework.vcimanage.writeSn2VCI.VciSnWriter;

/**
 * Vehicle Communication Interface - Initializer <br/>
 * 初始化线程
 * 
 */
class VciInitializer extends CancelableThread
{
    private final static String TAG = "VciInitializer";
    /**
     * 接口互联逻辑对象
     */
    private final ILink link;

    /**
     * 操作过程的错误码
     */
    private int error;
    /**
     * 初始化后得到的VCI信息
     */
    private VciInfo vciInfo;
    
    /**
     * Returns true and sets error when the work must stop. It sets LINK_DISCONNECTED when the link
     * is null or not connected, and otherwise CANCELED when interrupted() reports a cancel. The
     * link check runs first, so a cancel on a dropped link is reported as a disconnect.
     */
    private boolean interrupted( ILink link )
    {
        if ( link != null && link.isConnected() )
        {
            if ( interrupted() )
            {
                error = VciErrorCode.CANCELED;
                return true;
            }
        }
        else
        {
            error = VciErrorCode.LINK_DISCONNECTED;
            return true;
        }
        return false;
    }

    VciInitializer( ILink link )
    {
        this.link = link;
    }

    ILink getLink()
    {
        return link;
    }

    @Override
    public void run()
    {
        // 0 means no error, and it stays 0 on every early return that does not set a code.
        error = 0;
        initializeVci( link );
        // Sent after every exit from initializeVci, including cancels and disconnects, and vciInfo
        // is null when nothing was identified.
        LinkManager.get().handleMainMsg( VciMsg.INIT_END, error, vciInfo );
    }

    private void initializeVci( ILink link )
    {
        if ( interrupted( link ) )
        {
            return;
        }

        // Waits two seconds before the first exchange and then checks again, so a cancel or a drop
        // during the wait ends the run.
        FcarCommon.threadSleep(2000);
        if ( interrupted( link ) )
        {
            return;
        }

        // Cleared here so a device from an earlier call cannot carry over, and every path below
        // that finds nothing leaves it null.
        vciInfo = null;

        // A connected old Fvag BLE device skips all byte exchanges. It is reported as Fvag, and
        // work mode, version and serial are set only when FOBDInfo.readInfo succeeds.
        if ( LinkBle.getInstance().oldFvagConnected() )
        {
            vciInfo = VciInfo.Fvag;
            if ( FOBDInfo.readInfo( ) )
            {
                vciInfo.setInWorkMode( true );
                vciInfo.setVciVersion( FOBDInfo.getVVer() );
                vciInfo.setVciSN( FOBDInfo.getSn() );
            }
        } else {
            /*
             Frame [ frame_start ] data_len [ frame_data ] [ frame_end ]
             识别VCI时，应该根据返回的数据，判断是否在工作模式中
             如果在工作模式中，应该发送进入特定的各个VCI的命令，请VCI从工作模式进入识别模式
             这个初始化的发送，通讯帧和非通讯帧都是可能的
             */
            link.send( Hex.parse( "0xa5, 0xa5, 0x00, 0x01, 0xfa, 0x04" ) );
            // The pause lets any reply to the frame just sent arrive, and cleanInput then drops it
            // so the version read below does not treat it as its own answer.
            FcarCommon.threadSleep( 1000 );
            link.cleanInput();
            if ( interrupted( link ) )
            {
                return;
            }
            VciVerRead vciVerRead = VciOperatorHelp.readVciVersion( link );
            if ( interrupted( link ) )
            {
                return;
            }

            String version = vciVerRead.getVer();

            DebugLog.d( TAG, "DebugLog initializeVciNew:" + version );

            byte[] buf = vciVerRead.getVerData();

            DebugLog.d( TAG, "DebugLog initializeVciNew buf:" + Hex.toString(buf));

            // Without version data on a local link, up to two probes each wait one second for a
            // byte that VciInfo.matchByJudgeMode maps to a device, and the loop stops at the first
            // match. Remote links skip the probe.
            if ( buf == null && !link.isRemoteLink() )
            {
                //如果是工作模式
                byte[] judgeModeCMD = Hex.parse( "0xff, 0xff, 0xaa, 0x55, 0x01" );
                for ( int i = 0; i < 2; i++ )
                {
                    if ( interrupted( link ) )
                    {
                        return;
                    }
                    buf = VciOperatorHelp.sendRecv( link, judgeModeCMD, 1000 );
                    if ( interrupted( link ) )
                    {
                        return;
                    }
                    DebugLog.d( TAG, "DebugLog initializeVciNew buf is null:" + Hex.toString(buf));
                    if ( buf != null && buf.length > 0 )
                    {
                        vciInfo = VciInfo.matchByJudgeMode( buf[0] );
                        if ( vciInfo != null )
                        {
                            vciInfo.setInWorkMode( false );
                            break;
                        }
                    }
                }
                // Any device found by the probe was just marked not in work mode, so this branch
                // always ends the run with VCI_DAMAGED while vciInfo stays set for the INIT_END
                // report.
                if ( vciInfo != null && !vciInfo.isInWorkMode() )
                {
                    //是处于升级模式
                    error = VciErrorCode.VCI_DAMAGED;
                    return;
                }
                // No probe returned a known byte, so the code waits a second and reads the version
                // again, replacing both version and buf.
                if ( vciInfo == null )
                {
                    // 未识别到模式时重新读取版本
                    FcarCommon.threadSleep( 1000 );
                    if ( interrupted( link ) )
                    {
                        return;
                    }
                    vciVerRead = VciOperatorHelp.readVciVersion( link );
                    if ( interrupted( link ) )
                    {
                        return;
                    }
                    version = vciVerRead.getVer();
                    buf = vciVerRead.getVerData();
                }
            }

            boolean waitRetry = false;
            String vciSn = null;

            // Reached only with no device yet and some version bytes. A reply of 50 bytes or more
            // is handled as a PDU reply, and a shorter one by its mode byte.
            if ( vciInfo == null && buf != null )
            {
                if ( buf.length >= 50 )
                {
                    //进入PDU模式
                    String pdu = VciOperator.PDUOperation.getName( buf ) ;
                    DebugLog.d( TAG, "PDUOperation.getName:" + pdu);
                    // An empty name, or a name that matchByVerName does not know after
                    // upper-casing, ends the run with vciInfo null and error still 0.
                    if (!TextUtils.isEmpty(pdu)) {
                        vciInfo = VciInfo.matchByVerName( pdu.toUpperCase() );
                        if ( vciInfo == null )
                        {
                            //不能识别的PDU
                            return;
                        }
                    }
                    if ( vciInfo == null )
                    {
                        return;
                    }
                    version = VciOperator.PDUOperation.getVersion( buf );
                    vciInfo.setInWorkMode( true );
                    vciInfo.setVciVersion( version );

                    DebugLog.d( TAG, vciInfo + "----" + vciInfo.toString() );

                    // Only devices with toMiniVci true go through the switching sequence below.
                    // Others end here in work mode with the version set but no serial read.
                    if ( vciInfo.toMiniVci() )
                    {
                        // Only the PDU device is first put into PDU mode and asked for its serial
                        // after a 500 ms pause. The flags r, a and rm are only logged and never
                        // stop the sequence.
                        if ( vciInfo == VciInfo.PDU )
                        {
                            boolean r = VciOperator.PDUOperation.inPDUMode( link );
                            if ( interrupted( link ) )
                            {
                                return;
                            }
                            DebugLog.d( TAG, "initializeVci inPDUMode:" + r );
                            FcarCommon.threadSleep( 500 );
                            if ( interrupted( link ) )
                            {
                                return;
                            }
                            vciSn = VciOperator.getPduVciSn( link );
                            DebugLog.d( TAG, "initializeVci vciSn 111:" + vciSn );
                            if ( interrupted( link ) )
                            {
                                return;
                            }
                        }

                        boolean a = VciOperator.PDUOperation.activePDU( link );
                        DebugLog.d( TAG, "initializeVci activePDU:" + a );
                        if ( interrupted( link ) )
                        {
                            return;
                        }

                        boolean rm = VciOperator.PDUOperation.inMiniVciMode( link );
                        DebugLog.d( TAG, "initializeVci inMiniVciMode:" + rm );
                        if ( interrupted( link ) )
                        {
                            return;
                        }
                        FcarCommon.threadSleep( 500 );
                        if ( interrupted( link ) )
                        {
                            return;
                        }

                        DebugLog.d( TAG, "initializeVci vciSn 222:" + vciSn );
                        // If the PDU read gave nothing, or the device is not PDU and vciSn is
                        // still null, the generic serial read is used.
                        if ( vciSn == null || vciSn.isEmpty() )
                        {
                            vciSn = VciOperator.getVciSn( link );
                            DebugLog.d( TAG, "initializeVci vciSn 333:" + vciSn );
                            if ( interrupted( link ) )
                            {
                                return;
                            }
                        }
                        vciInfo.setVciSN( vciSn );
                        // This path returns without the serial write-back and rule check that
                        // devices identified below go through.
                        return;
                    }
                    return;
                }
                else
                {
                    //检查VCI的地址占位字符，完成拔盘设备的识别
                    String mode = Hex.toString(buf, buf.length - 2, 1 ).replaceAll( " ", "" ).toUpperCase();
                    DebugLog.d( TAG, "read mode: " + mode );
                    String deviceName = getDeviceName(mode);
                    // The name is set before the check, as "VCI " for any mode that is not an
                    // instrument code. An instrument mode then ends the run with vciInfo null and
                    // no error.
                    LinkManager.get().setDeviceName( deviceName == null ? "VCI ": deviceName);
                    if (deviceName != null) {
                        return;
                    }
                    if ( vciInfo == null )
                    {
                        vciInfo = VciInfo.matchByVerMode( mode );
                    }
                    if ( vciInfo == null )
                    {
                        waitRetry = true;
                    }
                }
            }

            if ( waitRetry )
            {
                // Makes up to ten attempts, each sending one frame and waiting 100 ms. No reply
                // stops at once. A 6-byte reply whose fifth byte equals the fifth byte sent
                // identifies PumpVci. Any other reply is retried, so ten unmatched replies leave
                // vciInfo null.
                for ( int i = 0; i < 10; ++i )
                {
                    //设备重试
                    if ( interrupted( link ) )
                    {
                        return;
                    }
                    buf = VciOperatorHelp.sendRecvFrame( link, Hex.parse( "0xa5,0xa5,0x00,0x01,0xc7,0x37" ), 100 );
                    if ( interrupted( link ) )
                    {
                        return;
                    }
                    if ( buf == null )
                    {
                        break;
                    }

                    if ( buf.length == 6 && buf[4] == (byte)0xc7 )
                    {
                        vciInfo = VciInfo.PumpVci;
                        break;
                    }
                }
            }
            // Devices found by mode byte or frame probe arrive here not in work mode, with the
            // version read earlier. They reach work mode only after the serial check passes.
            if ( vciInfo != null )
            {
                vciInfo.setInWorkMode( false );
                vciInfo.setVciVersion( version );

                // The PDU branch always returns before this point, so vciSn was never set here and
                // the serial is always read from the device.
                if ( vciSn == null || vciSn.isEmpty() )
                {
                    vciSn = VciOperator.getVciSn( link );
                    if ( interrupted( link ) )
                    {
                        return;
                    }
                }
                DebugLog.d("VciOperator", "DebugLog initializeVciNew: " + vciSn);

                // The value returned by checkWriteVciSn, not the one just read, is the one stored
                // and verified.
                String _vciSN = new VciSnWriter().checkWriteVciSn( link , vciSn );
                if ( interrupted( link ) )
                {
                    return;
                }
                vciInfo.setVciSN( _vciSN );
                VciLog.d("VciInitializer", "initializeVci vciInfo:" + vciInfo + "-sn:" + vciInfo.getVciSN() );
                // Net devices and the E8 and HdProIII builds skip the rule. For other devices the
                // rule from SnVerifyRuleFactory decides, and a pass marks work mode and activates
                // the device.
                if  (vciInfo.isNetVci() || FcarApplication.isE8() || FcarApplication.isHdProIII() || SnVerifyRuleFactory.getVerifyRule().verify( vciInfo ))
                {
                    vciInfo.setInWorkMode( true );
                    VciOperator.activeVci( vciInfo, link );
                }
                else
                {
                    // A failed check closes the manager's current link, broadcasts an "SN error"
                    // intent and reports -4 while vciInfo stays set.
                    LinkManager.get().getLink().close();
                    LinkManager.get().getContext().sendBroadcast( new Intent( "SN error" ) );
                    error = -4;//序列号不合法
                }
            }
        }


    }

    /**
     * Mode "08", "21" or "22" gives an instrument name and any other mode gives null. The caller
     * takes null to mean the device still needs identifying.
     */
    private String getDeviceName( String mode)
    {
        String result;
        switch ( mode)
        {
            case "08":
                result = "SignalProducer";
                break;
            case "21":
                result = "MultiMeter";
                break;
            case "22":
                result = "Oscilloscope ";
                break;
            default:
                result = null;
        }
        return result;
    }
}
