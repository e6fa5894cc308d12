/*
 * Integer codes that tag a kind of information, numbered without gaps from 0x01 to 0x29.
 */
package com.jaltanex.diag.enums;

/**
 * Definition of Simple Information Types
 */
public @interface InfoType {
    int PRODUCT_ID = 0x01;
    /**
     * This is separate from DiagMode.EXPERT_MODE, which is 0x00; the two constants share a name
     * but not a value.
     */
    int EXPERT_MODE = 0x02;

    int OWNER_NAME = 0x03;
    int OWNER_PHONE = 0x04;
    int PLATE_NO = 0x05;

    int CAR_BRAND = 0x06;
    int CAR_TYPE = 0x07;
    int MODEL_YEAR = 0x08;
    int VOLUME = 0x09;
    int GEARBOX_TYPE = 0x0A;

    int VIN = 0x0B;
    int ENGINE_NO = 0x0C;
    int DRIVE_LIC_NO = 0x0D;
    int EXPIRED_DATE = 0x0E;

    int MILEAGE = 0x0F;

    int CLEAR_DTC = 0x10;
    int OBD_PIN_SELECTION = 0x11;
    int OBD_PIN_PROTOCOL = 0x12;

    int LOCAL_DATE_TIME = 0x13;
    int LOCAL_MILLISECOND = 0x14;

    int SPECIAL_FUNCTION_ID = 0x15;
    int SPECIAL_FUNCTION_PARAM = 0x16;
    int VCI_LINK_MODE = 0x17;

    int SELECTED_FILE = 0x18;          // Selected file information type
    int LOCATED_ECU_INFO = 0x19;       // Located ECU info
    int READ_SQLITE_DATA = 0x1A;
    int GET_SQLITE_DATA = 0x1B;
    int FUNCTION_MASK = 0x1C;
    int SYSTEM_ABI = 0x1D;             // Required cpu abi
    int PLATFORM_TYPE = 0x1E;
    int MULTI_SELECTION = 0x1F;
    int EXEC_SQLITE_SYNTAX = 0x20;
    int FVAG_DEVICE_TYPE = 0x21;

    int VCI_CONNECTED = 0x22;
    int CURRENT_VEHICLE_NAME = 0x23;
    int HTTP_REQUEST = 0x24;           // Network request
    int COMMIT_COMPLAIN = 0x25;        // Submit complaint information

    int UPLOAD_FILE_TO_OSS = 0x26;
    int FUNCTION_MASK_BY_ENTRY = 0x27;

    int DEVICE_SERIAL_NUMBER = 0x28;

    /**
     * 0x29 is the highest assigned code, so the next new type would take 0x2A.
     */
    int VCI_PUGIN_UPGRADE_INFO = 0x29;

    /**
     * Set to Integer.MAX_VALUE, far above the 0x01–0x29 codes, so adding new codes does not
     * collide with it.
     */
    int INFO_TYPE_HOLD_POSITION = Integer.MAX_VALUE;

}
