package com.lanrarix.vault.service;

import com.g1.e2.vault.DocumentEx;
import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentResponse;
import com.lanrarix.vault.model.DocumentsResult;
import com.lanrarix.vault.model.MinimumDocument;
import com.lanrarix.vault.model.PaginationMetadata;
import com.lanrarix.vault.model.option.RangeSearchOption;
import com.lanrarix.vault.model.option.SearchMode;
import com.lanrarix.vault.model.option.SearchOption;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs document searches. colnames holds the custom field names from the last search and stays
 * null after a minimum-metadata search or a failure.
 */
public class DocumentCommand extends Command {
    protected List<String> colnames = null;

    public DocumentCommand(String host, int port) throws VaultAPIException {
        super(host, port);
        setClient(21040, "UInfo/Command/DocumentCommand");
        autoConnectClose = true;
    }

    public DocumentCommand(String host, int port, SSLOption ssloption) throws VaultAPIException {
        super(host, port, ssloption);
        setClient(21040, "UInfo/Command/DocumentCommand");
        autoConnectClose = true;
    }

    public DocumentCommand(VaultSocket socket) throws VaultAPIException {
        super(socket);
        setClient(21040, "UInfo/Command/DocumentCommand");
    }

    public DocumentCommand(VaultPool<VaultSocket> pool) throws VaultPoolException {
        super(pool);
        setClient(21040, "UInfo/Command/DocumentCommand");
    }

    /**
     * Builds the SearchOption from optional values. Empty strings and page values of 0 or less
     * count as absent. For example, fromDate "a", toDate "" and pagesize 0 give RANGE mode with
     * only a lower bound and its exclusivity flag.
     */
    private void setupOptions(String fromDate, boolean exclusivelower, String toDate, boolean exclusiveupper, boolean longupper,
                              String fields, int pagenumber, int pagesize) throws VaultException {
        boolean bfrom = (fromDate != null && !fromDate.isEmpty());
        boolean bto = (toDate != null && !toDate.isEmpty());
        boolean bfields = (fields != null && !fields.isEmpty());
        boolean bpaging = (pagesize > 0 || pagenumber > 0);

        SearchOption sop = null;

        // When nothing is supplied, sop stays null and null is passed to setSearchoption.
        if (bfrom || bto || bfields || bpaging) {
            sop = new SearchOption();
            if (pagenumber > 0) sop.setPagenumber(pagenumber);
            if (pagesize > 0) sop.setPagesize(pagesize);
            // The same fields string is passed as both arguments.
            if (bfields) sop.setTitleField(fields, fields);

            // Either bound alone switches to RANGE mode. A missing bound and its flags are left
            // unset.
            if (bfrom || bto) {
                sop.setSearchmode(SearchMode.RANGE);
                RangeSearchOption rop = new RangeSearchOption();
                if (bfrom) {
                    rop.setLower(fromDate);
                    rop.setExcludelower((exclusivelower) ? 1 : 0);
                }
                if (bto) {
                    rop.setUpper(toDate);
                    rop.setExcludeupper((exclusiveupper) ? 1 : 0);
                    // longupper is applied only together with an upper bound, as a 1/0 flag like
                    // the exclusivity flags.
                    rop.setLongupper((longupper) ? 1 : 0);
                }
                sop.setRangesearchoption(rop);
            }
        }
        super.setSearchoption(sop);
    }

    @Override
    /**
     * Lists documents for an account within a database by account date or a range of account dates.
     *
     * @param dbname - database name
     * @param account - account (folder) identifier
     * @param date - account date
     * @param fromDate - date range from
     * @param toDate - date range to
     * @param fields - title fields, comma delimited
     * @param pagenumber - page number
     * @param pagesize - number of records per page
     * @return the documents found
     * @throws VaultException
     */
    public List<Document> documentList(String dbname, String account,
                                       String date, String fromDate, String toDate, String fields,
                                       int pagenumber, int pagesize) throws VaultException, ServerErrorException {
        super.resetInput();
        return super.documentList(dbname, account,
                date, fromDate, toDate, fields,
                pagenumber, pagesize);
    }

    @Override
    /**
     * Lists documents for an account using a search key for a database index.
     *
     * @param dbname - database name
     * @param index - index identifier
     * @param account - account (folder) identifier
     * @param prefix - search key
     * @param fields - title fields, comma delimited
     * @param pagenumber - page number
     * @param pagesize - number of records per page
     * @return the documents found
     * @throws VaultException
     */
    public List<Document> documentList(String dbname, String index, String account, String prefix, String fields,
                                       int pagenumber, int pagesize) throws VaultException, ServerErrorException {
        super.resetInput();
        return super.documentList(dbname, index, account, prefix, fields, pagenumber, pagesize);
    }

    @Override
    /**
     * Lists documents for an account within a database by account date or a range of account dates,
     * without field values.
     *
     * @param dbname - database name
     * @param account - account (folder) identifier
     * @param date - account date
     * @param fromDate - date range from
     * @param toDate - date range to
     * @param pagenumber - page number
     * @param pagesize - number of records per page
     * @return the documents found
     * @throws VaultException
     */
    public List<DocumentEx> documentExList(String dbname, String account,
                                     String date, String fromDate, String toDate,
                                     int pagenumber, int pagesize) throws VaultException, ServerErrorException {
        super.resetInput();
        return super.documentExList(dbname, account, date, fromDate, toDate,
                pagenumber, pagesize);
    }

    @Override
    /**
     * Lists minimum document information for an account using a search key for a database index.
     *
     * @param dbname - database name
     * @param index - index identifier
     * @param account - account (folder) identifier
     * @param date - search key
     * @param pagenumber - page number
     * @param pagesize - number of records per page
     * @return the documents found
     * @throws VaultException
     */
    public List<MinimumDocument> minimumDocumentList(String dbname, String index, String account, String date,
                                                     int pagenumber, int pagesize) throws VaultException, ServerErrorException {
        super.resetInput();
        return super.minimumDocumentList(dbname, index, account, date, pagenumber, pagesize);
    }

    private  List<Document> searchList(String dbname, String index, String account, String prefix, String minimumMetadata,
                                      String fromDate, String toDate, String fields,
                                      int pagenumber, int pagesize) throws VaultException, ServerErrorException {
        super.resetInput();
        // colnames is cleared first so that an exception cannot leave the names from a previous
        // search.
        colnames = null;
        String msg = "";
        // A null minimumMetadata is treated as empty, which selects the full listing.
        if (minimumMetadata == null) minimumMetadata = "";
        // Only dbname is checked. index must be non-null, because compareToIgnoreCase(null) throws
        // NullPointerException.
        if (dbname == null || dbname.isEmpty()) {
            msg = String.format("null or empty database name");
            throw new VaultException(msg);
        }

        List<Document> doclist = null;

        // "invlink" lists by account date; "yes" for minimum metadata skips field values
        if("invlink".compareToIgnoreCase(index) == 0) {
            if("yes".compareToIgnoreCase(minimumMetadata) == 0) {
                // Here prefix is passed in the account-date position.
                List<DocumentEx> docexlist = documentExList(dbname, account, prefix, fromDate, toDate, pagenumber, pagesize);

                doclist = new ArrayList<Document>();
                for (DocumentEx docex: docexlist) {
                    // DocumentEx is mapped onto Document. Its date fills two positions, and the
                    // remaining values are zero or null.
                    doclist.add(new Document(docex.getDate(), docex.getAccountNumber(), docex.getDate(),
                            docex.getFile(), docex.getPointer(), 0, 0, null, null, null));
                }
                colnames = null;
                return doclist;
            } else {
                doclist = documentList(dbname, account, prefix, fromDate, toDate, fields, pagenumber, pagesize);
                colnames = super.getCustomFieldNames();
                return doclist;
            }
        } else {
            // Any other index name is a key search with prefix as the key. fromDate and toDate are
            // ignored on this path.
            doclist = documentList(dbname, index, account, prefix, fields, pagenumber, pagesize);
            colnames = super.getCustomFieldNames();
            return doclist;
        }
    }

    /**
     * @param dbname the database name
     * @param index the index; "invlink" lists documents by account date
     * @param account account number
     * @param prefix search key or account date
     * @param minimumMetadata "yes" (case ignored) to list minimum metadata only
     * @param fromDate date range start
     * @param toDate date range end
     * @param fields the field set, comma delimited
     * @param pagenumber page number
     * @param pagesize page size
     * @return the documents with their column names and pagination metadata
     * @throws VaultAPIException
     */
    public DocumentsResult searchResult(String dbname, String index, String account, String prefix, String minimumMetadata,
                                        String fromDate, String toDate, String fields,
                                        int pagenumber, int pagesize ) throws VaultAPIException {
        // Wraps searchList. VaultException maps to -1, while ServerErrorException keeps its own
        // error code.
        super.resetInput();

        colnames = null;

        List<Document> listdoc = null;
        try {
            listdoc = searchList( dbname, index, account, prefix, minimumMetadata,
                        fromDate, toDate, fields, pagenumber, pagesize);
        } catch (VaultException e){
            throw new VaultAPIException(-1, e.getMessage());
        } catch (ServerErrorException e){
            throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
        }

        DocumentResponse docresp = new DocumentResponse();
        docresp.setDocuments(listdoc);
        // colnames must be read after searchList, which sets it during the search.
        docresp.setColumnNames(colnames);
        docresp.setDatabasename(dbname);

        int returnedsize = listdoc.size();

        // The third argument is the count actually returned, not a total. For example, page 3 of
        // size 50 holding 12 documents gives 12.
        PaginationMetadata metadata = new PaginationMetadata(pagenumber, pagesize, returnedsize);

        DocumentsResult docresult = new DocumentsResult();
        docresult.setMetadata(metadata);
        docresult.setResponse(docresp);

        return docresult;


    }



}
