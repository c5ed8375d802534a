package com.g1.e2.vault.protocol;

import com.g1.e2.vault.VaultException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * <h2>Header</h2>
 * <table>
 * <tbody><tr><td>Magic: "INFO" (4-bytes)</td></tr>
 *        <tr><td>Total Length (bytes) (4-bytes)</td></tr>
 *        <tr><td>Rows (4-bytes)</td></tr>
 *        <tr><td>Columns (4-bytes)</td></tr>
 * </tbody>
 * </table>
 *
 */
public class UInfoHeader
{
    /**
     * Four int fields of 4 bytes each give HEADER_SIZE 16. Change both values together.
     */
    public static final int NUM_FIELDS = 4;

    // UInfoHeader on the wire size
    public static final int HEADER_SIZE =  16;

    /**
     * Constructs an empty unmarshalled UInfoHeader.
     */
    UInfoHeader() {
        // A new header holds the signature, counts of -1 and valid true. Length, rows and columns
        // must all be set positive before writeToOutputStream accepts it.
        this.reset();
    }

    /**
     * Constructs an unmarshalled UInfoHeader from the wire buffer.
     *
     * @param dis <code>DataInputStream</code> instance to be used to unmarshall
     * the read UInfo message from Vault server.
     * @throws com.g1.e2.vault.VaultException When an I/O exception occurs performing
     * DataInputStream operations over UInfo header bytes read.
     */
    UInfoHeader(final DataInputStream dis) throws VaultException {
        try {
            // Fields are read big-endian in wire order: signature, length, rows, columns.
            // writeToOutputStream must use the same order.
            this.signature = dis.readInt();
            this.length = dis.readInt();
            this.rows = dis.readInt();
            this.columns = dis.readInt();
            // A wrong signature does not throw. It only marks the header invalid, and the values
            // read stay in the fields, so callers must check isValid().
            this.valid = this.signature == UInfo.SIGNATURE;
        } catch (EOFException eofe) {
            this.valid = false;
            throw new VaultException("Unexpected end of (data input) stream", eofe);
        } catch (IOException ioe) {
            this.valid = false;
            throw new VaultException("I/O error occurred while reading UInfo header from data input stream", ioe);
        }
    }

    /**
     * The signature property is constant; length, rows, and columns are reset.
     */
    void reset() {
        // Reset always restores the signature and marks the header valid, whatever was read
        // before.
        this.signature = UInfo.SIGNATURE;
        this.length = -1;
        this.rows = -1;
        this.columns = -1;
        this.valid = true;
    }

    /**
     * A getter method for this <code>UInfo</code> instance.
     *
     * @return The length of this <code>UInfo</code> instance.
     */
    int getLength() {
        return this.length;
    }

    /**
     * A setter method for this <code>UInfo</code> instance.
     *
     * @param length A new length for this <code>UInfo</code> instance.
     * 
     */
    void setLength(final int length) {
        this.length = length;
    }

    /**
     * A getter method for the rows property in this <code>UInfo</code> instance.
     *
     * @return The number of rows of this <code>UInfo</code> instance.
     */
    int getRows() {
        return this.rows;
    }

    /**
     * A setter method for the rows property in this <code>UInfo</code> instance.
     *
     * @param rows A new number of rows of this <code>UInfo</code> instance.
     */
    void setRows(final int rows) {
        this.rows = rows;
    }

    /**
     * A getter method for this <code>UInfo</code> instance.
     *
     * @return The columns of this <code>UInfo</code> instance.
     */
    int getColumns() {
        return this.columns;
    }

    /**
     * A setter method for this <code>UInfo</code> instance.
     *
     * @param columns The new number of columns to be set for this <code>UInfo</code> instance.
     */
    void setColumns(final int columns) {
        this.columns = columns;
    }

    boolean isValid() {
        return this.valid;
    }

    @Override
    public String toString() {
        return "UInfoHeader [signature=0x" + Integer.toHexString(this.signature) + ", length="
            + this.getLength() + "bytes, rows=" + this.getRows() + ", columns=" + this.getColumns() + "]";
    }

    /**
     * Writes UInfoHeader as bytes to supplied stream using DataOutputStream methods needed
     * for tight integration with DataInputStream methods called by UInfoHeader receiving constructor.
     *
     * @param dos <code>DataOutputStream</code> instance to be used to marshall
     * the written UInfo header to Vault server.
     * @throws com.g1.e2.vault.VaultException When an I/O exception occurs performing
     * DataOutputStream operations over UInfo header bytes write.
     */
    void writeToOutputStream(final DataOutputStream dos) throws VaultException {
        // The assertions run only with -ea. The check below enforces the same rule in every case,
        // and throws an unchecked IllegalStateException rather than VaultException.
        assert this.signature > 0 && this.length > 0 && this.rows > 0 && this.columns > 0;
        assert this.valid;

        // A header still at -1 fails here, as does one with zero rows, so a request with no cells
        // cannot be written.
        if ((this.signature <= 0) || (this.length <= 0) || (this.rows <= 0) || (this.columns <= 0) || !this.valid) {
            throw new IllegalStateException("Invalid UInfo header cannot be serialized to data output stream");
        }

        try {
            // Same field order as the reading constructor.
            dos.writeInt(this.signature);
            dos.writeInt(this.length);
            dos.writeInt(this.rows);
            dos.writeInt(this.columns);
        } catch (EOFException eofe) {
            throw new VaultException("Unexpected end of (data output) stream", eofe);
        } catch (IOException ioe) {
            throw new VaultException("I/O error occurred while writing UInfo header to data output stream", ioe);
        }
    }

    /*
     * Magic signature.
     * 
     */
    private int signature = -1;

    /*
     * Total length.
     * 
     */
    private int length = -1;

    /*
     * Output rows.
     * 
     */
    private int rows = -1;

    /*
     * Output columns.
     * 
     */
    private int columns = -1;

    private boolean valid = false;
}
