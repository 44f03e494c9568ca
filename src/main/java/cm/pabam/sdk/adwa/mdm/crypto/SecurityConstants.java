/*
 * Groups the names of RSA signatures and key parameters, mostly taken from Android's KeyProperties
 * so they match values the key store accepts.
 */
package cm.pabam.sdk.adwa.mdm.crypto;

import android.security.keystore.KeyProperties;

public interface SecurityConstants {
    String SIGNATURE_SHA256withRSA = "SHA256withRSA";
    String SIGNATURE_SHA512withRSA = "SHA512withRSA";
    String TYPE_RSA = KeyProperties.KEY_ALGORITHM_RSA;
    String KEY_DIGEST = KeyProperties.DIGEST_SHA256;
    String PADDING_TYPE = KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1;
    String BLOCKING_MODE = KeyProperties.BLOCK_MODE_ECB;
}
