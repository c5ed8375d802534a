/*
 * Collects matched accounts or documents for one search index, with the index's flags deciding
 * which list applies. The add methods refuse the wrong kind of record with VaultException. The
 * first, last and size queries read whichever list applies, testing document type before account
 * type. With a null index, or one with neither flag, those queries throw VaultException.
 */
package com.g1.e2.vault;

import java.util.ArrayList;
import java.util.List;

public class SearchResults {
    private List<AccountEx>  listAccount = new ArrayList<AccountEx>();
    private List<Document2> listDocument = new ArrayList<Document2>();
    private SearchIndex index  = null;

    public SearchResults(SearchIndex index) {
        this.index = index;
    }

    public boolean isDocumentRecord() {
        return (index == null? false: index.isDocumentIndex());
    }

    public boolean isCustomerRecord() {
        return (index == null? false: index.isAccountIndex());
    }

    /**
     * Returns the live list, so changes made by a caller show up in later size and match queries.
     */
    public List<AccountEx> getAccounts() 
    {
        return (this.listAccount);
    }
    
    public List<Document2> getDocuments() 
    {
        return (this.listDocument);
    }

    /**
     * Appends every entry and returns the new total; for example, adding 3 accounts to 10 returns
     * 13.
     */
    public int addAccounts(List<AccountEx> list) throws VaultException {
        if(!this.isCustomerRecord()) throw new VaultException("the index is not a customer index");
        listAccount.addAll(list);
        return listAccount.size();
    }

    public int addDocuments(List<Document2> list) throws VaultException {
        if(!this.isDocumentRecord()) throw new VaultException("the index is not a document index");
        listDocument.addAll(list);
        return listDocument.size();
    }

    /**
     * Returns the matched value of the last entry, or null when the applicable list is empty; an
     * index flagged both 'h' and 'c' is read through its document list.
     */
    public String getLastMatched() throws VaultException 
    {
        String last = "";
        int size = 0;
        if(isDocumentRecord()) {  
            size = listDocument.size();
            if(size == 0) {
                last = null;
            } else {
                last = listDocument.get(size - 1).getMatched();
            }
        } else {
            if(isCustomerRecord()) {
                size = listAccount.size();
                if(size == 0) {
                    last = null;
                } else {
                    last = listAccount.get(size - 1).getMatch();
                }
            } else {
                throw new VaultException("unknown Index type [" + (index == null ? "null": index.toString()) + "]");
            }
        }
        return last;
    }

    public String getFirstMatched() throws VaultException 
    {
        String first = "";
        int size = 0;
        if(isDocumentRecord()) {  
            size = listDocument.size();
            if(size == 0) {
                first = null;
            } else {
                first = listDocument.get(0).getMatched();
            }
        } else {
            if(isCustomerRecord()) {
                size = listAccount.size();
                if(size == 0) {
                    first = null;
                } else {
                    first = listAccount.get(0).getMatch();
                }
            } else {
                throw new VaultException("unknown Index type [" + (index == null ? "null": index.toString()) + "]");
            }
        }
        return first;
    }

    public int size() throws VaultException
    {
        int size = 0;
        if(isDocumentRecord()) {  
            size = listDocument.size();
        } else {
            if(isCustomerRecord()) {
                size = listAccount.size();
            } else {
                throw new VaultException("unknown Index type [" + (index == null ? "null": index.toString()) + "]");
            }
        }
        return size;
    }
}
