package vaultstub;

import java.net.InetAddress;
import java.nio.file.Paths;

/** Starts the stand-in Vault server (stubs/) on a free loopback port, asking for a login. */
public final class StandIn {
	public static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	public static final String USER = "vaultuser";
	public static final String PASSWORD = "vaultpass";
	public static final String KEYSTORE = "src/test/resources/stub-keystore.jks";

	public static VaultServer start() throws Exception {
		// Port 0 picks a free port, and no keystore means a plain socket; tests read the port back
		// with getPort.
		VaultServer server = new VaultServer(Paths.get("stubs/vault-data.txt"), 0, null, null);
		server.setLogin(USER, PASSWORD);
		return server;
	}
}
