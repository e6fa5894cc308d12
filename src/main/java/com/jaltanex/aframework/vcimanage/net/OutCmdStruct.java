/*
 * Base for outgoing commands: construction fills the header with the next command sequence number,
 * this device's serial, swv and enm of 1, the current user's phone and the current time. Outgoing
 * commands parse no parameters.
 */
package com.jaltanex.aframework.vcimanage.net;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.user.FcarUserMgr;

import java.util.Calendar;

abstract class OutCmdStruct extends CmdStruct {

    {
        init();
    }

    private void init() {
        setCmdSn(cmdSnInc());
        setDeviceSn(GlobalVer.getSerialNumber());
        setSwv((byte) 1);
        setEnm((byte) 1);
        setPhone(FcarUserMgr.get().getPhone());
        setCurTime(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void fillParam(final byte[] data, int index) {
    }
}
