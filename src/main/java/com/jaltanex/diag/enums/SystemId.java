/*
 * Vehicle system ids in blocks of 1000. Each block has a START at its base and an END at base +
 * 999, and its systems are numbered upward from START + 1; for example, ECM_SYSTEM = 0x3E9 = 1001
 * in the 1000 block.
 */
package com.jaltanex.diag.enums;

/**
 * 系统ID定义
 */
public @interface SystemId {
    /**
     * The reserved block 0–999 defines no systems.
     */
    int RESERVED_SYSTEM_START = 0x00;
    int RESERVED_SYSTEM_END   = 0x3E7;  // 0 - 999

    int PECS_SYSTEM_START     = 0x3E8;
    int ECM_SYSTEM            = 0x3E9;
    int ECT_SYSTEM            = 0x3EA;
    int CCS_SYSTEM            = 0x3EB;
    int PECS_SYSTEM_END       = 0x7CF;  // 1000 - 1999

    int CICS_SYSTEM_START     = 0x7D0;
    int ABS_SYSTEM            = 0x7D1;
    int EPS_SYSTEM            = 0x7D2;
    int EBD_SYSTEM            = 0x7D3;
    int EBA_SYSTEM            = 0x7D4;
    int DSC_SYSTEM            = 0x7D5;
    int ASR_SYSTEM            = 0x7D6;
    int ECS_SYSTEM            = 0x7D7;
    int TPC_SYSTEM            = 0x7D8;
    int ASS_SYSTEM            = 0x7D9;
    int CICS_SYSTEM_END       = 0xBB7;  // 2000 - 2999

    int CBSS_SYSTEM_START     = 0xBB8;
    int SRS_SYSTEM            = 0xBB9;
    int ASAS_SYSTEM           = 0xBBA;
    int SBCS_SYSTEM           = 0xBBB;
    int TPMS_SYSTEM           = 0xBBC;
    int CLCS_SYSTEM           = 0xBBD;
    int CSS_SYSTEM            = 0xBBE;
    int WRNS_SYSTEM           = 0xBBF;
    int AHLS_SYSTEM           = 0xBC0;
    int CNVS_SYSTEM           = 0xBC1;
    int CWPS_SYSTEM           = 0xBC2;
    int EPB_SYSTEM            = 0xBC3;
    int GATEWAY_SYSTEM        = 0xBC4;
    /**
     * CBSS ends at 0xF9F = 3999, and its systems use 0xBB9–0xBC4, that is 3001–3012.
     */
    int CBSS_SYSTEM_END       = 0xF9F;  // 3000 - 3999

    int CBOS_SYSTEM_START     = 0xFA0;
    int ISTM_SYSTEM           = 0xFA1;
    int CGPS_SYSTEM           = 0xFA2;
    int CAS_SYSTEM            = 0xFA3;
    int AAC_SYSTEM            = 0xFA4;
    int CRDS_SYSTEM           = 0xFA5;
    int AMPLF_SYSTEM          = 0xFA6;
    int AERIAL_SYSTEM         = 0xFA7;
    int RADIO_SYSTEM          = 0xFA8;
    int PLAYER_SYSTEM         = 0xFA9;
    int SRSS_SYSTEM           = 0xFAA;
    int SUNROOF_SYSTEM        = 0xFAB;
    int CBOS_SYSTEM_END       = 0x1387; // 4000 - 4999

    int PLACE_HOLDER          = Integer.MAX_VALUE;

    /**
     * 0x1386 = 4998 falls inside the CBOS block 4000–4999, just below CBOS_SYSTEM_END, even though
     * it is declared after PLACE_HOLDER.
     */
    int OTHER_SYSTEM          = 0x1386;
}
