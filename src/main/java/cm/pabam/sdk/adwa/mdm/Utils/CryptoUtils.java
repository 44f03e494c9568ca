/*
 * Computes an MD5 checksum of a stream as a 32-character lowercase hex string. It returns null if
 * MD5 is unavailable or reading fails. The stream is read to its end and closed by the
 * try-with-resources.
 */
package cm.pabam.sdk.adwa.mdm.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {
    public static String calculateChecksum(InputStream fileContent) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        // Wrap the given stream so the digest is updated while reading it
        try (InputStream bufferedInputStream = new BufferedInputStream(fileContent);
             DigestInputStream digestInputStream = new DigestInputStream(bufferedInputStream, messageDigest)) {

            // Reading through DigestInputStream feeds every byte into messageDigest, so the loop
            // only needs to drain the stream.
            while (digestInputStream.read() != -1) {
                // Intentionally empty block to consume the bytes from the input stream
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] messageDigestBinary = messageDigest.digest();
        // Signum 1 treats the digest as an unsigned magnitude, so the hex form never has a minus
        // sign.
        BigInteger no = new BigInteger(1, messageDigestBinary);

        StringBuilder hashtext = new StringBuilder(no.toString(16));
        // toString(16) drops leading zeros; a digest whose first byte is 0x0a gives 31 characters,
        // and one '0' is put back.
        while (hashtext.length() < 32) {
            hashtext.insert(0, "0");
        }
        return hashtext.toString();
    }
}
