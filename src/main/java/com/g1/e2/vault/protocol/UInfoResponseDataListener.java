package com.g1.e2.vault.protocol;

import com.g1.e2.vault.VaultException;

/**
 * Defines the interface to an object that processes parsed data
 * from a UInfo response for efficiency. This may not be required
 * by clients, and could be implemented behind the scenes to
 * collect the data and return it in the return value, or could
 * use this for efficiency retrieving large amounts of data via
 * a ResultSet that aren't parked in memory, etc.
 * 
 *
 */
public interface UInfoResponseDataListener
{
	
	/**
	 * Called for info about the result of the response and aids
	 * in error handling in the case of errors thrown during
	 * parsing of the result data into data type specific calls.
	 * 
	 * @param result Result information relating to the response
	 * 	including request success/failure status information and
	 * 	error message, etc.
	 */
	public void resultMessage( UInfoResult result );
	

	/**
	 * Called before the number of data rows and columns are
	 * called.
	 */
	public void reset();

	
	/**
	 * Called before any data rows are sent by to the data listener implementation.
	 * For information about the number of rows and columns.
	 * 
	 * @param rows the number of data rows.
	 * @param columns the number of data columns.
	 */
	public void numberOfDataRowsAndColumns( int rows, int columns )
		throws VaultException;

	
	/**
	 * Called for each data row.
	 * 
	 * @param datarow Array of the parsed data in the row as Strings.
	 */
	public void dataRow( String[] datarow )
		throws VaultException;
	
	
	/**
	 * Called for each blob / binary in the UInfo data stream.
	 * 
	 * @param blob The blob. Cannot be null.
	 */
	public void dataBlob( byte[] blob )
		throws VaultException;
	
	
	/**
	 * Called for each blob / binary in the UInfo data stream.
	 * 
	 * @param blob The blob. Cannot be null.
	 * @param offset Offset into the byte array buffer from where data starts.
	 * @param size How many bytes in the buffer from the offset.
	 */
	public void dataBlob( byte[] blob, int offset, int size )
		throws VaultException;
}
