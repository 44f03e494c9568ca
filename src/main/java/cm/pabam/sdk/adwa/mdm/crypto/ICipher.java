/*
 * Declares a cipher contract backed by the Android key store named in ANDROID_KEYSTORE.
 * generateKey prepares a key, encrypt turns plaintext bytes into ciphertext, and decrypt reverses
 * it given the IV.
 */
package cm.pabam.sdk.adwa.mdm.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface ICipher {
    String ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * The IV arrives as a String, so each implementation decides how to turn it back into bytes.
     */
    byte[] decrypt(byte[] data, String iv)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            UnrecoverableEntryException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            IllegalBlockSizeException,
            BadPaddingException;

    byte[] encrypt(byte[] data)
            throws UnrecoverableEntryException,
                    KeyStoreException,
                    NoSuchAlgorithmException,
                    NoSuchPaddingException,
                    InvalidKeyException,
                    IllegalBlockSizeException,
                    BadPaddingException;

    /**
     * Must run before encrypt or decrypt so that a key exists to look up.
     */
    void generateKey() throws KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            InvalidAlgorithmParameterException;
}
