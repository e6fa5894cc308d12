/*
 * Copies one byte from a received request into a reply at a fixed position, optionally adjusted by
 * +, -, * or /. Both constructors parse the same format: the send position is the integer after
 * the first character of the name, and the receive position is the two digits at characters 1..2
 * of the content. Any content past three characters is an operator character followed by a value
 * read with Hex.parseByte. SimulateLink.writeToQueue calls operateSendCmd for each operator of a
 * send entry.
 */
package com.jaltanex.aframework.simulate;

import android.util.Log;

import com.jaltanex.aframework.vcimanage.Hex;

import org.w3c.dom.Node;

public class SimulateOperator {
    private int sendPos = -1; //目的POS位置
    private int recPos = -1; //接收POS位置
    private String operatorType = "";
    private int operatorValue = 0; //处理数值

    public SimulateOperator(String sendNodeName, String recNodeContent) {
        sendPos = sToi(sendNodeName.substring(1));
        Log.e("SimulateOperator","nodeContent:"+recNodeContent);
        recPos = sToi(recNodeContent.substring(1,3));
        // A three-character content such as "x05" means a plain copy, done as adding 0.
        if(recNodeContent.length() == 3){
            operatorType = "+";
            operatorValue = 0;
        }else{
            operatorType = recNodeContent.substring(3,4);
            operatorValue = Hex.parseByte(recNodeContent.substring(4));
        }
    }

    public SimulateOperator(Node itemOperatorNode) {
        String nodeName = itemOperatorNode.getNodeName();//Operator部分
        sendPos = sToi(nodeName.substring(1));

        String nodeContent = itemOperatorNode.getTextContent();
        recPos = sToi(nodeContent.substring(1,3));

        if(nodeContent.length() == 3){
            operatorType = "+";
            operatorValue = 0;
        }else{
            operatorType = nodeContent.substring(3,4);
            operatorValue = Hex.parseByte(nodeContent.substring(4));
        }
    }

    //根据接收数据操作发送数据
    public void operateSendCmd(byte[] recCmd, byte[] sendCmd){
        //如果位置异常，跳过
        if(sendPos == -1 || recPos == -1){
            return;
        }
        // An operator other than the four cases leaves the reply byte unchanged.
        switch (operatorType){
            case "+":
                sendCmd[sendPos] = (byte) (recCmd[recPos] + operatorValue);
                break;
            case "-":
                sendCmd[sendPos] = (byte) (recCmd[recPos] - operatorValue);
                break;
            case "*":
                sendCmd[sendPos] = (byte) (recCmd[recPos] * operatorValue);
                break;
            case "/":
                // Only division reads the request byte as unsigned; the byte cast makes +, - and *
                // give the same low bits either way. Example: 0xF0 divided by 2 gives 0x78, where
                // the signed value would give 0xF8.
                sendCmd[sendPos] = (byte) ((recCmd[recPos] & 0xFF) / operatorValue);
                break;
        }
    }

    private int sToi(String s) {
        Log.e("SimulateOperator","sToi:"+s);
        // Integer.valueOf throws NumberFormatException on non-digit text, so a malformed name or
        // content fails construction.
        return Integer.valueOf(s);
    }
}
