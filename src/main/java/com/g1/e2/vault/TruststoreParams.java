package com.g1.e2.vault;

/**
 * Class acts as a holder for the params that are necessary for loading a truststore from the filesystem
 * to be used during SSL connection establishment.
 *
 */
public final class TruststoreParams {

    /**
     * This form always sets the type to "jks". Use the three-argument form for any other keystore
     * type.
     */
    public TruststoreParams(final String truststoreFilePath, final char[] truststorePasswd) {
        this.truststoreFilePath = truststoreFilePath;
        this.truststorePassword = truststorePasswd;
        this.truststoreType = "jks";
    }

    public TruststoreParams(final String truststoreFilePath, final String truststoreType,
            final char[] truststorePasswd) {

        this.truststoreFilePath = truststoreFilePath;
        this.truststoreType = truststoreType;
        this.truststorePassword = truststorePasswd;
    }

    public String truststoreFilePath() {
        return truststoreFilePath;
    }

    /**
     * Returns the stored array itself, not a copy, so changing or clearing it affects this object
     * too.
     */
    public char[] truststorePassword() {
        return truststorePassword;
    }

    public String truststoreType() {
        return truststoreType;
    }

    @Override
    public String toString() {
        // The password is always shown masked, so it never appears in the output of toString.
        final String tspw = "*****";

        return String.format("Truststore params [filepath=%s, type=%s, password=%s]",
                truststoreFilePath(), truststoreType, tspw);
    }

    private final String truststoreFilePath;
    private final char[] truststorePassword;
    private final String truststoreType;
}
