/*
 * Gathers a tabular response for UInfo.send when the output type is string_table, acting as the
 * listener that UInfoResponse.readFromStream fills. It keeps the result message, copies each data
 * row into a list of string lists, and rejects any blob as a protocol error. UInfo then reads
 * getOutputStatus and getOutputData, and the data list is still null if no row arrived or reset
 * ran last.
 */
package com.lanrarix.vault.uinfo;

import com.g1.e2.vault.VaultException;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;

import java.util.ArrayList;
import java.util.List;

public class UInfoResponseData implements UInfoResponseDataListener {

	private UInfoRequestType requestType;
	private UInfoResult resultMsg;
	private List<List<String>> outputData = null;
	private int rowcount = 0;

	public UInfoResponseData(UInfoRequestType type) {
		requestType = type;
	}

	public UInfoResult getOutputStatus() {
		return resultMsg;
	}
	
	public List<List<String>> getOutputData() {
		return outputData;
	}

	@Override
	public void resultMessage(UInfoResult result) {
		resultMsg = result;
	}

	@Override
	public void reset() {
		rowcount = 0;
		outputData = null;
	}

	@Override
	public void numberOfDataRowsAndColumns(int rows, int columns) throws VaultException {
		// Rows are checked before columns, so rows=0 and columns=0 gives the rows message; either
		// value at zero or below stops the read.
		if (rows <= 0) {
			throw new VaultException(
					"Invalid number of (response) data rows for \"" + requestType + "\" request: " + rows);
		} else if (columns <= 0) {
			throw new VaultException(
					"Invalid number of (response) data columns for \"" + requestType + "\" request: " + columns);
		}
	}

	@Override
	public void dataRow(String[] dataRow) throws VaultException {
		// The list is created only when the first row arrives.
		if(outputData == null) {
			outputData = new ArrayList<List<String>>();
		}
		// Cells are copied into a new list, so the stored row does not share the incoming array.
		List<String> row = new ArrayList<String>();
		for(int i=0; i < dataRow.length; i ++) {
			row.add(dataRow[i]);
		}
		outputData.add(row);
	}

	@Override
	public void dataBlob(byte[] blob) throws VaultException {
		throw new VaultException("Protocol error: received unexpected data blob (size = " + blob.length + " bytes)");
	}

	@Override
	public void dataBlob(byte[] blob, int off, int len) throws VaultException {
		throw new VaultException(
				"Protocol error: received unexpected data blob (offset = " + off + ", size = " + len + " bytes)");
	}

}
