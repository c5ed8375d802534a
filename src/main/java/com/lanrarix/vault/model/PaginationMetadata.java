/*
 * Describes one page of a paged result and works out the total record count only when the page
 * shows it can be known; otherwise the total stays -1, meaning unknown, until setTotalRecords is
 * called.
 */
package com.lanrarix.vault.model;

public class PaginationMetadata
{
	private int pageNumber;
	private int pageSize;
	private int returnedRecords;
	private int totalRecords = -1;
	
	public PaginationMetadata(int pagenum, int pagesiz, int retsiz)
	{
		this.pageNumber = pagenum;
		this.pageSize = pagesiz;
		this.returnedRecords = retsiz;
		this.totalRecords = -1;
		// Page 1 with no records means there are none at all, so the total is 0; an empty page
		// past the first leaves -1.
		if ( (pagenum == 1) && (retsiz == 0) )
		{ 
			// no documents were found for an account
			this.totalRecords = 0;
		} 
		else 
		{
			// This relies on all of the parms being correct at all times
			if ( 
						(pagenum > 0) && 
						(pagesiz > 0) &&
						 (pagesiz > retsiz) &&
						 (retsiz > 0)
					)
			{
				// Only a partly filled page shows it is the last one: page 3 of size 10 with 4
				// records gives (3-1)*10+4 = 24, while a full page of 10 leaves -1 since more
				// pages may follow.
				this.totalRecords = ((pagenum - 1) * pagesiz) + retsiz;
			}
		}
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	
	public int getReturnedRecords() {
		return returnedRecords;
	}

	public void setReturnedRecords(int returnedRecords) {
		this.returnedRecords = returnedRecords;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}	
}
