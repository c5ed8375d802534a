package com.lanrarix.vault.model;

/**
 * Pairs one document response with its paging metadata. Both stay null until set.
 */
public class DocumentsResult {

	PaginationMetadata metadata = null;	
	DocumentResponse response = null;
	public DocumentResponse getResponse() {
		return response;
	}
	/**
	 * @param response the response to set
	 */
	public void setResponse(DocumentResponse response) {
		this.response = response;
	}

	/**
	 * @return the metadata
	 */
	public PaginationMetadata getMetadata() {
		return metadata;
	}

	/**
	 * @param metadata the metadata to set
	 */
	public void setMetadata(PaginationMetadata metadata) {
		this.metadata = metadata;
	}
}
