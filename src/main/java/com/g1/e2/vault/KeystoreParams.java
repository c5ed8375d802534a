package com.g1.e2.vault;

/**
 * KeystoreParams encapsulates certificate keystore parameters for SSL connections
 * to VAULT.
 *
 */
public final class KeystoreParams
{
	/**
	 * Standard constructor.
	 * 
	 * @param keystoreFilePath Path to the keystore file on disk.
	 * @param keystorePasswd Keystore password.
	 * @param keyPasswd Certificate specific password.
	 */
	public KeystoreParams(String keystoreFilePath,
		char [] keystorePasswd, char [] keyPasswd)
	{
		this.keystoreFilePath = keystoreFilePath;
		// The password arrays are stored as given, and the accessors return those same arrays.
		// Clearing an array anywhere clears it here too.
		this.keystorePassword = keystorePasswd;
		this.keyPassword      = keyPasswd;
		// The three-argument form always uses the "jks" keystore type.
		this.keystoreType     = "jks";
	}

	/**
	 * Standard constructor.
	 * 
	 * @param keystoreFilePath Path to the keystore file on disk.
	 * @param keystoreType Keystore type.
	 * @param keystorePasswd Keystore password.
	 * @param keyPasswd Certificate specific password.
	 */
	public KeystoreParams(String keystoreFilePath, String keystoreType,
		char [] keystorePasswd, char [] keyPasswd)
	{
		this.keystoreFilePath = keystoreFilePath;
		this.keystoreType     = keystoreType;
		this.keystorePassword = keystorePasswd;
		this.keyPassword      = keyPasswd;
	}
	
	/**
	 * Accessor method.
	 * @return the keystore file path.
	 */
	public String keystoreFilePath()
	{
		return keystoreFilePath;
	}
	
	/**
	 * Accessor method.
	 * @return the keystore password.
	 */
	public char [] keystorePassword()
	{
		return keystorePassword;
	}

	/**
	 * Accessor method.
	 * @return the key password.
	 */
	public char [] keyPassword()
	{
		return keyPassword;
	}

	/**
	 * Accessor method.
	 * @return the keystore type.
	 */
	public String keystoreType()
	{
		return keystoreType;
	}
	
	public String toString()
	{
		// Both passwords are printed as a fixed mask whatever their value, null included, so
		// logging this object never shows them.
		String kspw = "*****";
		String kpw  = "*****";
		return String.format(
			"Keystore params [filepath=%s, type=%s, keystore password=%s, key password=%s]",
			keystoreFilePath(),
			keystoreType,
			kspw,
			kpw
		);
	}

	private final String keystoreType;
	private final String keystoreFilePath;
	private final char [] keystorePassword;
	private final char [] keyPassword;
}
