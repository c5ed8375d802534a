package com.g1.e2.vault;

import java.util.regex.Pattern;

/**
 * This class encapsulates a general information.
 *
 */
public final class ServerInfo {
    /**
     * Package-private constructor. Instances of this class are created by
     * {@link com.g1.e2.vault.ServerInfoWorker#getServerInfo()}.
     *
     * @param programName A {@linkplain String} representation of a given Vault server name.
     * @param version A {@linkplain String} representation of a given Vault server version.
     * @throws VaultException Declared for callers; not thrown by the checks below.
     */
    ServerInfo(final String programName, final String version) throws VaultException {
        // The null check must stay before trim(), which would otherwise throw a bare
        // NullPointerException with no message. A name of only spaces, such as "  ", is rejected
        // as blank.
        if (programName == null) {
            throw new NullPointerException("programName is null");
        }

        if (programName.trim().length() == 0) {
            throw new IllegalArgumentException("Illegal program name: " + programName);
        }

        if (version == null) {
            throw new NullPointerException("version is null");
        }

        if (version.trim().length() == 0) {
            throw new IllegalArgumentException("Illegal version: " + version);
        }

        // Both values are stored as received, untrimmed, so any surrounding spaces reach the
        // getters and toString.
        this.programName = programName;
        this.version = version;
    }

    /**
     * A getter for this information instance.
     * @return A Vault server program name.
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * A getter for this information instance.
     * @return A Vault server version.
     */
    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "Server Info (\"" + this.getProgramName() + "\", " + this.getVersion() + ")";
    }

    private final String programName;
    private final String version;
    private static final Pattern VAULT_VERSION_PATTERN = Pattern.compile("5\\.[45]M[012345]p[0-9]{4}");
}
