/*
 * Simulates a device link by answering outgoing frames with replies scripted in a protocol file
 * that is loaded at construction. write() prepares a frame (optional address insertion, fresh CRC
 * in the last byte) and posts it to a private looper thread. There, handleMessage first tries the
 * fixed control replies in matchCmdAndSend; otherwise it finds a protocol item whose last receive
 * pattern matches, pushes that item's send list through pushData and runs the item's active
 * script. The init request sets needAddAddr, initAddr and attrCheck, which later frames in both
 * directions depend on. All matching, scripting and looping run on that one thread, and frames
 * passed to write() from there are queued behind the message being handled.
 */
package com.jaltanex.aframework.simulate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.LinkBase;

import java.util.List;

public class SimulateLink extends LinkBase {
    private static final String TAG="SimulateLink";

    private SimulateProtocol protocol; //当前协议类
    /**
     * Four address bytes copied from bytes 14..17 of the init request; write() inserts them into
     * outgoing frames and writeToQueue(byte[]) strips them from replies.
     */
    private byte[] initAddr = new byte[4];
    /**
     * Set by the init request when its byte 10 is 0x7F; gates both the address insertion in
     * write() and its removal from replies.
     */
    private boolean needAddAddr = false;
    /**
     * Byte 0 flags whether the init request was longer than 68 bytes; bytes 1..16 then hold its
     * bytes 52..67, from which writeToQueue builds an extra frame.
     */
    private byte[] attrCheck = new byte[17];
    /**
     * Assigned on the worker thread and polled by the constructor, so volatile makes the
     * assignment visible there; it stays null until the looper exists.
     */
    private volatile Handler handler;
    private final int WHAT_WRITE = 1;
    /**
     * Read by the repeating loop runnable before each resend, so it stops rescheduling once
     * release() runs.
     */
    private volatile boolean isClose = false; //析构标志位
    /**
     * The single repeating task posted for the latest 'T' node, kept so the next 'T' node can
     * remove it before posting its own.
     */
    private Runnable loopRunnable;
    /**
     * Names the item allowed to keep looping; only touched on the handler thread.
     */
    private final LoopItem loopItem = new LoopItem();

    /**
     * Loads the protocol synchronously, then blocks until the worker thread has created its
     * handler.
     */
    public SimulateLink(String filePath) {
        DebugLog.e(TAG,"Uart init protocol start");
        protocol = SimulateHelper.getSimulateByPull(filePath);
        DebugLog.e(TAG,"Uart init protocol end");

        //线程循环
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Created inside run() so it is bound to this thread's looper; every message, loop
                // runnable and sleep in this class therefore runs here, one after another.
                handler = new Handler(Looper.myLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what == WHAT_WRITE){
                            byte[] cmdMsg = (byte[]) msg.obj;
                            //根据类型判断是匹配命令还是匹配项
                            if(!matchCmdAndSend(cmdMsg)) {
                                //匹配协议项
                                matchItemAndSend(cmdMsg);
                            }
                        }
                    }
                };
                // Blocks here until release() quits the looper.
                Looper.loop();
                DebugLog.e(TAG,"thread quite");
            }
        }).start();
        // write() posts to the handler, so the link is ready only once the thread has made it.
        while (handler == null) {
            FcarCommon.threadSleep(1);
        }
    }

    //释放资源
    public void release() {
        // quit() ends the worker thread and Looper.quit discards messages still queued.
        isClose = true;
        //退出消息循环
        handler.getLooper().quit();
    }


    /**
     * Returns the caller's length, not that of the possibly enlarged frame, and only queues the
     * frame: matching and replies happen later on the handler thread.
     */
    public int write(byte[] cmd) {
        int ret = 0;

        // Null or empty input is ignored and reports 0 bytes written.
        if(cmd == null || cmd.length == 0){
            return ret;
        }

        //需要增加地址
        byte[] sComm;
        // Indexes byte 4, so a non-empty frame must hold at least five bytes. Example with
        // needAddAddr set: a 7-byte frame whose byte 4 is 0x30 becomes 11 bytes, with bytes 0..4,
        // then initAddr at 5..8, then the old bytes 5..6 at 9..10.
        if((cmd[4] == 0x30 || cmd[4] == 0x20) && needAddAddr){
            sComm = new byte[cmd.length + 4];
            System.arraycopy(cmd,0,sComm,0,5);
            System.arraycopy(initAddr,0,sComm,5,4);
            System.arraycopy(cmd,5,sComm,9,cmd.length - 5);

            // Byte 3 grows by the four inserted bytes; only that byte changes, with no carry into
            // byte 2.
            sComm[3] = (byte) (sComm[3] + 4);
            // The last byte is always recomputed, so callers may leave any value in it.
            sComm[sComm.length-1] = Hex.GenCRC(sComm,sComm.length);
        }else{
            sComm = new byte[cmd.length];
            // Copied so the CRC write below does not alter the caller's array.
            System.arraycopy(cmd,0,sComm,0,sComm.length);
            sComm[sComm.length-1] = Hex.GenCRC(sComm,sComm.length);
        }

        Message msg = handler.obtainMessage();
        msg.what = WHAT_WRITE;
        msg.obj = sComm;
        msg.sendToTarget();

        DebugLog.e(TAG,"Uart write: "+ Hex.toString(sComm));
        ret = cmd.length;
        return ret;
    }


    /**
     * 根据协议发送指令
     * @param cmdMsg
     */
    private void matchItemAndSend(byte[] cmdMsg) {
        // Reached only when no fixed control command matched.
        DebugLog.e(TAG,"matchItemAndSend: cmdMsg="+Hex.toString(cmdMsg));
        //特殊处理
        if(cmdMsg.length > 5 && cmdMsg[4] == 0x20){
            DebugLog.e(TAG,"\tmatchItemAndSend: 1");
            // Byte 4 is rewritten in place from 0x20 to 0x30 before matching, so protocol patterns
            // need only the 0x30 form and operators see the rewritten request.
            cmdMsg[4] = 0x30;
        }else{
            DebugLog.e(TAG,"\tmatchItemAndSend: 2");
            // A 0x30 frame whose byte 9 is 0x10 is split into chunks instead of being matched
            // whole, and the method returns after the split.
            if(cmdMsg.length > 9 && cmdMsg[4] == 0x30 && cmdMsg[9] == 0x10){//分包
                //固定命令头部
                byte[] cmdHead = new byte[5];
                // Bytes 0..4 are reused as the header of every chunk. The loop steps 8 bytes from
                // index 9 and runs while a byte remains past the chunk, so the final CRC byte is
                // never copied; a 34-byte frame yields chunks at 9, 17 and 25, covering bytes
                // 5..32.
                System.arraycopy(cmdMsg,0,cmdHead,0,cmdHead.length);

                //第一命令必须特殊处理
                for (int i = 9; i + 8 < cmdMsg.length; i += 8) {
                    // The first chunk also takes the four bytes before index 9, giving 12 payload
                    // bytes in an 18-byte frame (byte 3 = 13), and only it is matched against the
                    // protocol here.
                    if(i == 9){
                        cmdHead[2] = 0;
                        cmdHead[3] = 13;

                        byte[] cmd = new byte[cmdHead.length+9+4];
                        System.arraycopy(cmdHead,0,cmd,0,cmdHead.length);
                        System.arraycopy(cmdMsg,i-4,cmd,cmdHead.length,12);
                        cmd[cmd.length-1] = Hex.GenCRC(cmd,cmd.length);

                        DebugLog.e(TAG,"Uart write change: "+Hex.toString(cmd));
                        SimulateItem simulateItem = matchItem(Hex.toString(cmd));
                        writeToQueue(simulateItem,cmdMsg);
                        setActive(simulateItem);
                    }else{
                        // Later chunks carry 8 bytes in a 14-byte frame (byte 3 = 9) and are fed
                        // back through write(), so each is matched as its own request after the
                        // current message finishes.
                        cmdHead[2] = 0;
                        cmdHead[3] = 9;

                        byte[] cmd = new byte[cmdHead.length+9];
                        System.arraycopy(cmdHead,0,cmd,0,cmdHead.length);
                        System.arraycopy(cmdMsg,i,cmd,cmdHead.length,8);
                        cmd[cmd.length-1] = Hex.GenCRC(cmd,cmd.length);

                        write(cmd);
                    }
                }
                return;
            }
        }

        // Matching runs on the hex text of the frame; a missed match yields null, which both calls
        // below ignore.
        SimulateItem simulateItem = matchItem(Hex.toString(cmdMsg));
        writeToQueue(simulateItem,cmdMsg);
        setActive(simulateItem);
    }

    /**
     * 简单命令匹配
     * @param cmdMsg
     * @return
     */
    private boolean matchCmdAndSend(byte[] cmdMsg) {
        // Returns true when one fixed control pattern matched and its reply was queued, which
        // makes the handler skip item matching. Patterns are tested in order and the first match
        // wins.
        DebugLog.e(TAG,"\r\nmatchCmdAndSend:"+Hex.toString(cmdMsg));
        String cmdStr = Hex.toString(cmdMsg).trim();
        String cmdLoad = "";

        boolean ret = false;

        //激活
        cmdLoad = "a5 a5 00 02 ff 00 fe";
        if(matchCmd(cmdLoad,cmdStr)){
            DebugLog.e(TAG,"\tmatchCmdAndSend: active");
            // Replies pass through writeToQueue(byte[]), which rewrites their last byte with a
            // fresh CRC, so patching bytes of a template keeps the reply consistent.
            writeToQueue(Hex.parse("a5, a5, 00, 02, ff, 01,fd"));
            ret = true;
            return ret;
        }

        //初始化
        cmdLoad = "a5 a5 00 ?? 1*";
        if(matchCmd(cmdLoad,cmdStr)){
            DebugLog.e(TAG,"\tmatchCmdAndSend: init");
            byte[] temp = Hex.parse("a5, a5, 00, 01, ff,fd");
            // The reply echoes the request's byte 4. This branch reads bytes 10 and 14..17, so it
            // needs a request of at least 18 bytes.
            temp[4] = cmdMsg[4];
            // These values persist for the life of the link and shape every later write() and
            // reply.
            needAddAddr = (cmdMsg[10] == 0x7F);
            System.arraycopy(cmdMsg,14,initAddr,0,initAddr.length);

            //需要进行安全运算
            if(cmdMsg.length > 68){
                // Example: a 69-byte request sets the flag and copies bytes 52..67, while a
                // 68-byte one clears the flag and leaves bytes 1..16 as they were.
                attrCheck[0] = 1;
                System.arraycopy(cmdMsg,52,attrCheck,1,attrCheck.length - 1);
            }else{
                attrCheck[0] = 0;
            }

            DebugLog.e(TAG,"\t\tUart attrCheck:"+Hex.toString(attrCheck));

            writeToQueue(temp);
            ret = true;
            return ret;
        }

        //关闭连接
        cmdLoad = "a5 a5 00 ?? 60 *";
        if(matchCmd(cmdLoad,cmdStr)){
            DebugLog.e(TAG,"\tmatchCmdAndSend: close");
            byte[] temp = Hex.parse("a5, a5, 00, 02, ff, ff, fd");
            // Echoes bytes 4 and 5 of the request into the reply.
            temp[4] = cmdMsg[4];
            temp[5] = cmdMsg[5];

            writeToQueue(temp);
            ret = true;
            return ret;
        }

        //通信
        cmdLoad = "a5 a5 00 ?? 61 *";
        if(matchCmd(cmdLoad,cmdStr)){
            DebugLog.e(TAG,"\tmatchCmdAndSend: communication");
            byte[] temp = Hex.parse("a5, a5, 00, 02, ff, ff, fd");
            temp[4] = cmdMsg[4];
            temp[5] = cmdMsg[5];
            writeToQueue(temp);
            ret = true;
            return ret;
        }

        //获取版本信息
        cmdLoad = "a5 a5 00 01 f0 0e";
        if(matchCmd(cmdLoad,cmdStr)){
            DebugLog.e(TAG,"\tmatchCmdAndSend: version");
            byte[] temp = Hex.parse("a5 a5 00 08 f0 56 38 2e 38 37 00 37 a5");
            writeToQueue(temp);
            ret = true;
            return ret;
        }

        //心跳
        cmdLoad = "a5 a5 00 ?? 40 *";
        if(matchCmd(cmdLoad,cmdStr)){
            DebugLog.e(TAG,"\tmatchCmdAndSend: keepAlive");
            byte[] temp = Hex.parse("A5 A5 00 02 40 00 BD");
            writeToQueue(temp);
            ret = true;
            return ret;
        }

        DebugLog.e(TAG,"\tmatchCmdAndSend: none");
        return ret;
    }

    /**
     * 指令匹配
     * @param cmdDef
     * @param cmdSend
     * @return
     */
    private boolean matchCmd(String cmdDef, String cmdSend) {
        // Compares the lower-cased texts position by position over the pattern's length only, so
        // every pattern is a prefix test, and '?' or '*' each accept exactly one character.
        // Example: "a5 a5 00 ?? 60 *" matches "a5 a5 00 03 60 01 9c"; text shorter than the
        // pattern fails.
        boolean ret = false;

        cmdDef = cmdDef.trim().toLowerCase();
        cmdSend = cmdSend.trim().toLowerCase();

        if(cmdSend.length() < cmdDef.length()){
            return ret;
        }

        int i = 0;
        for (i = 0; i < cmdDef.length(); i++) {
            char cA = cmdDef.charAt(i);
            char cB = cmdSend.charAt(i);
            if(cA == '?' || cA == '*' || cA == cB){
                continue;
            }
            break;
        }

        // The i != 0 test keeps an empty pattern from ever matching.
        if(i != 0 && i == cmdDef.length()){
            ret = true;
        }


        return ret;
    }



    /**
     * Returns the first item in list order whose last receive entry's pattern matches via
     * matchCmd; earlier receive entries are not consulted.
     */
    private synchronized SimulateItem matchItem(String cmdMsg) {
        SimulateComm simulateComm = protocol.getSimulateComm();
        //如果没有，就直接abort操作
        if(simulateComm == null){
            return null;
        }

        List<SimulateItem> simulateItemList = simulateComm.getItemList();

        //返回第一个匹配项
        SimulateItem simulateItem = null;
        if(simulateItemList != null){
            for(SimulateItem item : simulateItemList){
                //没有使能或者没有接收到数据
                SimulateEnable simulateEnable = item.getSimulateEnable();
                // An item without an enable entry counts as enabled.
                if(simulateEnable != null && !simulateEnable.isEnAble()){
                    continue;
                }

                List<SimulateRece> simulateReceList = item.getSimulateRecvList();
                int recIndex = simulateReceList.size()-1;
                if(recIndex < 0){
                    continue;
                }

                SimulateRece simulateRece = simulateReceList.get(recIndex);
                if(simulateRece == null){
                    continue;
                }

                String recCmd = simulateRece.getCmd();
                if(recCmd == null || recCmd.length() == 0){
                    continue;
                }

                //查询到
                if(matchCmd(recCmd,cmdMsg)){
                    simulateItem = item;
                    return simulateItem;
                }
            }
        }
        return null;
    }

    private void setActive(SimulateItem simulateItem) {
        if(simulateItem == null){
            return;
        }
        // Runs the active script of the item that just answered.
        SimulateActive simulateActive = simulateItem.getSimulateActive();
        setActive(simulateActive);
    }

    /**
     * Splits the active string into nodes starting with 'T', 'K', 'D' or 'E' and runs them from
     * last to first. Example: "T01E02" runs "E02" first, then truncates to "T01" and runs that.
     */
    private void setActive(SimulateActive simulateActive) {
        if(simulateActive == null){
            return;
        }
        String activeMsg = simulateActive.getActiveMsg();
        if(activeMsg == null || activeMsg.length() == 0){
            return;
        }

        //从后向前开始寻找
        for (int i = activeMsg.length()-1; i >= 0; i--) {
            char ch = activeMsg.charAt(i);
            //找到
            if(ch != 'T' && ch != 'K' && ch != 'D' && ch != 'E'){
                continue;
            }

            String activeOne = activeMsg.substring(i);
            activeOneNode(activeOne);

            // Truncating drops the node just run from later substrings; at index 0 the loop ends
            // anyway.
            if(i > 0){
                activeMsg = activeMsg.substring(0,i);
            }
        }
    }

    //处理一个节点，可能多个命令
    private void activeOneNode(String activeOne) {
        // The text after the marker letter is appended to "ITEM" to name the target, so "E02"
        // targets "ITEM02". A 'D' node reaches no case and only logs.
        DebugLog.e(TAG,"Uart activeOneNode:"+activeOne);
        String itemName = "ITEM"+activeOne.substring(1);
        switch (activeOne.charAt(0)){
            case 'K'://停止循环
                // Stops any running loop, since the loop runnable requires both its own name and
                // isLoop.
                loopItem.itemName = itemName;
                loopItem.isLoop = false;
                break;
            case 'T'://循环发送数据
                // This reposts itself on the handler, resending every 20 ms until release() runs
                // or loopItem is switched to another item or stopped.
                SimulateItem simulateItem = getItemByNode(itemName);
                // Set even when no item is found, which stops the previous loop without starting a
                // new one.
                loopItem.itemName = itemName;
                loopItem.isLoop=true;
                if(simulateItem != null){
                    final SimulateItem loopSimulateItem = simulateItem;
                    if(loopRunnable != null){
                        // Removing before posting keeps at most one loop runnable queued.
                        handler.removeCallbacks(loopRunnable);
                    }
                    loopRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if(!isClose && loopItem.itemName.equals(itemName) &&
                                    loopItem.isLoop){
                                writeToQueue(loopSimulateItem, null);
                                handler.postDelayed(this, 20);
                            }
                        }
                    };
                    handler.post(loopRunnable);
                }
                break;
            case 'E'://执行各项发送数据及各项延时
                simulateItem = getItemByNode(itemName);
                if(simulateItem != null){
                    // Sends with no request, so operators are skipped; the 20 ms sleep blocks the
                    // handler thread, then the item's own active script runs and may chain further
                    // nodes.
                    writeToQueue(simulateItem,null);

                    FcarCommon.threadSleep(20);

                    setActive(simulateItem);
                }
                break;
        }
    }

    /**
     * 根据node节点名获取对应item对象
     * @param tempNode
     * @return
     */
    private SimulateItem getItemByNode(String tempNode) {
        // Returns null when the protocol has no comm section, otherwise whatever getItem gives for
        // the name.
        SimulateComm simulateComm = protocol.getSimulateComm();
        //如果没有，就直接abort操作
        if(simulateComm == null){
            return null;
        }

        return simulateComm.getItem(tempNode);
    }

    /**
     * 参考回复报文，发起操作
     * @param simulateItem
     * @param cmdMsg
     */
    private void writeToQueue(SimulateItem simulateItem, byte[] cmdMsg) {
        // For each send entry in order: wait its time, parse its hex, patch it from the request,
        // maybe inject a derived frame, then push it as a reply. Every sleep here blocks the
        // handler thread.
        if(simulateItem == null){
            return;
        }
        List<SimulateSend> simulateSendList = simulateItem.getSimulateSendList();
        if(simulateSendList == null  || simulateSendList.size() == 0){
            return;
        }

        for(SimulateSend simulateSend : simulateSendList){
            int time = simulateSend.getTime();
            //时间大于0
            if(time > 0){
                FcarCommon.threadSleep(time);
            }
            String cmd = simulateSend.getCmd();
            // An entry with no command still spends its delay.
            if(cmd == null){
                continue;
            }
            byte[] sCmd = Hex.parse(cmd);
            if(sCmd.length == 0){
                continue;
            }

            //依次操作
            if(cmdMsg != null){
                // Each operator copies one request byte, adjusted, into the reply; with a null
                // request the reply goes out as parsed.
                List<SimulateOperator> simulateOperatorList = simulateSend.getOperatorList();
                for(SimulateOperator simulateOperator : simulateOperatorList){
                    simulateOperator.operateSendCmd(cmdMsg,sCmd);
                }
            }

            //数据写入队列
            DebugLog.e(TAG,"writeToQueue list attrCheck[0]:"+attrCheck[0]);
            // When the init request carried the extra block, a 0x30 reply with byte 9 equal to
            // 0x10 also triggers a frame rebuilt from attrCheck. Example: attrCheck[2]=0 and
            // attrCheck[3]=12 give a 17-byte frame with attrCheck[4..15] at 4..15 and the CRC at
            // 16.
            if(attrCheck[0] == 1 && sCmd.length > 12 && sCmd[4] == 0x30 && sCmd[9] == 0x10){
                DebugLog.e(TAG,"writeToQueue list 111111");
                int addrLen = attrCheck[2] * 256 + attrCheck[3];
                addrLen += 5;
                byte[] secCmd = new byte[addrLen];
                byte[] cmdHead = new byte[]{(byte)0xa5,(byte)0xa5,attrCheck[2],attrCheck[3]};
                System.arraycopy(cmdHead,0,secCmd,0,cmdHead.length);
                System.arraycopy(attrCheck,4,secCmd,4,secCmd.length-5);
                secCmd[secCmd.length-1] = Hex.GenCRC(secCmd,secCmd.length);
                // Fed back through write(), so this frame is handled as a new request after the
                // current message, that is after every reply in this list has been pushed.
                write(secCmd);
            }else if(sCmd.length > 12 && sCmd[4] == 0x30 && sCmd[10] == 0x10 && cmdMsg != null){
                DebugLog.e(TAG,"writeToQueue list 222222");
                byte [] fCmd = Hex.parse("a5, a5, 00, 09, 00, 00, 00, 00, 00, 00, 30, 00, 0a, 00");
                System.arraycopy(cmdMsg,4,fCmd,4,6);
                fCmd[13] = Hex.GenCRC(fCmd,fCmd.length);
                write(fCmd);
            }else{
                DebugLog.e(TAG,"writeToQueue list 33333");
            }
            //继续写入
            writeToQueue(sCmd);
            FcarCommon.threadSleep(10);
        }
    }

    /**
     * 写入数据队列
     * @param sComm
     */
    private void writeToQueue(byte[] sComm) {
        //需要适配地址
        if(needAddAddr && sComm.length > 5 && sComm[4] == 0x30){//去掉地址信息
            // Reverses the insertion done in write(): drops bytes 5..8 and lowers byte 3 by 4, so
            // an 11-byte 0x30 reply becomes 7 bytes.
            byte[] cmd = new byte[sComm.length - 4];
            System.arraycopy(sComm,0,cmd,0,5);
            cmd[3] = (byte) (sComm[3] - 4);
            System.arraycopy(sComm,9,cmd,5,sComm.length - 9);
            sComm = cmd;
        }

        // Recomputed on every reply, so fixed templates and operator-patched frames leave with a
        // matching check byte.
        sComm[sComm.length-1] = Hex.GenCRC(sComm,sComm.length);

        pushData(sComm,sComm.length);
    }

    @Override
    public void autoConnect() {

    }

    public int clear() {
        //内部数据清零
        cleanInput();
        cleanOutput();
        return 0;
    }

    /**
     * Holds the item name allowed to loop and whether looping is on; the loop runnable compares
     * both before each resend.
     */
    private class LoopItem{
        String itemName = "";
        boolean isLoop = false;
    }
}
