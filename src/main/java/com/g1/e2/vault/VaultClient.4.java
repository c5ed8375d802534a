package com.g1.e2.vault;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.uinfo.VaultSocket;
import com.lanrarix.vault.util.DataUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client for a Vault server. It contains the classes that represent objects
 * on the server, such as {@link Database Database} and {@link Account Account},
 * and talks to the server through pooled {@link VaultSocket VaultSocket}
 * connections.
 */
public class VaultClient {

    protected static long clientid = 10000L;
    // Store client objectid to sequence id field to track a client
    final long objectid = VaultClient.NEXT_ID.getAndIncrement();

    /**
     * VaultSocketParams combines a socket and its data input/output streams.
     */
    static class VaultSocketParams {

        VaultSocket socket;
        DataInputStream dis;
        DataOutputStream dos;

        VaultSocketParams(VaultSocket s) throws VaultException {

            socket = s;

            try {
                dis = s.getDIS();
                dos = s.getDOS();
            } catch (VaultAPIException ve) {
                throw new VaultException(ve.getMessage());
            }
        }
    }
    private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
    
    /**
     * Database class represents a database object on the Vault server. It
     * contains a database name and description.
     */
    public class Database implements Comparable<Database> {

        private final String name;
        private final String description;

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
                throw new IllegalArgumentException("Invalid DocID");
            }

            int pageCount = -1;
            int modes = -1;

            try {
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


            if (!documentFields[DocumentFields.DATABASE.ordinal()].equals(getName())) {
                return null;
            }

            VaultSocketParams vsp = initSocket();
            try {
                Document document = null;
                DatabaseResolveWorker worker = new DatabaseResolveWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                if (worker.resolveDocument(
                        documentFields[DocumentFields.ACCOUNTNUMBER.ordinal()],
                        documentFields[DocumentFields.DATE.ordinal()],
                        documentFields[DocumentFields.FILE.ordinal()],
                        documentFields[DocumentFields.POINTER.ordinal()],
                        documentFields[DocumentFields.DATABASE.ordinal()])) {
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
            hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);
            hash = 97 * hash + (this.description != null ? this.description.hashCode() : 0);
            return hash;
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
    }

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

            final int DEFAULT_MAX_RESULTS = 30;
            return getAllDocuments(DEFAULT_MAX_RESULTS);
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
                maxResults = 30;
            }
            List<Document> alldocuments = new ArrayList<>();
            String indexname = "invlink";
            String dbname = this.database.getName();
            SearchIndex index = database.findSearchIndexByName(indexname);

            if (index == null) {
                throw new VaultException(String.format("null index object [dbname=%s, indexname=%s]", dbname, indexname));
            } else if (!index.isAccountRequired() || !index.isDocumentIndex()) {
                throw new VaultException(String.format("wrong settings [dbname=%s, indexname=%s", dbname, indexname));
            }

            // search all documents associated with the account by the account number, we will get paged records on the accountnumber
            
            int pageno = 1;
            int pagesize = maxResults;
            String date = "";
            ResultStatus status = new ResultStatus();
            for(;;) {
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
                SearchMatchesIterator<Document> smi = worker.searchForDocuments(this.database, searchIndex, this, searchKey, 30, 0);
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

            if (maxResults > 100000) {
                maxResults = 100000;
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
            hash = 47 * hash + (this.match != null ? this.match.hashCode() : 0);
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

            return new Account(this.getAccountNumber(),
                    this.getName(),
                    this.getAddress(),
                    this.getMatch(),
                    this.getCustomFields(),
                    this.database);
        }
    }
}
