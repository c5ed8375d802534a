/*
 * Checks VaultPoolWrapper's pool of logged-in VaultSocket connections. The first test has
 * VaultClient and AccountCommand share the pool, then checks that borrowed sockets come back, that
 * eviction keeps healthy sockets, that clearing the pool does not break a running page iterator,
 * that a new config closes the old pool, and that an exhausted pool times out. The second test
 * covers failure: no server on the port, a wrong password, and a config with no PoolOption.
 */
package com.lanrarix.vault.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.g1.e2.vault.OutputFormat;
import com.g1.e2.vault.RenderOptions;
import com.g1.e2.vault.ResolutionWidth;
import com.g1.e2.vault.Rotation;
import com.g1.e2.vault.SearchMatchesIterator;
import com.g1.e2.vault.VaultClient;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.auth.AuthOption;
import com.lanrarix.vault.service.AccountCommand;
import com.lanrarix.vault.uinfo.VaultSocket;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import vaultstub.StandIn;
import vaultstub.VaultServer;

/** VaultPoolWrapper's pool of logged-in sockets serving VaultClient and Commands, on the stand-in Vault server. */
class VaultPoolTest {

	/**
	 * At most two sockets, both made at startup, so the tests below can count idle, active and
	 * created sockets exactly.
	 */
	static VaultPoolConfig config(int port, String password) throws Exception {
		VaultPoolConfig config = VaultPoolConfig.createDefault();
		config.setHost(StandIn.HOST);
		config.setPort(port);
		config.setAuthoption(new AuthOption(StandIn.USER, password));
		PoolOption option = new PoolOption();
		option.setMaxPool(2);
		option.setStartup(2);
		config.setPooloption(option);
		return config;
	}

	@Test
	void servesClientsAndCommandsFromSharedSockets() throws Exception {
		try (VaultServer server = StandIn.start()) {
			VaultPoolWrapper wrapper = new VaultPoolWrapper(config(server.getPort(), StandIn.PASSWORD));
			VaultPool<VaultSocket> pool = wrapper.getPool();
			// Because of the startup value of 2, both sockets already exist and are idle before
			// anything is borrowed.
			assertEquals(2, pool.getNumIdle());

			VaultClient client = new VaultClient(pool);
			assertEquals(2, client.getDatabases().size());
			VaultClient.Database bank = client.getDatabase("bank");
			assertEquals(4, bank.getAllAccounts().size());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bank.getAccount("1001").getAllDocuments().get(1).renderPage(out, OutputFormat.TEXT, ResolutionWidth.NONE,
					Rotation.NONE, 1, new RenderOptions());
			assertEquals("Statement 20240220 for Bob Jones, page 1 of 1\n", out.toString(StandardCharsets.UTF_8));

			AccountCommand cmd = new AccountCommand(pool);
			assertEquals("1002", cmd.accountList("bank", "account", "1002", 1, 10).get(0).getAccountId());
			// After the client and the command have run, still only the two startup sockets have
			// ever been made and none is on loan, so each call gave its socket back.
			assertEquals(2, pool.getCreatedCount());
			assertEquals(0, pool.getNumActive());
			pool.evict(); // validates the idle sockets with server.echo
			assertEquals(2, pool.getNumIdle());
			// Eviction destroyed no socket, so both idle sockets passed validation.
			assertEquals(0, pool.getDestroyedByEvictorCount());
			SearchMatchesIterator<VaultClient.Account> pages = bank.searchForAccounts(bank.findSearchIndexByName("account"), "", 2);
			pool.clear(); // the idle sockets go, the first page's with them: the next page borrows another
			pages.next();
			// The second page still arrives even though the idle sockets were cleared.
			assertEquals("1002", pages.next().get(0).getAccountNumber());

			// A new config closes the old pool, and getPool then hands out a new one.
			wrapper.setPoolConfig(config(server.getPort(), StandIn.PASSWORD));
			assertTrue(pool.isClosed());
			VaultPool<VaultSocket> fresh = wrapper.getPool();
			AccountCommand pooled = new AccountCommand(fresh);
			pooled.accountList("bank", "account", "1002", 1, 10);
			// Both sockets are borrowed directly. The command's own borrow therefore waits the 100
			// ms maximum and fails with a VaultException.
			fresh.setMaxWait(Duration.ofMillis(100));
			VaultSocket first = fresh.borrowObject(), second = fresh.borrowObject();
			assertThrows(VaultException.class, () -> pooled.accountList("bank", "account", "1002", 1, 10));
			assertEquals(0, fresh.getNumIdle()); // both sockets stay with their borrower
			fresh.returnObject(first);
			fresh.returnObject(second);
			// After close, getPool throws VaultPoolException.
			wrapper.close();
			assertThrows(VaultPoolException.class, wrapper::getPool);
		}
	}

	@Test
	void failsWithoutAServerAPasswordOrOptions() throws Exception {
		// A ServerSocket on port 0 is opened and closed only to learn a port number that nothing
		// listens on afterwards.
		int freePort;
		try (ServerSocket probe = new ServerSocket(0)) {
			freePort = probe.getLocalPort();
		}
		VaultPoolWrapper noServer = new VaultPoolWrapper(config(freePort, StandIn.PASSWORD));
		// The wrapper is built without a server being reached, and the failure first shows on
		// borrow as VaultPoolConnectionException.
		assertThrows(VaultPoolConnectionException.class, () -> noServer.getPool().borrowObject());
		noServer.close();

		try (VaultServer server = StandIn.start()) {
			VaultPoolWrapper wrongPassword = new VaultPoolWrapper(config(server.getPort(), "wrong"));
			// With a wrong password the pool holds no idle socket, and a borrow fails with
			// VaultPoolConnectionException.
			assertEquals(0, wrongPassword.getPool().getNumIdle());
			assertThrows(VaultPoolConnectionException.class, () -> wrongPassword.getPool().borrowObject());
			wrongPassword.close();
		}
		// A bare VaultPoolConfig has no PoolOption, and the wrapper's constructor rejects it with
		// a message that names PoolOption.
		VaultPoolException noOptions = assertThrows(VaultPoolException.class, () -> new VaultPoolWrapper(new VaultPoolConfig()));
		assertTrue(noOptions.getMessage().contains("PoolOption"));
	}
}
