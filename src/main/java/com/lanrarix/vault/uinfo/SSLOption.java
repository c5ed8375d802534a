/*
 * Builds the keystore and truststore settings for two-way SSL from file paths, store types and
 * encrypted password secrets. The full factory decrypts each secret with VaultSecret, wraps the
 * results in KeystoreParams and TruststoreParams, and hands both to a new SSLOption, whose getters
 * expose them. The shorter factory passes empty types, which become "jks". A decryption failure is
 * rethrown as VaultCryptoException carrying the original message.
 */
package com.lanrarix.vault.uinfo;

import com.g1.e2.vault.KeystoreParams;
import com.g1.e2.vault.TruststoreParams;
import com.lanrarix.vault.crypto.VaultCryptoException;
import com.lanrarix.vault.crypto.VaultSecret;

/**
 * High level wrap SSL connection data for two-way SSL
 */
public class SSLOption
{
    private KeystoreParams ksParams = null;
    private TruststoreParams tsParams = null;

    public void setKSParams(KeystoreParams ksp)
    {
        ksParams = ksp;
    }

    public KeystoreParams getKSParams()
    {
        return ksParams;
    }

    public void setTSParams(TruststoreParams ksp)
    {
        tsParams = ksp;
    }

    public TruststoreParams getTSParams()
    {
        return tsParams;
    }

    public static SSLOption createSSLOption(
            String keystorefilepath,
            String keystorepwsecret,
            String keypwsecret, //private 암호
            String truststorefilepath,
            String truststorepwsecret

    ) throws VaultCryptoException
    {
        // Empty type strings make the full overload use "jks" for both stores.
        return createSSLOption(keystorefilepath, "", keystorepwsecret, keypwsecret, truststorefilepath, "", truststorepwsecret);
    }

    public static SSLOption createSSLOption(
            String keystorefilepath,
            String keystoretype,
            String keystorepwsecret,
            String keypwsecret, //private 암호
            String truststorefilepath,
            String truststoretype,
            String truststorepwsecret

    ) throws VaultCryptoException
    {
        // Only the keystore path is required; a null truststore path just leaves the truststore
        // params null.
        if ((null==keystorefilepath) || keystorefilepath.isEmpty() )
        {
            throw new VaultCryptoException("null or empty keystore file path");
        }

        //keystore
        String kspath = keystorefilepath;
        // A null or blank type becomes "jks"; any other value is trimmed, so " pkcs12 " becomes
        // "pkcs12".
        String kstype =   (  null==keystoretype || keystoretype.trim().isEmpty()  )   ?   "jks" : keystoretype.trim();
        char[] keystorePasswd = null;
        char[] keyPasswd = null;

        //truststore
        String tspath = truststorefilepath;
        String tstype =   (  null==truststoretype || truststoretype.trim().isEmpty()  )   ?   "jks" : truststoretype.trim();
        char[] truststorePasswd = null;

        //KeyStoreParams
        KeystoreParams ksparam = null;
        TruststoreParams tsparam = null;

        try
        {
            // Both keystore secrets are decrypted before the truststore is touched, so a failure
            // here means no SSLOption is built.
            keystorePasswd = VaultSecret.decrypt(keystorepwsecret).toCharArray();
            keyPasswd = VaultSecret.decrypt(keypwsecret).toCharArray();
            ksparam = new KeystoreParams(kspath, kstype, keystorePasswd, keyPasswd);

            // A null truststore secret gives a null password, but the truststore params are still
            // created when the path is set.
            truststorePasswd =  (null!=truststorepwsecret)  ?   VaultSecret.decrypt(truststorepwsecret).toCharArray()  :  null ;
            tsparam = (null != tspath) ? new TruststoreParams(tspath, tstype, truststorePasswd) : null;
        }
        catch (VaultCryptoException e)
        {
            // The new exception keeps the decryption error's message inside brackets.
            throw new VaultCryptoException("failed to create SSLOption object ["+e.getMessage()+"]");
        }

        SSLOption sslo = new SSLOption();
        sslo.setKSParams(ksparam);
        sslo.setTSParams(tsparam);

        return sslo;
    }
}
