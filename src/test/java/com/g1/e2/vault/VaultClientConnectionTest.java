package com.g1.e2.vault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrarix.vault.exception.VaultBaseException;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import vaultstub.VaultServer;

/** The connection jobs of VaultClient, on the stand-in Vault server. */
class VaultClientConnectionTest {

	static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	static final String KEYSTORE = "src/test/resources/stub-keystore.jks";
	static VaultServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new VaultServer(Paths.get("stubs/vault-data.txt"), 0, null, null);
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	static VaultClient connect(String password) throws Exception {
		VaultClient client = new VaultClient();
		client.setUser("vaultuser");
		client.setPassword(password);
		client.connect(HOST, server.getPort());
		return client;
	}

	@Test
	void connectsAndPings() throws Exception {
		VaultClient client = connect("vaultpass");
		assertTrue(client.pingServer());
		client.shutdown();
	}

	@Test
	void getsServerInfo() throws Exception {
		VaultClient client = connect("vaultpass");
		ServerInfo info = client.getServerInfo();
		assertEquals("Vault stand-in", info.getProgramName());
		assertEquals("7.2", info.getVersion());
		client.shutdown();
	}

	@Test
	void listsDatabasesAndFindsOneByName() throws Exception {
		VaultClient client = connect("vaultpass");
		List<String> names = new ArrayList<>();
		for (VaultClient.Database db : client.getDatabases())
			names.add(db.getName() + ":" + db.getDescription());
		assertEquals(List.of("bank:Bank statements", "utility:Utility bills"), names);
		assertEquals("Utility bills", client.getDatabase("utility").getDescription());
		client.shutdown();
	}

	@Test
	void readsSearchIndexes() throws Exception {
		VaultClient client = connect("vaultpass");
		VaultClient.Database bank = client.getDatabase("bank");
		assertEquals(6, bank.getSearchIndexes().size());
		SearchIndex invlink = bank.findSearchIndexByName("invlink");
		assertEquals(3, invlink.getIndex());
		assertTrue(invlink.isAccountRequired() && invlink.findsDocumentsUnderAccount());
		assertNull(bank.findSearchIndexByName("nosuchindex"));
		client.shutdown();
	}

	@Test
	void refusesAWrongPassword() {
		assertThrows(VaultBaseException.class, () -> connect("wrong"));
	}

	@Test
	void connectsWithoutLoginWhenTheServerAsksNone() throws Exception {
		server.setLogin(null, null);
		try {
			VaultClient client = new VaultClient();
			client.connect(HOST, server.getPort());
			assertNotNull(client.getDatabase("bank"));
			client.shutdown();
		} finally {
			server.setLogin("vaultuser", "vaultpass");
		}
	}

	@Test
	void connectsWithTls() throws Exception {
		try (VaultServer tls = new VaultServer(Paths.get("stubs/vault-data.txt"), 0, KEYSTORE, "changeit")) {
			VaultClient client = new VaultClient();
			client.setUser("vaultuser");
			client.setPassword("vaultpass");
			client.connectSSL(HOST, tls.getPort(), new TruststoreParams(KEYSTORE, "changeit".toCharArray()),
					new KeystoreParams(KEYSTORE, "changeit".toCharArray(), "changeit".toCharArray()));
			assertTrue(client.pingServer());
			assertEquals("7.2", client.getServerInfo().getVersion());
			client.shutdown();
		}
	}
}
