/*
 * Chooses how a connected VCI is checked before use. getVerifyRule returns a rule that accepts
 * everything in production builds; otherwise setVerifyRule picks one from the prefix or exact
 * value of this device's own serial number. Most rules compare the VCI serial in VciInfo with that
 * host serial, by prefix or by length and character positions. The chosen rule is kept in one
 * static field that each call overwrites.
 */
package com.jaltanex.aframework.vcimanage.snVerifyRule;

import android.text.TextUtils;
import android.util.Log;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vcimanage.VciInfo;

public class SnVerifyRuleFactory {
    /**
     * Shared by all callers and replaced on each getVerifyRule call, so it reflects the build flag
     * and host serial of the latest call.
     */
    private static IVerifyRule verifyRule;

    public static IVerifyRule getVerifyRule() {
        // Production builds skip serial checks entirely; a new rule object is made on every call.
        if(GlobalVer.isProduction)
            verifyRule = new PassAnywayRule();
        else
            setVerifyRule(GlobalVer.getSerialNumber());
        SLog.d("getVerifyRule verifyRule=" + verifyRule.getClass().getSimpleName());
        return verifyRule;
    }

    /**
     * Picks the verify rule matching the prefix of the device serial number.
     * @param SN device serial number
     */
    private static void setVerifyRule(String SN){
        // A null serial makes startsWith throw, and the catch falls back to DefaultVerifyRule.
        // Only the NS test ignores case; the other prefixes must match exactly as written.
        try {
            DebugLog.d("setVerifyRule", SN);
            // R6
            if(SN.startsWith("SY")) {
                verifyRule = new R6VerifyRule();
            }
            // V9
            else if(SN.startsWith("SZD")) {
                verifyRule = new V9VerifyRule();
            }
            // HD Pro Table
            else if(SN.startsWith("CD")) {
                verifyRule = new HDProTableVerifyRule();
            }
            // E70x
            else if(SN.startsWith("W7")) {
                verifyRule = new E70xVerifyRule();
            }
            // F6 Plus
            else if (SN.startsWith("6P") || SN.startsWith("WP")) {
                // 6P and WP serials get the same default rule as any unmatched serial.
                verifyRule = new DefaultVerifyRule();
            } else if (SN.toUpperCase().startsWith("NS".toUpperCase())) {
                // for pump
                verifyRule = new PumpVerifyRule();
            } else if (SN.toUpperCase().equals("7G01160815700002")) {
                // for moto
                verifyRule = new MotoMobileVerifyRule();
            } else if (SN.toUpperCase().equals("SJ01190510F50011")) {
                // for fvag
                verifyRule = new FvagVerifyRule();
            } else {
                verifyRule = new DefaultVerifyRule();
            }
        }catch (Exception e){
            e.printStackTrace();
            verifyRule = new DefaultVerifyRule();
        }
    }

    /**
     * Accepts any VCI; this is the rule for production builds.
     */
    public static class PassAnywayRule implements IVerifyRule {
        @Override
        public boolean verify(VciInfo vciInfo) {
            SLog.d("PassAnywayRule verify=" + vciInfo.getVciSN());
            return true;
        }
    }

    private static class PumpVerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {
            boolean res = false;
            DebugLog.d("PumpVerifyRule", "vciInfo:" + vciInfo);
            // Needs a 16-character VCI serial beginning with upper-case NS; anything else, null
            // info included, is rejected.
            if (vciInfo != null && !TextUtils.isEmpty(vciInfo.getVciSN()) && vciInfo.getVciSN().length() == 16){
                String devSN = vciInfo.getVciSN();
                DebugLog.d("PumpVerifyRule", "getVciSN:" + devSN);
                if(devSN.startsWith("NS")){
                    res = true;
                }
            }
            return res;
        }
    }

    private static class FvagVerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {
            boolean res = false;
            Log.d("VciOperator", "FvagVerifyRule vciInfo = " + vciInfo + ", sn = "
                    + ((vciInfo == null) ? null : vciInfo.getVciSN()));
            // Any non-null info passes; the serial is only logged.
            if (vciInfo == null) {
                return false;
            }
            res = true;
            return res;
        }
    }

    private static class MotoMobileVerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {
            boolean res = false;
            // Exactly 16 characters are required, which keeps substring(10, 12) in range.
            if (vciInfo == null || TextUtils.isEmpty(vciInfo.getVciSN())
                    || vciInfo.getVciSN().length() != 16) {
                return false;
            }
            try{
                String SN = vciInfo.getVciSN().toUpperCase();
                // Characters 10 and 11 of the upper-cased serial are the chip type:
                // "mt000000007s0000" becomes "MT000000007S0000", prefix MT with chip type 7S, and
                // is accepted, as is prefix FM with 80.
                String chipType = SN.substring(10, 12);
                if (SN.startsWith("MT") && chipType.equals("7S")){
                    return true;
                }
                if (SN.startsWith("FM") && chipType.equals("80")) {
                    return true;
                }
            }catch (Exception e){
            }
            return res;
        }
    }

    private static class HDProTableVerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {

            // true only if the serial numbers can be compared and match
            boolean res = true;
            if (vciInfo == null || TextUtils.isEmpty(vciInfo.getVciSN())) {
                return false;
            }
            try{
                // Both serials must begin with CD; a serial shorter than two characters or a null
                // host serial throws and counts as a mismatch.
                String sn1 = vciInfo.getVciSN().substring(0, 2);
                String sn2 = GlobalVer.getSerialNumber().substring(0, 2);
                if (TextUtils.equals(sn1, "CD") && TextUtils.equals(sn1, sn2)) {
                    return res;
                }
                res = false;
            }catch (Exception e){
                e.printStackTrace();
                res = false;
            }
            return res;
        }
    }

    private static class E70xVerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {

            boolean res = false;
            if (vciInfo == null || TextUtils.isEmpty(vciInfo.getVciSN())) {
                return false;
            }
            try{
                // Any shared two-character prefix passes, so a W7 host accepts a W7 VCI and
                // rejects a CD one; short or null serials end in the catch and return false.
                String sn1 = vciInfo.getVciSN().substring(0, 2);
                String sn2 = GlobalVer.getSerialNumber().substring(0, 2);
                res = TextUtils.equals(sn1, sn2);
            }catch (Exception e){
                e.printStackTrace();
                res = false;
            }
            return res;
        }
    }


    private static class DefaultVerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {

            boolean res = true;

            DebugLog.d("DefaultVerifyRule", "vciInfo:" + vciInfo);

            // The KeyVci instance is matched by reference and accepted before any null or length
            // check.
            if (VciInfo.KeyVci == vciInfo){
                return res;
            }

            if(vciInfo == null || TextUtils.isEmpty(vciInfo.getVciSN()) || vciInfo.getVciSN().length() != 16) {
                return false;
            }

            final String devSN = vciInfo.getVciSN();

            DebugLog.d("DefaultVerifyRule", "getVciSN:" + devSN);

            // The UreaVci instance must carry an NS serial; any other 16-character serial passes
            // unless it starts with SZD, CD or SY, the prefixes the V9, HD Pro Table and R6 rules
            // require, so a W7 serial returns true.
            if (VciInfo.UreaVci == vciInfo){
                res = devSN.startsWith("NS");
            }else if(devSN.startsWith("SZD") || devSN.startsWith("CD") || devSN.startsWith("SY")) {
                res = false;
            }

            return res;
        }
    }

    private static class F6PlusVerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {
            boolean res = false;
            // Every VCI other than the MiniVci instance passes, null included; MiniVci must share
            // a WP or 6P prefix with the host serial, and any exception leaves the result false.
            if (vciInfo != VciInfo.MiniVci) {
                return true;
            }
            try{
                String sn1 = vciInfo.getVciSN().substring(0, 2);
                String sn2 = GlobalVer.getSerialNumber().substring(0, 2);
                if ((TextUtils.equals(sn1, "WP") || TextUtils.equals(sn1, "6P")) && TextUtils.equals(sn1, sn2)) {
                    res = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return res;
        }
    }

    // R6
    public static class R6VerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {

            // true only if the serial numbers can be compared and match
            boolean res = true;
            if (vciInfo == null || TextUtils.isEmpty(vciInfo.getVciSN())) {
                return false;
            }
            try{
                // An SY VCI on an SY host passes; any other prefix, or a serial too short to cut,
                // fails.
                String sn1 = vciInfo.getVciSN().substring(0, 2);
                String sn2 = GlobalVer.getSerialNumber().substring(0, 2);
                if (TextUtils.equals(sn1, "SY") && TextUtils.equals(sn1, sn2)) {
                    return res;
                }
                res = false;
            }catch (Exception e){
                e.printStackTrace();
                res = false;
            }
            return res;
        }
    }

    // V9
    private static class V9VerifyRule implements IVerifyRule {

        @Override
        public boolean verify(VciInfo vciInfo) {

            // true only if the serial numbers can be compared and match
            boolean res = true;
            if (vciInfo == null || TextUtils.isEmpty(vciInfo.getVciSN())) {
                return false;
            }
            try{
                // Three characters are compared instead of two, and both serials must start with
                // SZD.
                String sn1 = vciInfo.getVciSN().substring(0, 3);
                String sn2 = GlobalVer.getSerialNumber().substring(0, 3);
                if (TextUtils.equals(sn1, "SZD") && TextUtils.equals(sn1, sn2)) {
                    return res;
                }
                res = false;
            }catch (Exception e){
                e.printStackTrace();
                res = false;
            }
            return res;
        }
    }
}
