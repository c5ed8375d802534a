/*
 * Writes a binary response, such as render.transform output, straight into the caller's
 * OutputStream when UInfo.send uses the binary output type. It keeps the result message and writes
 * the blob bytes, but throws a protocol error for any cell row. Bytes are written as they arrive,
 * so a read that fails partway leaves partial output in the stream.
 */
package com.lanrarix.vault.uinfo;

import com.g1.e2.vault.VaultException;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

public class UInfoResponseRender implements UInfoResponseDataListener {

	private UInfoRequestType requestType;
	private UInfoResult resultMsg;
	Map<String, String> outputStatus = null;
	private OutputStream outputStream = null;

	public UInfoResponseRender(OutputStream outputstream) {
		outputStream = outputstream;
	}
	
	public UInfoResult getOutputStatus() {
		return resultMsg;
	}

	@Override
	public void resultMessage(UInfoResult result) {
		resultMsg = result;
	}

	@Override
	public void reset() {
	}
	
	@Override
	public void numberOfDataRowsAndColumns(int rows, int columns) throws VaultException {
		if (rows <= 0) {
			throw new VaultException(
					"Invalid number of (response) data rows for \"" + requestType + "\" request: " + rows);
		} else if (columns <= 0) {
			throw new VaultException(
					"Invalid number of (response) data columns for \"" + requestType + "\" request: " + columns);
		}
		// A shape is rejected only when both counts exceed one: rows=1, columns=5 passes, rows=2,
		// columns=1 passes, and rows=2, columns=3 throws.
		if (rows != 1 && columns != 1) {
			throw new VaultException(
					"Protocol error: invalid number of rows (" + rows + ") and/or columns (" + columns + ") for this request/response type");
		}
	}
	
	@Override
	public void dataRow(String[] dataRow) throws VaultException {
		throw new VaultException(
				"Protocol error: received unexpected cell data (numCells = " + dataRow.length + ", "
				+ "data = " + Arrays.toString(dataRow) + " )");
	}
	
	@Override
	public void dataBlob(byte[] blob) throws VaultException {
		try {
			outputStream.write(blob);
		} catch (IOException ex) {
			throw new VaultException("I/O error occurred trying to write blob data", ex);
		}
	}

	@Override
	public void dataBlob(byte[] blob, int off, int len) throws VaultException {
		try {
			// Unlike the whole-array form above, this form flushes after each write.
			outputStream.write(blob, off, len);
			outputStream.flush();
		} catch (IOException ex) {
			throw new VaultException("I/O error occurred trying to write blob data", ex);
		}
	}
}
