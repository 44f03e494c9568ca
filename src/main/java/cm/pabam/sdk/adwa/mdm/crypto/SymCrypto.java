/*
 * Encrypts and decrypts byte arrays with an AES secret key kept in the Android key store under one
 * alias. The constructor loads the store and keeps the caller's key spec and cipher
 * transformation. generateKey creates the key from that spec only when the alias is absent.
 * encrypt and decrypt look the key up by alias on every call. decrypt builds a GCM spec with a
 * 128-bit tag, so the transformation has to be a GCM one for decryption to initialise.
 */
package cm.pabam.sdk.adwa.mdm.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SymCrypto implements ICipher {
    private final String keyAlias;
    private final KeyStore keyStore;
    private final KeyGenParameterSpec keyGenSpec;
    private final String TRANSFORMATION;

    /**
     * Any load failure is rethrown as KeyStoreException, so setup reports a single exception type.
     */
    public SymCrypto(String keyAlias,String transform,KeyGenParameterSpec spec) throws KeyStoreException {
        this.keyAlias = keyAlias;
        keyStore = KeyStore.getInstance(ICipher.ANDROID_KEYSTORE);
        // The key store must be loaded before any alias or entry lookup
        try {
            keyStore.load(null);
        } catch (IOException | NoSuchAlgorithmException | CertificateException e) {
            throw new KeyStoreException(e);
        }
        keyGenSpec = spec;
        TRANSFORMATION =  transform;
    }

    @Override
    public void generateKey()
            throws KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            InvalidAlgorithmParameterException
    {
        // Skipping generation when the alias already exists keeps the stored key, so data
        // encrypted earlier stays decryptable. The generator stores the key under the alias set
        // inside keyGenSpec, which must equal keyAlias for this check to hold.
        if(!keyStore.containsAlias(keyAlias)){
           KeyGenerator keyGenerator = KeyGenerator.getInstance(
                   KeyProperties.KEY_ALGORITHM_AES,
                   ICipher.ANDROID_KEYSTORE);
           // Initialize a KeyGenerator with the spec
           keyGenerator.init(keyGenSpec);
           // Generate the key
           keyGenerator.generateKey();
        }

    }

    @Override
    public final byte[] encrypt(byte[] data)
            throws UnrecoverableEntryException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {

        SecretKey secretKey = getSecretKey(keyAlias);

        // A new Cipher on each call keeps cipher state from being shared between calls.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        // No parameter spec is passed, so the provider supplies the IV, which getIV reads back.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] iv = cipher.getIV();

        return cipher.doFinal(data);
    }

    @Override
    public byte[] decrypt(byte[] data,String ivText)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            UnrecoverableEntryException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException {

        SecretKey secretKey = getSecretKey(keyAlias);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        // getBytes uses the platform default charset, so the string must encode to exactly the IV
        // bytes used at encryption, or GCM authentication fails in doFinal.
        byte[] iv = ivText.getBytes();
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);

        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

        return cipher.doFinal(data);
    }


    /**
     * Generates a key from keyGenSpec without first checking the alias, unlike generateKey.
     */
    private void generateKeystoreKeyIfNeeded()
            throws KeyStoreException,
            InvalidAlgorithmParameterException,
            NoSuchAlgorithmException,
            NoSuchProviderException {
        // Generate the key for the first time
        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                ICipher.ANDROID_KEYSTORE);

        // Initialize a KeyGenerator with the spec
        keyGenerator.init(keyGenSpec);

        // Generate the key
        keyGenerator.generateKey();
    }

    private SecretKey getSecretKey(String keyAlias)
            throws UnrecoverableEntryException,
            KeyStoreException,
            NoSuchAlgorithmException {

        // The null protection parameter suits entries stored without a password. getEntry returns
        // null when the alias has no entry, and the next line then fails, so generateKey must have
        // run first.
        KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, null);

        return entry.getSecretKey();
    }
}
