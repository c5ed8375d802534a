package com.g1.e2.vault;
import com.lanrarix.vault.auth.VaultAuthClient;
import com.lanrarix.vault.auth.VaultAuthException;
import com.lanrarix.vault.crypto.VaultCryptoException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.exception.VaultBaseException;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;
import com.lanrarix.vault.util.DataUtil;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import com.lanrarix.vault.util.UtilLocale;
import java.util.Locale;

/**
 * Client for a Vault server. It contains the classes that represent objects
 * on the server, such as {@link Database Database} and {@link Account Account},
 * and talks to the server through pooled {@link VaultSocket VaultSocket}
 * connections.
 */
public class VaultClient {
	private static final Class<?>	THIS_CLASS				= VaultClient.class;
	private static final String		EMPTY_STRING			= "";
	private static final String		ACCOUNT_SEARCH_COLUMN_NAME	= "Name";
	private static final String		ACCOUNT_SEARCH_COLUMN_ADDRESS	= "Address";
	/**
	 * Order matters. The listener checks the titles row against this array position by position,
	 * and a response must have at least these nine columns.
	 */
	private static final String[]	DOCUMENT_SEARCH_FIXED_COLUMNS				= { /* 0 */UConstants.internal.match, /* 1 */UConstants.document.account, /* 2 */UConstants.document.date, /* 3 */UConstants.internal.file, /* 4 */UConstants.internal.pointer, /* 5 */UConstants.document.pages, /* 6 */UConstants.internal.modes, /* 7 */UConstants.profile.format, /* 8 */UConstants.document.type  };
	/**
	 * Joined with ';' into the request.titles and request.fields parameters, so only these three
	 * columns are asked for. The titles row is checked against them in this order.
	 */
	private static final String[]	DOCUMENTMIN_SEARCH_FIXED_COLUMNS			= { /* 0 */UConstants.internal.match, /* 1 */UConstants.internal.file, /* 2 */UConstants.internal.pointer };
	/***
	 * Differentiate database filter and unfilter search  
	 */
	private enum DatabaseSearchType {none,filter,unfilter}
	// keep track of database search type
	DatabaseSearchType dbSearchTYpe = DatabaseSearchType.none;
	
	public static final char	DOCID_SEPARATOR			= '|';
	/**
	 * Backslash-escaped because '|' is the alternation operator in a regular expression. Pass this
	 * to String.split, not the bare character.
	 */
	public static final String	DOCID_SEPARATOR_REGEX	= "\\" + DOCID_SEPARATOR;

    private static final Logger logger = Logger.getLogger(VaultClient.THIS_CLASS.getName());
    private String hostname = null;
    private int port = -1;
    private boolean connected = false;
    private VaultSocket vaultsocket = null;
    private String vaultsocketmsg = null;
    private VaultAuthClient auth = null;
    private String authmsg = null;
    private VaultPool<VaultSocket> pool = null;
    private boolean usingpool = false;
    protected static long clientid = 10000;

    public static long getClientId() { return clientid; }
    /**
     * Shared by all instances and atomic, so every VaultClient gets a distinct objectid even when
     * built on different threads. Together with the static clientid it feeds createSequenceId.
     */
    static final AtomicLong NEXT_ID = new AtomicLong(1L);
    final long objectid = NEXT_ID.getAndIncrement();
    public long getObjectId() { return objectid; }

    /**
     * Keeps the socket together with its streams, so a call can mark the socket unusable and hand
     * it back after using the streams.
     */
    static class VaultSocketParams {
        VaultSocket socket;
        DataInputStream dis;
        DataOutputStream dos;
        VaultSocketParams(VaultSocket socket) throws VaultException {
            this.socket = socket;
            try {
                this.dis = socket.getDIS();
                this.dos = socket.getDOS();
            } catch (VaultAPIException e) {
                throw new VaultException(e.getMessage());
            }
        }
    }
    private VaultSocketParams clientVSP = null;

    /**
     * The constant for empty search key.
     */
    public static final String EMPTY_SEARCHKEY = "";
    /**
     * The maximum value of the max results(100000).
     */
    public static final int MAXRESULTS_MAX = 100000;
    /**
     * The default value of max results(30).
     */
    public static final int MAXRESULTS_DEFAULT = 30;

    /**
     * Create a VaultClient. This is used for socket mode.
     */
    public VaultClient() {
        // Constructor failures are not thrown here. Their messages are kept in vaultsocketmsg and
        // authmsg and surface from internalConnect and checkAuth.
        initLog();
        initVaultSocket();
        initAuth();
    }

    /**
     * Create a VaultClient. This is used for pool mode.
     * @param pool The VaultPool to borrow sockets from. Its type is
     *        VaultPool&lt;VaultSocket&gt;.
     * @throws VaultPoolException if pool is null.
     */
    public VaultClient(VaultPool<VaultSocket> pool) throws VaultPoolException {
        // Pool mode never creates vaultsocket or auth. connect and connectSSL return at once,
        // sockets come from the pool per call, and setUser, getUser, setPassword and getPassword
        // need the socket-mode constructor because they go to vaultsocket directly.
        if (pool == null) {
            throw new VaultPoolException("null object of VaultPool");
        }
        initLog();
        this.pool = pool;
        usingpool = true;
    }

    private void initLog() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, "Java version [{0}]", System.getProperty("java.version"));
            logger.log(Level.CONFIG, "Java home [{0}]", System.getProperty("java.home"));
            logger.log(Level.CONFIG, "Java vendor [{0}]", System.getProperty("java.vendor"));
            logger.log(Level.CONFIG, "OS [{0}-{1} ({2})]", new Object[] {System.getProperty("os.name"),
                System.getProperty("os.version"), System.getProperty("os.arch")});
            logger.log(Level.CONFIG, "VaultClient API version [{0}]", getVersion());
        }
    }

    /**
     * In pool mode every call borrows its own socket, and resetSocket must give it back. In socket
     * mode every call shares clientVSP, which internalConnect sets only after connect() returns,
     * so socket mode needs a prior connect.
     */
    private VaultSocketParams initSocket() throws VaultException {
        if (usingpool) {
            if (pool == null) {
                throw new VaultException("null object of VaultPool");
            }
            return initVaultSocket4Pool();
        } else {
            return clientVSP;
        }
    }

    /**
     * Only pool mode hands sockets back. The socket-mode connection stays open until shutdown().
     */
    private void resetSocket(VaultSocketParams vsp) throws VaultException {
        if (usingpool) {
            resetVaultSocket4Pool(vsp);
        }
    }

    private void initVaultSocket() {
        try {
            // hostname and port are still null and -1 here. internalConnect sets the real values
            // before connect().
            vaultsocket = new VaultSocket(hostname, port);
        } catch (VaultAPIException e) {
            vaultsocket = null;
            vaultsocketmsg = e.getMessage();
        }
    }

    private VaultSocketParams initVaultSocket4Pool() throws VaultException {
        if (pool == null) {
            throw new VaultException("null object of VaultPool");
        }
        VaultSocketParams vsp = null;
        VaultSocket vs = null;
        try {
            vs = pool.borrowObject();
            vsp = new VaultSocketParams(vs);
        } catch (Exception e) {
            if (vs != null) {
                try {
                    pool.invalidateObject(vs);
                } catch (Exception ignored) { // the borrow's error is the one to report
                }
            }
            throw new VaultException(e.getMessage());
        }
        return vsp;
    }

    private void resetVaultSocket4Pool(VaultSocketParams vsp) throws VaultException {
        if (pool == null) {
            throw new VaultException("null object of VaultPool");
        }
        try {
            // A null socket is a no-op.
            VaultSocket socket = vsp.socket;
            if (socket != null) {
                // A socket marked unusable after a failed exchange is destroyed through
                // invalidateObject instead of being returned, since its stream state after the
                // failure is unknown.
                if (socket.isUsable()) {
                    pool.returnObject(socket);
                } else {
                    try {
                        pool.invalidateObject(socket);
                    } catch (Exception e) {
                        throw new VaultException(e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            throw new VaultException(e.getMessage());
        }
    }

    private void initAuth() {
        try {
            auth = new VaultAuthClient(vaultsocket);
        } catch (VaultAuthException e) {
            auth = null;
            authmsg = e.getMessage();
        }
    }

    public String getVersion() {
        return Version.getVersion();
    }

    /**
     * Only checked while connected. A failed VaultAuthClient construction is reported with the
     * message saved by initAuth.
     */
    protected void checkAuth() throws VaultBaseException {
        if (isConnected()) {
            if (auth == null) {
                throw new VaultAPIException(-1, authmsg);
            }
            auth.checkAuth();
        }
    }
    private void internalConnect(SSLOption ssl) throws GeneralSecurityException, UnknownHostException, IOException, VaultBaseException {
        // Cleared first, so a connect that throws leaves the client marked disconnected.
        connected = false;
        if (vaultsocket == null) {
            throw new VaultAPIException(-1, vaultsocketmsg);
        }
        vaultsocket.setHostname(hostname);
        vaultsocket.setPort(port);
        // A null SSLOption means a plain, non-SSL connection.
        vaultsocket.setSSL(ssl != null);
        vaultsocket.setSSLOption(ssl);
        vaultsocket.connect();
        connected = vaultsocket.isConnected();
        try {
            // The shared socket's streams are fetched once per connect and reused by every
            // socket-mode call.
            clientVSP = new VaultSocketParams(vaultsocket);
        } catch (VaultException e) {
            throw new VaultAPIException(e.getMessage());
        }
    }
    /**
     * Set UserName.
     * @param user The user name.
     */
    public void setUser(String user) {
        vaultsocket.setUser(user);
    }
    /**
     * Get UserName.
     * @return The User name.
     */
    public String getUser() {
        return vaultsocket.getUser();
    }
    /**
     * Set Password.
     * @param password The password.
     * @throws VaultCryptoException if a crypto error occurs while setting the password.
     */
    public void setPassword(String password) throws VaultCryptoException {
        vaultsocket.setPassword(password);
    }
    /**
     * Get Password.
     * @return The password held by the socket.
     */
    public String getPassword() {
        return vaultsocket.getPassword();
    }

    /**
     * Connect to a Vault Server.
     * @param hostname The host name of Vault Server.
     * @param port The port of Vault Server.
     * @throws GeneralSecurityException if there is a security problem.
     * @throws UnknownHostException if there is an invalid hostname, or if there is a problem with DNS lookup.
     * @throws IOException if there is an I/O exception when trying to open the TCP connection
     * @throws VaultBaseException if a general Vault-related exception occurs.
     */
    public void connect(String hostname, int port) throws GeneralSecurityException, UnknownHostException, IOException, VaultBaseException {
        // In pool mode this does nothing and records no host or port.
        if (pool != null) {
            return;
        }
        this.hostname = hostname;
        this.port = port;
        internalConnect(null);
    }

    /**
     * Connect to a Vault Server using SSL.
     * @param hostname The host name of Vault Server.
     * @param port The port of Vault Server.
     * @param tsParams The truststore parameters in SSL, or null.
     * @param ksParams The keystore parameters in SSL.
     * @throws GeneralSecurityException if there is a security problem.
     * @throws UnknownHostException if there is an invalid hostname, or if there is a problem with DNS lookup.
     * @throws IOException if there is an I/O exception when trying to open the TCP connection
     * @throws VaultBaseException if a general Vault-related exception occurs.
     */
    public void connectSSL(String hostname, int port, TruststoreParams tsParams, KeystoreParams ksParams) throws GeneralSecurityException, UnknownHostException, IOException, VaultBaseException {
        if (pool != null) {
            return;
        }
        this.hostname = hostname;
        this.port = port;

        // ksParams is required and dereferenced. tsParams may be null, in which case all three
        // truststore values are passed as null.
        String kspath = ksParams.keystoreFilePath();
        String kstype = ksParams.keystoreType();
        String kspw = new String(ksParams.keystorePassword());
        String kpw = new String(ksParams.keyPassword());
        String tspath = (tsParams != null) ? tsParams.truststoreFilePath() : null;
        String tstype = (tsParams != null) ? tsParams.truststoreType() : null;
        String tspw = (tsParams != null) ? new String(tsParams.truststorePassword()) : null;
        SSLOption ssl = SSLOption.createSSLOption(kspath, kstype, kspw, kpw, tspath, tstype, tspw);
        internalConnect(ssl);
    }

    /**
     * Refreshes the cached flag from the socket on every call. It is always false in pool mode,
     * where vaultsocket is null.
     */
    private boolean isConnected() {
        if (vaultsocket == null) {
            return false;
        }
        connected = vaultsocket.isConnected();
        return connected;
    }

    /**
     * send the echo message to the Vault Server.
     * if the echo data from the Vault Server is the same as it, return true, else return false.
     * @return true if the echo data from the server is the same as request message.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public boolean pingServer() throws VaultException, ServerErrorException {
        VaultSocketParams vsp = initSocket();
        try {
            ServerEchoWorker worker = new ServerEchoWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            boolean status = worker.echoServer();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Ping server");
            }
            return status;
        } catch (Exception e) {
            // Any failure marks the socket unusable, so in pool mode resetSocket discards it. The
            // finally block runs on success and failure alike, so every borrowed socket passes
            // through resetSocket. Every server call below follows this pattern.
            vsp.socket.setUsable(false);
            throw e;
        } finally {
            // If resetSocket throws, its VaultException replaces any exception already leaving
            // this method.
            resetSocket(vsp);
        }
    }

    /**
     * Get the server's information.
     * @return the server information.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public ServerInfo getServerInfo() throws VaultException, ServerErrorException {
        VaultSocketParams vsp = initSocket();
        try {
            ServerInfoWorker worker = new ServerInfoWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            ServerInfo serverInfo = worker.getServerInfo();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Get server info");
            }
            return serverInfo;
        } catch (Exception e) {
            vsp.socket.setUsable(false);
            throw e;
        } finally {
            resetSocket(vsp);
        }
    }

    /**
     * shutdown the client and close the socket to the Vault Server.
     */
    public void shutdown() throws VaultBaseException {
        // In pool mode vaultsocket is null, so nothing is closed here and the pool is left to its
        // owner.
        connected = false;
        vaultsocketmsg = null;
        authmsg = null;
        if (vaultsocket != null) {
            vaultsocket.close();
        }
    }

    /**
     * Get the hostname of the Vault Server.
     * @return the hostname of the Vault Server.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Get the port of the Vault Server.
     * @return the port of the Vault Server.
     */
    public int getPort() {
        return port;
    }

    /**
     * Get the set of all databases available.
     * @return a Set of all the Databases available in the Vault system.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public Set<Database> getDatabases() throws VaultException, ServerErrorException {
        VaultSocketParams vsp = initSocket();
        try {
            DatabaseListWorker worker = new DatabaseListWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            worker.setInputLocale(getLocale());
            Set<Database> databases = worker.getDatabaseList();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Get databases");
            }
            return databases;
        } catch (Exception e) {
            vsp.socket.setUsable(false);
            throw e;
        } finally {
            resetSocket(vsp);
        }
    }

    /**
     * Get a Database by name.
     * @param database the name of the Database.
     * @return a Database available in the Vault system, or null if none matches.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public Database getDatabase(String database) throws VaultException, ServerErrorException {
        if (database == null) {
            throw new NullPointerException("Database name is null");
        }
        if (database.trim().length() == 0) {
            throw new IllegalArgumentException("Invalid database name: [" + database + "]");
        } 
        Database result = null;
        // Each lookup fetches the full database list from the server.
        Set<Database> databases = getDatabases();
        for (Database db : databases) {
            // Names match ignoring case. The first match in the set's iteration order is returned,
            // and null if none matches.
            if (db.getName().equalsIgnoreCase(database)) {
                result = db;
                break;
            }
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Get database [{0}]", database);
        }
        return result;
    }

    protected void checkResultsException(int totalresults) throws ServerLoopingException, TooManyResultsException {
    }

    /**
     * Search all Accounts in the database using the search data
     * that is performed on the given index.
     * These results are returned as Account objects.
     * @param db the Database to search.
     * @param index The index that will be used in the searching.
     * @param searchkey the keyword to be matched.
     * @return a List of all matching Account objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Account> searchAllAccounts(Database db, SearchIndex index, String searchkey) throws VaultException, ServerErrorException {
        List<Account> allaccounts = new ArrayList<>();
        List<Account> la = null;
        ResultStatus status = new ResultStatus();
        int pageno = 1;
        int pagesize = getMaxResults();
        if (pagesize < 1) {
            pagesize = MAXRESULTS_DEFAULT;
        }

        // One request per page until a null page or until status reports no more data. The page
        // size is whatever setMaxResults last stored, or 30 if that is below 1.
        while (true) {
            la = searchAccounts(db, index, searchkey, pageno, pagesize, status);
            if (la == null) {
                break;
            }
            allaccounts.addAll(la);
            if (!status.hasMoredata()) {
                break;
            }
            pageno++;
        }
        return allaccounts;
    }

    /**
     * Search all Accounts in the database using the search data
     * that is performed on the given index.
     * These results are returned as Account objects.
     * @param dbname the name of database to search.
     * @param indexname The name of index that will be used in the searching.
     * @param searchkey the keyword to be matched.
     * @return a List of all matching Account objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Account> searchAllAccounts(String dbname, String indexname, String searchkey) throws VaultException, ServerErrorException {
        String msg = "";

        if ((dbname == null) || dbname.isEmpty()) {
            msg = "null or empty database name";
            throw new VaultException(msg);
        }
        
        Database db = getDatabase(dbname);
        if (db == null) {
            msg = String.format("failed to get database object [dbname=%s]", dbname);
            throw new VaultException(msg);
        }

        // The database is fetched from the server before indexname is checked, so an empty index
        // name still costs one request.
        if ((indexname == null) || indexname.isEmpty()) {
            msg = "null or empty index name";
            throw new VaultException(msg);
        }
        
        SearchIndex index = db.findSearchIndexByName(indexname);
        if (index == null) {
            msg = String.format("failed to get index object [dbname=%s, indexname=%s]", dbname, indexname);
            throw new VaultException(msg);
        }
        return searchAllAccounts(db, index, searchkey);
    }

    /**
     * Search Accounts in the database using the search data
     * that is performed on the given index.
     * These results are returned as Account objects.
     * @param dbname the name of database to search.
     * @param indexname The name of index that will be used in the searching.
     * @param searchkey the keyword to be matched.
     * @param pageno The page number.
     * @param pagesize The page size.
     * @param returnedstatus This has information about the returned data.
     * @return a List of all matching Account objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Account> searchAccounts(String dbname, String indexname, String searchkey, int pageno, int pagesize, ResultStatus returnedstatus) throws VaultException, ServerErrorException {
        if (returnedstatus != null) {
            // Cleared first, so a call that fails leaves the status empty rather than holding an
            // earlier page's values.
            returnedstatus.reset();
        }

        String msg = "";

        if ((dbname == null) || dbname.isEmpty()) {
            msg = "null or empty database name";
            throw new VaultException(msg);
        }
        
        Database db = getDatabase(dbname);
        if (db == null) {
            msg = String.format("failed to get database object [dbname=%s]", dbname);
            throw new VaultException(msg);
        }

        if ((indexname == null) || indexname.isEmpty()) {
            msg = "null or empty index name";
            throw new VaultException(msg);
        }
        
        SearchIndex index = db.findSearchIndexByName(indexname);
        if (index == null) {
            msg = String.format("failed to get index object [dbname=%s, indexname=%s]", dbname, indexname);
            throw new VaultException(msg);
        }
        return searchAccounts(db, index, searchkey, pageno, pagesize, returnedstatus);
    }

    /**
     * Search Accounts in the database using the search data
     * that is performed on the given index.
     * These results are returned as Account objects.
     * @param db the Database to search.
     * @param index The index that will be used in the searching.
     * @param searchkey the keyword to be matched.
     * @param pageno The page number.
     * @param pagesize The page size.
     * @param returnedstatus This has information about the returned data.
     * @return a List of all matching Account objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Account> searchAccounts(Database db, SearchIndex index, String searchkey, int pageno, int pagesize, ResultStatus returnedstatus) throws VaultException, ServerErrorException {
        if (returnedstatus != null) {
            returnedstatus.reset();
        }

        VaultSocketParams vsp = initSocket();
        try {
            SkipTakeSearchWorker worker = new SkipTakeSearchWorker(vsp.dis, vsp.dos);
            worker.setInputLocale(getLocale());
            return worker.searchAccounts(db, index, searchkey, pageno, pagesize, returnedstatus);
        } catch (Exception e) {
            vsp.socket.setUsable(false);
            throw e;
        } finally {
            resetSocket(vsp);
        }
    }

    /**
     * Search all Documents in the database using the search data
     * that is performed on the given index.
     * These results are returned as Document objects.
     * @param db the Database to search.
     * @param index The index that will be used in the searching.
     * @param account The account to match.
     * @param searchkey the keyword to be matched.
     * @return a List of all matching Document objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Document> searchAllDocuments(Database db, SearchIndex index, String account, String searchkey) throws VaultException, ServerErrorException {
        List<Document> alldocuments = new ArrayList<>();
        List<Document> ld = null;
        int pageno = 1;
        int pagesize = getMaxResults();
        if (pagesize < 1) {
            pagesize = MAXRESULTS_DEFAULT;
        }

        ResultStatus status = new ResultStatus();
        while (true) {
            ld = searchDocuments(db, index, account, searchkey, pageno, pagesize, status);
            if (ld == null) {
                break;
            }
            alldocuments.addAll(ld);
            if (!status.hasMoredata()) {
                break;
            }
            pageno++;
        }
        return alldocuments;
    }

    /**
     * Search all Documents in the database using the search data
     * that is performed on the given index.
     * These results are returned as Document objects.
     * @param dbname the Database name to search.
     * @param indexname The index name that will be used in the searching.
     * @param account The account to match.
     * @param searchkey the keyword to be matched.
     * @return a List of all matching Document objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Document> searchAllDocuments(String dbname, String indexname, String account, String searchkey) throws VaultException, ServerErrorException {
        String msg = "";

        if ((dbname == null) || dbname.isEmpty()) {
            msg = "null or empty database name";
            throw new VaultException(msg);
        }
        
        Database db = getDatabase(dbname);
        if (db == null) {
            msg = String.format("failed to get database object [dbname=%s]", dbname);
            throw new VaultException(msg);
        }

        if ((indexname == null) || indexname.isEmpty()) {
            msg = "null or empty index name";
            throw new VaultException(msg);
        }
        
        SearchIndex index = db.findSearchIndexByName(indexname);
        if (index == null) {
            msg = String.format("failed to get index object [dbname=%s, indexname=%s]", dbname, indexname);
            throw new VaultException(msg);
        }
        return searchAllDocuments(db, index, account, searchkey);
    }

    /**
     * Search Documents in the database using the search data
     * that is performed on the given index.
     * These results are returned as Document objects.
     * @param dbname the Database name to search.
     * @param indexname The index name that will be used in the searching.
     * @param account The account to match.
     * @param searchkey the keyword to be matched.
     * @param pageno The page number.
     * @param pagesize The page size.
     * @param returnedstatus This has information about the returned data.
     * @return a List of all matching Document objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Document> searchDocuments(String dbname, String indexname, String account, String searchkey, int pageno, int pagesize, ResultStatus returnedstatus) throws VaultException, ServerErrorException {
        if (returnedstatus != null) {
            returnedstatus.reset();
        }

        String msg = "";

        if ((dbname == null) || dbname.isEmpty()) {
            msg = "null or empty database name";
            throw new VaultException(msg);
        }
        
        Database db = getDatabase(dbname);
        if (db == null) {
            msg = String.format("failed to get database object [dbname=%s]", dbname);
            throw new VaultException(msg);
        }

        if ((indexname == null) || indexname.isEmpty()) {
            msg = "null or empty index name";
            throw new VaultException(msg);
        }
        
        SearchIndex index = db.findSearchIndexByName(indexname);
        if (index == null) {
            msg = String.format("failed to get index object [dbname=%s, indexname=%s]", dbname, indexname);
            throw new VaultException(msg);
        }
        return searchDocuments(db, index, account, searchkey, pageno, pagesize, returnedstatus);
    }

    /**
     * Search Documents in the database using the search data
     * that is performed on the given index.
     * These results are returned as Document objects.
     * @param db the Database to search.
     * @param index The index that will be used in the searching.
     * @param account The account to match.
     * @param searchkey the keyword to be matched.
     * @param pageno The page number.
     * @param pagesize The page size.
     * @param returnedstatus This has information about the returned data.
     * @return a List of all matching Document objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<Document> searchDocuments(Database db, SearchIndex index, String account, String searchkey, int pageno, int pagesize, ResultStatus returnedstatus) throws VaultException, ServerErrorException {
        if (returnedstatus != null) {
            returnedstatus.reset();
        }

        VaultSocketParams vsp = initSocket();
        try {
            SkipTakeSearchWorker worker = new SkipTakeSearchWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            worker.setInputLocale(getLocale());
            return worker.searchDocuments(db, index, account, searchkey, pageno, pagesize, returnedstatus);
        } catch (Exception e) {
            vsp.socket.setUsable(false);
            throw e;
        } finally {
            resetSocket(vsp);
        }
    }

    /**
     * Search all DocumentExes in the database by account and date.
     * These results are returned in a List of DocumentEx objects.
     * @param db the Database to search.
     * @param account The account to match.
     * @param date The date to match.
     * @return a List of all matching DocumentEx objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<DocumentEx> searchAllDocumentExes(Database db, String account, String date) throws VaultException, ServerErrorException {
        List<DocumentEx> alldocumentex = new ArrayList<>();
        List<DocumentEx> ldex = null;
        int pageno = 1;
        int pagesize = getMaxResults();
        if (pagesize < 1) {
            pagesize = MAXRESULTS_DEFAULT;
        }

        ResultStatus status = new ResultStatus();
        while (true) {
            ldex = searchDocumentExes(db, account, date, pageno, pagesize, status);
            if (ldex == null) {
                break;
            }
            alldocumentex.addAll(ldex);
            if (!status.hasMoredata()) {
                break;
            }
            pageno++;
        }
        return alldocumentex;
    }

    /**
     * Search all DocumentExes in the database by account and date.
     * These results are returned in a List of DocumentEx objects.
     * @param dbname the Database name to search.
     * @param account The account to match.
     * @param date The date to match.
     * @return a List of all matching DocumentEx objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<DocumentEx> searchAllDocumentExes(String dbname, String account, String date) throws VaultException, ServerErrorException {
        if ((dbname == null) || dbname.isEmpty()) {
            throw new VaultException("null or empty database name");
        }
        
        Database db = getDatabase(dbname);
        if (db == null) {
            throw new VaultException(String.format("The database does not exist [dbname=%s]", dbname));
        }

        int pageno = 1;
        int pagesize = getMaxResults();
        if (pagesize < 1) {
            pagesize = MAXRESULTS_DEFAULT;
        }

        ResultStatus status = new ResultStatus();
        List<DocumentEx> alldocumentex = new ArrayList<>();
        List<DocumentEx> ldex = null;
        while (true) {
            ldex = searchDocumentExes(db, account, date, pageno, pagesize, status);
            if (ldex == null) {
                break;
            }
            alldocumentex.addAll(ldex);
            if (!status.hasMoredata()) {
                break;
            }
            pageno++;
        }
        return alldocumentex;
    }

    /**
     * Search DocumentExes in the database by account and date.
     * These results are returned in a List of DocumentEx objects.
     * @param dbname the Database name to search.
     * @param account The account to match.
     * @param date The date to match.
     * @param pageno The page number.
     * @param pagesize The page size.
     * @param returnedstatus This has information about the returned data.
     * @return a List of DocumentEx objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<DocumentEx> searchDocumentExes(String dbname, String account, String date, int pageno, int pagesize, ResultStatus returnedstatus) throws VaultException, ServerErrorException {
        if (returnedstatus != null) {
            returnedstatus.reset();
        }

        String msg = "";

        if ((dbname == null) || dbname.isEmpty()) {
            msg = "null or empty database name";
            throw new VaultException(msg);
        }
        
        Database db = getDatabase(dbname);
        if (db == null) {
            msg = String.format("failed to get database object [dbname=%s]", dbname);
            throw new VaultException(msg);
        }

        return searchDocumentExes(db, account, date, pageno, pagesize, returnedstatus);
    }

    /**
     * Search DocumentExes in the database by account and date.
     * These results are returned in a List of DocumentEx objects.
     * @param db the Database to search.
     * @param account The account to match.
     * @param date The date to match.
     * @param pageno The page number.
     * @param pagesize The page size.
     * @param returnedstatus This has information about the returned data.
     * @return a List of DocumentEx objects.
     * @throws VaultException if a client-side exception occurs.
     * @throws ServerErrorException if a server-side exception occurs.
     */
    public List<DocumentEx> searchDocumentExes(Database db, String account, String date, int pageno, int pagesize, ResultStatus returnedstatus) throws VaultException, ServerErrorException {
        if (returnedstatus != null) {
            returnedstatus.reset();
        }

        VaultSocketParams vsp = initSocket();
        try {
            SkipTakeSearchWorker worker = new SkipTakeSearchWorker(vsp.dis, vsp.dos);
            worker.setInputLocale(getLocale());
            return worker.searchDocumentExes(db, account, date, pageno, pagesize, returnedstatus);
        } catch (Exception e) {
            vsp.socket.setUsable(false);
            throw e;
        } finally {
            resetSocket(vsp);
        }
    }
	
    // configurable part
	
	private String textEncoding = "UTF-8";
	
	/**
	 * Document methods
	 */
    
    public boolean hasDocuments(String dbname, String account, String date) throws VaultException, ServerErrorException {
        if (dbname == null || dbname.length() == 0) {
            throw new IllegalArgumentException("null or empty database name");
        }
        if (account == null || account.trim().length() == 0) {
            throw new IllegalArgumentException("account number is null or empty");
        }
        if ((date == null)) {
            date = "";
        }
        Database db = getDatabase(dbname);
        // init
        VaultSocketParams vsp = initSocket();
        try {
        	DocumentExSearchWorker worker = new DocumentExSearchWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            worker.setInputLocale(getLocale());
            // perform operation
            String indexname = "invlink";
            // The date serves both as the prefix and as the starting key. One result, with skip 0,
            // is enough to answer. An empty date sends no starting key.
            String cursorKey = date;
            SearchMatches<DocumentEx> matches = worker.searchForDocuments4Min(db, indexname, account, 
                    date, cursorKey, 1, 0);
            boolean ret = false;
            if (matches != null && matches.getMatches().size() > 0) {
                ret = true;
            }
            return ret;
        }
        catch (Exception ex) { 
        	vsp.socket.setUsable(false);
        	throw ex;
        }
        finally { 
        	resetSocket(vsp);
        }
    }
	
	// no date search
	
	public boolean hasDocuments(String dbname, String account) throws VaultException, ServerErrorException {
	    return hasDocuments(dbname, account, "");
	}
		
	public List<DocumentEx> getDocumentEx(Database db, String account, String date, String startdate, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		
		if (db == null) { 
			throw new IllegalArgumentException("the object of Database is null");
		}
		
		if (account == null || account.trim().length() == 0) {
			throw new IllegalArgumentException("account number is null or empty");
		}
		if (date == null) {
			date = "";
		}

		String indexname = "invlink";
		int skip = 0;

		// Only zero is rejected. A negative window is passed on, and since the worker sends max
		// only when it is positive, the server's default count applies.
		if (searchwindow == 0) {
			throw new IllegalArgumentException("Invalid number of maximum search results: " + searchwindow);
		}
		// init
		VaultSocketParams vsp = initSocket();
		try {
			DocumentExSearchWorker worker = new DocumentExSearchWorker(vsp.dis, vsp.dos);
			worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
			worker.setInputLocale(getLocale());
			// perform operation
			SearchMatches<DocumentEx> documents = worker.searchForDocuments4Min(
					db, indexname, account, date, startdate, searchwindow, skip);
			if (logger.isLoggable(Level.FINER)) {
                String logMsg = String.format(
                        "Search for documents with account in database [%s]: searchIndex [%s]," +
                        " acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d]",
                        db, indexname, account, date, date, searchwindow);
                logger.finer(logMsg);
            }
			// Null only when the worker returns no SearchMatches. Otherwise this is the single
			// page of matches.
			return (documents == null) ? null : documents.getMatches();
		} catch (Exception ex) {
			vsp.socket.setUsable(false);
			throw ex;
		} finally {
			resetSocket(vsp);
		}
	}

	public List<DocumentEx> getDocumentEx(String dbname, String account, String date, String startdate, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		if (dbname == null || dbname.trim().length() == 0) {
			throw new IllegalArgumentException("dbname is null or empty");
		}
		// An unknown database name raises IllegalArgumentException here, whereas the search
		// methods use VaultException.
		Database db = getDatabase(dbname);
		if (db == null) {
			throw new IllegalArgumentException("The database [" + dbname + "] does not exist");
		}

		return getDocumentEx(db, account, date, startdate, searchwindow);
	}

	public List<DocumentEx> getAllDocumentEx(Database db, String account, String date, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		if (db == null) { 
			throw new IllegalArgumentException("the object of Database is null");
		}
		if (account == null || account.trim().length() == 0) {
			throw new IllegalArgumentException("account number is null or empty");
		}
		if (date == null) {
			date = "";
		}
		String indexname = "invlink";

		// Unlike getDocumentEx, negative windows are rejected as well.
		if (searchwindow <= 0) {
			throw new IllegalArgumentException("Invalid number of maximum search results: " + searchwindow);
		}
		List<DocumentEx> allDocuments = null;
		int pagenumber = 1;
		allDocuments = new ArrayList<DocumentEx>();
		ResultStatus status = new ResultStatus();
		// query vault multiple times until all data are fetched
		while (true) {
			List<DocumentEx> docexlist = searchDocumentExes(db, account, date, pagenumber, searchwindow,status);
			if (docexlist == null) { 
				break;
			}
			else {
				allDocuments.addAll(docexlist);
				if (!status.hasMoredata()) { 
					break;
				}
				else { 
					pagenumber++;
				}
			}
		
		}
		if (logger.isLoggable(Level.FINER)) {
            String logMsg = String.format(
                    "Search for documents with account in database [%s]: searchIndex [%s]," +
                    " acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d]",
                    db, indexname, account, date, date, searchwindow);
            logger.finer(logMsg);
        }
		return allDocuments;
	}
	
	public List<DocumentEx> getAllDocumentEx(String dbname, String account, String date, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		if (dbname == null || dbname.trim().length() == 0) {
			throw new IllegalArgumentException("dbname is null or empty");
		}
		Database db = getDatabase(dbname);
		if (db == null) {
			throw new IllegalArgumentException("The database [" + dbname + "] does not exist");
		}

		return getAllDocumentEx(db, account, date, searchwindow);
	}
	
	//verify if the document is still there.
	public boolean verifyDocumentEx(DocumentEx docex) throws VaultException, ServerErrorException {
		if(docex == null) {
			throw new VaultException("null object of DocumentEx");
		}
		String acct = docex.getAccountNumber();
		String date = docex.getDate();
		String file = docex.getFile();
		String pointer = docex.getPointer();
		// A missing file or date answers false without contacting the server.
		if(file == null || file.length() == 0) {
			return false;
		}
		if(date == null || date.length() == 0) {
			return false;
		}
		DocumentInfo di = getDocumentInfo(file,pointer);
		if(di == null) {
			return false;
		}
		// the document must still belong to the same account and date
		if(di.getAccountNumber().equalsIgnoreCase(acct) && 
				di.getDate().equalsIgnoreCase(date)) {
			return true;
		}else {
			return false;
		}
	}
	
	
	/**
	 * Document Info methods
	 *
	 */
	public DocumentInfo getDocumentInfo(String file, String pointer) throws VaultException, ServerErrorException{
		// These asserts only run with -ea. Without it, null or blank values reach the server
		// request.
		assert file != null && file.trim().length() != 0;
		assert pointer != null && pointer.trim().length() != 0;
		VaultSocketParams vsp = initSocket();
        try {
        	DocumentInfoWorker worker = new DocumentInfoWorker(vsp.dis, vsp.dos);
            worker.setInputLocale(getLocale());
            return worker.getDocumentInfo(file, pointer);
        }
        catch (Exception ex) { 
        	vsp.socket.setUsable(false);
        	throw ex;
        }
        finally { 
        	resetSocket(vsp);
        }
	}
	
	public DocumentInfo getDocumentInfo(DocumentEx docex) throws VaultException, ServerErrorException{
		assert docex != null;
		VaultSocketParams vsp = initSocket();
        try {
        	DocumentInfoWorker worker = new DocumentInfoWorker(vsp.dis, vsp.dos);
            worker.setInputLocale(getLocale());
            return worker.getDocumentInfo(docex.getFile(), docex.getPointer());
        }
        catch (Exception ex) { 
        	vsp.socket.setUsable(false);
        	throw ex;
        }
        finally { 
        	resetSocket(vsp);
        }
	}
	
    /**
     * Render methods
     */
	
	public void renderDirect(String dbName, String acctNumber, String docDate, String docFile, String docPointer, 
			OutputFormat outputFormat, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, 
			Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) 
	throws VaultException, ServerErrorException {
		
		// input validations
		
        if (dbName == null) {
            throw new NullPointerException("dbName is null");
        }
        if (acctNumber == null) {
            throw new NullPointerException("acctNumber is null");
        }
        if (docDate == null) {
            throw new NullPointerException("docDate is null");
        }
        if (docFile == null) {
            throw new NullPointerException("docFile is null");
        }
        if (docPointer == null) {
            throw new NullPointerException("docPointer is null");
        }
		if (pageNumber < 1) {
			throw new IllegalArgumentException("Invalid page to render: " + pageNumber);
		}	
		if (outputStream == null) {
		    throw new NullPointerException("outputStream is null");
		}
        // outputFormat is dereferenced here, so it must not be null.
        if (!outputFormat.supportsResolution() && resolutionWidth != ResolutionWidth.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support resolution");
        }
        if (!outputFormat.supportsRotation() && rotation != Rotation.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support rotation");
        }
        // Only 0 is rejected. Negative counts are passed to the worker unchanged, and renderPage
        // uses -1 for a single page.
        if(pageCount == 0) {
        	throw new IllegalArgumentException("Page count cannot be 0");
        }
		
		// initialize socket
		VaultSocketParams vsp = initSocket();
	
		try { 
			RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
			worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
			// Set through setTextEncoding, with UTF-8 as the default.
			worker.setTextEncoding(textEncoding);

			// perform operation
	
			worker.renderDirect(dbName, acctNumber, docDate, docFile, docPointer, 
			        outputFormat, pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
		}
		catch (Exception ex) { 
			vsp.socket.setUsable(false);
			throw ex;
		}
		finally {
			resetSocket(vsp);
		}
        // Logged only after a successful render. A failure leaves through the throw above.
        if (logger.isLoggable(Level.FINER)) {
            String logMsg = String.format(
                    "Render direct: dbName [%s], acctNumber [%s], docDate [%s], docFile [%s]," +
                    " docPointer [%s], outputFormat [%s], pageNumber [%s], pageCount [%d], resolutionWidth" +
                    " [%s], rotation [%s]", 
                    dbName, acctNumber, docDate, docFile, docPointer, outputFormat.getName(),
                    pageNumber, pageCount, resolutionWidth.toString(), rotation.toString());
            logger.finer(logMsg);
        }
	}
	
	// convenience method
	public void renderDirectByDocEx(DocumentEx docex, OutputFormat outputFormat, int pageNumber,
			int pageCount, ResolutionWidth resolutionWidth, Rotation rotation, 
			RenderOptions renderOptions, OutputStream outputStream) throws VaultException, ServerErrorException {

		if (docex == null) { throw new NullPointerException("DocumentEx object is null"); }
		
		String dbName = docex.getDBName();
		String acctNumber = docex.getAccountNumber();
		String docDate = docex.getDate();
		String docFile = docex.getFile();
		String docPointer = docex.getPointer();

		renderDirect(dbName, acctNumber, docDate, docFile, docPointer, 
		        outputFormat, pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
	}
	
    public void renderDirectByGUID(String dbName, String guid, boolean isMasterGUID,
            OutputFormat outputFormat, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, 
            Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) 
    throws VaultException, ServerErrorException {
        
        // input validations
        
        if (dbName == null) {
            throw new NullPointerException("dbName is null");
        }
        if (guid == null) {
            throw new NullPointerException("GUID string is null");
        }
        if (pageNumber < 1) {
            throw new IllegalArgumentException("Invalid page to render: " + pageNumber);
        }   
        if (outputStream == null) {
            throw new NullPointerException("outputStream is null");
        }
        if (!outputFormat.supportsResolution() && resolutionWidth != ResolutionWidth.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support resolution");
        }
        if (!outputFormat.supportsRotation() && rotation != Rotation.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support rotation");
        }
        if(pageCount == 0) {
            throw new IllegalArgumentException("Page count cannot be 0");
        }
        
        // initialize socket
        VaultSocketParams vsp = initSocket();
    
        try { 
            RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            worker.setTextEncoding(textEncoding);

            // perform operation
    
            worker.renderDirectByGUID(dbName, guid, isMasterGUID, outputFormat, 
                    pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
        }
        catch (Exception ex) { 
            vsp.socket.setUsable(false);
            throw ex;
        }
        finally { 
            resetSocket(vsp);
        }

        if (logger.isLoggable(Level.FINER)) {
            
            String logMsg = String.format(
                    "Render direct: dbName [%s], GUID string [%s], outputFormat [%s], pageNumber [%s]," +
                    " pageCount [%d], resolutionWidth" +
                    " [%s], rotation [%s]", dbName, guid, outputFormat.getName(),
                    pageNumber, pageCount, resolutionWidth.toString(), rotation.toString());
            logger.finer(logMsg);
        }
    }	

	public void submitForReprint(String dbName, String acctNum, String docDate, String docFile, 
			String docPointer, int pageFrom, int pageCount, ReprintOptions reprintOptions) 
				throws VaultException, ServerErrorException {
		// input validations
        if (dbName == null) {
            throw new NullPointerException("dbName is null");
        }
        if (acctNum == null) {
            throw new NullPointerException("acctNumber is null");
        }
        if (docDate == null) {
            throw new NullPointerException("docDate is null");
        }
        if (docFile == null) {
            throw new NullPointerException("docFile is null");
        }
        if (docPointer == null) {
            throw new NullPointerException("docPointer is null");
        }
		// TODO: validations - pageFrom & pageCount, ...
		
		// initialize socket
		VaultSocketParams vsp = initSocket();
	
		try { 
			RenderSpoolWorker worker = new RenderSpoolWorker(vsp.dis, vsp.dos);
			worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
			
			// perform operation
	
			worker.spool(dbName, acctNum, docDate, docFile, docPointer, pageFrom, pageCount, reprintOptions);
		}
		catch (Exception ex) { 
			vsp.socket.setUsable(false);
			throw ex;
		}
		finally { 
			resetSocket(vsp);
		}
        if (logger.isLoggable(Level.FINER)) {
            String logMsg = String.format(
                    "Submit for reprint document with date [%s], file [%s], pointer [%s]" +
                     " under account [%s] in database [%s]",
                    docDate, docFile, docPointer, acctNum, dbName);
            logger.finer(logMsg);
        }
	}
    
    /**
     * Database class represents a database object on the Vault server. It
     * contains a database name and description.
     */
    public class Database implements Comparable<Database> {

        /** 
         * The "name" is a string identifier of a database.
         */
        private final String name;
        
        /**
         * The database description can be an arbitrary string description of the database;
         */
        private final String description;

        /**
         * Constructs this Database object
         * @param name the non-empty database name
         * @param description the database description 
         */
        Database(String name, String description) {
            if (name == null) {
                throw new NullPointerException("Database name is null");
            }
            if (description == null) {
                throw new NullPointerException("Database description is null");
            }
            // Whitespace-only names are rejected. The description may be empty but not null.
            if (name.trim().length() == 0) {
                throw new IllegalArgumentException("Database name has to be non-empty");
            }
            
            this.name = name;
            this.description = description;
        }
        
        /** 
         * Constructs this Database object
         * @param tuple array of name and description in strings
         */
        Database(String[] tuple) {
            if (tuple == null) {
                throw new NullPointerException("tuple array is null");
            }
            // Exactly two elements, name then description, both non-null.
            if (tuple.length != 2 || tuple[0] == null || tuple[1] == null) {
                throw new IllegalArgumentException("Illegal tuple for Database construction: " + 
                        Arrays.toString(tuple));
            }
            if (tuple[0].trim().length() == 0) {
                throw new IllegalArgumentException("Database name has to be non-empty: " + 
                        tuple[0]);
            }

            this.name = tuple[0];
            this.description = tuple[1];
        }
        
        /**
         * Returns name of this database. 
         * @return name of this database
         */
        public String getName() {
            return name;
        }

        /**
         * Returns description of this database.
         * @return description of this database
         */
        public String getDescription() {
            return description;
        }
        
        
        /**
         * Gets a complete Set of available Search Indexes defined in this database.
         * @return a Set of available Search Indexes defined in this database
         * @throws VaultException for various errors encountered in the operation
         */
        public Set<SearchIndex> getSearchIndexes() throws VaultException, ServerErrorException {
            
            // Every call is a server request, and each findSearchIndexBy method makes one. Callers
            // doing repeated lookups should keep the set.
            VaultSocketParams vsp = initSocket();
            try {
                DatabaseInfoWorker worker = new DatabaseInfoWorker(vsp.dis, vsp.dos);
                // init
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                // execute
                Set<SearchIndex> searchIndexes = worker.getDatabaseInfo(this);
                if (logger.isLoggable(Level.FINE)) {
                    logger.log(Level.FINE, "Get search indexes for database [{0}]", this.getName());
                }
                return searchIndexes;
            }
            catch (Exception ex) { 
                vsp.socket.setUsable(false);
                throw ex;
            }
            finally { 
                resetSocket(vsp);
            }
        }
        
        /**
         * Finds the first Search Index that matches the specific condition.
         * @param matcher callback interface for testing 
         *      <code>SearchIndex</code> objects; cannot be <code>null</code>
         * @return the first matching SearchIndex; <code>null</code> if no match is found
         * @throws VaultException when unable to obtain a complete Set of available Search Indexes,
         *      or when a very wrong thing happens in operation
         * @throws NullPointerException when the <code>matcher</code> is <b>null</b>
         */
        public SearchIndex findSearchIndexByMatcher(SearchIndex.SearchIndexMatch matcher) 
                throws VaultException, ServerErrorException {
            if (matcher == null) {
                throw new NullPointerException("matcher is null");
            }
            Set<SearchIndex> searchIndexes = getSearchIndexes();
            SearchIndex result = null;
            for (SearchIndex searchIndex : searchIndexes) {
                if (matcher.matches(searchIndex)) {
                    result = searchIndex;
                    break;
                }
            }
            return result;
        }

        /**
         * Finds the first Search Index by its number.
         * @param indexNumber the positive index number
         * @return the first matching SearchIndex; <code>null</code> for not found
         * @throws VaultException when unable to obtain a complete Set of available Search Indexes,
         *      or when a very wrong thing happens in operation
         * @throws IllegalArgumentException when <code>indexNumber</code> equals to or 
         *      is less then 0 (zero)
         */
        public SearchIndex findSearchIndexByNumber(int indexNumber) 
                throws VaultException, ServerErrorException {

            if (indexNumber <= 0) {
                throw new IllegalArgumentException("indexNumber has to be a positive non-zero number: " + 
                        indexNumber);
            }
            Set<SearchIndex> searchIndexes = getSearchIndexes();
            SearchIndex result = null;
            for (SearchIndex searchIndex : searchIndexes) {
                if (searchIndex.getIndex() == indexNumber) {
                    result = searchIndex;
                    break;
                }
            }
            return result;
        }

        /**
         * Finds the first Search Index with the specified index name.
         * @param indexName the non-null and non-empty index name; case-sensitive
         * @return the first matching SearchIndex; <code>null</code> for not found
         * @throws VaultException when unable to obtain a complete Set of available Search Indexes,
         *      or when a very wrong thing happens in operation
         * @throws NullPointerException when <code>null</code> <code>indexName</code> passed in
         * @throws IllegalArgumentException when <code>indexName</code> is empty or contains only 
         *      whitespace(s)
         */
        public SearchIndex findSearchIndexByName(String indexName) 
                throws VaultException, ServerErrorException {
            
            if (indexName == null) {
                throw new NullPointerException("indexName is null");
            }
            if (indexName.trim().length() == 0) { 
                throw new IllegalArgumentException("Illegal index name: [" + indexName + "]");
            }
                
            Set<SearchIndex> searchIndexes = getSearchIndexes();
            SearchIndex result = null;
            for (SearchIndex searchIndex : searchIndexes) {
                // Index names match case-sensitively, unlike database names in getDatabase.
                if (searchIndex.getName().equals(indexName)) {
                    result = searchIndex;
                    break;
                }
            }            
            return result;
        }

        /** 
        * Searches this database for accounts matching the search key
        * in the given account search index.
        * 
        * @param searchIndex an existing account search index in this database
        * @param searchKey the key to search for
        * @return an iterator over the matching accounts
        */
        public SearchMatchesIterator<Account> searchForAccounts(SearchIndex searchIndex, 
                String searchKey) throws VaultException, ServerErrorException {
            if (searchIndex == null) {
                throw new NullPointerException("searchIndex is null");
            }
            if (searchKey == null) {
                throw new NullPointerException("searchKey is null");
            }
            if (!searchIndex.isAccountIndex()) {
                throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
            }

            // init
            VaultSocketParams vsp = initSocket();
            try { 
                AccountSearchWorker worker = new AccountSearchWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                // operation

                // TODO: not appropriate values for maxResults and skip - leaving like this now
                
                SearchMatchesIterator<Account> smi = worker.searchForAccounts(this, searchIndex, 
                        searchKey, MAXRESULTS_DEFAULT, 0 /* skip */);
                        
                if (logger.isLoggable(Level.FINER)) {
                    String logMsg = String.format(
                            "Search for accounts in database [%s]: searchIndex [%d / %s]," +
                            " searchKey [%s]",
                            this.getName(), searchIndex.getIndex(), searchIndex.getName(), searchKey);
                    logger.finer(logMsg);
                }                        
                // The iterator outlives this call. In pool mode its socket is back in the pool by
                // the time next() runs, and continuation pages borrow their own.
                return smi;
            }
            catch (Exception ex) { 
                vsp.socket.setUsable(false);
                throw ex;
            }
            finally { 
                resetSocket(vsp);
            }
        }

        /**
         * Compares this object with another Database object: first by name,
         * then by description.
         *
         * @param other The other Database object to be compared.
         * @return A negative number, zero or a positive number if this database
         * is less than, equal to or greater than the other object.
         * @throws NullPointerException if other object is <code>null</code>.
         */
        @Override
        public int compareTo(Database other) {
            if (other == null) {
                throw new NullPointerException("other Database is null");
            }

            if (this == other) {
                return 0;
            }

            // Equal objects return 0 before any field comparison, so compareTo stays consistent
            // with equals. The TreeSet of databases relies on this.
            if (this.equals(other)) {
                return 0;
            }

            // Do multiple layer of comparisons if the attributes are equal
            int comparison = 0;

            comparison = CompareToHelper.compareTo(this.getName(), other.getName());

            if (comparison == 0) {
                comparison = CompareToHelper.compareTo(this.getDescription(), other.getDescription());
            }

            return comparison;
        }

		public SearchMatchesIterator<Account> searchForAccounts(SearchIndex searchIndex, String searchKey, int maxResults) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isAccountIndex()) {
				throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
			}
			// Must be positive. Values over 100000 are reduced to 100000.
			if (maxResults <= 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			if (maxResults > MAXRESULTS_MAX) {
				maxResults = MAXRESULTS_MAX;
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.AccountSearchWorker worker = new VaultClient.AccountSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatchesIterator<Account> smi = worker.searchForAccounts(this, searchIndex, searchKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for accounts in database [%s]: searchIndex [%d / %s], searchKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey, Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatchesIterator<Account> searchForAccounts(SearchIndex searchIndex, String searchKey, int maxResults, int skip) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isAccountIndex()) {
				throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
			}
			if (maxResults <= 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			if (maxResults > MAXRESULTS_MAX) {
				maxResults = MAXRESULTS_MAX;
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.AccountSearchWorker worker = new VaultClient.AccountSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatchesIterator<Account> smi = worker.searchForAccounts(this, searchIndex, searchKey, maxResults, skip);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for accounts in database [%s]: searchIndex [%d / %s], searchKey [%s], maxResults [%d], skipCount [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey,
																													Integer.valueOf(maxResults), Integer.valueOf(skip) });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatches<Account> searchForAccounts(SearchIndex searchIndex, String searchKey, String cursorKey, int maxResults)
									throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new IllegalArgumentException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new IllegalArgumentException("searchKey is null");
			}
			if (!searchIndex.isAccountIndex()) {
				throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
			}
			if (maxResults == 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			// Zero was rejected above. setMaxResults turns a negative value into 30, caps the
			// value at 100000 and also changes the client's page size for the searchAll loops.
			maxResults = VaultClient.this.setMaxResults(maxResults);

			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.AccountSearchWorker2 worker = new VaultClient.AccountSearchWorker2(vsp.dis, vsp.dos);
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatches<Account> sm = worker.searchForAccounts(this, searchIndex, searchKey, cursorKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("NI Search for accounts in database [%s]: searchIndex [%d / %s], searchKey [%s], cursorKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey,
																													cursorKey, Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return sm;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public List<Account> getAllAccounts() throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
			SearchIndex searchIndex = findSearchIndexByMatcher(SearchIndex.FindsAccountByAccountNumber);
			if (searchIndex == null) {
				throw new VaultException("Unable to find Search Index that finds Accounts by account number");
			}

			int maxResults = MAXRESULTS_DEFAULT;
			// Loop guard: twice the page size plus the configured limit. With 30 and the default
			// 100000 this is 30 * 2 + 100000 = 100060 accounts. Once the total passes it, one more
			// page is accepted before an exception ends the loop.
			int maxThreshold = maxResults * 2 + VaultClient.this.max4ThrowException;
			Account firstacct = null;
			List<Account> allAccounts = null;
			// An empty search key on the account-number index, so every account in the database is
			// paged through.
			SearchMatchesIterator<Account> smi = searchForAccounts(searchIndex, "");
			if (smi.hasNext()) {
				allAccounts = new ArrayList<>();
				while (smi.hasNext()) {
					List<Account> accounts = smi.next();
					if (accounts == null) {
						continue;
					}
					int sizeacct = accounts.size();
					assert (sizeacct > 0);
					allAccounts.addAll(accounts);
					// The first page that takes the total past the threshold only records its
					// first account as a marker. On the next page over it, that marker showing up
					// again means ServerLoopingException; otherwise TooManyResultsException is
					// thrown.
					if (allAccounts.size() > maxThreshold) {
						if (firstacct != null) {
							boolean found = false;
							for (int i = 0; i < sizeacct; i++) {
								// compareTo returns 0 for accounts that are equal by account
								// number, name, address and database. A marker sent again by the
								// server is therefore found even when it arrives as a new object.
								if (firstacct.compareTo(accounts.get(i)) == 0) {
									found = true;
									break;
								}
							}
							if (found) {
								throw new ServerLoopingException(
										String.format("Seems Server is looping when getting all accounts for [db=%s]; please use Database.getAllAccounts(int maxResults), set up maxResults and try again", new Object[] { this.name }));
							}
							throw new TooManyResultsException(
									String.format("Seems there are too many accounts for [db=%s]; please use Database.getAllAccounts(int maxResults), set up maxResults and a bigger value to call setMax4ThrowException() and try aggain",
														new Object[] { this.name }));
						}
						// A copy of this page's first account becomes the marker checked against
						// the following page.
						firstacct = accounts.get(0).clone();
					}
				}
				assert (allAccounts.size() > 0);
			} else {
				allAccounts = Collections.emptyList();
			}

			if (VaultClient.logger.isLoggable(Level.FINER)) {
				VaultClient.logger.log(Level.FINER, "Get all accounts in database [{0}]", getName());
			}
			return allAccounts;
		}

		public List<Account> getAllAccounts(int maxResults) throws VaultException, ServerErrorException, ServerLoopingException,
																															TooManyResultsException {
			SearchIndex searchIndex = findSearchIndexByMatcher(SearchIndex.FindsAccountByAccountNumber);
			if (searchIndex == null) {
				throw new VaultException("Unable to find Search Index that finds Accounts by account number");
			}

			if (maxResults <= 0) {
				maxResults = MAXRESULTS_DEFAULT;
			}
			int maxThreshold = maxResults * 2 + VaultClient.this.max4ThrowException;
			Account firstacct = null;
			List<Account> allAccounts = null;
			SearchMatchesIterator<Account> smi = searchForAccounts(searchIndex, "", maxResults);
			if (smi.hasNext()) {
				allAccounts = new ArrayList<>();
				while (smi.hasNext()) {
					List<Account> accounts = smi.next();
					if (accounts == null) {
						continue;
					}
					int sizeacct = accounts.size();
					assert (sizeacct > 0);
					allAccounts.addAll(accounts);
					if (allAccounts.size() > maxThreshold) {
						if (firstacct != null) {
							boolean found = false;
							for (int i = 0; i < sizeacct; i++) {
								if (firstacct.compareTo(accounts.get(i)) == 0) {
									found = true;
									break;
								}
							}
							if (found) {
								throw new ServerLoopingException(
										String.format("Seems Server is looping when getting all accounts for [db=%s]; please check Server, find out the account size for this DB, change maxResults and try again",
																	new Object[] { this.name }));
							}
							throw new TooManyResultsException(
									String.format("Seems there are too many accounts for [db=%s]; if you are sure it is yes, check Server to find out the account size for this DB, use a bigger value to call setMax4ThrowException() and try aggain",
																		new Object[] { this.name }));
						}

						firstacct = accounts.get(0).clone();
					}
				}
				assert (allAccounts.size() > 0);
			} else {
				allAccounts = Collections.emptyList();
			}

			if (VaultClient.logger.isLoggable(Level.FINER)) {
				VaultClient.logger.log(Level.FINER, "Get all accounts in database [{0}]", getName());
			}
			return allAccounts;
		}

		public Account getAccount(String accountNumber) throws VaultException, ServerErrorException {
			if (accountNumber == null) {
				throw new NullPointerException("accountNumber is null");
			}

			if (accountNumber.trim().length() == 0) {
				throw new IllegalArgumentException("Account Number has to be non-empty: " + accountNumber);
			}

			SearchIndex searchIndex = findSearchIndexByMatcher(SearchIndex.FindsAccountByAccountNumber);
			if (searchIndex == null) {
				throw new VaultException("Unable to find Search Index that finds Accounts by account number");
			}

			Account account = null;
			SearchMatchesIterator<Account> acctSearchIter = searchForAccounts(searchIndex, accountNumber);
			// Stops at the first non-empty page and returns its first account as is, without
			// comparing its number with accountNumber. Returns null when no page has any account.
			while ((acctSearchIter.hasNext()) && (account == null)) {
				List<Account> accounts = acctSearchIter.next();
				if (accounts.size() >= 1) {
					account = accounts.get(0);
				}
			}
			if (VaultClient.logger.isLoggable(Level.FINER)) {
				VaultClient.logger.log(Level.FINER, "Get account [{0}] in database [{1}]", new Object[] { accountNumber, getName() });
			}
			return account;
		}

		public SearchMatches<Document> searchForDocumentsWithAccount(SearchIndex searchIndex, String acctNumber, String searchKey, String cursorKey, int maxResults)
									throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				// Unlike the other overloads, null arguments raise IllegalArgumentException here.
				throw new IllegalArgumentException("searchIndex is null");
			}
			if (acctNumber == null) {
				throw new IllegalArgumentException("acctNumber is null");
			}
			if (searchKey == null) {
				throw new IllegalArgumentException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			// The index must be a document index that requires an account.
			if (!searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index does not find Documents associated with an account: " + searchIndex);
			}
			if (maxResults == 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			// Zero was rejected above. A negative value becomes 30 and anything over 100000
			// becomes 100000, and the result also becomes the client's getMaxResults.
			maxResults = VaultClient.this.setMaxResults(maxResults);

			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatches<Document> sm = worker.searchForDocuments(this, searchIndex.getName(), acctNumber, searchKey, cursorKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents with account in database [%s]: searchIndex [%d / %s], acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), acctNumber, searchKey,
																													cursorKey, Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return sm;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatches<Document> searchForDocumentsWithAccount(SearchIndex searchIndex, String acctNumber, String searchKey, String cursorKey, int maxResults, int skip)
						throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new IllegalArgumentException("searchIndex is null");
			}
			if (acctNumber == null) {
				throw new IllegalArgumentException("acctNumber is null");
			}
			if (searchKey == null) {
				throw new IllegalArgumentException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			if (!searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index does not find Documents associated with an account: " + searchIndex);
			}
			if (maxResults == 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			maxResults = VaultClient.this.setMaxResults(maxResults);

			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatches<Document> sm = worker.searchForDocuments(this, searchIndex.getName(), acctNumber, searchKey, cursorKey, maxResults, skip);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents with account in database [%s]: searchIndex [%d / %s], acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d], skipCount [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), acctNumber, searchKey,
																													cursorKey, Integer.valueOf(maxResults), Integer.valueOf(skip) });
						VaultClient.logger.finer(logMsg);
					}
					return sm;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatchesIterator<Document> searchForDocumentsWithoutAccount(SearchIndex searchIndex, String searchKey) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			if (searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index requires an account: " + searchIndex);
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					// A null account means no "under" parameter and results are not limited to one
					// account.
					SearchMatchesIterator<Document> smi = worker.searchForDocuments(this, searchIndex, null, searchKey, MAXRESULTS_DEFAULT, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents without account in database [%s]: searchIndex [%d / %s], searchKey [%s]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatchesIterator<Document> searchForDocumentsWithoutAccount(SearchIndex searchIndex, String searchKey, int maxResults) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			if (searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index requires an account: " + searchIndex);
			}
			if (maxResults <= 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			if (maxResults > MAXRESULTS_MAX) {
				maxResults = MAXRESULTS_MAX;
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatchesIterator<Document> smi = worker.searchForDocuments(this, searchIndex, null, searchKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents without account in database [%s]: searchIndex [%d / %s], searchKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey,
																													Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

        /**
         * Searches for documents without an account using a Search Index that
         * finds documents and does not require an account.
         *
         * @param searchIndex The non-<code>null</code> Document Search Index
         * belonging to this database.
         * @param searchKey A non-<code>null</code> search key.
         * @param cursorKey The cursor key to continue a previous search from.
         * @param maxResults The maximum result size; must not be zero.
         * @return A SearchMatches object containing the matching documents.
         * @throws IllegalArgumentException if an argument is <code>null</code>,
         * if the search index does not find documents, if it requires an
         * account, or if maxResults is zero.
         * @throws VaultException if an API or socket level exception occurs.
         * @throws ServerErrorException if an exception occurs on the Vault
         * Server.
         */
        public SearchMatches<Document> searchForDocumentsWithoutAccount(
                SearchIndex searchIndex, String searchKey, String cursorKey,
                int maxResults) throws VaultException, ServerErrorException {

            if (searchIndex == null) {
                throw new IllegalArgumentException("searchIndex is null");
            }

            if (searchKey == null) {
                throw new IllegalArgumentException("searchKey is null");
            }

            if (!searchIndex.isDocumentIndex()) {
                throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
            }


            if (searchIndex.isAccountRequired()) {
                throw new IllegalArgumentException("This Search Index requires an account: " + searchIndex);
            }

            if (maxResults == 0) {
                throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
            }

            maxResults = setMaxResults(maxResults);

            VaultSocketParams vsp = initSocket();

            try {
                DocumentSearchWorker worker = new DocumentSearchWorker(vsp.dis, vsp.dos);

                // record client objectid and sequence id
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                SearchMatches<Document> sm = worker.searchForDocuments(this, searchIndex, null, searchKey, cursorKey, maxResults, 0);
                if (logger.isLoggable(Level.FINER)) {
                    String logMsg = String.format("NI Search for documents without account in database [%s]: searchIndex [%d / %s], searchKey [%s], cursorKey [%s], maxResults [%d]",
                                                  getName(), searchIndex.getIndex(), searchIndex.getName(), searchKey, cursorKey, maxResults);
                    logger.finer(logMsg);
                }

                return sm;
            } catch (Exception e) {
                // The socket is not reused after a failure
                vsp.socket.setUsable(false);
                throw e;
            } finally {
                resetSocket(vsp);
            }
        }

        /**
         * Searches for documents without an account using a Search Index that
         * finds documents and does not require an account, skipping a number
         * of results.
         *
         * @param searchIndex The non-<code>null</code> Document Search Index
         * belonging to this database.
         * @param searchKey A non-<code>null</code> search key.
         * @param cursorKey The cursor key to continue a previous search from.
         * @param maxResults The maximum result size; must not be zero.
         * @param skip The number of results to skip.
         * @return A SearchMatches object containing the matching documents.
         * @throws IllegalArgumentException if an argument is <code>null</code>,
         * if the search index does not find documents, if it requires an
         * account, or if maxResults is zero.
         * @throws VaultException if an API or socket level exception occurs.
         * @throws ServerErrorException if an exception occurs on the Vault
         * Server.
         */
        public SearchMatches<Document> searchForDocumentsWithoutAccount(
                SearchIndex searchIndex, String searchKey, String cursorKey,
                int maxResults, int skip) throws VaultException, ServerErrorException {

            if (searchIndex == null) {
                throw new IllegalArgumentException("searchIndex is null");
            }

            if (searchKey == null) {
                throw new IllegalArgumentException("searchKey is null");
            }

            if (!searchIndex.isDocumentIndex()) {
                throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
            }


            if (searchIndex.isAccountRequired()) {
                throw new IllegalArgumentException("This Search Index requires an account: " + searchIndex);
            }

            if (maxResults == 0) {
                throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
            }

            maxResults = setMaxResults(maxResults);

            VaultSocketParams vsp = initSocket();

            try {
                DocumentSearchWorker worker = new DocumentSearchWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                SearchMatches<Document> sm = worker.searchForDocuments(this, searchIndex, null, searchKey, cursorKey, maxResults, skip);
                if (logger.isLoggable(Level.FINER)) {
                    String logMsg = String.format("NI Search for documents without account in database [%s]: searchIndex [%d / %s], searchKey [%s], cursorKey [%s], maxResults [%d], skipCount [%d]",
                                                  getName(), searchIndex.getIndex(), searchIndex.getName(), searchKey, cursorKey, maxResults, skip);
                    logger.finer(logMsg);
                }
                return sm;
            } catch (Exception e) {
                // The socket is not reused after a failure
                vsp.socket.setUsable(false);
                throw e;
            } finally {
                resetSocket(vsp);
            }
        }

        /**
         * Returns a Document directly by a document GUID.
         *
         * @param guid A non-<code>null</code>, non-empty document guid
         * @param isMasterGUID Whether the GUID is a master document GUID.
         * @return The Document found for the GUID.
         * @throws java.lang.NullPointerException if guid is <code>null</code>
         * @throws java.lang.IllegalArgumentException if guid is empty
         * @throws VaultException if an API or socket level exception occurs.
         * @throws ServerErrorException if an exception occurs on the Vault
         * Server.
         */
        public Document getDocumentByGUID(String guid, boolean isMasterGUID) throws VaultException, ServerErrorException {

            if (guid == null) {
                throw new NullPointerException("guid is null");
            }

            if (guid.trim().length() == 0) {
                throw new IllegalArgumentException("GUID has to be non-empty: " + guid);
            }

            VaultSocketParams vsp = initSocket();

            try {

                DocumentSearchWorker worker = new DocumentSearchWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                Document doc = worker.searchForDocumentByGUID(this, guid, isMasterGUID);
                if (logger.isLoggable(Level.FINER)) {
                    String logMsg = String.format("Get document by GUID in database [%s]: guid [%s], isMasterGUID [%s]", getName(), guid, isMasterGUID);
                    logger.finer(logMsg);
                }
                return doc;

            } catch (Exception e) {
                vsp.socket.setUsable(false);
                throw e;
            } finally {
                resetSocket(vsp);
            }
        }

        /**
         * Returns a single Document object found by its docID, a "|" separated
         * list of document fields.
         *
         * @param docID The docID that identifies a document.
         * @return A Document object if the document is resolved on the server,
         * <code>null</code> if it is not or if the database name in the docID
         * does not match this Database.
         * @throws java.lang.NullPointerException if docID is <code>null</code>.
         * @throws java.lang.IllegalArgumentException if docID is empty or
         * malformed.
         * @throws VaultException if an API or socket level exception occurs.
         */
        public Document getDocumentByDocID(String docID) throws VaultException {


            if (docID == null) {
                throw new NullPointerException("docID is null");
            }

            if (docID.trim().length() == 0) {
                throw new IllegalArgumentException("DocID has to be non-empty: " + docID);
            }

            // Split the docID into an array of elements that
            // represent a document object
            String[] documentFields = docID.split(String.valueOf("\\|"));

            // The result of parsing the docID has to have as many elements
            // as there are DocumentFields enum objects.
            if (documentFields.length != DocumentFields.values().length) {
                // Also reached when the last field is empty. String.split drops trailing empty
                // strings, so fewer fields come back, while empty fields in the middle are kept.
                throw new IllegalArgumentException("Invalid DocID");
            }

            int pageCount = -1;
            int modes = -1;

            try {
                // Fields are read by DocumentFields ordinal. That enum must list them in the order
                // getDocID writes them: account number, date, page count, format, type, modes,
                // file, pointer, match, database name.
                pageCount = Integer.parseInt(documentFields[DocumentFields.PAGECOUNT.ordinal()]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid DocID contains non-numeric pageCount field", e);
            }

            try {
                modes = Integer.parseInt(documentFields[DocumentFields.MODES.ordinal()]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid DocID contains non-numeric modes field", e);
            }

            if (pageCount <= 0) {
                throw new IllegalArgumentException("Invalid pageCount in DocID");
            }

            if (modes <= 0) {
                throw new IllegalArgumentException("Invalid modes in DocID");
            }


            // Checked before any server call. The comparison is case-sensitive, while getDatabase
            // matches names ignoring case.
            if (!documentFields[DocumentFields.DATABASE.ordinal()].equals(getName())) {
                return null;
            }

            VaultSocketParams vsp = initSocket();
            try {
                Document document = null;
                DatabaseResolveWorker worker = new DatabaseResolveWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                // When the server does not resolve the document, null is returned.
                if (worker.resolveDocument(
                        documentFields[DocumentFields.ACCOUNTNUMBER.ordinal()],
                        documentFields[DocumentFields.DATE.ordinal()],
                        documentFields[DocumentFields.FILE.ordinal()],
                        documentFields[DocumentFields.POINTER.ordinal()],
                        documentFields[DocumentFields.DATABASE.ordinal()])) {
                    // A docID carries no custom fields, so the Document gets an empty map.
                    document = new Document(
                            documentFields[DocumentFields.ACCOUNTNUMBER.ordinal()],
                            documentFields[DocumentFields.DATE.ordinal()],
                            pageCount,
                            documentFields[DocumentFields.FORMAT.ordinal()],
                            documentFields[DocumentFields.TYPE.ordinal()],
                            modes,
                            documentFields[DocumentFields.FILE.ordinal()],
                            documentFields[DocumentFields.POINTER.ordinal()],
                            documentFields[DocumentFields.MATCH.ordinal()],
                            new HashMap<String, String>(), this);
                }
                if (logger.isLoggable(Level.FINER)) {
                    logger.log(Level.FINER, "Get document by DocID in database [{0}]: docID [{1}]", new Object[]{getName(), docID});
                }
                return document;

            } catch (Exception e) {
                vsp.socket.setUsable(false);
                throw e;
            } finally {
                resetSocket(vsp);
            }
        }

        /**
         * Returns a string representation of this Database object for
         * debugging. Names and descriptions are enclosed in double quotes.
         *
         * @return A String representation of this Database object.
         */
        @Override
        public String toString() {
            return "Database [\"" + getName() + "\", \"" + getDescription() + "\"]";
        }

        /**
         * Returns <code>true</code> if name and description are
         * <code>equal</code>.
         */
        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Database)) {
                return false;
            }

            // The exact class must match as well. The enclosing VaultClient is not compared, so
            // databases from two clients with the same name and description are equal.
            if (obj.getClass() != this.getClass()) {
                return false;
            }

            Database other = (Database) obj;

            boolean result = false;

            result =
                    EqualsHelper.equals(this.getName(), other.getName())
                    && EqualsHelper.equals(this.getDescription(), other.getDescription());

            return result;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            // Uses the same two fields as equals.
            hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);
            hash = 97 * hash + (this.description != null ? this.description.hashCode() : 0);
            return hash;
        }
    }

	/**
	 * Added to twice the page size to form the threshold beyond which the all-results loops stop
	 * with an exception.
	 */
	private int max4ThrowException = 100000;	// maximum search results allowed to receive

    /**
     * Account class represents an Account object on the Vault server. It
     * contains predefined fields (accountNumber, name, address and match)
     * and custom fields.
     */
    public class Account implements Comparable<Account> {

        private final String accountNumber;
        private final String name;
        private final String address;
        private final String match;
        private Map<String, String> customFields;
        private final Database database;

        /**
         * Package private constructor
         *
         * @param accountNumber The non-<code>null</code>, non-empty account
         * number
         * @param name The name of the account.
         * @param address The address of the account.
         * @param match The non-<code>null</code>, non-empty account match
         * information.
         * @param customFields Custom fields associated with the Account. This
         * may be an empty map but not <code>null</code>.
         * @param database The database associated with the account.
         * @throws java.lang.IllegalArgumentException when accountNumber or match
         * is empty or customFields or database is <code>null</code>.
         */
        Account(String accountNumber,
                String name,
                String address,
                String match,
                Map<String, String> customFields,
                Database database) {

            // A null accountNumber or match fails here with NullPointerException from trim().
            if (accountNumber.trim().length() == 0) {
                throw new IllegalArgumentException("Account number has to be non-empty");
            }

            if (match.trim().length() == 0) {
                throw new IllegalArgumentException("Match has to be non-empty");
            }

            if (customFields == null) {
                throw new IllegalArgumentException("customFields for Account is null");
            }

            if (database == null) {
                throw new IllegalArgumentException("database for Account is null");
            }

            this.accountNumber = accountNumber;
            this.name = name;
            this.address = address;
            this.match = match;
            // The map is kept by reference, not copied. getCustomFields wraps it read-only.
            this.customFields = customFields;
            this.database = database;
        }

        /**
         * Returns the account number of this account
         *
         * @return The account number.
         */
        public String getAccountNumber() {
            return accountNumber;
        }

        /**
         * Returns the name of this account.
         *
         * @return The name of this account.
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the address of this account.
         *
         * @return The address of this account.
         */
        public String getAddress() {
            return address;
        }

        /**
         * Returns the value of the match field.
         *
         * @return Account match value. This is a non-<code>null</code>,
         * non-empty string.
         */
        public String getMatch() {
            return match;
        }

        /**
         * Returns whether this account has custom fields.
         *
         * @return True if this account has custom field(s) and false otherwise.
         */
        public boolean hasCustomFields() {
            return !customFields.isEmpty();
        }

        /**
         * Returns the custom fields of this account.
         *
         * @return An unmodifiable map between the custom field name and its
         * value.
         */
        public Map<String, String> getCustomFields() {
            return Collections.unmodifiableMap(customFields);
        }

        /**
         * Returns all the documents associated with this account using the
         * invlink Search Index, retrieving 30 documents per request.
         *
         * @return A list of Document objects, empty list if no documents are
         * found.
         * @throws VaultException if an API or socket level exception occurs,
         * or if the invlink index is missing or not suitable.
         */
        public List<Document> getAllDocuments()
                throws VaultException, ServerErrorException,
                TooManyResultsException, ServerLoopingException {

            return getAllDocuments(MAXRESULTS_DEFAULT);
        }

        /**
         * Returns all of the documents associated with this account, retrieving
         * pages of documents until the ResultStatus reports no more data.
         *
         * @param maxResults The number of records to retrieve per request. A
         * value of zero or less means 30.
         * @return Associated documents with this account, empty list if no
         * documents are found.
         * @throws VaultException if the invlink index is missing or not
         * suitable, or if an API or socket level exception occurs.
         */
        public List<Document> getAllDocuments(int maxResults)
                throws VaultException, ServerErrorException,
                TooManyResultsException, ServerLoopingException {

            if (maxResults <= 0) {
                maxResults = MAXRESULTS_DEFAULT;
            }
            List<Document> alldocuments = new ArrayList<>();
            String indexname = "invlink";
            String dbname = this.database.getName();
            SearchIndex index = database.findSearchIndexByName(indexname);

            if (index == null) {
                throw new VaultException(String.format("null index object [dbname=%s, indexname=%s]", dbname, indexname));
            } else if (!index.isAccountRequired() || !index.isDocumentIndex()) {
                // invlink must be a document index that requires an account.
                throw new VaultException(String.format("wrong settings [dbname=%s, indexname=%s", dbname, indexname));
            }

            // search all documents associated with the account by the account number, we will get paged records on the accountnumber
            
            int pageno = 1;
            int pagesize = maxResults;
            String date = "";
            ResultStatus status = new ResultStatus();
            for(;;) {
                // The empty date is sent as the search key. Pages of maxResults are fetched until
                // status reports no more data.
                List<Document> ld = searchDocuments(this.database, index, this.accountNumber, date, pageno, pagesize, status);
                if (ld == null) {
                    break;
                }
                alldocuments.addAll(ld);

                // we will loop all of documents by one page every time
                if (status.hasMoredata()) {
                    pageno += 1;
                    continue;
                } else {
                    break;
                }
            }

            return alldocuments;
        }

        /**
         * Searches for documents belonging to this account using the specified
         * search key, with 30 results per request.
         *
         * @param searchKey A non-<code>null</code> search key.
         * @return SearchMatchesIterator over the matching documents.
         * @throws VaultException if no suitable Search Index is found or if an
         * API or socket level exception occurs.
         * @throws ServerErrorException if an exception occurs on the Vault
         * Server.
         */
        public SearchMatchesIterator<Document> searchForDocuments(String searchKey)
                throws VaultException, ServerErrorException {

            if (searchKey == null) {
                throw new NullPointerException("searchKey is null");
            }

            // Any index the matcher accepts is preferred. The default invlink index, looked up by
            // name, is the fallback.
            SearchIndex searchIndex =
                    database.findSearchIndexByMatcher
                    (SearchIndex.FindsDocumentWithAccount);

            if (searchIndex == null) {
                searchIndex = database.findSearchIndexByName
                        (SearchIndexDefault.InvlinkSearchIndex.getName());
            }

            if (searchIndex == null) {
                throw new VaultException
                ("Unable to find Search Index that "
                 + "finds Documents associated with an Account");
            }

            VaultSocketParams vsp = initSocket();

            try {
                DocumentSearchWorker worker = new DocumentSearchWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                SearchMatchesIterator<Document> smi = worker.searchForDocuments(this.database, searchIndex, this, searchKey, MAXRESULTS_DEFAULT, 0);
                if (logger.isLoggable(Level.FINER)) {
                    String logMsg = String.format("Search for documents under account [%s] in database [%s]: searchKey [%s]", getAccountNumber(), database.getName(), searchKey);
                    logger.finer(logMsg);
                }
                return smi;

            } catch (Exception e) {
                // The socket is not reused after a failure
                vsp.socket.setUsable(false);
                throw e;
            } finally {
                resetSocket(vsp);
            }
        }

        /**
         * Searches for documents belonging to this account using the specified
         * search key.
         *
         * @param searchKey A non-<code>null</code> search key.
         * @param maxResults The positive maximum result size; values above
         * 100000 are reduced to 100000.
         * @return SearchMatchesIterator over the matching documents.
         * @throws IllegalArgumentException if maxResults is not positive.
         * @throws VaultException if no suitable Search Index is found or if an
         * API or socket level exception occurs.
         * @throws ServerErrorException if an exception occurs on the Vault
         * Server.
         */
        public SearchMatchesIterator<Document> searchForDocuments(
                String searchKey, int maxResults)
                throws VaultException, ServerErrorException {

            if (searchKey == null) {
                throw new NullPointerException("searchKey is null");
            }

            if (maxResults <= 0) {
                throw new IllegalArgumentException
                        ("Invalid number of maximum search results: " + maxResults);
            }

            if (maxResults > MAXRESULTS_MAX) {
                maxResults = MAXRESULTS_MAX;
            }

            SearchIndex searchIndex =
                    database.findSearchIndexByMatcher
                    (SearchIndex.FindsDocumentWithAccount);

            if (searchIndex == null) {
                searchIndex = database.findSearchIndexByName
                        (SearchIndexDefault.InvlinkSearchIndex.getName());
            }

            if (searchIndex == null) {
                throw new VaultException
                ("Unable to find Search Index that "
                 + "finds Documents associated with an Account");
            }

            VaultSocketParams vsp = initSocket();

            try {
                DocumentSearchWorker worker =
                        new DocumentSearchWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                SearchMatchesIterator<Document> smi = worker.searchForDocuments(this.database, searchIndex, this, searchKey, maxResults, 0);
                if (logger.isLoggable(Level.FINER)) {
                    String logMsg = String.format("Search for documents under account [%s] in database [%s]: searchKey [%s], maxResults [%d]", getAccountNumber(), database.getName(), searchKey, maxResults);
                    logger.finer(logMsg);
                }
                return smi;
            } catch (Exception e) {
                // The socket is not reused after a failure
                vsp.socket.setUsable(false);
                throw e;
            } finally {
                resetSocket(vsp);
            }
        }

        /**
         * Returns a string representation of this Account object for
         * debugging. Displays only account, name, address and match
         * attributes, enclosed in double quotes.
         *
         * @return A String representation of this Account object.
         */
        @Override
        public String toString() {
            return "Account [account=\"" + getAccountNumber()
                   + "\", name=\"" + getName()
                   + "\", address=\"" + getAddress()
                   + "\", match=\"" + getMatch() + "\"]";
        }

        /**
         * Returns <code>true</code> if account number, name, address and
         * database are <code>equal</code>. Match and custom fields are not
         * compared.
         */
        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Account)) {
                return false;
            }

            if (obj.getClass() != this.getClass()) {
                return false;
            }

            Account other = (Account) obj;

            boolean result = false;

            // Match and custom fields are left out. hashCode uses the same four fields.
            result =
                    EqualsHelper.equals(this.getAccountNumber(), other.getAccountNumber())
                    && EqualsHelper.equals(this.getName(), other.getName())
                    && EqualsHelper.equals(this.getAddress(), other.getAddress())
                    && this.database.equals(other.database);

            return result;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 47 * hash + (this.accountNumber != null ? this.accountNumber.hashCode() : 0);
            hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
            hash = 47 * hash + (this.address != null ? this.address.hashCode() : 0);
            hash = 47 * hash + (this.database != null ? this.database.hashCode() : 0);
            return hash;
        }

        /**
         * Compares this object with another Account object in the following
         * sequence: account number, name, address, match and database. Custom
         * fields are not part of the comparison.
         *
         * @param other The other Account object to be compared.
         * @return A negative number, zero or a positive number if this account
         * is less than, equal to or greater than the other object.
         * @throws NullPointerException if other object is <code>null</code>.
         */
        @Override
        public int compareTo(Account other) {
            if (other == null) {
                throw new NullPointerException("other Account is null");
            }

            if (this == other) {
                return 0;
            }

            // compareTo also orders by match, but only after this check. Two accounts differing
            // only in match compare as 0.
            if (this.equals(other)) {
                return 0;
            }

            int comparison = 0;

            comparison = CompareToHelper.compareTo(this.getAccountNumber(), other.getAccountNumber());

            if (comparison == 0) {
                comparison = CompareToHelper.compareTo(this.getName(), other.getName());
            }

            if (comparison == 0) {
                comparison = CompareToHelper.compareTo(this.getAddress(), other.getAddress());
            }

            if (comparison == 0) {
                comparison = CompareToHelper.compareTo(this.getMatch(), other.getMatch());
            }

            if (comparison == 0) {
                comparison = CompareToHelper.compareTo(this.database, other.database);
            }

            return comparison;
        }

        /**
         * Creates and returns a copy of this Account.
         */
        @Override
        public Account clone() {

            // The copy receives the read-only view from getCustomFields, so it shares this
            // account's entries.
            return new Account(this.getAccountNumber(),
                    this.getName(),
                    this.getAddress(),
                    this.getMatch(),
                    this.getCustomFields(),
                    this.database);
        }
    }

	/**
	Details about a document within an E2 Vault database.
	*/
	public class Document implements Comparable<Document>
	{
		private final String accountNumber;
		private final String date;
		private final int pageCount;
		private final String format;
		private final String type;
		private final int modes;
		private final String file;
		private final String pointer;
		private final String match;
		private final Database database;

		Document(String accountNumber, String date, int pageCount, String format, String type, int modes, String file, String pointer, String match, Map<String, String> customFields, Database database)
		{
			if (accountNumber == null)
				throw new NullPointerException("Account number is null");
			if (accountNumber.trim().length() == 0)
				throw new IllegalArgumentException("Invalid account number: " + accountNumber);
			if (date == null)
				throw new NullPointerException("Document date is null");
			if (date.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document date: " + date);
			if (pageCount <= 0)
				throw new IllegalArgumentException("Invalid document page count: " + pageCount);
			if (format == null)
				throw new NullPointerException("Document format is null");
			if (format.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document format: " + format);
			if (file == null)
				throw new NullPointerException("Document file is null");
			if (file.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document file: " + file);
			if (pointer == null)
				throw new NullPointerException("Document pointer is null");
			if (pointer.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document pointer: " + pointer);
			if (match == null)
				match = "";
			if (customFields == null)
				throw new NullPointerException("Custom fields map is null");
			if (database == null)
				throw new NullPointerException("database for Document is null");

			this.accountNumber = accountNumber;
			this.date = date;
			this.pageCount = pageCount;
			// Format and type are stored lower-cased, so getFormat, getType and getDocID return
			// lower-case values. A null type becomes "".
			this.format = format.toLowerCase();
			this.type = (type == null) ? "" : type.toLowerCase();
			this.modes = modes;
			this.file = file;
			this.pointer = pointer;
			this.match = match;
			// Kept by reference and returned as is by getCustomFields, unlike Account, which wraps
			// its map read-only.
			this.customFields = customFields;
			this.database = database;
			// The output formats are fixed at construction from modes. The render methods reject
			// any format outside this set.
			this.outputFormats = OutputModesHelper.outputFormatsFromModes(modes);
		}

		public String getAccountNumber()
		{
			return accountNumber;
		}

		public String getDate()
		{
			return date;
		}

		public int getPageCount()
		{
			return pageCount;
		}

		public String getFormat()
		{
			return format;
		}

		public String getType()
		{
			return type;
		}

		public String getFile()
		{
			return file;
		}

		public String getPointer()
		{
			return pointer;
		}

		public String getMatch()
		{
			return match;
		}

		public Set<OutputFormat> getOutputFormats()
		{
			return outputFormats;
		}

		public String getName()
		{
			// Returns "" until getDocumentInfo() has fetched and cached the info. These getters
			// never call the server.
			return (documentInfo != null) ? documentInfo.getName() : "";
		}

		public String getAddress()
		{
			return (documentInfo != null) ? documentInfo.getAddress() : "";
		}

		public String getInvoice()
		{
			return (documentInfo != null) ? documentInfo.getInvoice() : "";
		}

		public String getMasterGUID()
		{
			return (documentInfo != null) ? documentInfo.getMasterGUID() : "";
		}

		public String getInstanceGUID()
		{
			return (documentInfo != null) ? documentInfo.getInstanceGUID() : "";
		}

		/**
		Builds the Vault document id of this Document: account number, date, page count, format, type, modes, file, pointer, match and database name, joined by '|'.

		@return Vault document id of the Document

		@throws VaultException if any of the values contains '|'
		*/
		public String getDocID() throws VaultException
		{
			// '|' separates the fields, so a value containing it would shift every later field
			// when the id is split again. Page count and modes are numbers and need no check.
			if (accountNumber.indexOf('|') != -1)
				throw new VaultException("Document's account number contains an invalid character (|)");
			if (date.indexOf('|') != -1)
				throw new VaultException("Document's date contains an invalid character (|)");
			if (format.indexOf('|') != -1)
				throw new VaultException("Document's format contains an invalid character (|)");
			if (type.indexOf('|') != -1)
				throw new VaultException("Document's type contains an invalid character (|)");
			if (file.indexOf('|') != -1)
				throw new VaultException("Document's file contains an invalid character (|)");
			if (pointer.indexOf('|') != -1)
				throw new VaultException("Document's pointer contains an invalid character (|)");
			if (match.indexOf('|') != -1)
				throw new VaultException("Document's match contains an invalid character (|)");
			if (database.getName().indexOf('|') != -1)
				throw new VaultException("Document's database name contains an invalid character (|)");

			// For example, account "A1", date "D", 2 pages, format "pdf", type "", modes 3, file
			// "F", pointer "P", empty match and database "db" give "A1|D|2|pdf||3|F|P||db", ten
			// fields.
			StringBuilder sb = new StringBuilder(256);
			sb.append(accountNumber).append('|').append(date).append('|').append(pageCount).append('|');
			sb.append(format).append('|').append(type).append('|').append(modes).append('|');
			sb.append(file).append('|').append(pointer).append('|').append(match).append('|');
			sb.append(database.getName());

			return sb.toString();
		}

		public boolean hasCustomFields()
		{
			return !customFields.isEmpty();
		}

		public Map<String, String> getCustomFields()
		{
			return customFields;
		}

		/**
		Get the {@link DocumentInfo document info} for this document from the server.

		<p>Note: Document info is only fetched once and cached for later invocations.

		@return a {@link DocumentInfo}

		@throws VaultException
		@throws ServerErrorException
		*/
		public DocumentInfo getDocumentInfo() throws VaultException, ServerErrorException
		{
			// Fetched once. After a failed fetch documentInfo stays null, so the next call asks
			// the server again.
			if (documentInfo == null)
			{
				VaultClient.VaultSocketParams vsp = initSocket();

				try
				{
					DocumentInfoWorker worker = new DocumentInfoWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
					worker.setInputLocale(getLocale());

					documentInfo = worker.getDocumentInfo(this);
				}
				catch (final Exception e)
				{
					vsp.socket.setUsable(false);
					throw e;
				}
				finally
				{
					resetSocket(vsp);
				}
			}

			DocumentInfo docInfo = documentInfo;

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Get document info for document with date [%s] under account [%s] in database [%s]", this.getDate(), this.getAccountNumber(), this.database.getName());
				logger.finer(logMsg);
			}

			return docInfo;
		}

		/**
		Render a page of this document. The document page must be valid within the document's page count.

		@param outputStream OutputStream to render to
		@param outputFormat {@link OutputFormat} to render the page in
		@param resolutionWidth {@link ResolutionWidth} to render the page in
		@param rotation {@link Rotation} of the page when rendered
		@param pageNumber page number to render
		@param renderOptions render options

		@throws NullPointerException
		@throws IllegalArgumentException for an unsupported OutputFormat, unsupported ResolutionWidth, unsupported Rotation, or invalid page
		@throws VaultException
		@throws ServerErrorException
		*/
		public void renderPage(OutputStream outputStream, OutputFormat outputFormat, ResolutionWidth resolutionWidth, Rotation rotation, int pageNumber, RenderOptions renderOptions) throws VaultException, ServerErrorException
		{
			if (outputStream == null)
				throw new NullPointerException("OutputStream to render to is null");
			if (!this.outputFormats.contains(outputFormat))
				throw new IllegalArgumentException("Document does not support rendering to output format " + outputFormat.getName());
			if (!outputFormat.supportsResolution() && (resolutionWidth != ResolutionWidth.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support resolution");
			if (!outputFormat.supportsRotation() && (rotation != Rotation.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rotation");
			// Pages are 1-based. A 5-page document accepts 1 to 5.
			if ((pageNumber <= 0) || (pageNumber > getPageCount()))
				throw new IllegalArgumentException("Invalid page number (" + pageNumber + ") for " + this.getPageCount() + "-page document");

			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				// -1 page count: render the single page only
				worker.render(this.database, this, outputFormat, pageNumber, -1, resolutionWidth, rotation, renderOptions, outputStream);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Render page [%d] of document with date [%s] under account [%s] in database [%s]: output format [%s], resolution [%s], rotation [%s]", pageNumber, this.getDate(), this.getAccountNumber(), this.database.getName(), outputFormat.getName(), resolutionWidth.toString(), rotation.toString());
				logger.finer(logMsg);
			}
		}

		/**
		Renders pages of this document. The first page number specified must be valid within the document's page count and the number of pages to render must be valid within the document's page count.

		@param outputStream OutputStream to render to
		@param outputFormat {@link OutputFormat} to render the pages in (must support rendering multiple pages)
		@param resolutionWidth {@link ResolutionWidth} to render the pages in
		@param rotation {@link Rotation} of the pages when rendered
		@param fromPage page number to render first
		@param pageCount number of pages to render
		@param renderOptions render options

		@throws NullPointerException
		@throws IllegalArgumentException for an unsupported OutputFormat of rendering multiple pages, unsupported ResolutionWidth, unsupported Rotation, invalid first page, or invalid number of pages
		@throws VaultException
		@throws ServerErrorException
		*/
		public void renderPages(OutputStream outputStream, OutputFormat outputFormat, ResolutionWidth resolutionWidth, Rotation rotation, int fromPage, int pageCount, RenderOptions renderOptions) throws VaultException, ServerErrorException
		{
			if (outputStream == null)
				throw new NullPointerException("OutputStream to render to is null");
			if (!this.outputFormats.contains(outputFormat))
				throw new IllegalArgumentException("Document does not support rendering to output format " + outputFormat.getName());
			if (!outputFormat.supportsMultiplePages())
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rendering multiple pages");
			if (!outputFormat.supportsResolution() && (resolutionWidth != ResolutionWidth.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support resolution");
			if (!outputFormat.supportsRotation() && (rotation != Rotation.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rotation");
			if ((fromPage <= 0) || (fromPage > getPageCount()))
				throw new IllegalArgumentException("Invalid page number (" + fromPage + ") for " + this.getPageCount() + "-page document");
			if ((pageCount < 1) || (pageCount > getPageCount()))
				throw new IllegalArgumentException("Number of pages requested exceeds Document's page count");

			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				worker.render(this.database, this, outputFormat, fromPage, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Render pages [%d -> %d] of document with date [%s] under account [%s] in database [%s]: output format [%s], resolution [%s], rotation [%s]", fromPage, pageCount, this.getDate(), this.getAccountNumber(), this.database.getName(), outputFormat.getName(), resolutionWidth.toString(), rotation.toString());
				logger.finer(logMsg);
			}
		}

		/**
		Render all of the pages of this document to the specified output stream in the specified output format.

		@param outputStream OutputStream to render to
		@param outputFormat {@link OutputFormat} to render the document in (must support rendering multiple pages)
		@param resolutionWidth {@link ResolutionWidth} to render the document in
		@param rotation {@link Rotation} of the pages when rendered
		@param renderOptions render options

		@throws NullPointerException
		@throws IllegalArgumentException for an unsupported OutputFormat of rendering multiple pages, unsupported ResolutionWidth, or unsupported Rotation
		@throws VaultException
		@throws ServerErrorException
		*/
		public void renderAllPages(OutputStream outputStream, OutputFormat outputFormat, ResolutionWidth resolutionWidth, Rotation rotation, RenderOptions renderOptions) throws VaultException, ServerErrorException
		{
			if (outputStream == null)
				throw new NullPointerException("OutputStream to render to is null");
			if (!this.outputFormats.contains(outputFormat))
				throw new IllegalArgumentException("Document does not support rendering to output format " + outputFormat.getName());
			if (!outputFormat.supportsMultiplePages())
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rendering multiple pages");
			if (!outputFormat.supportsResolution() && (resolutionWidth != ResolutionWidth.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support resolution");
			if (!outputFormat.supportsRotation() && (rotation != Rotation.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rotation");

			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				// Renders from page 1 through getPageCount().
				worker.render(this.database, this, outputFormat, 1, getPageCount(), resolutionWidth, rotation, renderOptions, outputStream);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Render all pages of document with date [%s] under account [%s] in database [%s]: output format [%s], resolution [%s], rotation [%s]", this.getDate(), this.getAccountNumber(), this.database.getName(), outputFormat.getName(), resolutionWidth.toString(), rotation.toString());
				logger.finer(logMsg);
			}
		}

		/**
		Submit the Document for reprint. This Document, and the settings specified in the ReprintOptions, are sent to the server for spooling.
		*/
		public void submitForReprint(ReprintOptions reprintOptions) throws VaultException, ServerErrorException
		{
			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderSpoolWorker worker = new RenderSpoolWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				worker.spool(this.database, this, reprintOptions);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Submit for reprint document with date [%s] under account [%s] in database [%s]", this.getDate(), this.getAccountNumber(), this.database.getName());
				logger.finer(logMsg);
			}
		}

		@Override
		public String toString()
		{
			String rval = "Document ";

			rval += "[";
			rval += "accountNumber=\"" + getAccountNumber() + "\", ";
			rval += "date=\"" + getDate() + "\", ";
			rval += "pages=" + getPageCount() + ", ";
			rval += "format=\"" + getFormat() + "\", ";
			rval += "type=\"" + getType() + "\", ";
			rval += "modes=" + modes + ", ";
			rval += "match=\"" + getMatch() + "\"";
			rval += "]";

			return rval;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;

			if (!(obj instanceof Document))
				return false;

			if (obj.getClass() != this.getClass())
				return false;

			Document other = (Document) obj;

			boolean result = false;

			// equals compares account number, date, page count, format, modes, file, pointer and
			// database. Type, match and custom fields are left out, and hashCode uses the same
			// eight fields.
			result = EqualsHelper.equals(getAccountNumber(), other.getAccountNumber());
			if (result)
				result = EqualsHelper.equals(getDate(), other.getDate());
			if (result)
				result = EqualsHelper.equals(getPageCount(), other.getPageCount());
			if (result)
				result = EqualsHelper.equals(getFormat(), other.getFormat());
			if (result)
				result = EqualsHelper.equals(modes, other.modes);
			if (result)
				result = EqualsHelper.equals(file, other.file);
			if (result)
				result = EqualsHelper.equals(pointer, other.pointer);
			if (result)
				result = this.database.equals(other.database);

			return result;
		}

		@Override
		public int hashCode()
		{
		   int hash = 7;

		   hash = 29 * hash + (accountNumber != null ? accountNumber.hashCode() : 0);
		   hash = 29 * hash + (date != null ? date.hashCode() : 0);
		   hash = 29 * hash + pageCount;
		   hash = 29 * hash + (format != null ? format.hashCode() : 0);
		   hash = 29 * hash + modes;
		   hash = 29 * hash + (file != null ? file.hashCode() : 0);
		   hash = 29 * hash + (pointer != null ? pointer.hashCode() : 0);
		   hash = 29 * hash + (database != null ? database.hashCode() : 0);

		   return hash;
		}

		/**
		 * {@inheritDoc}
		 *
		 * Returns zero for equal documents. Otherwise orders by account number, date, page count, format, modes, file, pointer, match and database, in that order.
		 */
		public int compareTo(Document other)
		{
			if (other == null)
				throw new NullPointerException("other Document is null");

			if (this == other)
				return 0;

			// Match takes part in the ordering only after this check. Documents differing only in
			// match or type compare as 0.
			if (this.equals(other))
				return 0;

			int comparison = CompareToHelper.compareTo(getAccountNumber(), other.getAccountNumber());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getDate(), other.getDate());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getPageCount(), other.getPageCount());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getFormat(), other.getFormat());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(modes, other.modes);
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(file, other.file);
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(pointer, other.pointer);
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getMatch(), other.getMatch());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(this.database, other.database);

			return comparison;
		}

		/**
		 * {@inheritDoc}
		 */
		public Document clone() throws NullPointerException, IllegalArgumentException
		{
			Document other = new Document(accountNumber, date, pageCount, format, type, modes, file, pointer, match, customFields, this.database);
			return other;
		}

		private Set<OutputFormat> outputFormats = null;

		private Map<String, String> customFields = null;

		private DocumentInfo documentInfo = null;
    }

	// -----------------------------------------------------------

	private class DatabaseListWorker extends RequestWorker {

		// local data members
		private Set<Database> databases = null; // change in reset()

		DatabaseListWorker(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseList);
		}

		class DatabaseListResponseListener
		implements UInfoResponseDataListener {

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				/*
				 * not used
				 */
			}

			@Override
			public void reset() {
				if (databases != null) {
					/*
					 * we do this just in case something
					 * else has a reference to that object
					 * so they don't inadvertently see
					 * "old" values after we reset it
					 */
					databases.clear();
					databases = null;
				}
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
					throws VaultException {
				if (rows <= 0)
					throw new VaultException(
						"Invalid number of (response) data rows " +
						"for \"" + requestType +
						"\" request: " + rows);
				if (columns <= 0)
					throw new VaultException(
						"Invalid number of (response) data columns " +
						"for \"" + requestType +
						"\" request: " + columns);

				// we'll get at most "rows" databases
				if (databases != null)
					databases.clear();
				// The TreeSet keeps databases sorted by compareTo and collapses rows with the same
				// name and description.
				databases = new TreeSet<Database>();
			}

			@Override
			public void dataRow(String[] dataRow)
					throws VaultException {
				try {
					// Every row goes through the two-field Database(String[]) constructor. A row
					// of any other length becomes a VaultException.
					Database db = new Database(dataRow);
					databases.add(db);
				}
				catch (IllegalArgumentException e) {
					throw new VaultException(
						"Unable to create Database object from response data: " +
						Arrays.toString(dataRow),
						e);
				}
			}

			@Override
			public void dataBlob(byte[] blob)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(offset = " + off + ", size = " + len + " bytes)");
			}
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		Set<Database> getDatabaseList()
		throws VaultException, ServerErrorException {
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(
				UConstants.request.sequence,
				getSequenceId());

			// we may have an input locale to send to the server
			String locale = getInputLocale().toString();
			if (locale != null && !locale.isEmpty())
				uRequest.addRequestParameter(
					UConstants.request.locale,
					locale);

			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
				logger.finer("Sent: " + uRequest);

			uResponse = new UInfoResponse();

			responseDataListener = new DatabaseListResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received: " + uResponse);

			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(
					uResponse.getStatus(),
					uResponse.getErrorMessage(),
					requestType);

			assert uResponse.getErrorMessage() == null &&
				uResponse.getStatus() == 0;

			if (uResponse.isEmpty()) {
				assert(databases == null);
				// An empty response yields an immutable empty set, not null.
				databases = Collections.emptySet();
			}
			return databases;
		}
	}

	// ===========================================================

	/**
	 * Worker object used to perform an account search.
	 *
	 */
	class AccountSearchWorker extends RequestWorker {

		// local data members
		private Database database = null; // the database being searched
		private List<Account> matches = null; // account search results (change in reset())
		private int maxResults = 0; // > 0 only if the request explicitly specifies it
		private Account matchCursor = null; // next page of results starts from here

		AccountSearchWorker(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}

		// -------------------------------------------------------

		private class AccountSearchResponseListener
		implements UInfoResponseDataListener {

			// local data members (used internally to cache some of the results)
			int fixedColumns;
			int rowCount;
			int matchColumn;
			int accountColumn;
			int nameColumn;
			int addressColumn;
			Map<String,Integer> customFieldIndexes;

			AccountSearchResponseListener() {
				fixedColumns = -1;
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				customFieldIndexes = null;
			}

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				/*
				 * The only thing we have to learn is the
				 * number of fixed columns in the search results.
				 */
				fixedColumns = resultMsg.getFixed();
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener: " +
						"%d fixed columns in search results",
						fixedColumns));
			}

			@Override
			public void reset() {
				// reset cached info
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				if (customFieldIndexes != null) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}

				// reset results
				if (matches != null) {
					/*
					 * we do this just in case something
					 * else has a reference to that object
					 * so they don't inadvertently see
					 * "old" values after we reset it
					 */
					matches.clear();
					matches = null;
				}
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
					throws VaultException {
				if (rows <= 0)
					throw new VaultException(
						"Invalid number of (response) data rows " +
						"for \"" + requestType +
						"\" request: " + rows);
				if (columns <= 0)
					throw new VaultException(
						"Invalid number of (response) data columns " +
						"for \"" + requestType +
						"\" request: " + columns);

				// we'll get at most "rows" accounts in the result
				if (matches != null)
					matches.clear();
				// The previous list is cleared before it is replaced. Any page already handed out
				// by next() empties at this point.
				matches = new ArrayList<Account>(rows);
			}

			@Override
			public void dataRow(String[] dataRow)
					throws VaultException {
				Account account;
				int i;
				Map<String,String> customFields;

				rowCount++;
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener: dataRow%d = %s",
						rowCount,
						Arrays.toString(dataRow)));

				// The first data row holds column titles, not an account. Columns are located by
				// title, so their order does not matter. Name and Address are optional and default
				// to "".
				if (rowCount == 1) {
					// extract custom field indexes (if any)
					customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);

					// find the columns we're interested in
					for (i = 0; i < dataRow.length; i++) {
						if (dataRow[i].equals(UConstants.internal.match))
							matchColumn = i;
						if (dataRow[i].equals(UConstants.customer.account))
							accountColumn = i;
						if (dataRow[i].equals("Name"))
							nameColumn = i;
						if (dataRow[i].equals("Address"))
							addressColumn = i;
					}
				}
				else {
					// Every account row needs the match and account columns to have been found in
					// the titles row.
					if (matchColumn < 0)
						throw new VaultException(
							"Vault protocol error: match column is not set");
					if (accountColumn < 0)
						throw new VaultException(
							"Vault protocol error: account column is not set");

					// extract any custom fields
					customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);

					try {
						account = new Account(
							dataRow[accountColumn],
							(nameColumn >= 0 ? dataRow[nameColumn] : ""),
							(addressColumn >= 0 ? dataRow[addressColumn] : ""),
							dataRow[matchColumn],
							customFields,
							// the account belongs to the database being searched
							database);
						matches.add(account);
					}
					catch (IllegalArgumentException e) {
						throw new VaultException(
							"Unable to create Account object from response data: " +
							Arrays.toString(dataRow),
							e);
					}
				}
			}

			@Override
			public void dataBlob(byte[] blob)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(offset = " + off + ", size = " + len + " bytes)");
			}
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		void searchForAccountsContinueFrom(Account match)
		throws VaultException, ServerErrorException {
			assert(
				match != null &&
				match.getMatch() != null &&
				match.getMatch().trim().length() > 0);
			assert(uRequest.getRequestType() == requestType);
			assert(responseDataListener != null);
			assert(database != null);
			// The continuation reuses the first page's uRequest and adds the cursor's match as the
			// starting point. Database, index and key stay the same.
			if (responseDataListener != null && database != null) {
				// continue from where we left off
				uRequest.addRequestParameter(
					UConstants.request.first,
					match.getMatch());

				if (maxResults > 0)
					uRequest.addRequestParameter(
						UConstants.request.max,
						maxResults + 1); // one extra, since the cursor match comes back again

				// we may have an input locale to send to the server
				String locale = getInputLocale().toString();
				if (locale != null && !locale.isEmpty())
					uRequest.addRequestParameter(
						UConstants.request.locale,
						locale);

				// in pool mode the first page's socket is back in the pool: this page borrows its own
				VaultSocketParams vsp = initSocket();
				try {
					uRequest.writeToStream(vsp.dos);
					if (logger.isLoggable(Level.FINER))
						logger.finer("Sent: " + uRequest);

					// the existing response listener is reused
					uResponse = new UInfoResponse();
					uResponse.readFromStream(vsp.dis, responseDataListener, getSequenceId());
				}
				catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
				finally {
					resetSocket(vsp);
				}
				if (logger.isLoggable(Level.FINER))
					logger.finer("Received: " + uResponse);

				if (uResponse.getStatus() != 0)
					throw new ServerErrorException(
						uResponse.getStatus(),
						uResponse.getErrorMessage(),
						requestType);

				assert uResponse.getErrorMessage() == null &&
					uResponse.getStatus() == 0;

				assert !uResponse.isEmpty();
				if (uResponse.isEmpty())
					throw new VaultException(
						"Received an empty response to a \"" + requestType + "\" request");
			}
			else
				throw new NullPointerException();
		}

		SearchMatchesIterator<Account> searchForAccounts(
			Database database,
			SearchIndex searchIndex,
			String searchKey,
			/*
			 * maxResults > 0 means explicitly request that many results from server;
			 * otherwise the server's default limit applies
			 */
			int maxResults,
			/*
			 * number of matches to skip, always sent to the server
			 */
			int skip)
		throws VaultException, ServerErrorException {
			if (database == null || searchIndex == null || searchKey == null)
				throw new NullPointerException();

			this.database = database;
			matchCursor = null;

			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(
				UConstants.request.sequence,
				getSequenceId());
			uRequest.addRequestParameter(
				UConstants.request.database,
				database.getName());
			uRequest.addRequestParameter(
				UConstants.request.index,
				searchIndex.getName());
			uRequest.addRequestParameter(
				UConstants.request.prefix,
				searchKey);

			/*
			 * If the following "max" parameter is NOT set,
			 * the server will use its default fetch count
			 * and maxResults will be 0 in such case!
			 */
			if (maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
				// Kept so continuation pages can ask for maxResults + 1. With 0 no max is sent,
				// now or on continuation, and the server's default applies.
				this.maxResults = maxResults;
			}
			else
				this.maxResults = 0;

			// we may have an input locale to send to the server
			String locale = getInputLocale().toString();
			if (locale != null && !locale.isEmpty())
				uRequest.addRequestParameter(
					UConstants.request.locale,
					locale);

			// skip is always sent to the server
			uRequest.addRequestParameter(UConstants.request.skip, skip);

			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
				logger.finer("Sent: " + uRequest);

			uResponse = new UInfoResponse();
			responseDataListener = new AccountSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received: " + uResponse);

			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(
					uResponse.getStatus(),
					uResponse.getErrorMessage(),
					requestType);

			assert uResponse.getErrorMessage() == null &&
				uResponse.getStatus() == 0;

			assert !uResponse.isEmpty();
			if (uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException(
					"Received an empty response to a \"" + requestType + "\" request");
			}

			// the iterator pages through the results via hasNext() and next() below
			return new AccountSearchMatchesIterator(this);
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		/*
		 * Note: the next two methods are called via the AccountSearchMatchesIterator.
		 */

		boolean hasNext() {
			assert(uRequest != null && uResponse != null);
			if (uRequest == null || uResponse == null)
				return false;
			
			// A null matchCursor means the first page, read by searchForAccounts, has not been
			// handed out yet.
			if (matchCursor == null) {
				// first page: the initial search results have not been returned yet
				assert(!uResponse.isEmpty());
				return !matches.isEmpty();
			}
			else
				// later pages: ask whether the server reported more matches
				return uResponse.hasMore();
		}

		/**
		 * This returns the worker's own list. Reading the next response clears it in reset() or
		 * numberOfDataRowsAndColumns(), so callers copy a page (as addAll does) before calling
		 * next() again.
		 */
		List<Account> next()
		throws NoSuchElementException, VaultException, ServerErrorException {
			// An empty first page comes back as an empty list rather than an exception. hasNext()
			// is already false in that case.
			if (matchCursor == null) {
				// first page: return the initial search results
				if (matches.isEmpty())
					return matches;
				else
					// the next page starts from the last match of this one
					matchCursor = matches.get(matches.size() - 1);
			}
			else {
				if (!uResponse.hasMore())
					throw new NoSuchElementException("No more account matches available for this search");
				else {
					// After this call matches holds the new page. The cursor is still the last
					// account of the page before.
					searchForAccountsContinueFrom(matchCursor);
					
					/*
					 * The continued search may return the cursor match
					 * again; drop it so only new matches are left.
					 */
					if (matches.contains(matchCursor))
						matches.remove(matchCursor);

					// A continued page holding only the cursor ends the iteration with
					// NoSuchElementException, even though hasNext() returned true.
					if (matches.size() == 0)
						throw new NoSuchElementException("No more account matches available for this search");
					else
						matchCursor = matches.get(matches.size() - 1);
				}
			}

			// always return the full match set
			return matches;
		}
	}

	// ===========================================================

	/**
	 * Worker object used to perform an account search.
	 * 
	 * Returns a single page of results, continuing from a given cursor key.
	 *
	 */
	class AccountSearchWorker2 extends RequestWorker {

		// local data members
		private Database database = null;
		private List<Account> matches = null;

		AccountSearchWorker2(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}

		// -------------------------------------------------------

		private class AccountSearchResponseListener2
		implements UInfoResponseDataListener {

			// local data members (used internally to cache some of the results)
			int fixedColumns;
			int rowCount;
			int matchColumn;
			int accountColumn;
			int nameColumn;
			int addressColumn;
			Map<String,Integer> customFieldIndexes;

			AccountSearchResponseListener2() {
				fixedColumns = -1;
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				customFieldIndexes = null;
			}

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				/*
				 * The only thing we have to learn is the
				 * number of fixed columns in the search results.
				 */
				fixedColumns = resultMsg.getFixed();
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener2: " +
						"%d fixed columns in search results",
						fixedColumns));
			}

			@Override
			public void reset() {
				// reset cached info
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				if (customFieldIndexes != null) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}

				// reset results
				if (matches != null) {
					/*
					 * we do this just in case something
					 * else has a reference to that object
					 * so they don't inadvertently see
					 * "old" values after we reset it
					 */
					matches.clear();
					matches = null;
				}
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
					throws VaultException {
				if (rows <= 0)
					throw new VaultException(
						"Invalid number of (response) data rows " +
						"for \"" + requestType +
						"\" request: " + rows);
				if (columns <= 0)
					throw new VaultException(
						"Invalid number of (response) data columns " +
						"for \"" + requestType +
						"\" request: " + columns);

				// we'll get at most "rows" accounts in the result
				if (matches != null)
					matches.clear();
				matches = new ArrayList<Account>(rows);
			}

			@Override
			public void dataRow(String[] dataRow)
					throws VaultException {
				Account account;
				int i;
				Map<String,String> customFields;

				rowCount++;
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener2: dataRow%d = %s",
						rowCount,
						Arrays.toString(dataRow)));

				if (rowCount == 1) {
					// extract custom field indexes (if any)
					customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);

					// find the columns we're interested in
					for (i = 0; i < dataRow.length; i++) {
						if (dataRow[i].equals(UConstants.internal.match))
							matchColumn = i;
						if (dataRow[i].equals(UConstants.customer.account))
							accountColumn = i;
						if (dataRow[i].equals("Name"))
							nameColumn = i;
						if (dataRow[i].equals("Address"))
							addressColumn = i;
					}
				}
				else {
					if (matchColumn < 0)
						throw new VaultException(
							"Vault protocol error: match column is not set");
					if (accountColumn < 0)
						throw new VaultException(
							"Vault protocol error: account column is not set");

					// extract any custom fields
					customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);

					try {
						account = new Account(
							dataRow[accountColumn],
							(nameColumn >= 0 ? dataRow[nameColumn] : ""),
							(addressColumn >= 0 ? dataRow[addressColumn] : ""),
							dataRow[matchColumn],
							customFields,
							database); // the database being searched
						matches.add(account);
					}
					catch (IllegalArgumentException e) {
						throw new VaultException(
							"Unable to create Account object from response data: " +
							Arrays.toString(dataRow),
							e);
					}
				}
			}

			@Override
			public void dataBlob(byte[] blob)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(offset = " + off + ", size = " + len + " bytes)");
			}
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		SearchMatches<Account> searchForAccounts(
			Database database,
			SearchIndex searchIndex,
			String searchKey,
			String cursorKey,
			/*
			 * maxResults > 0 means explicitly request that many results from server;
			 * otherwise the server's default limit applies
			 */
			int maxResults,
			/*
			 * number of matches to skip, always sent to the server
			 */
			int skip)
		throws VaultException, ServerErrorException {
			if (database == null || searchIndex == null || searchKey == null)
				throw new NullPointerException();

			this.database = database;

			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(
				UConstants.request.sequence,
				getSequenceId());
			uRequest.addRequestParameter(
				UConstants.request.database,
				database.getName());
			uRequest.addRequestParameter(
				UConstants.request.index,
				searchIndex.getName());
			uRequest.addRequestParameter(
				UConstants.request.prefix,
				searchKey);
			// A null cursorKey sends no starting key.
			if(cursorKey != null)
				uRequest.addRequestParameter(
					UConstants.request.first,
					cursorKey);

			/*
			 * If the following "max" parameter is NOT set,
			 * the server will use its default fetch count.
			 */
			if (maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}

			// we may have an input locale to send to the server
			String locale = getInputLocale().toString();
			if (locale != null && !locale.isEmpty())
				uRequest.addRequestParameter(
					UConstants.request.locale,
					locale);

			// skip is always sent to the server
			uRequest.addRequestParameter(UConstants.request.skip, skip);

			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
				logger.finer("Sent: " + uRequest);

			uResponse = new UInfoResponse();
			responseDataListener = new AccountSearchResponseListener2();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received: " + uResponse);

			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(
					uResponse.getStatus(),
					uResponse.getErrorMessage(),
					requestType);

			assert uResponse.getErrorMessage() == null &&
				uResponse.getStatus() == 0;

			assert !uResponse.isEmpty();
			if (uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException(
					"Received an empty response to a \"" + requestType + "\" request");
			}

			// One page plus the server's more-data flag. This worker does no continuation.
			return new AccountSearchMatches(matches, uResponse.hasMore());
		}
	}
	

	/** DocumentSearchWorker */
	class DocumentSearchWorker extends RequestWorker {
		
		private Database				database = null;
		private List<Document>			matches = null;
		private Document				matchCursor = null;
		
		
		/** Constructor */
		DocumentSearchWorker(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}//DocumentSearchWorker()
		
		
		void searchForDocumentsContinueFrom(Document match)
		throws VaultException, ServerErrorException {
			assert(match != null && match.getMatch() != null && match.getMatch().trim().length() > 0);
			assert(uRequest.getRequestType() == requestType);
			if(responseDataListener == null) {
				throw new NullPointerException();
			}
			// Prepare to write request data to the output stream
			uRequest.addRequestParameter(UConstants.request.first, match.getMatch());
			// in pool mode the first page's socket is back in the pool: this page borrows its own
			VaultSocketParams vsp = initSocket();
			try {
				uRequest.writeToStream(vsp.dos);
				if(logger.isLoggable(Level.FINER)) {
					logger.finer("Sent: " + uRequest);
				}
				// Prepare to read response data from the input stream
				uResponse = new UInfoResponse();
				uResponse.readFromStream(vsp.dis, responseDataListener, getSequenceId());
			} catch(Exception e) {
				vsp.socket.setUsable(false);
				throw e;
			} finally {
				resetSocket(vsp);
			}
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
		}//searchForDocumentsContinueFrom()
		
		
		SearchMatchesIterator<Document> searchForDocuments(Database database,
						SearchIndex searchIndex, Account account, String searchKey, int maxResults, int skip)
		throws VaultException, ServerErrorException {
			if(database == null || searchIndex == null || searchKey == null) {
				throw new NullPointerException();
			}
			// The response listener builds every Document with this database, so the field has to
			// be set before readFromStream.
			this.database = database; // MUST set this here!
			matchCursor = null;
			// Prepare to write request data to the output stream
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			uRequest.addRequestParameter(UConstants.request.index, searchIndex.getName());
			// With no account, no "under" parameter is sent and the search is not limited to one
			// account.
			if(account != null) {
				uRequest.addRequestParameter(UConstants.request.under, account.getAccountNumber());
			}
			uRequest.addRequestParameter(UConstants.request.prefix, searchKey);
			if(maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}
			String locale = getInputLocale().toString();
			if(locale != null && !locale.isEmpty()) {
				uRequest.addRequestParameter(UConstants.request.locale, locale);
			}
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			// Write the request data to the output stream
			uRequest.writeToStream(dos);
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Sent: " + uRequest);
			}
			// Prepare to read response data from the input stream
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			return new DocumentSearchMatchesIterator(this);
		}//searchForDocuments()
		
		
		Document searchForDocumentByGUID(Database database, String guid, boolean isMasterGUID)
		throws VaultException, ServerErrorException {
			
			if(database == null || guid == null) {
				throw new NullPointerException();
			}
			this.database = database; // MUST set this here!
			matchCursor = null;
			// Prepare to write request data to the output stream
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			// isMasterGUID selects the guid parameter, otherwise iguid.
			if(isMasterGUID) {
				uRequest.addRequestParameter(UConstants.request.guid, guid);
			} else {
				uRequest.addRequestParameter(UConstants.request.iguid, guid);
			}
			// Write request data to the output stream
			uRequest.writeToStream(dos);
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Sent: " + uRequest);
			}
			// Prepare to read response data from the input stream
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			
			Document document = null;
			// No match returns null, and more than one is treated as an error.
			if(matches.size() == 1) {
				document = matches.get(0);
			} else if(matches.size() > 1) {
				throw new VaultException("Received an incorrect number of document matches (wanted 1, got " + matches.size() + ")");
			}
			
			assert(uResponse.hasMore() == false);
			if(uResponse.hasMore()) {
				throw new VaultException("Unexpected additional data block(s) for this response");
			}
			
			return document;
		}//searchForDocumentByGUID()
		
		
		SearchMatches<Document> searchForDocuments(Database database,
				SearchIndex searchIndex, Account account, String searchKey, String cursorKey, int maxResults, int skip)
				throws VaultException, ServerErrorException {
			
			if(database == null || searchIndex == null || searchKey == null) {
				throw new NullPointerException();
			}
			
			return searchForDocuments(database, searchIndex.getName(),
							(account != null ? account.getAccountNumber() : null), searchKey, cursorKey, maxResults, skip);
		}//searchForDocuments()
		
		
		SearchMatches<Document> searchForDocuments(Database database,
						String index, String accountNumber, String searchKey, String cursorKey, int maxResults, int skip)
		throws VaultException, ServerErrorException {
			
			this.database = database; // MUST set this here!
			
			// Prepare to write request data to the output stream
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			uRequest.addRequestParameter(UConstants.request.index, index);
			if(accountNumber != null) {
				uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			}
			uRequest.addRequestParameter(UConstants.request.prefix, searchKey);
			if(cursorKey != null) {
				uRequest.addRequestParameter(UConstants.request.first, cursorKey);
			}
			if(maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}
			String locale = getInputLocale().toString();
			if(locale != null && !locale.isEmpty()) {
				uRequest.addRequestParameter(UConstants.request.locale, locale);
			}
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			// Write the request data to the output stream
			uRequest.writeToStream(dos);
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Sent: " + uRequest);
			}
			
			// Prepare to read response data from the input stream
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentSearchResponseListener(); // always make sure this is set before use!
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			} else {
				return new DocumentSearchMatches(matches, uResponse.hasMore());
			}
		}//searchForDocuments()
		
		
		boolean hasNext() {
			assert(uRequest != null && uResponse != null);
			if(uRequest == null || uResponse == null) {
				return false;
			}
			
			if(matchCursor == null) {
				// we have not (yet) requested the next batch of document matches
				assert(!uResponse.isEmpty());
				return !matches.isEmpty();
			}
			
			return uResponse.hasMore();
		}//hasNext()
		
		
		List<Document> next() throws NoSuchElementException, VaultException, ServerErrorException {
			if(matchCursor == null) {
				
				// Unlike the account iterator, an empty first page throws here instead of
				// returning an empty list.
				if(matches.isEmpty()) {
					throw new NoSuchElementException("No document matches available for this search");
				}
				
				// save our current match cursor
				matchCursor = matches.get(matches.size() - 1);
			} else {
				
				if(!uResponse.hasMore()) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				
				// request and store the next batch of document matches
				searchForDocumentsContinueFrom(matchCursor);
				
				// Remove the cursor match from our list because we've already seen it
				if(matches.contains(matchCursor)) {
					matches.remove(matchCursor);
				}
				
				if(matches.size() == 0) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				
				// save our current match cursor
				matchCursor = matches.get(matches.size() - 1);
			}//if
			return matches;
		}//next()
		
		
		/** DocumentSearchResponseListener */
		class DocumentSearchResponseListener implements UInfoResponseDataListener {
			
			int rowCount = 0;
			int fixedColumns = -1;
			// Column indexes stay -1 until the column titles row has been read
			int matchCol = -1;
			int accountCol = -1;
			int dateCol = -1;
			int fileCol = -1;
			int pointerCol = -1;
			int pagesCol = -1;
			int modesCol = -1;
			int formatCol = -1;
			int typeCol = -1;
			
			Map<String,Integer> customFieldIndexes = null;
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#resultMessage(com.g1.e2.vault.protocol.UInfoResult)
			 */
			@Override
			public void resultMessage(UInfoResult resultMsg) {
				fixedColumns = resultMsg.getFixed();
				if(logger.isLoggable(Level.FINER)) {
					logger.finer(String.format("DocumentSearchResponseListener: %d fixed columns in search results", fixedColumns));
				}
			}//resultMessage()
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#reset()
			 */
			@Override
			public void reset() {
				// We should be able to reuse this, but need to reset this state
				rowCount = 0;
				matchCol = -1;
				accountCol = -1;
				dateCol = -1;
				fileCol = -1;
				pointerCol = -1;
				pagesCol = -1;
				modesCol = -1;
				formatCol = -1;
				typeCol = -1;
				if(customFieldIndexes != null) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}
				if(DocumentSearchWorker.this.matches != null) {
					DocumentSearchWorker.this.matches.clear();
					DocumentSearchWorker.this.matches = null;
				}
			}//reset()
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#numberOfDataRowsAndColumns(int, int)
			 */
			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
			throws VaultException {
				
				if(rows <= 0) {
					throw new VaultException("Invalid number of (response) data rows for \"" + DocumentSearchWorker.this.requestType + "\" request: " + rows);
				}
				// At least the nine fixed document columns must be present.
				if((columns <= 0) || (columns < DOCUMENT_SEARCH_FIXED_COLUMNS.length)) {
					throw new VaultException("Invalid number of (response) data columns for \"" + DocumentSearchWorker.this.requestType + "\" request: " + columns);
				}
				
				if(DocumentSearchWorker.this.matches != null) {
					DocumentSearchWorker.this.matches.clear();
					DocumentSearchWorker.this.matches = null;
				}
				DocumentSearchWorker.this.matches = new ArrayList<Document>(rows);
			}//numberOfDataRowsAndColumns()
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#dataRow(java.lang.String[])
			 */
			@Override
			public void dataRow(String[] dataRow) throws VaultException {
				rowCount++;
				if(logger.isLoggable(Level.FINER)) {
					logger.finer(String.format("DocumentSearchResponseListener: dataRow%d = %s", rowCount, Arrays.toString(dataRow)));
				}
				
				// Verify the column titles and record the column indexes for repetitive use later
				if(rowCount == 1) {
					// Verify the column titles
					for(int i = 0; i < DOCUMENT_SEARCH_FIXED_COLUMNS.length; i++) {
						// Titles must start with the fixed columns in exactly this order. After
						// that they are also located by title.
						if(!dataRow[i].equals(DOCUMENT_SEARCH_FIXED_COLUMNS[i])) {
							throw new VaultException("Invalid (response) column titles for \"" + DocumentSearchWorker.this.requestType + "\" request: " + Arrays.toString(dataRow));
						}
					}
					// Columns after the fixed ones hold custom fields
					customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);
					
					// Record the column indexes for repetitive use later
					for(int i = 0; i < dataRow.length; i++) {
						if(dataRow[i].equals(UConstants.internal.match)) {
							matchCol = i;
						}
						if(dataRow[i].equals(UConstants.document.account)) {
							accountCol = i;
						}
						if(dataRow[i].equals(UConstants.document.date)) {
							dateCol = i;
						}
						if(dataRow[i].equals(UConstants.internal.file)) {
							fileCol = i;
						}
						if(dataRow[i].equals(UConstants.internal.pointer)) {
							pointerCol = i;
						}
						if(dataRow[i].equals(UConstants.document.pages)) {
							pagesCol = i;
						}
						if(dataRow[i].equals(UConstants.internal.modes)) {
							modesCol = i;
						}
						if(dataRow[i].equals(UConstants.profile.format)) {
							formatCol = i;
						}
						if(dataRow[i].equals(UConstants.document.type)) {
							typeCol = i;
						}
					}
				} else {
					// Every fixed column must have been found in the column titles row
					if(matchCol < 0) {
						throw new VaultException("Vault protocol error: match column is not set");
					}
					if(accountCol < 0) {
						throw new VaultException("Vault protocol error: account column is not set");
					}
					if(dateCol < 0) {
						throw new VaultException("Vault protocol error: date column is not set");
					}
					if(fileCol < 0) {
						throw new VaultException("Vault protocol error: file column is not set");
					}
					if(pointerCol < 0) {
						throw new VaultException("Vault protocol error: pointer column is not set");
					}
					if(pagesCol < 0) {
						throw new VaultException("Vault protocol error: pages column is not set");
					}
					if(modesCol < 0) {
						throw new VaultException("Vault protocol error: modes column is not set");
					}
					if(formatCol < 0) {
						throw new VaultException("Vault protocol error: format column is not set");
					}
					if(typeCol < 0) {
						throw new VaultException("Vault protocol error: type column is not set");
					}
					
					// Get the custom fields if any
					Map<String,String> customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);
					
					int pageCount = -1;
					int modes = -1;
					
					// Create the Document instance and add it to our list
					try {
						// pages and modes must parse as integers, and a non-numeric value becomes
						// a VaultException. The Document constructor's own checks, such as a page
						// count of 0, throw IllegalArgumentException, which is not caught here.
						pageCount = Integer.parseInt(dataRow[pagesCol]);
						modes = Integer.parseInt(dataRow[modesCol]);
						
						Document document =
								new Document(dataRow[accountCol], dataRow[dateCol], pageCount, dataRow[formatCol],
								 dataRow[typeCol], modes, dataRow[fileCol], dataRow[pointerCol], dataRow[matchCol],
								 customFields, DocumentSearchWorker.this.database);
						DocumentSearchWorker.this.matches.add(document);
					} catch(NumberFormatException e) {
						throw new VaultException("Unable to parse numeric data field for new Document instance", e);
					}
				}
			}//dataRow()

			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#dataBlob(byte[])
			 */
			@Override
			public void dataBlob(byte[] blob) throws VaultException {
				throw new VaultException("Protocol error: received unexpected data blob (size = " + blob.length + " bytes)");
			}//dataBlob()


			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException("Protocol error: received unexpected data blob (offset = " + off + ", size = " + len + " bytes)");
			}
			
		}//DocumentSearchResponseListener
		
	}
	
	/*
	 * Inner class to handle sending database search requests to the server.
	 */
	@SuppressWarnings("rawtypes")
    class DocumentExSearchWorker extends RequestWorker {
		private Database database = null;
		private String strAccount = null;
		private List<DocumentEx> matches = null;
		private DocumentEx matchCursor = null;
		private DatabaseSearchType searchType = DatabaseSearchType.none;
		
		DocumentExSearchWorker(final DataInputStream dis, final DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}
		
		void searchForDocumentsContinueFrom(final DocumentEx firstMatch) throws VaultException, ServerErrorException {
			assert uRequest.getRequestType() == requestType;
			if ( responseDataListener == null ) {
				throw new NullPointerException();
			}
			// The cursor's date is sent as the starting key, on this worker's own streams.
			uRequest.addRequestParameter(UConstants.request.first, firstMatch.getDate());
			uRequest.writeToStream(dos);
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Sent: " + uRequest);
			}
			
			uResponse = new UInfoResponse();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Received: " + uResponse);
			}
			if ( uResponse.getStatus() != 0 ) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert uResponse.getErrorMessage() == null && uResponse.getStatus() == 0;
			assert uResponse.isEmpty() == false;
			if ( uResponse.isEmpty() ) {
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
		}
		
		SearchMatches<DocumentEx> searchForDocuments4Min(final Database database, final String index, 
		        final String accountNumber, 
		        final String searchKey, final String cursorKey, final int maxResults, final int skip) 
				        throws VaultException, ServerErrorException {
			searchType = DatabaseSearchType.none;
			this.database = database;
			this.strAccount = accountNumber;
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			uRequest.addRequestParameter(UConstants.request.index, index);
			if ( accountNumber != null ) {
				uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			}
			uRequest.addRequestParameter(UConstants.request.prefix, searchKey);
			// An empty cursor sends no starting key.
			if ( cursorKey != null && cursorKey.length() > 0 ) {
				uRequest.addRequestParameter(UConstants.request.first, cursorKey);
			}
			if ( maxResults > 0 ) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}
			// The filter type makes the listener skip custom fields, since only the three selected
			// columns are requested.
			searchType = DatabaseSearchType.filter;
			String ss = "";
			int len = DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length;
			for (int i = 0; i < len; i++) {
				ss += DOCUMENTMIN_SEARCH_FIXED_COLUMNS[i];
				if (i < (len - 1)) {
					ss += ";";
				}
			}
			uRequest.addRequestParameter("request.titles", ss);
			uRequest.addRequestParameter("request.fields", ss);
            String locale = getInputLocale().toString();
            if (locale != null && !locale.isEmpty()) {
                uRequest.addRequestParameter(UConstants.request.locale, locale);
            }
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			
			uRequest.writeToStream(dos);
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentExSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Received: " + uResponse);
			}			
			if ( uResponse.getStatus() != 0 ) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert uResponse.getErrorMessage() == null && uResponse.getStatus() == 0;
			assert uResponse.isEmpty() == false;
			if ( uResponse.isEmpty() ) {
				assert matches == null;
				// must have at least one match in the response
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			return new DocumentMinSearchMatches(matches, uResponse.hasMore());
		}
		
		List<DocumentEx> searchForDocuments4MinAllFiltered(final Database database, final String index, 
		        final String accountNumber, 
		        final String date, int maxResults) throws VaultException, ServerErrorException, 
		                ServerLoopingException, TooManyResultsException {
            final List<DocumentEx> allDocuments = new ArrayList<DocumentEx>();

            maxResults = setMaxResults(maxResults);
            // Same guard as getAllAccounts. A window of 30 with the default limit gives 30 * 2 +
            // 100000 = 100060 documents. setMaxResults also stores the window as the client's page
            // size.
            int maxThreshold = maxResults * 2 + max4ThrowException;

            String cursorKey = date;
            SearchMatches<DocumentEx> matches = searchForDocuments4Min(database, index,
                    accountNumber, date, cursorKey, maxResults, 0);
   
            int list0max = 5;
            int list0count = 0;
            int allsize = 0;
            int listsize = 0;
            List<DocumentEx> list = null;
            DocumentEx d0 = null;
            DocumentEx firstdoc = null;
            DocumentEx firstsaved = null;
            DocumentEx lastdoc = null;
            List<DocumentEx> duplist = new ArrayList<DocumentEx>();
            boolean con1 = false;
            while (matches != null) {
                list = matches.getMatches();
                if (list == null) {
                    break;
                }
                listsize = list.size();
                if (listsize == 0) {
                    break;
                }
                listsize = list.size();
                // Each follow-up request restarts at the last document's date, so the trailing
                // documents sharing that key come back again. They were saved in duplist, and
                // matching entries (compareTo == 0) are dropped from the head of the new page.
                while (listsize > 0) {
                    con1 = false;
                    d0 = list.get(0);
                    for (int i = 0; i < duplist.size(); i++) {
                        if (duplist.get(i).compareTo(d0) == 0) {
                            con1 = true;
                            list.remove(0);
                            break;
                        }
                    }
                    if (!con1) {
                        break;
                    }
                    listsize = list.size();
                }
                listsize = list.size();
                if (listsize == 0) {
                    // A page made only of repeats means the cursor did not move, and the same
                    // request is sent again. list0count runs from 0 to 6, so six repeats are
                    // retried and the seventh raises ServerLoopingException. lastdoc is set here,
                    // because duplist stays empty until a page has been kept.
                    if (list0count > list0max) {
                        String loopingmsg = String.format("Seems Server is looping when getting all "
                                + "documents for [db=%s, acct=%s, search-window-size=%d]; "
                                + "please check Server to find out the document size for this ACCT,"
                                + " change search-window-size and try again",
                                this.database.getName(), accountNumber, maxResults);
                        throw new ServerLoopingException(loopingmsg);
                    }
                    list0count++;
                    matches = searchForDocuments4Min(database, index, lastdoc.getAccountNumber(),
                            date, lastdoc.getDate(), maxResults, 0);
                    continue;
                }
                list0count = 0;
                listsize = list.size();
                firstdoc = list.get(0).clone();
                lastdoc = list.get(listsize - 1).clone();
                // From here hasNext() follows uResponse.hasMore() rather than the first-page
                // check, because matchCursor is no longer null.
                this.matchCursor = lastdoc;
                duplist.clear();
                listsize = list.size();
                // Collect the trailing run of documents whose compareTo4AD matches the last one.
                // The next request starts at that date and will return them again.
                for (int i = listsize - 1; i >= 0; i--) {
                    d0 = list.get(i);
                    if (lastdoc.compareTo4AD(d0) != 0) {
                        break;
                    }
                    duplist.add(d0.clone());
                }

                allDocuments.addAll(list);

                /* more? */
                if (!hasNext()) {
                    return allDocuments;
                }

                allsize = allDocuments.size();
                if (allsize > maxThreshold) {
                    // The first time the total passes the threshold, the first document of this
                    // page is saved. On the next page over it, finding that document again (as
                    // firstdoc or anywhere in the page) raises ServerLoopingException; otherwise
                    // TooManyResultsException is thrown.
                    if (firstsaved != null) {
                        boolean found = false;
                        if (firstdoc.compareTo(firstsaved) == 0) {
                            found = true;
                        }
                        for (int i = 0; !found && i < list.size(); i++) {
                            if (firstdoc.compareTo(list.get(i)) == 0) {
                                found = true;
                                break;
                            }
                        }
                        String loopingmsg = String.format("Seems Server is looping when getting all" 
                                + " documents for [db=%s, acct=%s, search-window-size=%d]; "
                                + "please check Server to find out the document size for this ACCT,"
                                + " change search-window-size and try again",
                                this.database.getName(), accountNumber, maxResults);
                        String toomanymsg = String.format("Seems there are too many documents for "
                                + "[db=%s, acct=%s, search-window-size=%d, %d results]; "
                                + "if you are sure it is yes, please check Server to find out the "
                                + "document size for this ACCT, use a bigger value to call "
                                + "setMax4ThrowException() and try aggain",
                                this.database.getName(), accountNumber, maxResults, allDocuments.size());
                        if (found) {
                            throw new ServerLoopingException(loopingmsg);
                        }
                        throw new TooManyResultsException(toomanymsg);
                    } else {
                        if (allsize > 0) {
                            firstsaved = firstdoc.clone();
                        } else {
                            firstsaved = list.get(0).clone();
                        }
                    }
                }

                // The next page starts at the last document's date under its account. skip stays 0
                // because the cursor does the advancing.
                matches = searchForDocuments4Min(database, index, lastdoc.getAccountNumber(), date,
                        lastdoc.getDate(), maxResults, 0);
            }
			return allDocuments;
		}
		
		List<DocumentEx> searchForDocuments4MinAll(final Database database, final String index,
                final String accountNumber, final String date, int maxResults)
                        throws VaultException, ServerErrorException, ServerLoopingException,
                        TooManyResultsException {
            final List<DocumentEx> allDocuments = new ArrayList<DocumentEx>();
            
            maxResults = setMaxResults(maxResults);
            int maxThreshold = maxResults * 2 + max4ThrowException;

            String cursorKey = date;
            SearchMatches<DocumentEx> matches = searchForDocuments4Min(database, index, 
                    accountNumber, date, cursorKey, maxResults, 0);

            List<DocumentEx> list = null;
            DocumentEx firstdoc = null;
            DocumentEx firstsaved = null;
            DocumentEx lastdoc = null;
            while (matches != null) {
                list = matches.getMatches();
                if (list.size() == 0) {
                    break;
                }
                
                firstdoc = list.get(0).clone();
                lastdoc = list.get(list.size() - 1).clone();
                this.matchCursor = lastdoc;
                int allsize = allDocuments.size();
                // Each later page is requested from the previous page's last date, and its first
                // entry is dropped as the repeat of that cursor. The first page is kept whole.
                if (allsize > 0) {
                    list.remove(0);
                }
                allDocuments.addAll(list);

                /* more? */
                if (!hasNext()) {
                    break;
                }

                allsize = allDocuments.size();
                if (allsize > maxThreshold) {
                    if (firstsaved != null) {
                        boolean found = false;
                        if (firstdoc.compareTo(firstsaved) == 0) {
                            found = true;
                        }
                        for (int i = 0; !found && i < list.size(); i++) {
                            if (firstdoc.compareTo(list.get(i)) == 0) {
                                found = true;
                                break;
                            }
                        }
                        String loopingmsg = String.format("Seems Server is looping when getting "
                                + "all documents for [db=%s, acct=%s, maxResult[window-size]=%d]; "
                                + "please check Server, find out the document size for this ACCT,"
                                + " change maxResults and try again",
                                this.database.getName(), accountNumber, maxResults);
                        String toomanymsg = String.format("Seems there are too many documents for"
                                + " [db=%s, acct=%s, maxResults[window-size]=%d, %d results]; "
                                + "if you are sure it is yes, check Server to find out the document "
                                + "size for this ACCT, use a bigger value to call setMax4ThrowException() "
                                + "and try aggain",
                                this.database.getName(), accountNumber, maxResults, allDocuments.size());
                        if (found) {
                            throw new ServerLoopingException(loopingmsg);
                        }
                        throw new TooManyResultsException(toomanymsg);
                    } else {
                        if (allsize > 0) {
                            firstsaved = firstdoc.clone();
                        } else {
                            firstsaved = list.get(0).clone();
                        }
                    }
                }

                matches = searchForDocuments4Min(database, index, lastdoc.getAccountNumber(),
                        date, lastdoc.getDate(), maxResults, 0);
            }

			return allDocuments;
		}
		
		boolean hasNext() {
			assert uRequest != null && uResponse != null;
			if ( uRequest == null || uResponse == null ) {
				return false;
			}
			if ( matchCursor == null ) {
				assert uResponse.isEmpty() == false;
				return matches.isEmpty() == false;
			} else {
				return uResponse.hasMore();
			}
		}
		
		@SuppressWarnings("unchecked")
        List<DocumentEx> next() throws NoSuchElementException, VaultException, ServerErrorException {
			if ( matchCursor == null ) {
				if ( matches.isEmpty() ) {
					throw new NoSuchElementException("No document matches available for this search");
				}
				matchCursor = matches.get(matches.size()-1);
			} else {
				// must have more responses to use for generating the set of next documents
				if ( uResponse.hasMore() == false ) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				// request more data from the server, and
				// update the next cursor position for future requests for more
				searchForDocumentsContinueFrom(matchCursor);
				// The page starting at the cursor contains the cursor itself again, so it is
				// removed before the new cursor is taken.
				if (matches.contains(matchCursor)) {
					matches.remove(matchCursor);
				}
				if (matches.size() == 0) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				matchCursor = matches.get(matches.size()-1);
			}
			return matches;
		}
		
		
		
		/* 
		 * Parser helper for the document search response.
		 */
		class DocumentExSearchResponseListener implements UInfoResponseDataListener {
			int fixedColumns = -1;
			int rowCount = 0;
			int matchCol = -1;
			int dateCol = -1;
			int fileCol = -1;
			int pointerCol = -1;
			Map<String,Integer> customFieldIndexes = null;

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				fixedColumns = resultMsg.getFixed();
				if ( logger.isLoggable(Level.FINER) ) {
					logger.finer(String.format("DocumentSearchResponseListener: %d fixed columns in search results", fixedColumns));
				}
			}

			@Override
			public void reset() {
				rowCount = 0;
				matchCol = -1;
				dateCol = -1;
				fileCol = -1;
				pointerCol = -1;
				if ( customFieldIndexes != null ) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}
				if ( matches != null ) {
					matches.clear();
					matches = null;
				}
			}
			
			@Override
			public void numberOfDataRowsAndColumns(final int rows, final int columns) throws VaultException {
				if ( rows <= 0 ) {
					throw new VaultException("Invalid number of (response) data rows for \"" + requestType + "\" request: " + rows);
				}
				if ( columns <=0 || columns < DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length ) {
					throw new VaultException("Invalid number of (response) data columns for \"" + requestType + "\" request: " + columns);
				}
				if ( matches != null ) {
					matches.clear();
					matches = null;
				}
				// new set of matches - allocate for the indicated number of matching rows
				matches = new ArrayList<DocumentEx>(rows);
			}
			
			@Override
			public void dataRow(final String[] dataRow) throws VaultException {
				rowCount++;
				if ( logger.isLoggable(Level.FINER) ) {
					logger.finer(String.format("DocumentSearchResponseListener: dataRow%d = %s", rowCount, Arrays.toString(dataRow)));
				}
				if ( rowCount == 1 ) {
					// search results column titles
					for(int i=0; i < DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length; i++){
						final String ss = dataRow[i];
						if ( ss.equals(DOCUMENTMIN_SEARCH_FIXED_COLUMNS[i]) == false ) {
							throw new VaultException("Invalid (response) column titles for \"" + requestType + "\" request: " + Arrays.toString(dataRow));
						}
					}
						
					// Filtered searches build no custom field indexes, and their DocumentEx rows
					// carry no custom fields.
					if ( searchType != DatabaseSearchType.filter ) {
						customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);	
					}
					for(int i=0; i < dataRow.length; i++){
						
						if (dataRow[i].equals(UConstants.internal.match)) {
							matchCol = i;
						}
						if (dataRow[i].equals(UConstants.internal.file)) {
							fileCol = i;
						}
						if (dataRow[i].equals(UConstants.internal.pointer)) {
							pointerCol = i;
						}
					}
				} else {
					if (matchCol < 0) {
						throw new VaultException("Vault protocol error: match column is not set");
					}					
					if (fileCol < 0) {
						throw new VaultException("Vault protocol error: file column is not set");
					}
					if (pointerCol < 0) {
						throw new VaultException("Vault protocol error: pointer column is not set");
					}
					Map<String, String> customFields = null;
					if ( searchType != DatabaseSearchType.filter ) {
						customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);
					}
					try {
						// The account comes from the request, not the row. The row supplies only
						// match, file and pointer.
						DocumentEx documentmin = new DocumentEx(database.getName(), strAccount, dataRow[matchCol],
                                dataRow[fileCol], dataRow[pointerCol]);
						matches.add(documentmin);
					}
					catch ( NumberFormatException e ) {
						throw new VaultException("Unable to parse numeric data field for new Document instance", e);
					}
				}
			}

			@Override
			public void dataBlob(final byte[] blob) throws VaultException {
				// must not get any blobs in this type of response!
				throw new VaultException("Protocol error: received unexpected data blob (size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(final byte[] blob, final int off, final int len) throws VaultException {
				// must not get any blobs in this type of response!
				throw new VaultException("Protocol error: received unexpected data blob (offset = " + off + ", size = " + len + " bytes)");
			}
		}
	}
	/**
	 * Starts at 30 and changes only through setMaxResults, which the cursor searches call.
	 */
	private int					nMaxResults						= MAXRESULTS_DEFAULT;		// maximum search result want to retrieve (requested by client) 
	private UtilLocale 			utilLocale 						= new UtilLocale();
	private int					searchSkip						= 0;
	
	class SkipTakeSearchWorker extends RequestWorker
	{
		private Database			database					= null;
		private String				strAccount					= null;
		private DatabaseSearchType	searchType	= DatabaseSearchType.none;
		
		/**
		 * Built from the client's locale at request time, so a setLocale call affects the next
		 * request.
		 */
		private void setupLocale() {
			UtilLocale utilobj = new UtilLocale();
			utilobj.setLocale(VaultClient.this.getLocale());
			String locale = utilobj.toString();
			if (locale!=null && !locale.isEmpty())
			{
				uRequest.addRequestParameter(UConstants.request.locale, locale);
			}			
		}		

		SkipTakeSearchWorker(DataInputStream dis, DataOutputStream dos)
		{
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}

		/**
		 * searchAccounts searches an account based index for the given key, one page at a time
		 * 
		 * @param db
		 * @param index
		 *            - account based index to search
		 * @param searchkey
		 *            - search key to search
		 * @param pageno
		 *            - page number starting from 1
		 * @param pagesize
		 *            - max search result per page retrieved
		 * @param status
		 * @return
		 * @throws VaultException
		 * @throws ServerErrorException
		 */
		List<Account> searchAccounts(Database db, SearchIndex index, String searchkey, int pageno, int pagesize, ResultStatus status) throws VaultException, ServerErrorException
		{
			String msg = EMPTY_STRING;
			if (db==null) throw new VaultException("null Database object");
			String dbname= db.getName();
			if (index==null) throw new VaultException("null index object");
			String indexname = index.getName();
			if (searchkey==null)
			{
				searchkey = EMPTY_STRING;
			}
			if (index.isAccountIndex()==false)
			{
				msg = String.format("the index is not an account based index [db=%s, index=%s]",dbname,indexname);
				throw new VaultException(msg);
			}
			
			this.database = db;
			this.strAccount = null;
			this.searchType = DatabaseSearchType.none;
			
			
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, dbname);
			uRequest.addRequestParameter(UConstants.request.index, indexname);
			uRequest.addRequestParameter(UConstants.request.prefix, searchkey);
			// Checked before anything is written, so an invalid page number or size sends nothing
			// to the server.
			if (pageno <= 0)
				throw new VaultException("invalid page number [" + pageno + "]");
			if (pagesize <= 0)
				throw new VaultException("invalid page size [" + pagesize + "]");
			int max = pagesize;
			// Page numbers start at 1. Page 3 of size 30 sends max 30 and skip 60. The product is
			// int arithmetic and wraps to a negative value past Integer.MAX_VALUE.
			int skip = (pageno - 1) * pagesize;
			uRequest.addRequestParameter(UConstants.request.max, max);
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			setupLocale();
			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();
			// Reuses AccountSearchWorker's listener so rows are parsed the same way. database is
			// set first because the listener puts it into every Account.
			AccountSearchWorker worker = new AccountSearchWorker(dis, dos);
			worker.database = this.database;
			worker.setInputLocale(VaultClient.this.getLocale());
			responseDataListener = worker.new AccountSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Received: " + uResponse);
			}
			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			assert (uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert (!uResponse.isEmpty());

			if (uResponse.isEmpty())
			{
				assert (worker.matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			// Fills the paging information, such as hasMoredata, from the result. A null status
			// skips this.
			if (status!=null) status.parse(uResponse.getResult());
			return worker.matches;
		}

		/**
		 * searchDocuments searches a document based index for the given key, one page at a time
		 * 
		 * @param db
		 * @param index
		 *            - document based index to search
		 * @param accountNumber
		 *            - required when the index requires an account, ignored otherwise
		 * @param searchkey
		 *            - search key to search
		 * @param pageno
		 *            - page number starting from 1
		 * @param pagesize
		 *            - max search result per page retrieved
		 * @param status
		 * @return
		 * @throws VaultException
		 * @throws ServerErrorException
		 */
		List<Document> searchDocuments(Database db, SearchIndex index, String accountNumber, String searchkey, int pageno, int pagesize, ResultStatus status) throws VaultException, ServerErrorException
		{
			String msg = EMPTY_STRING;
			
			if (db==null) throw new VaultException("null Database object");
			String dbname= db.getName();
			if (index==null) throw new VaultException("null index object");
			String indexname = index.getName();
			if (searchkey==null)
			{
				searchkey = EMPTY_STRING;
			}
			if (accountNumber==null)
			{
				accountNumber = EMPTY_STRING;
			}
			
			if (index.isDocumentIndex()==false)
			{
				msg = String.format("the index is not a document based index [db=%s, index=%s]",dbname,indexname);
				throw new VaultException(msg);
			}
			
			if (index.isAccountRequired())
			{
				//Document based search require accountNumber 
				if (accountNumber==null || accountNumber.isEmpty()) 
				{
					msg = String.format("null or empty account number [db=%s, index=%s]",dbname,indexname);
					throw new VaultException(msg);
				}
			}
			else
			{
				// An index that takes no account ignores any account given, and no "under"
				// parameter is sent.
				accountNumber = EMPTY_STRING;	// when account is not required, override accountnumber as empty
			}
			
			
			this.database = db;
			this.strAccount = accountNumber;
			this.searchType = DatabaseSearchType.none;
			
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, dbname);
			uRequest.addRequestParameter(UConstants.request.index, indexname);
			if (accountNumber!=null && !accountNumber.isEmpty()) uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			uRequest.addRequestParameter(UConstants.request.prefix, searchkey);
			if (pageno <= 0)
				throw new VaultException("invalid page number [" + pageno + "]");
			if (pagesize <= 0)
				throw new VaultException("invalid page size [" + pagesize + "]");
			int max = pagesize;
			int skip = (pageno - 1) * pagesize;
			uRequest.addRequestParameter(UConstants.request.max, max);
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			setupLocale();
			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();
			DocumentSearchWorker worker = new DocumentSearchWorker(dis, dos);
			worker.database = this.database;
			worker.setInputLocale(VaultClient.this.getLocale());
			responseDataListener = worker.new DocumentSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Received: " + uResponse);
			}
			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			assert (uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert (!uResponse.isEmpty());

			if (uResponse.isEmpty())
			{
				assert (worker.matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			if (status!=null) status.parse(uResponse.getResult());
			return worker.matches;
		}
		
		/**
		 * searches the "invlink" index for documents under the given account whose key starts with the given date
		 * @param db
		 * @param accountNumber
		 *            - required, must not be null or empty
		 * @param date
		 * @param pageno
		 *            - page number starting from 1
		 * @param pagesize
		 *            - max search result per page retrieved
		 * @param status
		 * @return
		 * @throws VaultException
		 * @throws ServerErrorException
		 */
		List<DocumentEx> searchDocumentExes(Database db, String accountNumber, String date, int pageno, int pagesize, ResultStatus status) throws VaultException, ServerErrorException
		{

			String msg = EMPTY_STRING;
			// Always the invlink index, with the date sent as the search key.
			String indexname = "invlink";

			if (db==null) throw new VaultException("null database object ");
			String dbname= db.getName();
			//check index
			if (indexname==null || indexname.isEmpty()) throw new VaultException("null or empty index ");

			if (date==null) date = EMPTY_STRING;
			
			SearchIndex indexobj = db.findSearchIndexByName(indexname);
			if (indexobj==null) 
			{
				msg = String.format("failed to get index object [db=%s, index=%s]",dbname,indexname);
				throw new VaultException(msg);
			}
			
			this.database = db;
			this.strAccount = accountNumber;
			this.searchType = DatabaseSearchType.filter;
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, dbname);
			uRequest.addRequestParameter(UConstants.request.index, indexname);

			if (accountNumber!=null && !accountNumber.isEmpty()) 
			{
				uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			}
			else
			{
				throw new VaultException("null or empty accountNumber");
			}
			
			uRequest.addRequestParameter(UConstants.request.prefix, date);

			//add pagination
			if (pageno <= 0)
				throw new VaultException("invalid page number [" + pageno + "]");
			if (pagesize <= 0)
				throw new VaultException("invalid page size [" + pagesize + "]");
			int max = pagesize;
			int skip = (pageno - 1) * pagesize;
			uRequest.addRequestParameter(UConstants.request.max, max);
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			
			searchType =DatabaseSearchType.filter;
			{
				// Specify selected fields to be retrieved in search results: match, file and pointer
				String ss = EMPTY_STRING;
				int len = DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length;
				for (int i = 0; i < len; i++)
				{
					ss += DOCUMENTMIN_SEARCH_FIXED_COLUMNS[i];
					if (i < len - 1)
						ss += ";";
				}
				
				uRequest.addRequestParameter("request.titles", ss);
				uRequest.addRequestParameter("request.fields", ss);
			}
			setupLocale();
			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();

			DocumentExSearchWorker worker = new DocumentExSearchWorker(dis, dos);
			worker.database = this.database;
			worker.strAccount = this.strAccount;
			// Passing on the filter type makes the listener skip custom fields.
			worker.searchType = this.searchType;

			worker.setInputLocale(VaultClient.this.getLocale());
			responseDataListener = worker.new DocumentExSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Received: " + uResponse);
			}
			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			assert (uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert (!uResponse.isEmpty());
			if (uResponse.isEmpty())
			{
				assert (worker.matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			if (status!=null) status.parse(uResponse.getResult());
			return worker.matches;
		}
	}
	/**
	 * Worker whose response listener only checks the returned rows and columns
	 */
	class GenericWorker extends RequestWorker
	{

		GenericWorker(DataInputStream dis, DataOutputStream dos)
		{
			super(dis, dos, UInfoRequestType.None);
		}
		/**
		 * checks the first data row against the fixed column titles 
		 *
		 */
		class GenericResponseListener implements UInfoResponseDataListener
		{
			
			Map<String, String>	mapColumns			= new HashMap<String, String>();
			int totalColumns = -1;
			int fixedColumns = -1;	//unknown until resultMessage is called
			int	rowCount = 0;

			/**
			 * data row 1
			 * 0: score
			 * 1: file
			 * 2: pointer
			 */
			@Override
			public void resultMessage(UInfoResult resultMsg)
			{
				fixedColumns = resultMsg.getFixed();
				if (logger.isLoggable(Level.FINER))
				{
					logger.finer(String.format("DocumentMinSearchResponseListener: %d fixed columns in search results", fixedColumns));
				}
			}
			
			
			@Override
			public void reset()
			{
				// *** NOT YET IMPLEMENTED!!! ***
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns) throws VaultException
			{
				if (rows <= 0)
					throw new VaultException("Invalid number of (response) data rows for \"" + requestType + "\" request: " + rows);
				if(columns <= 0 || columns < fixedColumns) //no fixed columns found in search result(columns count must be >=fixed columns)
					throw new VaultException("Invalid number of (response) data columns for \"" + requestType + "\" request: " + columns);
				
			}

			@Override
			public void dataRow(String[] dataRow) throws VaultException
			{
				
				rowCount++;
				if (logger.isLoggable(Level.FINER))
				{
					logger.finer(String.format("DocumentSearchResponseListener: dataRow%d = %s",rowCount,Arrays.toString(dataRow)));
				}
				
				if(rowCount == 1) //first row holds the column titles
				{
					for (int i=0; i < totalColumns; i++)
					{
						if(!dataRow[i].equals(DOCUMENT_SEARCH_FIXED_COLUMNS[i]))
							throw new VaultException("Invalid (response) column titles for \"" + requestType + "\" request: " + Arrays.toString(dataRow));
					}
					
					for (int i = 0; i < dataRow.length; i++)
					{
					}
					return;
				}			
				
			}

			@Override
			public void dataBlob(byte[] blob) throws VaultException
			{
				throw new VaultException("Protocol error: received unexpected data blob (size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len) throws VaultException
			{
				throw new VaultException("Protocol error: received unexpected data blob (offset = " + off + ", size = " + len + " bytes)");
			}
		}

	}
	

	
	/**
	 * returns the max search results to retrieve
	 * 
	 * @return
	 */
	public int  getMaxResults(){
		return nMaxResults;
	}
	// limits the max search results to 100000; zero or negative values fall back to 30
	private int setMaxResults(int maxResults)
	{
		// Besides clamping, this stores the result as the client-wide value that getMaxResults
		// returns and the searchAll loops use as their page size. For example, 250000 becomes
		// 100000, and 0 or -5 becomes 30.
		int newMaxResults = maxResults;
		if (maxResults > MAXRESULTS_MAX)
		{
			newMaxResults = MAXRESULTS_MAX;
		}
		else if (maxResults <= 0)
		{
			newMaxResults = MAXRESULTS_DEFAULT;
		}
		else
		{
			newMaxResults = maxResults;
		}

		nMaxResults = newMaxResults;
		return nMaxResults;

	}
	public int setMax4ThrowException(int maxThrowException){
		int newMaxResults = 0;
		// A negative value becomes 30. Zero is kept, which leaves the loop threshold at twice the
		// window.
		if (maxThrowException < 0)
		{
			newMaxResults = 30;
		}
		else
		{
			newMaxResults = maxThrowException;
		}
		
		max4ThrowException = newMaxResults;
		return max4ThrowException;
		
	}
	public int getMax4ThrowException(){
		return max4ThrowException;
	}
	

	public boolean setLocale(Locale newlocale) 
	{
		return utilLocale.setLocale(newlocale);
	}
	public boolean setLocale(String newlocale)
	{
		return utilLocale.setLocale(newlocale);
	}
	
	public Locale getLocale()
	{
		return utilLocale.getLocale();
	}

	
	public String getTextEncoding(){
		return textEncoding;
	}
	
	public void setTextEncoding(String textencoding)
	{
		this.textEncoding = textencoding;
	}
}
