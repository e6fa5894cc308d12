// Stand-in for the vendor's native fcar.Openssl (its JNI library is not available): raw RSA in Java.
package fcar;

import java.math.BigInteger;

/**
 * The crypto helper the diagnosis code calls: raw RSA with a private key.
 */
public class Openssl {

    /**
     * Raw RSA (no padding) with the private exponent: out = in ^ pri mod mod. All numbers are
     * unsigned big-endian bytes. The result is written to out, left-padded with zeros to the
     * modulus length.
     *
     * @param pub public exponent, not needed for this operation
     * @return number of bytes written to out
     */
    public int RSAPrikeyEncrypt(byte[] pub, byte[] pri, byte[] mod, byte[] in, byte[] out) {
        BigInteger modulus = new BigInteger(1, mod);
        BigInteger result = new BigInteger(1, in).modPow(new BigInteger(1, pri), modulus);
        int len = (modulus.bitLength() + 7) / 8;
        byte[] bytes = result.toByteArray();
        // toByteArray may carry a leading sign byte or be shorter than the modulus
        int copy = Math.min(bytes.length, len);
        System.arraycopy(bytes, bytes.length - copy, out, len - copy, copy);
        for (int i = 0; i < len - copy; i++) {
            out[i] = 0;
        }
        return len;
    }
}
