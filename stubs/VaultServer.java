/*
 * Stand-in for the Vault document-archive server, which can't be had here.
 *
 * A small server speaking the same UInfo protocol (see the client's com.g1.e2.vault.protocol), with its own framing
 * code, serving databases, indexes, accounts and documents from a plain data file (stubs/vault-data.txt describes its
 * format). It is a plain stand-in renderer: render.transform answers the stored text of the pages asked for.
 *
 * Start by hand:  java stubs/VaultServer.java stubs/vault-data.txt 6003 [keystore.jks storepassword]
 * It listens on loopback only; with a keystore it listens with TLS.
 */
package vaultstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VaultServer implements AutoCloseable {

	static final int SIGNATURE = 0x494E464F; // "INFO"
	static final String[] DOCUMENT_COLUMNS = { "int.match", "doc.account", "doc.date", "int.file", "int.pointer",
			"doc.pages", "int.modes", "profile.format", "doc.type" };
	static final String[] ACCOUNT_FIELDS = { "int.match", "cust.account", "int.pointer", "cust.name", "cust.address" };
	static final String[] ACCOUNT_TITLES = { "int.match", "cust.account", "int.pointer", "Name", "Address" };
	static final int ACCOUNT_FIXED = 3;

	/** A request the server refuses: answered with a non-zero status and this message. */
	static class Refusal extends Exception {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static class Index {
		int number;
		String name, fields, flags, description;
	}

	/** An account or a document: its fields by name ("cust.account", "doc.date", custom ones...). */
	static class Entry {
		final Map<String, String> fields = new LinkedHashMap<>();
		final Map<String, String> custom = new LinkedHashMap<>();
		final List<String[]> sections = new ArrayList<>();
		final List<String> pages = new ArrayList<>();
		int modes;
	}

	static class Database {
		String name, description;
		final List<Index> indexes = new ArrayList<>();
		final List<Entry> accounts = new ArrayList<>();
		final List<Entry> documents = new ArrayList<>();
	}

	String program = "Vault stand-in", version = "1.0";
	volatile String user, password;
	final Map<String, Database> databases = new LinkedHashMap<>();
	private final ServerSocket serverSocket;

	/**
	 * Loads the data file and listens on a loopback port (0 = a free one); with a keystore, with TLS.
	 */
	public VaultServer(Path dataFile, int port, String keystore, String storepassword) throws Exception {
		load(dataFile);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		if (keystore == null) {
			serverSocket = new ServerSocket(port, 50, loopback);
		} else {
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, storepassword.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, storepassword.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			serverSocket = ctx.getServerSocketFactory().createServerSocket(port, 50, loopback);
		}
		Thread acceptor = new Thread(this::acceptLoop, "vault-stub-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2 && args.length != 4) {
			System.err.println("usage: java stubs/VaultServer.java DATAFILE PORT [KEYSTORE.jks STOREPASSWORD]");
			System.exit(2);
		}
		VaultServer server = new VaultServer(Paths.get(args[0]), Integer.parseInt(args[1]),
				args.length == 4 ? args[2] : null, args.length == 4 ? args[3] : null);
		System.out.println("Vault stand-in listening on " + server.serverSocket.getInetAddress().getHostAddress() + ":"
				+ server.getPort() + (args.length == 4 ? " (TLS)" : "") + (server.user != null ? ", login required" : ""));
		Thread.currentThread().join();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Switches login on (a user and password) or off (nulls). */
	public void setLogin(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
	}

	// ---------------------------------------------------------------- data file

	void load(Path dataFile) throws IOException {
		Database db = null;
		Entry doc = null;
		int lineno = 0;
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			lineno++;
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			switch (f[0]) {
			case "server":
				program = f[1];
				version = f[2];
				break;
			case "login":
				setLogin(f[1], f[2]);
				break;
			case "database":
				db = new Database();
				db.name = f[1];
				db.description = f[2];
				databases.put(db.name, db);
				break;
			case "index": {
				Index idx = new Index();
				idx.number = Integer.parseInt(f[1]);
				idx.name = f[2];
				idx.fields = f[3];
				idx.flags = f[4];
				idx.description = f[5];
				db.indexes.add(idx);
				break;
			}
			case "account": {
				Entry acct = new Entry();
				acct.fields.put("cust.account", f[1]);
				acct.fields.put("cust.name", f[2]);
				acct.fields.put("cust.address", f[3]);
				acct.fields.put("int.pointer", String.valueOf(db.accounts.size() + 1));
				custom(acct, f, 4);
				db.accounts.add(acct);
				break;
			}
			case "document":
				doc = new Entry();
				String[] keys = { "doc.account", "doc.date", "int.file", "int.pointer", "profile.format", "doc.type",
						"int.modes", "doc.guid", "docInstanceID", "doc.name", "doc.address", "doc.invoice" };
				for (int i = 0; i < keys.length; i++)
					doc.fields.put(keys[i], f[i + 1]);
				doc.modes = Integer.parseInt(f[7]);
				custom(doc, f, keys.length + 1);
				db.documents.add(doc);
				break;
			case "section":
				doc.sections.add(new String[] { f[1], f[2], f[3] });
				break;
			case "page":
				doc.pages.add(f[1].replace("\\n", "\n"));
				doc.fields.put("doc.pages", String.valueOf(doc.pages.size()));
				break;
			default:
				throw new IOException(dataFile + ":" + lineno + ": unknown record [" + f[0] + "]");
			}
		}
	}

	private static void custom(Entry e, String[] f, int from) {
		for (int i = from; i < f.length; i++) {
			int eq = f[i].indexOf('=');
			e.custom.put(f[i].substring(0, eq), f[i].substring(eq + 1));
		}
	}

	// ---------------------------------------------------------------- connections and framing

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket s = serverSocket.accept();
				Thread t = new Thread(() -> serve(s), "vault-stub-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** One connection: requests in a loop until EOF; the login state belongs to it. */
	private void serve(Socket socket) {
		Connection conn = new Connection();
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				Map<String, byte[]> request = readPacket(in);
				if (request == null)
					return;
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				Map<String, Object> result = new LinkedHashMap<>();
				result.put("result.status", "0");
				result.put("result.blocks", "0");
				byte[] block = null;
				try {
					block = conn.handle(request, result);
				} catch (Refusal r) {
					result.put("result.status", String.valueOf(r.status));
					result.put("result.message", r.getMessage());
					result.put("result.blocks", "0");
				} catch (Exception e) {
					result.put("result.status", "99");
					result.put("result.message", String.valueOf(e));
					result.put("result.blocks", "0");
				}
				if (request.containsKey("request.sequence"))
					result.put("request.sequence", text(request, "request.sequence"));
				List<Object> cells = new ArrayList<>();
				for (Map.Entry<String, Object> e : result.entrySet()) {
					cells.add(e.getKey());
					cells.add(e.getValue());
				}
				answer.write(packet(cells, result.size(), 2));
				if (block != null)
					answer.write(block);
				out.write(answer.toByteArray());
				out.flush();
			}
		} catch (IOException e) {
			// connection dropped
		}
	}

	/** Reads one packet of key/value rows; null at end of stream. */
	static Map<String, byte[]> readPacket(DataInputStream in) throws IOException {
		int signature;
		try {
			signature = in.readInt();
		} catch (EOFException e) {
			return null;
		}
		int length = in.readInt(), rows = in.readInt(), columns = in.readInt();
		if (signature != SIGNATURE || columns != 2)
			throw new IOException("not a UInfo request");
		byte[] data = new byte[length - 16];
		in.readFully(data);
		int cells = rows * columns;
		int[] offsets = new int[cells + 1];
		DataInputStream table = new DataInputStream(new java.io.ByteArrayInputStream(data));
		for (int i = 0; i <= cells; i++)
			offsets[i] = table.readInt();
		int base = 4 * (cells + 1);
		Map<String, byte[]> map = new HashMap<>();
		for (int r = 0; r < rows; r++) {
			String key = new String(data, base + offsets[2 * r], offsets[2 * r + 1] - offsets[2 * r], StandardCharsets.UTF_8);
			map.put(key, Arrays.copyOfRange(data, base + offsets[2 * r + 1], base + offsets[2 * r + 2]));
		}
		return map;
	}

	/** Frames cells (String or byte[]) row-major into a packet; no cells = the 16-byte empty block. */
	static byte[] packet(List<Object> cells, int rows, int columns) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		offsets.add(0);
		for (Object c : cells) {
			bytes.write(c instanceof byte[] ? (byte[]) c : ((String) c).getBytes(StandardCharsets.UTF_8));
			offsets.add(bytes.size());
		}
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(p);
		boolean empty = cells.isEmpty();
		out.writeInt(SIGNATURE);
		out.writeInt(16 + (empty ? 0 : 4 * offsets.size() + bytes.size()));
		out.writeInt(empty ? 0 : rows);
		out.writeInt(empty ? 0 : columns);
		if (!empty) {
			for (int o : offsets)
				out.writeInt(o);
			bytes.writeTo(out);
		}
		return p.toByteArray();
	}

	static byte[] table(List<String[]> rows, int columns) throws IOException {
		List<Object> cells = new ArrayList<>();
		for (String[] row : rows)
			cells.addAll(Arrays.asList(row));
		return packet(cells, rows.size(), columns);
	}

	static String text(Map<String, byte[]> request, String key) {
		byte[] v = request.get(key);
		return v == null ? null : new String(v, StandardCharsets.UTF_8);
	}

	static int number(Map<String, byte[]> request, String key, int dflt) throws Refusal {
		String v = text(request, key);
		if (v == null || v.isEmpty())
			return dflt;
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Refusal(22, "invalid number [" + v + "] for " + key);
		}
	}

	// ---------------------------------------------------------------- functions

	class Connection {
		boolean loggedIn;
		byte[] serverChallenge, passwordHash;

		/** Answers one request: fills the result keys, returns the data block or null. */
		byte[] handle(Map<String, byte[]> rq, Map<String, Object> result) throws Exception {
			String function = text(rq, "request.function");
			if (function == null)
				throw new Refusal(1, "missing request.function");
			if (user != null && !loggedIn && !function.startsWith("server.") && !function.startsWith("authserver."))
				throw new Refusal(13, "not logged in");
			switch (function) {
			case "server.echo":
				return null;
			case "server.info":
				result.put("result.program", program);
				result.put("result.version", version);
				return null;
			case "authserver.info":
				result.put("result.model", user == null ? "1" : "3");
				return null;
			case "authserver.login":
				login(rq, result);
				return null;
			case "authserver.logout":
				loggedIn = false;
				return null;
			case "database.list": {
				List<String[]> rows = new ArrayList<>();
				for (Database db : databases.values())
					rows.add(new String[] { db.name, db.description });
				return block(result, table(rows, 2));
			}
			case "database.info": {
				List<String[]> rows = new ArrayList<>();
				for (Index i : database(rq).indexes)
					rows.add(new String[] { String.valueOf(i.number), i.name, i.fields, i.flags, i.description });
				return block(result, table(rows, 5));
			}
			case "database.search":
				return search(rq, result);
			case "database.unique":
				return unique(rq, result);
			case "database.resolve": {
				Entry doc = document(database(rq), rq);
				result.put("result.file", doc.fields.get("int.file"));
				result.put("result.offset", doc.fields.get("int.pointer"));
				return null;
			}
			case "storage.docdata":
				return block(result, docdata(rq));
			case "render.transform":
				return block(result, packet(Collections.singletonList(render(rq)), 1, 1));
			case "render.spool":
				render(rq);
				return null;
			default:
				throw new Refusal(1, "unknown function [" + function + "]");
			}
		}

		private void login(Map<String, byte[]> rq, Map<String, Object> result) throws Exception {
			if (user == null)
				throw new Refusal(13, "login is not required");
			if ("1".equals(text(rq, "request.phase"))) {
				loggedIn = false;
				if (!user.equals(text(rq, "request.user")))
					throw new Refusal(13, "unknown user");
				byte[] salt = new byte[16];
				serverChallenge = new byte[20];
				SecureRandom random = new SecureRandom();
				random.nextBytes(salt);
				random.nextBytes(serverChallenge);
				int iterations = 1000, length = 32;
				passwordHash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
						.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, length * 8)).getEncoded();
				result.put("result.type", "pbkdf2");
				result.put("result.hash", "sha256"); // the digest() below
				result.put("result.length", String.valueOf(length));
				result.put("result.iterations", String.valueOf(iterations));
				result.put("result.salt.binary", salt);
				result.put("result.challenge.binary", serverChallenge);
			} else {
				if (serverChallenge == null)
					throw new Refusal(13, "login phase 1 first");
				byte[] clientChallenge = rq.get("request.challenge.binary");
				byte[] expected = digest(clientChallenge, serverChallenge, passwordHash);
				if (!MessageDigest.isEqual(expected, rq.get("request.response.binary")))
					throw new Refusal(13, "wrong user or password");
				result.put("result.response.binary", digest(serverChallenge, clientChallenge, passwordHash));
				loggedIn = true;
			}
		}

		private byte[] digest(byte[]... parts) throws Exception {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (byte[] p : parts)
				md.update(p);
			return md.digest();
		}
	}

	Database database(Map<String, byte[]> rq) throws Refusal {
		String name = text(rq, "request.database");
		Database db = name == null ? null : databases.get(name);
		if (db == null)
			throw new Refusal(2, "unknown database [" + name + "]");
		return db;
	}

	static Index index(Database db, Map<String, byte[]> rq) throws Refusal {
		String name = text(rq, "request.index");
		for (Index i : db.indexes)
			if (i.name.equalsIgnoreCase(name) || String.valueOf(i.number).equals(name))
				return i;
		throw new Refusal(3, "unknown index [" + name + "] in database [" + db.name + "]");
	}

	static String field(Entry e, String name) {
		String v = e.fields.containsKey(name) ? e.fields.get(name) : e.custom.get(name);
		return v == null ? "" : v;
	}

	/** The entries an index finds, with their keys, in key order. */
	static List<Map.Entry<String, Entry>> keyed(Database db, Index idx, Map<String, byte[]> rq) throws Refusal {
		boolean accounts = idx.flags.contains("c");
		String under = text(rq, "request.under");
		if (!accounts && idx.flags.contains("a")) {
			if (under == null || under.isEmpty())
				throw new Refusal(4, "index [" + idx.name + "] needs an account");
			boolean known = false;
			for (Entry a : db.accounts)
				known |= a.fields.get("cust.account").equals(under);
			if (!known)
				throw new Refusal(5, "unknown account [" + under + "]");
		}
		String keyField = idx.fields.split("[;,]")[0].trim();
		List<Map.Entry<String, Entry>> list = new ArrayList<>();
		for (Entry e : accounts ? db.accounts : db.documents) {
			if (!accounts && idx.flags.contains("a") && !under.equals(e.fields.get("doc.account")))
				continue;
			list.add(Map.entry(field(e, keyField), e));
		}
		list.sort(Comparator.comparing((Map.Entry<String, Entry> k) -> k.getKey())
				.thenComparing(k -> field(k.getValue(), "cust.account") + field(k.getValue(), "doc.account"))
				.thenComparing(k -> field(k.getValue(), "int.pointer")));
		return list;
	}

	/** Keeps the keys that the prefix, exact key, range and cursor of the request select. */
	static List<Map.Entry<String, Entry>> select(List<Map.Entry<String, Entry>> list, Map<String, byte[]> rq) throws Refusal {
		String prefix = text(rq, "request.prefix"), exact = text(rq, "request.exact");
		String lower = text(rq, "request.lower"), upper = text(rq, "request.upper"), first = text(rq, "request.first");
		boolean exLower = number(rq, "request.excludelower", 0) > 0, exUpper = number(rq, "request.excludeupper", 0) > 0;
		boolean longUpper = number(rq, "request.longupper", 0) > 0;
		List<Map.Entry<String, Entry>> kept = new ArrayList<>();
		for (Map.Entry<String, Entry> k : list) {
			String key = k.getKey();
			if (prefix != null && !key.startsWith(prefix))
				continue;
			if (exact != null && !key.equals(exact))
				continue;
			if (lower != null && (exLower ? key.compareTo(lower) <= 0 : key.compareTo(lower) < 0))
				continue;
			if (upper != null) {
				String cut = longUpper && key.length() > upper.length() ? key.substring(0, upper.length()) : key;
				if (exUpper ? cut.compareTo(upper) >= 0 : cut.compareTo(upper) > 0)
					continue;
			}
			if (first != null && key.compareTo(first) < 0)
				continue;
			kept.add(k);
		}
		return kept;
	}

	byte[] search(Map<String, byte[]> rq, Map<String, Object> result) throws Exception {
		Database db = database(rq);
		List<Map.Entry<String, Entry>> found;
		boolean accounts;
		String guid = text(rq, "request.guid"), iguid = text(rq, "request.iguid");
		if (guid != null || iguid != null) {
			String value = guid != null ? guid : iguid;
			found = List.of(Map.entry(value, byGuid(db, guid != null ? "doc.guid" : "docInstanceID", value)));
			accounts = false;
		} else {
			Index idx = index(db, rq);
			accounts = idx.flags.contains("c");
			found = select(keyed(db, idx, rq), rq);
		}
		int skip = Math.max(0, number(rq, "request.skip", 0)), max = number(rq, "request.max", 0);
		int end = max > 0 ? Math.min(found.size(), skip + max) : found.size();
		List<Map.Entry<String, Entry>> page = skip >= found.size() ? List.of() : found.subList(skip, end);

		List<String> fields = new ArrayList<>(), titles = new ArrayList<>();
		int fixed = accounts ? ACCOUNT_FIXED : DOCUMENT_COLUMNS.length;
		String askedFields = text(rq, "request.fields"), askedTitles = text(rq, "request.titles");
		boolean defaults = askedFields == null || askedFields.isEmpty() || askedFields.startsWith(";");
		if (defaults) {
			fields.addAll(Arrays.asList(accounts ? ACCOUNT_FIELDS : DOCUMENT_COLUMNS));
			titles.addAll(Arrays.asList(accounts ? ACCOUNT_TITLES : DOCUMENT_COLUMNS));
		}
		if (askedFields == null || askedFields.isEmpty()) {
			for (Entry e : accounts ? db.accounts : db.documents)
				for (String c : e.custom.keySet())
					if (!fields.contains(c)) {
						fields.add(c);
						titles.add(c);
					}
		} else {
			List<String> f = split(askedFields), t = split(askedTitles == null ? askedFields : askedTitles);
			if (f.size() != t.size())
				throw new Refusal(6, "request.titles and request.fields don't match");
			fields.addAll(f);
			titles.addAll(t);
			if (!defaults)
				fixed = Math.min(fixed, fields.size());
		}
		List<String[]> rows = new ArrayList<>();
		rows.add(titles.toArray(new String[0]));
		for (Map.Entry<String, Entry> k : page) {
			String[] row = new String[fields.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = "int.match".equals(fields.get(i)) ? k.getKey() : field(k.getValue(), fields.get(i));
			rows.add(row);
		}
		result.put("result.fixed", String.valueOf(fixed));
		result.put("result.more", end < found.size() ? "1" : "0");
		return block(result, table(rows, fields.size()));
	}

	private static List<String> split(String s) {
		List<String> list = new ArrayList<>();
		for (String p : s.split(";"))
			if (!p.isEmpty())
				list.add(p);
		return list;
	}

	private static byte[] block(Map<String, Object> result, byte[] block) {
		result.put("result.blocks", "1");
		return block;
	}

	byte[] unique(Map<String, byte[]> rq, Map<String, Object> result) throws Exception {
		Database db = database(rq);
		int digits = number(rq, "request.digits", 0);
		Map<String, Integer> counts = new TreeMap<>();
		for (Map.Entry<String, Entry> k : select(keyed(db, index(db, rq), rq), rq)) {
			String key = digits > 0 && k.getKey().length() > digits ? k.getKey().substring(0, digits) : k.getKey();
			counts.merge(key, 1, Integer::sum);
		}
		List<String[]> rows = new ArrayList<>();
		for (Map.Entry<String, Integer> c : counts.entrySet())
			rows.add(new String[] { c.getKey(), String.valueOf(c.getValue()) });
		int skip = Math.max(0, number(rq, "request.outputskip", 0)), max = number(rq, "request.outputmax", 0);
		rows = rows.subList(Math.min(skip, rows.size()), max > 0 ? Math.min(rows.size(), skip + max) : rows.size());
		return rows.isEmpty() ? null : block(result, table(rows, 2));
	}

	static Entry byGuid(Database db, String field, String value) throws Refusal {
		for (Entry d : db.documents)
			if (value.equals(d.fields.get(field)))
				return d;
		throw new Refusal(7, "unknown GUID [" + value + "]");
	}

	/** The document the request names by account, date, file and offset, or by GUID. */
	static Entry document(Database db, Map<String, byte[]> rq) throws Refusal {
		if (text(rq, "request.guid") != null)
			return byGuid(db, "doc.guid", text(rq, "request.guid"));
		if (text(rq, "request.iguid") != null)
			return byGuid(db, "docInstanceID", text(rq, "request.iguid"));
		String file = text(rq, "request.file"), offset = text(rq, "request.offset");
		String account = text(rq, "request.account"), date = text(rq, "request.date");
		if (file == null || offset == null)
			throw new Refusal(8, "missing request.file or request.offset");
		for (Entry d : db.documents)
			if (file.equals(d.fields.get("int.file")) && offset.equals(d.fields.get("int.pointer"))
					&& (account == null || account.equals(d.fields.get("doc.account")))
					&& (date == null || date.equals(d.fields.get("doc.date"))))
				return d;
		throw new Refusal(9, "no document at file [" + file + "] offset [" + offset + "]");
	}

	byte[] docdata(Map<String, byte[]> rq) throws Exception {
		String file = text(rq, "request.file"), offset = text(rq, "request.offset");
		Entry doc = null;
		for (Database db : databases.values())
			for (Entry d : db.documents)
				if (d.fields.get("int.file").equals(file) && d.fields.get("int.pointer").equals(offset))
					doc = d;
		if (doc == null)
			throw new Refusal(9, "no document at file [" + file + "] offset [" + offset + "]");
		List<String[]> rows = new ArrayList<>();
		for (String k : new String[] { "doc.account", "doc.date", "doc.pages", "doc.name", "doc.address", "doc.invoice",
				"doc.type", "doc.guid", "docInstanceID", "profile.format", "int.modes" })
			rows.add(new String[] { k, field(doc, k), "", "" });
		rows.add(new String[] { "doc.sections", String.valueOf(doc.sections.size()), "", "" });
		for (String[] s : doc.sections)
			rows.add(new String[] { "section", s[0], s[1], s[2] });
		rows.add(new String[] { "int.profile", field(doc, "profile.format"), "", "" });
		rows.add(new String[] { "int.resource", "", "", "" });
		for (Map.Entry<String, String> c : doc.custom.entrySet())
			rows.add(new String[] { c.getKey(), c.getValue(), "", "" });
		return table(rows, 4);
	}

	/** The stand-in renderer: the stored text of the pages asked for, in an output format the document offers. */
	byte[] render(Map<String, byte[]> rq) throws Refusal {
		Entry doc = document(database(rq), rq);
		int output = number(rq, "request.output", -1);
		if (output < 0 || output > 30 || (doc.modes & (1 << output)) == 0)
			throw new Refusal(10, "output format [" + output + "] is not offered by this document");
		int page = number(rq, "request.page", 1), count = number(rq, "request.pagecount", 1);
		if (page < 1 || page > doc.pages.size())
			throw new Refusal(11, "page [" + page + "] out of range 1-" + doc.pages.size());
		int last = Math.min(doc.pages.size(), page + Math.max(count, 1) - 1);
		StringBuilder text = new StringBuilder();
		for (int p = page; p <= last; p++)
			text.append(doc.pages.get(p - 1)).append('\n');
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}
}
