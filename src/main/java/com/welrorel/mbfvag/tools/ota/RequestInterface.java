package com.welrorel.mbfvag.tools.ota;

public interface RequestInterface {

    int BLE_TIME_OUT = 0x80;
    int BLE_DISCONNECTED = 0x81;
    int BLE_LENGHT_ERROR = 0x82;
    int BLE_PARSE_ERROR = 0x83;
    int BLE_EXCEPTION = 0x84;
    int BLE_UPDATING = 0x85;
    int BLE_RESPONSE_FAIL = 0x86;
    int BLE_SEND_FAIL = 0x87;

    int OBD_NOT_SUPPORT = 0x01;
    int OBD_STATUS_ERROR = 0x02;
    int OBD_TIME_OUT = 0x00;
    int OBD_ROM_ERASE_ERROR = 0x03;
    int OBD_ROM_CS_ERROR = 0x04;
    int OBD_ROM_ADDRESS_OVER = 0x05;
    int OBD_ROM_PROGRAM_FAIL = 0x06;
    int OBD_FORMAT_ERROR = 0x07;
    int OBD_BUSY = 0x08;
    int OBD_SERIAL_ERROR = 0x70;
    int OBD_FLASH_ERASE_ERROR = 0x0d;
    int OBD_FLASH_PROGRAM_CS = 0x0e;
    int OBD_FLASH_ADDRESS_OVER = 0x0f;
    int OBD_FLASH_PROGRAM_FAIL = 0x10;
    
    int TPMS_SEND_FAIL = 0x09;
    int TPMS_RECV_CONFIRM_FAIL = 0x0a;
    int TPMS_RECEIVE_FAIL = 0x0b;
    int TPMS_SEND_CONFIRM_FAIL = 0x0c;

    /**
     * 获取超时数
     * @return  毫秒
     */
    long getTimeOut();

    /**
     * 判断是这个请求的response
     * @param message received message
     * @return 是否是此请求结果
     */
    boolean isMyMessage(Object message);

    /**
     * 根据response返回下一步的command
     * @param responseCommand command已响应的command
     * @return next need send command
     */
    Object getCommand(Object responseCommand);

    /**
     * 有返回值的请求
     *
     * @return 是否有返回值
     */
    boolean hasResponse();

    /**
     * 开始请求之前 发出请求之前
     */
    void onStart();
    /**
     * 写出成功的回调
     */
    void onWrite(Object message);
    /**
     * 当收到请求的返回值之后
     *
     * @param commandResponse command
     * @return is pipe complete
     */
    boolean onResponse(Object commandResponse);

    /**
     * 请求失败回调
     * @param error error
     * @param msg message
     */
    void onFail(int error, String msg);
}
