/*
 * Pairs pagination metadata with one DocumentFolderResponse; both start null and, being
 * package-private, can also be set directly by code in the same package.
 */
package com.lanrarix.vault.model;

public class DocumentFoldersResult {
	PaginationMetadata metadata = null;
	DocumentFolderResponse response = null;
	
	public DocumentFolderResponse getResponse()
	{
		return response;
	}
	
	public void setResponse(DocumentFolderResponse response)
	{
		this.response = response;
	}

	public PaginationMetadata getMetadata()
	{
		return metadata;
	}

	public void setMetadata(PaginationMetadata metadata)
	{
		this.metadata = metadata;
	}
}
