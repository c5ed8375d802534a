package com.lanrarix.vault.model;

/**
 * Class for storing the search by account names server response. 
 * This class holds the server response data.
 */
public class AccountsResult {
	
    /**
     * Both fields are null until set.
     */
    PaginationMetadata metadata = null;
    AccountResponse response = null;
    
    public AccountResponse getResponse() {
        return response;
    }
    
    public void setResponse(AccountResponse response) {
        this.response = response;
    }

    public PaginationMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PaginationMetadata metadata) {
        this.metadata = metadata;
    }
}
