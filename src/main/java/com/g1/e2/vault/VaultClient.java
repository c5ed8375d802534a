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

public class VaultClient {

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
    static final AtomicLong NEXT_ID = new AtomicLong(1L);
    final long objectid = NEXT_ID.getAndIncrement();
    public long getObjectId() { return objectid; }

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

    private void resetSocket(VaultSocketParams vsp) throws VaultException {
        if (usingpool) {
            resetVaultSocket4Pool(vsp);
        }
    }

    private void initVaultSocket() {
        try {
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
        try {
            VaultSocket vs = pool.borrowObject();
            vsp = new VaultSocketParams(vs);
        } catch (Exception e) {
            throw new VaultException(e.getMessage());
        }
        return vsp;
    }

    private void resetVaultSocket4Pool(VaultSocketParams vsp) throws VaultException {
        if (pool == null) {
            throw new VaultException("null object of VaultPool");
        }
        try {
            VaultSocket socket = vsp.socket;
            if (socket != null) {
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

    protected void checkAuth() throws VaultBaseException {
        if (isConnected()) {
            if (auth == null) {
                throw new VaultAPIException(-1, authmsg);
            }
            auth.checkAuth();
        }
    }
    private void internalConnect(SSLOption ssl) throws GeneralSecurityException, UnknownHostException, IOException, VaultBaseException {
        connected = false;
        if (vaultsocket == null) {
            throw new VaultAPIException(-1, vaultsocketmsg);
        }
        vaultsocket.setHostname(hostname);
        vaultsocket.setPort(port);
        vaultsocket.setSSL(ssl != null);
        vaultsocket.setSSLOption(ssl);
        vaultsocket.connect();
        connected = vaultsocket.isConnected();
        try {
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
            vsp.socket.setUsable(false);
            throw e;
        } finally {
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
        Set<Database> databases = getDatabases();
        for (Database db : databases) {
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

}
