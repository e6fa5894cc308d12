/*
 * Runs a series of hardware self-checks against a VCI device over the link. Each check sends a
 * fixed command frame, retries a few times, and judges the reply's length, echoed bytes and
 * payload values against fixed ranges. Two static arrays carry state between checks: m_storeADV
 * holds three drive-voltage bytes captured by GetDrvVoltage, and m_storeUpLineErrNum holds the
 * failure flags that dealLineUpLoadRet writes during SendCheckLineUpLoadCom. This makes call order
 * matter: GetDrvVoltage (also called by CheckDA) must run before SendCheckLineUpLoadCom, and
 * CheckLineUpLoad and CheckChNoCom only read flags that SendCheckLineUpLoadCom has already
 * written. Results are booleans or integer codes where 0 means pass.
 */
package com.jaltanex.aframework.vcimanage;

import com.jaltanex.aframework.ui.DebugLog;

public class VciOperatorSelfTest {

    private static final String TAG = "VciOperatorSelfTest";
    
    /**
     * Drive-voltage bytes from the last usable GetDrvVoltage reply, in reverse reply order: index
     * 0 from reply byte 8, 1 from byte 7, 2 from byte 6. Index 2 also gates and bounds the line
     * checks in dealLineUpLoadRet and the result of CheckLineUpLoad.
     */
    private static byte[] m_storeADV = new byte[3];
    /**
     * Failure flags, 1 meaning failed. Indexes 1-3 and 6-15 are line positions, 16 means a step
     * got no valid frame, 17-26 mean all 13 lines failed in step 1-10, and 27-34 mean a wrong
     * status byte in step 1-8. Only step 1 of dealLineUpLoadRet resets the array.
     */
    private static byte[] m_storeUpLineErrNum = new byte[100];

    public static String[] LINE_UP_TEST_FAILED_RESULT = new String[] {
            "Line0-up",
            "Line1-up",
            "Line0-down drive",
            "Line1-down drive",
            "Line0-down",
            "Line1-down",
            "Line0-up drive",
            "Line1-up drive",
    };

    /**
     * Sends the connectivity frame up to three times with a 1500 ms wait each. It returns true on
     * the first reply longer than five bytes whose byte 4 is 0xf0, and false after three null or
     * non-matching replies.
     */
    public static boolean CheckCommunication()
    {
        //发送测试VCI连通性的协议
        byte[] checkCmd1 = Hex.parse("0xa5,0xa5,0x00,0x01,0xf0,0x0e");

        for (int i = 0; i < 3; i++){

            byte[] checkCmd1Buf = VciOperatorHelp.sendRecvFrame(checkCmd1, 1500);
            DebugLog.e("CheckCommunication","测试连通性:" + (checkCmd1Buf == null ? "" : Hex.toString(checkCmd1Buf)));
            // The length test keeps the read of index 4 in range, so a short reply counts as a
            // miss instead of throwing.
            if (checkCmd1Buf != null && checkCmd1Buf.length > 5 && checkCmd1Buf[4] == (byte)0xf0 ){
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the drive voltages with three sends. The loop does not stop on success, so every
     * usable reply of 10 or more bytes overwrites m_storeADV and the last one wins. If none is
     * usable, the array stays all zero.
     */
    public static void GetDrvVoltage(){
        
        // A fresh zeroed array means a failed read never leaves values from an earlier run, and
        // dealLineUpLoadRet treats a zero index 2 as a failed step.
        VciOperatorSelfTest.m_storeADV = new byte[3];
        //发送读取驱动电压的协议
        byte[] checkCmd3 = Hex.parse("0xa5, 0xa5, 0x00, 0x02, 0xfc, 0x05, 0xfc");
        DebugLog.e(TAG, "GetDrvVoltage send:" + Hex.toString(checkCmd3));

        for (int i = 0; i < 3; i++){
            
            byte[] checkCmd3Buf = VciOperatorHelp.sendRecvFrame(checkCmd3, 1500);
            DebugLog.e(TAG, "GetDrvVoltage rec:" + (checkCmd3Buf == null ? "" : Hex.toString(checkCmd3Buf)));
            // A minimum of 10 bytes keeps indexes 6 to 8 in range. A null reply counts as a miss.
            if ( checkCmd3Buf == null || checkCmd3Buf.length < 10 ){
                continue;
            }else{

                //采集12V，8V，5V的驱动电压AD，存储起来
                VciOperatorSelfTest.m_storeADV[0] = checkCmd3Buf[8];
                VciOperatorSelfTest.m_storeADV[1] = checkCmd3Buf[7];
                VciOperatorSelfTest.m_storeADV[2] = checkCmd3Buf[6];
            }
        }
    }

    /**
     * Refreshes m_storeADV first, then reads the DA table. Only a 107-byte reply echoing 0xfc,
     * 0x06 at bytes 4 and 5 is judged, and the first such reply decides the result. Three unusable
     * replies give false.
     */
    public static boolean CheckDA()
    {
        GetDrvVoltage();

        //发送读取DA值的协议
        byte[] checkCmd4 = Hex.parse("0xa5, 0xa5 , 0x00 , 0x02, 0xfc, 0x06, 0xfb");

        for (int k = 0; k < 3; k++){
            
            byte[] checkCmd4Buf = VciOperatorHelp.sendRecvFrame(checkCmd4, 1500);
            DebugLog.e("VciOperatorSelfTest", "CheckDA:" + (checkCmd4Buf == null ? "" : Hex.toString(checkCmd4Buf)));
            if ( checkCmd4Buf == null || checkCmd4Buf.length != 107 
                        || checkCmd4Buf[4] != (byte)0xfc || checkCmd4Buf[5] != 0x06){
                
                continue;
            }else{
                
                // The length is read big-endian from bytes 2 and 3, with each byte masked so it
                // cannot sign-extend; for example 0x00, 0x67 gives 103.
                int nDataLen = ((checkCmd4Buf[2] & 0xFF) << 8) | (checkCmd4Buf[3] & 0xFF);
                // The value at reply byte i+6 must be within ±6 of i, since nCorrectValue always
                // equals i. For example, byte 6 must lie in -6..6 and byte 16 in 4..16. The loop
                // stops after 80 values or at nDataLen-2, whichever comes first. Bytes compare as
                // signed, so a reading of 0x80 or above is negative.
                int nCorrectValue = 0;
                //只校验前80个DA值，允许误差为±6
                for (int i = 0; i < nDataLen - 2 && nCorrectValue < 5*16; i++, nCorrectValue++){
                    
                    if (checkCmd4Buf[i+6] > nCorrectValue+6 || checkCmd4Buf[i+6] < nCorrectValue-6){
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the line test. Both link buffers are cleared so leftover bytes cannot be read as
     * replies, the command is sent once, and then ten frames are read, each up to 256 bytes with a
     * 1000 ms wait. Frame n goes to dealLineUpLoadRet as step n, so the step numbering depends on
     * receiving the frames in order.
     */
    public static void SendCheckLineUpLoadCom(){
       byte[] checkCmd5 = Hex.parse("0xa5, 0xa5 , 0x00 , 0x02, 0xfc, 0x07, 0xfa");
       LinkManager.get().getLink().cleanOutput();
       LinkManager.get().getLink().cleanInput();
       LinkManager.get().getLink().send(checkCmd5);
        DebugLog.e(TAG, "SendCheckLineUpLoadCom send: " + Hex.toString(checkCmd5) + "\n" + "m_storeADV:" + Hex.toString(m_storeADV));
        // Exactly ten reads always happen, so a missing frame shifts nothing: that step just fails
        // its length check and sets flag 16.
        for (int j = 0; j < 10; j++){

            byte[] rbuf = new byte[256];
            // len is passed on unchanged; dealLineUpLoadRet accepts only exactly 22.
            int len = LinkManager.get().getLink().recvFrame(rbuf, 256, 1000);
            DebugLog.e(TAG, "SendCheckLineUpLoadCom rec:" + Hex.toString(rbuf, 0, len));
            dealLineUpLoadRet(j + 1, rbuf, len);
        }
    }

    /**
     * Returns the first set flag among 16 to 34, but only when the drive-voltage test at the
     * branch below passes; otherwise, or when no such flag is set, it returns 0. Line flags 1 to
     * 15 are not looked at here; CheckChNoCom reports those.
     */
    public static int CheckLineUpLoad(){
        
        //线与线之间不能为1或者2 , 即链路断路或者短路 ,
        //可能信号回路只有3或6
        boolean bWrongRet = false;
        int iLineUpLoadRet = 0;
        DebugLog.e(TAG, "CheckLineUpLoad m_storeUpLineErrNum:" + Hex.toString(m_storeUpLineErrNum));
        DebugLog.e(TAG, "CheckLineUpLoad m_storeADV:" + Hex.toString(m_storeADV));
        int i;
        // After a break, i still holds the flagged index and is returned as the code. When the
        // loop runs out, i is 35 but bWrongRet stays false, so the result is 0.
        for (i = 16; i < 35; i++){
            
            if (1 == VciOperatorSelfTest.m_storeUpLineErrNum[i]){
                
                bWrongRet = true;
                break;
            }
        }
        if (bWrongRet == false){
            
            iLineUpLoadRet = 0;
        }else{
            
            // m_storeADV[2] is compared as a signed byte: 0x64 reads as 100 and passes the > -56
            // test, while 0xC0 reads as -64 and fails it, giving 0.
            if ((VciOperatorSelfTest.m_storeADV[2] > 90 && VciOperatorSelfTest.m_storeADV[2] < -116) || VciOperatorSelfTest.m_storeADV[2] > -56){
                
                iLineUpLoadRet = i;
            }else{
                iLineUpLoadRet = 0;
            }
        }
        return iLineUpLoadRet;
    }

    /**
     * Sends the CAN test frame once with a 1000 ms wait, with no retry. It returns 0 only for an
     * 8-byte reply whose byte 6 lies in 21..33; any other reply, including none, returns 2.
     */
    public static int TestCAN(){
            
            //追加CRC校验和
            byte[] checkCmd2 = Hex.parse("0xa5, 0xa5, 0x00, 0x02, 0xfc, 0x0a, 0xf7");
            Hex.GenCRC(checkCmd2, checkCmd2.length);

            byte[] checkCmd2Buf = VciOperatorHelp.sendRecvFrame(checkCmd2, 1000);
        DebugLog.e(TAG, "TestCAN checkCmd2:" + (checkCmd2Buf == null ? "" : Hex.toString(checkCmd2Buf)));
            if (checkCmd2Buf != null &&
                    checkCmd2Buf.length == 8 &&
                    checkCmd2Buf[6] <= 33 &&
                    checkCmd2Buf[6] >= 21){

                return 0;
            }else {

                return 2;
            }
    }

    /**
     * Scales the stored byte by 0.1 as a signed value, so 50 gives 5.0 but 0xC8 gives -5.6.
     */
    public static float CheckDrvVoltage5V() {
        return m_storeADV[0] * 0.1f;
    }

    /**
     * Same signed scaling as CheckDrvVoltage5V, applied to index 1 (reply byte 7).
     */
    public static float CheckDrvVoltage8V() {
        return m_storeADV[1] * 0.1f;
    }

    /**
     * Masks to 0..255 before scaling, so 0xC8 gives 20.0. Index 2 came from reply byte 6.
     */
    public static float CheckDrvVoltage12V() {
        return (m_storeADV[2] & 0xFF) * 0.1f;
    }

    /**
     * Returns 16 if some step got no valid frame. Otherwise it returns the lowest flagged line
     * index below 16, or 0 when none is set. dealLineUpLoadRet never sets flag 0, so 0 stays
     * distinct from a line number.
     */
    public static int CheckChNoCom(){
        int chNoCom = 0;
        if (1 == m_storeUpLineErrNum[16]) {
            return 16;
        } else {
            for (int i = 0; i < 16; i++) {
                if (1 == m_storeUpLineErrNum[i]) {
                    chNoCom = i;
                    break;
                }
            }
        }
        
        return chNoCom; //返回0表示通讯成功，返回不为0意味着1-16通道无响应
    }

    //返回0成功,返回2电平异常,返回5应答长度错误,返回1无应答
    public static int CheckOutputPulse(){
        
        //测试电子触发脉冲
        //1,自动扫描 A5 A5 00 05 FC 09 02 62 8C 05 CRC CRC
        //2,根据返回的高、低电平值，判断是否都在1.8~4.2范围内
        byte[] cmd6 = Hex.parse("0xa5, 0xa5, 0x00, 0x05, 0xfc, 0x09, 0x02, 0x62, 0x8c, 0x05");
        Hex.GenCRC(cmd6, cmd6.length);
        // Only null replies are retried. The first non-null reply decides the result: a 13-byte
        // reply is judged, and any other length returns 5 at once.
        for (int i = 0; i < 3; i++){
            
            byte[] reply = VciOperatorHelp.sendRecvFrame(cmd6, 1500);
            DebugLog.e(TAG, "CheckOutputPulse:" + (reply == null ? "" : Hex.toString(reply)));
            if (reply == null){
                continue;
            }
            else{
                if (reply.length == 13){
                    
                    // The high and low levels come from bytes 7-8 and 10-11 and are divided by 24,
                    // so raw values 44..100 pass. For example, 0x00, 0x48 = 72 gives 3.0 and
                    // passes, while 0x00, 0x28 = 40 gives about 1.67 and returns 2.
                    int nHighValue = ((reply[7] << 8) | (reply[8]));
                    int nLowValue = ((reply[10] << 8) | (reply[11]));
                    if ((nHighValue/24.0 < 1.8 || nHighValue/24.0 > 4.2) || (nLowValue/24.0 < 1.8 || nLowValue/24.0 > 4.2)){

                        return 2;
                    }
                    return 0;
                }else{

                    return 5;
                }
            }
        }
            return 1;
    }

    /**
     * Judges one frame of the line test for step 1 to 10 and records failures in
     * m_storeUpLineErrNum. It returns the code it stored, 16 for a rejected frame, or 0 when every
     * line passed. Each step reads 13 line values from bytes 8 to 20.
     */
    private static int dealLineUpLoadRet(int type, byte[] data, int dataLen){

        // Step 1 starts from a fresh array, so after SendCheckLineUpLoadCom the flags of all ten
        // replies remain.
        if (type == 1) {
            m_storeUpLineErrNum = new byte[100];
        }
        // 16 is the result of both early exits and of the default case.
        int nRet = 16;
        // A valid frame is exactly 22 bytes and echoes 0xfc, 0x07 at bytes 4 and 5, matching the
        // command sent by SendCheckLineUpLoadCom.
        if (data == null || dataLen != 22 || data[4] != (byte)0xfc || data[5] != 0x07){
            m_storeUpLineErrNum[16] = 1;
            return nRet;
        }

        // A zero drive-voltage byte, as left when GetDrvVoltage has not run or found no usable
        // reply, fails the step without judging the frame, because steps 3 to 6 measure against
        // that byte.
        if (VciOperatorSelfTest.m_storeADV[2] == 0){

            m_storeUpLineErrNum[16] = 1;
            return nRet;
        }else {

            // Steps 1, 2, 7 and 8 need status byte 7 to be 0 and fail a line reading 8 or more.
            // Steps 3 to 6 need status 1 and check against m_storeADV[2]. Steps 9 and 10 ignore
            // the status byte and use fixed windows. A wrong status sets flag 26+step, for example
            // 28 for step 2. If all 13 lines fail, flag 16+step is set instead of the line flags.
            switch (type){
                case 1:
                    //第一组读取自带电压AD值
                    if (data[7] == 0x00){
                        //判断最小断路、短路
                        nRet = 0;
                        int[] strBrokeNum = new int[16];
                        for(int i = 1, j = 8; j < 21; j++, i++){

                            if (data[j] >= 8){
                                strBrokeNum [i] = 1;
                                nRet++;
                            }

                            if (3 == i){
                                i = 5;
                            }
                        }

                        //判断为都断路返回通道17的错误
                        if (13 == nRet){
                            m_storeUpLineErrNum[17] = 1;
                            nRet = 17;
                            break;
                        }

                        //判断为单独断路或者多个断路
                        if (nRet > 0){

                            // Flags are only set here, never cleared, so failures recorded by
                            // earlier steps of the same run remain.
                            for (int i = 0; i < strBrokeNum.length; i++){

                                if (1 == strBrokeNum[i]){

                                    m_storeUpLineErrNum[i] = 1;
                                }
                            }
                        }else {

                            nRet = 0;
                        }
                    }else {

                        m_storeUpLineErrNum[27] = 1;
                        nRet = 27;
                        break;
                    }
                    break;

                case 2:
                    //第二组读取自带电压AD值
                    if (data[7] == 0x00) {
                        //判断最小断路、短路
                        nRet = 0;
                        int[] strBrokeNum = new int[16];
                        for(int i = 1, j = 8; j < 21; j++, i++){

                            if (data[j] >= 8){
                                strBrokeNum [i] = 1;
                                nRet++;
                            }

                            if (3 == i){
                                i = 5;
                            }
                        }

                        //判断为都短路、断路返回通道18的错误
                        if (13 == nRet){
                            m_storeUpLineErrNum[18] = 1;
                            nRet = 18;
                            break;
                        }

                        //判断为单独断路或者多个断路
                        if (nRet > 0){

                            for (int i = 0; i < strBrokeNum.length; i++){

                                if (1 == strBrokeNum[i]){

                                    m_storeUpLineErrNum[i] = 1;
                                }
                            }
                        }else {

                            nRet = 0;
                        }
                    }else {

                        m_storeUpLineErrNum[28] = 1;
                        nRet = 28;
                        break;
                    }
                    break;

                    case 3:
                        //第三组读取线上电压
                        if (0x01 == data[7]){
                            //判断为测量电压前加5，增加一些电压误差

                            //判断为电压异常
                            nRet = 0;
                             int[] strBrokeNum = new int[16];
                            for (int i = 1, j = 8; j < 21; j++, i++) {
                                // With v the signed byte m_storeADV[2], a reading passes when v-25
                                // <= data[j] <= v+15. With v = 100, readings 75..115 pass and 70
                                // fails.
                                if (data[j]< VciOperatorSelfTest.m_storeADV[2] - 20 - 5 || data[j] > VciOperatorSelfTest.m_storeADV[2] + 10 + 5) {
                                    nRet++;
                                    strBrokeNum[i] = 1;
                                }
                                if (3 == i){
                                    i = 5;
                                }
                            }

                            //判断为都电压异常返回通道19的错误
                            if (13 == nRet) {
                                m_storeUpLineErrNum[19] = 1;
                                nRet = 19;
                                break;
                            }

                            //判断为单独或者多个电压异常
                            if (nRet > 0) {

                                for (int i = 0; i < strBrokeNum.length; i++){

                                    if (1 == strBrokeNum[i]){

                                        m_storeUpLineErrNum[i] = 1;
                                    }
                                }
                            }else {

                                nRet = 0;
                            }
                        }else {

                            m_storeUpLineErrNum[29] = 1;
                            nRet = 29;
                            break;
                        }
                        break;

                        case 4:
                            //第四组读取线上电压
                            if (0x01 == data[7]){

                                nRet = 0;
                                int[] strBrokeNum = new int[16];

                                for (int i = 1, j = 8; j < 21; j++, i++) {
                                    if (data[j] < VciOperatorSelfTest.m_storeADV[2] - 20 - 5 || data[j] > VciOperatorSelfTest.m_storeADV[2] + 10 + 5) {
                                        nRet++;
                                        strBrokeNum[i] = 1;
                                    }
                                    if (3 == i){
                                        i = 5;
                                    }
                                }

                                //判断为都电压异常返回通道20的错误
                                if (13 == nRet) {
                                    m_storeUpLineErrNum[20] = 1;
                                    nRet = 20;
                                    break;
                                }

                                //判断为单独或者多个电压异常
                                if (nRet > 0) {

                                    for (int i = 0; i < strBrokeNum.length; i++){

                                        if (1 == strBrokeNum[i]){

                                            m_storeUpLineErrNum[i] = 1;
                                        }
                                    }
                                }else {

                                    nRet = 0;
                                }
                            }else {

                                m_storeUpLineErrNum[30] = 1;
                                nRet = 30;
                                break;
                            }
                            break;

                        case 5:
                            //第五组读取线上电压
                            if (0x01 == data[7]){

                                nRet = 0;
                                int[] strBrokeNum = new int[16];

                                for (int i = 1, j = 8; j < 21; j++, i++) {
                                    if (data[j] < VciOperatorSelfTest.m_storeADV[2] - 20 - 5 || data[j] > VciOperatorSelfTest.m_storeADV[2] + 10 + 5) {
                                        nRet++;
                                        strBrokeNum[i] = 1;
                                    }
                                    if (3 == i){
                                        i = 5;
                                    }
                                }

                                //判断为都电压异常返回通道21的错误
                                if (13 == nRet) {
                                    m_storeUpLineErrNum[21] = 1;
                                    nRet = 21;
                                    break;
                                }

                                //判断为单独或者多个电压异常
                                if (nRet > 0) {

                                    for (int i = 0; i < strBrokeNum.length; i++){

                                        if (1 == strBrokeNum[i]){

                                            m_storeUpLineErrNum[i] = 1;
                                        }
                                    }
                                }else {

                                    nRet = 0;
                                }
                            }else {

                                m_storeUpLineErrNum[31] = 1;
                                nRet = 31;
                                break;
                            }
                            break;

                        case 6:
                            //第六组读取线上电压
                            if (0x01 == data[7]){

                                nRet = 0;
                                int[] strBrokeNum = new int[16];

                                for (int i = 1, j = 8; j < 21; j++, i++) {
                                    if (data[j] < VciOperatorSelfTest.m_storeADV[2] - 20 - 5 || data[j] > VciOperatorSelfTest.m_storeADV[2] + 10 + 5) {
                                        nRet++;
                                        strBrokeNum[i] = 1;
                                    }
                                    if (3 == i){
                                        i = 5;
                                    }
                                }

                                //判断为都电压异常返回通道22的错误
                                if (13 == nRet) {
                                    m_storeUpLineErrNum[22] = 1;
                                    nRet = 22;
                                    break;
                                }

                                //判断为单独或者多个电压异常
                                if (nRet > 0) {

                                    for (int i = 0; i < strBrokeNum.length; i++){

                                        if (1 == strBrokeNum[i]){

                                            m_storeUpLineErrNum[i] = 1;
                                        }
                                    }
                                }else {

                                    nRet = 0;
                                }
                            }else {

                                m_storeUpLineErrNum[32] = 1;
                                nRet = 32;
                                break;
                            }
                            break;

                            case 7:
                                //第七组读取自带电压AD值
                                if (data[7] == 0x00){

                                    nRet = 0;
                                    int[] strBrokeNum = new int[16];
                                    for(int i = 1, j = 8; j < 21; j++, i++){

                                        if (data[j] >= 8){
                                            strBrokeNum [i] = 1;
                                            nRet++;
                                        }

                                        if (3 == i){
                                            i = 5;
                                        }
                                    }

                                    //判断为都短路、断路返回通道23的错误
                                    if (13 == nRet){
                                        m_storeUpLineErrNum[23] = 1;
                                        nRet = 23;
                                        break;
                                    }

                                    //判断为单独断路或者多个断路
                                    if (nRet > 0){

                                        for (int i = 0; i < strBrokeNum.length; i++){

                                            if (1 == strBrokeNum[i]){

                                                m_storeUpLineErrNum[i] = 1;
                                            }
                                        }
                                    }else {

                                        nRet = 0;
                                    }
                                }else {

                                    m_storeUpLineErrNum[33] = 1;
                                    nRet = 33;
                                    break;
                                }
                                break;

                                case 8:
                                    if (data[7] == 0x00){

                                        nRet = 0;
                                        int[] strBrokeNum = new int[16];
                                        for(int i = 1, j = 8; j < 21; j++, i++){

                                            if (data[j] >= 8){
                                                strBrokeNum [i] = 1;
                                                nRet++;
                                            }

                                            if (3 == i){
                                                i = 5;
                                            }
                                        }

                                        //判断为都短路、断路返回通道24的错误
                                        if (13 == nRet){
                                            m_storeUpLineErrNum[24] = 1;
                                            nRet = 24;
                                            break;
                                        }

                                        //判断为单独断路或者多个断路
                                        if (nRet > 0){

                                            for (int i = 0; i < strBrokeNum.length; i++){

                                                if (1 == strBrokeNum[i]){

                                                    m_storeUpLineErrNum[i] = 1;
                                                }
                                            }
                                        }else {

                                            nRet = 0;
                                        }
                                    }else {

                                        m_storeUpLineErrNum[34] = 1;
                                        nRet = 34;
                                        break;
                                    }

                                    break;

                case 9:
                    //第九组读取自带电压AD值，判断是否在断路范围内
                    nRet = 0;
                    int[] strBrokeNum = new int[16];
                    for(int i = 1, j = 8; j < 21; j++, i++){

                        // A reading passes only within 27..65 as a signed byte: 40 passes, while
                        // 20 or 70 fail.
                        if (data[j] < 27 || (data[j] > 47 && data[j] < 45) || data[j] > 65){
                            strBrokeNum [i] = 1;
                            nRet++;
                        }

                        if (3 == i){
                            i = 5;
                        }
                    }

                    //判断为都断路返回通道25的错误
                    if (13 == nRet){
                        m_storeUpLineErrNum[25] = 1;
                        nRet = 25;
                        break;
                    }

                    //判断为单独断路或者多个断路
                    if (nRet > 0){

                        for (int i = 0; i < strBrokeNum.length; i++){

                            if (1 == strBrokeNum[i]){

                                m_storeUpLineErrNum[i] = 1;
                            }
                        }
                    }else {

                        nRet = 0;
                    }
                    break;

                case 10:
                    //第十组读取自带电压AD值，判断是否在断路范围内
                    nRet = 0;
                    int[] BrokeNum = new int[16];
                    for(int i = 1, j = 8; j < 21; j++, i++){

                        // A reading passes within 3..25: 10 passes, while 0 or 30 fail.
                        if (data[j] < 3 || data[j] > 25){
                            BrokeNum [i] = 1;
                            nRet++;
                        }

                        if (3 == i){
                            i = 5;
                        }
                    }

                    //判断为都断路返回通道26的错误
                    if (13 == nRet){
                        m_storeUpLineErrNum[26] = 1;
                        nRet = 26;
                        break;
                    }

                    //判断为单独断路或者多个断路
                    if (nRet > 0){

                        for (int i = 0; i < BrokeNum.length; i++){

                            if (1 == BrokeNum[i]){

                                m_storeUpLineErrNum[i] = 1;
                            }
                        }
                    }else {

                        nRet = 0;
                    }
                    break;


                // A step number outside 1 to 10 counts as a failed step through flag 16, and nRet
                // keeps its initial 16.
                default:
                    m_storeUpLineErrNum[16] = 1;
                    break;
            }

            return nRet;
                
        }
    }

    /**
     * Sends the configuration frame and then the test frame, up to three times. It passes when
     * Hex.compare reports that the reply matches the first buffer.length bytes of the sent test
     * frame.
     */
    public static boolean checkCanTransceiver(){

        byte[] canPackageData = {(byte)0xa5, (byte)0xa5, 0x00, 0x2d, 0x10, 0x01, (byte)0x80, 0x01, 0x1c, 0x02, (byte)0x81, 0x03, 0x30,
                0x04, (byte)0x98, (byte)0xda, (byte)0xf1, 0x00, 0x05, (byte)0x98, (byte)0xda, 0x00, 0x2f, 0x06, 0x1c, 0x01, (byte)0xff, (byte)0xff, 0x07, 0x00, 0x00,
                0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x09, 0x0a, 0x00, 0x0a, (byte)0x87, (byte)0xd0, 0x0b, 0x00, 0x00, 0x0c, (byte)0xe6, (byte)0xc0
        };

        byte buffer[] = {(byte) 0xA5, (byte) 0xA5, (byte) 0x00, (byte) 0x0d, (byte) 0x30, (byte) 0x98, (byte) 0xda,
                (byte) 0x27, (byte) 0xf9, (byte) 0x02, (byte) 0x1a, (byte) 0x90, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                (byte) 0xff, (byte) 0xff, (byte) 0x89,
        };

        for (int i = 0; i < 3; ++i) {
            // The reply to the first frame is discarded. Only the second frame's reply is
            // compared, and both frames are resent on every attempt.
            VciOperatorHelp.sendRecvFrame(canPackageData, 1500);
            byte[] rbuf = VciOperatorHelp.sendRecvFrame(buffer, 1500);
            if (Hex.compare(buffer, rbuf, buffer.length)) {
                return true;
            }
        }

        return false;
    }
}
