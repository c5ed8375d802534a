/*
 * Starts one VaultServer for the whole class through StandIn.start() and checks VaultClient's
 * connection jobs against it: login with the right and a wrong password, ping, server info, the
 * database list, a database's search indexes, a connection with no login, and TLS connections.
 * Most tests go through connect, which sets user and password before calling connect, so a bad
 * login surfaces from connect itself. A test that changes the shared server's login puts it back
 * in a finally block, so later tests still log in with StandIn.USER and StandIn.PASSWORD.
 */
package com.g1.e2.vault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrarix.vault.exception.VaultBaseException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import vaultstub.StandIn;
import vaultstub.VaultServer;

/** The connection jobs of VaultClient, on the stand-in Vault server. */
class VaultClientConnectionTest {

	/**
	 * Used only in connectsWithTls, where a client given this file as both trust store and key
	 * store is still expected to fail the handshake when it connects to StandIn.HOST.
	 */
	static final String OTHER_HOST = "src/test/resources/other-host-keystore.jks"; // certificate for vault.example.org only
	/**
	 * Shared by every test in the class. It is started once in start and closed in stop, so a test
	 * must leave its login settings as it found them.
	 */
	static VaultServer server;

	@BeforeAll
	static void start() throws Exception {
		server = StandIn.start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	/**
	 * User and password must be set before connect, since the wrong-password test expects the
	 * failure from this call. VaultClientDocumentTest also uses this to get its logged-in client.
	 */
	static VaultClient connect(VaultServer server, String password) throws Exception {
		VaultClient client = new VaultClient();
		client.setUser(StandIn.USER);
		client.setPassword(password);
		client.connect(StandIn.HOST, server.getPort());
		return client;
	}

	@Test
	void connectsAndPings() throws Exception {
		VaultClient client = connect(server, StandIn.PASSWORD);
		assertTrue(client.pingServer());
		client.shutdown();
	}

	@Test
	void getsServerInfo() throws Exception {
		VaultClient client = connect(server, StandIn.PASSWORD);
		ServerInfo info = client.getServerInfo();
		assertEquals("Vault stand-in", info.getProgramName());
		assertEquals("7.2", info.getVersion());
		client.shutdown();
	}

	@Test
	void listsDatabasesAndFindsOneByName() throws Exception {
		VaultClient client = connect(server, StandIn.PASSWORD);
		List<String> names = new ArrayList<>();
		for (VaultClient.Database db : client.getDatabases())
			names.add(db.getName() + ":" + db.getDescription());
		// Expects the databases in the order the server lists them, each as name and description
		// joined by a colon.
		assertEquals(List.of("bank:Bank statements", "utility:Utility bills"), names);
		assertEquals("Utility bills", client.getDatabase("utility").getDescription());
		client.shutdown();
	}

	@Test
	void readsSearchIndexes() throws Exception {
		VaultClient client = connect(server, StandIn.PASSWORD);
		VaultClient.Database bank = client.getDatabase("bank");
		// The bank database is expected to have six indexes. invlink sits at index 3 and is both
		// account-required and finds documents under an account, while an unknown name gives null
		// rather than an exception.
		assertEquals(6, bank.getSearchIndexes().size());
		SearchIndex invlink = bank.findSearchIndexByName("invlink");
		assertEquals(3, invlink.getIndex());
		assertTrue(invlink.isAccountRequired() && invlink.findsDocumentsUnderAccount());
		assertNull(bank.findSearchIndexByName("nosuchindex"));
		client.shutdown();
	}

	@Test
	void refusesAWrongPassword() {
		// Only the base class is asserted, so any VaultBaseException subtype thrown while logging
		// in passes.
		assertThrows(VaultBaseException.class, () -> connect(server, "wrong"));
	}

	@Test
	void connectsWithoutLoginWhenTheServerAsksNone() throws Exception {
		// With no login set on the server, the client below connects without setUser or
		// setPassword and can still read a database.
		server.setLogin(null, null);
		try {
			VaultClient client = new VaultClient();
			client.connect(StandIn.HOST, server.getPort());
			assertNotNull(client.getDatabase("bank"));
			client.shutdown();
		} finally {
			// Restores the shared server's login even if an assertion above fails, or every later
			// test would run against a server asking for no login.
			server.setLogin(StandIn.USER, StandIn.PASSWORD);
		}
	}

	@Test
	void connectsWithTls() throws Exception {
		// A second server with TLS from StandIn.KEYSTORE, opened on port 0 with its port read back
		// through getPort(). Try-with-resources closes it even when an assertion fails.
		try (VaultServer tls = new VaultServer(Paths.get("stubs/vault-data.txt"), 0, StandIn.KEYSTORE, "changeit")) {
			// Sets the same login that the client sends below.
			tls.setLogin(StandIn.USER, StandIn.PASSWORD);
			VaultClient client = new VaultClient();
			client.setUser(StandIn.USER);
			client.setPassword(StandIn.PASSWORD);
			// The same keystore serves as the client's trust store and its key store, so the
			// client accepts this server's certificate and the login and requests below run over
			// TLS.
			client.connectSSL(StandIn.HOST, tls.getPort(), new TruststoreParams(StandIn.KEYSTORE, "changeit".toCharArray()),
					new KeystoreParams(StandIn.KEYSTORE, "changeit".toCharArray(), "changeit".toCharArray()));
			assertTrue(client.pingServer());
			assertEquals("7.2", client.getServerInfo().getVersion());
			client.shutdown();

			// the stand-in's self-signed certificate is in no default trust store
			SSLSocket unverified = (SSLSocket) SSLUtils.getTrustAllSSLSocketFactory().createSocket(StandIn.HOST, tls.getPort());
			// A socket from SSLUtils.getTrustAllSSLSocketFactory is expected to fail the handshake
			// with this server, so that factory's socket does not get through to it.
			assertThrows(SSLHandshakeException.class, unverified::startHandshake);
			unverified.close();
		}
		// Here the keystore is OTHER_HOST on both sides. The handshake is expected to fail inside
		// connectSSL, before any login, so no user or password is set on this client.
		try (VaultServer misnamed = new VaultServer(Paths.get("stubs/vault-data.txt"), 0, OTHER_HOST, "changeit")) {
			assertThrows(SSLHandshakeException.class, () -> new VaultClient().connectSSL(StandIn.HOST, misnamed.getPort(),
					new TruststoreParams(OTHER_HOST, "changeit".toCharArray()),
					new KeystoreParams(OTHER_HOST, "changeit".toCharArray(), "changeit".toCharArray())));
		}
	}
}
