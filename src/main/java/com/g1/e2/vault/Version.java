package com.g1.e2.vault;

/**
 * A getter class that provides access to the vault client version.
 *
 */
public class Version {
    /**
     * Not final, so callers read it at run time rather than inlining it.
     */
    private static String version = "7.8.0.4";

    /**
     * A method that retrieves the vault client version.
     * 
     * @return A {@linkplain String} representation of the vault client version.
     */
    public static String getVersion() {
        return version;
    }
}
