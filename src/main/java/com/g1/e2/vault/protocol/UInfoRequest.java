package com.g1.e2.vault.protocol;

import com.g1.e2.vault.VaultException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * <h2>Usage</h2>
 * Here is a basic breakdown of the Vault database client fields.
 *
 * <table>
 * <tbody><tr><td>Column-1-num(x)</td><td>Column-1-data(x) </td></tr>
 *        <tr><td>...</td><td>... </td></tr>
 *        <tr><td>Column-1-num(n)</td><td>Column-1-data(n) </td></tr>
 *        <tr><td>Column-2-num(x)</td><td>Column-2-data(x) </td></tr>
 *        <tr><td>...</td><td>... </td></tr>
 *        <tr><td>Column-2-num(n)</td><td>Column-2-data(n) </td></tr>
 *        <tr><td>num(Column-data-offsets)</td><td>0x00000000 </td></tr>
 * </tbody>
 * </table>
 *
 */
public class UInfoRequest extends UInfo
{
    /**
     * Creates a UInfo request with the cell data needed to generate
     * a request for a specific message type.
     *
     * @param requestType A specific information message request to be sent to Vault server.
     */
    public UInfoRequest(final UInfoRequestType requestType) {
        this.cellData.clear();

        this.requestType = requestType;
        // Both constructors always add the client name and function cells, so every request has at
        // least two rows and passes the header check.
        this.cellData.put(UConstants.request.clientName, "VaultClient");
        this.cellData.put(UConstants.request.function, this.requestType.getRequestString());
    }

    /**
     * Creates a UInfo request for the given server function name, without a specific
     * request type.
     *
     * @param function A string naming the server function to be invoked.
     *
     */
    public UInfoRequest(final String function) {
        // The function is sent as given, with the request type left as None.
        this.requestType = UInfoRequestType.None;
        this.cellData.put(UConstants.request.clientName, "VaultClient");
        this.cellData.put(UConstants.request.function, function);
    }

    /**
     * A getter for this <code>UInfoRequest</code> instance.
     *
     * @return A specific type of a request for a given information message request to be
     * sent to Vault server.
     */
    public UInfoRequestType getRequestType() {
        return this.requestType;
    }

    /**
     * Adds a request parameter.
     *
     * @param parameterKey A key for the request parameter.
     * @param parameterValue A value for the request parameter.
     */
    public void addRequestParameter(final String parameterKey, final String parameterValue) {
        // The assertion runs only with -ea. Without it, an empty key or null value is stored, and
        // a null String value throws NullPointerException when lengths are computed.
        assert parameterKey.length() > 0 && parameterValue != null;
        this.cellData.put(parameterKey, parameterValue);
    }

    /**
     * Adds a request parameter.
     *
     * @param parameterKey A key for the request parameter.
     * @param parameterValue A value for the request parameter.
     */
    public void addRequestParameter(final String parameterKey, final int parameterValue) {
        assert parameterKey.length() > 0;
        // Numbers are stored as decimal strings. For example, 42 becomes "42", which is 2 bytes on
        // the wire.
        this.cellData.put(parameterKey, Integer.toString(parameterValue));
    }

    /**
     * Adds a request parameter.
     *
     * @param parameterKey A key for the request parameter.
     * @param parameterValue A value for the request parameter.
     */
    public void addRequestParameter(final String parameterKey, final long parameterValue) {
        assert parameterKey.length() > 0;
        this.cellData.put(parameterKey, Long.toString(parameterValue));
    }

    /**
     * Adds a binary request parameter.
     *
     * @param parameterKey A key for the request parameter.
     * @param parameterValue A binary value for the request parameter.
     */
    public void addRequestParameter(final String parameterKey, final byte[] parameterValue) {
        assert parameterKey.length() > 0;
        // A byte[] is only sent as bytes under a key ending in ".binary". Under any other key, the
        // String cast in createHeader throws ClassCastException.
        this.cellData.put(parameterKey, parameterValue);
    }

    /**
     * Writes UInfoRequest as bytes to supplied data output stream.
     *
     * Update Header with Total Length (bytes) and Columns: (n). These are elements of
     * the UInfoRequest header, that are constructed last.
     *
     * @param dos Data output stream the request packet is written to.
     * @throws VaultException Will be thrown when the request packet cannot be prepared or cannot
     * be successfully written to the data output stream provided as a parameter passed in to this method.
     */
    public void writeToStream(final DataOutputStream dos) throws VaultException {
        if (dos == null) {
            throw new NullPointerException("dos is null");
        }

        try {
            // The header is rebuilt on every write, so rows and length follow the current cells,
            // including parameters added since an earlier write.
            createHeader();
        } catch (UnsupportedEncodingException uee) {
            throw new VaultException("Encoding error creating request header", uee);
        }

        final byte[] packet = getBytes();
        // This holds because createHeader and getBytes walk the same unmodified map, in the same
        // order, with the same charset.
        assert packet.length == this.getHeader().getLength();

        try {
            // The whole packet is built in memory first. A failure while building therefore sends
            // nothing, not a partial header.
            dos.write(packet, 0, packet.length);
            dos.flush();
        } catch (EOFException eofe) {
            throw new VaultException("Unexpected end of (data output) stream", eofe);
        } catch (IOException ioe) {
            throw new VaultException("I/O error occurred while writing UInfo request packet to data output stream", ioe);
        }
    }

    /**
     * Builds the header for the request packet
     *
     * @throws UnsupportedEncodingException
     *             if the UTF-8 is not supported
     */
    private void createHeader() throws UnsupportedEncodingException {

        if (this.header == null) {
            this.header = new UInfoHeader();
        } else {
            this.header.reset();
        }

        // One row per key/value pair, and always two columns: key and value.
        this.header.setRows(this.cellData.size());
        this.header.setColumns(2);

        // Worked example with 2 cells: 16 + (2*2 + 1)*4 = 36 bytes before any key or value bytes.
        int length = 0;

        // Set the header size = 16
        length += UInfoHeader.HEADER_SIZE;

        // Offset table: one entry per cell plus a final one marking the end of the last
        length += (this.header.getRows() * this.header.getColumns() + 1) * 4;

        // The ".binary" suffix decides whether a value is measured as raw bytes or as encoded
        // string bytes. getBytes must make the same choice.
        for (String key : this.cellData.keySet()) {
            // Add number of bytes of each key
            length += key.getBytes(UInfo.CHARSET_NAME).length;
            if (key.endsWith(".binary")) {
                final byte[] bvalue = (byte[]) this.cellData.get(key);
                length += (bvalue == null) ? 0 : bvalue.length;
            } else {
                final String svalue = (String) this.cellData.get(key);
                length += svalue.getBytes(UInfo.CHARSET_NAME).length;
            }
        }

        // The length covers the header, the offset table and all key and value bytes, which is the
        // full packet size.
        this.header.setLength(length);
    }

    /**
     * Prepares the bytes of the Request packet
     *
     * @return a byte array representing the Request packet
     */
    private byte[] getBytes() throws VaultException {
        // The header goes into the same buffer, so the packet starts with its 16 header bytes.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bos);

        // Write the Header - this can throw a VaultException
        this.header.writeToOutputStream(dos);

        try {
            assert this.getCellData().size() > 0;

            // Write the offset table - can throw an IOException
            int pos = 0; // Start at zero

            // Offsets count from the start of the data area after the table, beginning at 0. Each
            // cell gives a key start and a value start, and the next key starts where the previous
            // value ends. For example, key "a" with value "xy" gives 0, 1, then 3.
            for (String key : this.getCellData().keySet()) {
                dos.writeInt(pos); // offset of the key

                pos += key.getBytes(UInfo.CHARSET_NAME).length;
                dos.writeInt(pos); // offset of the value

                if (key.endsWith(".binary")) {
                    final byte[] bvalue = (byte[]) this.getCellData().get(key);
                    pos += (bvalue == null) ? 0 : bvalue.length;
                } else {
                    final String value = (String) this.getCellData().get(key);
                    pos += value.getBytes(UInfo.CHARSET_NAME).length;
                }
            }

            // This is to mark the end
            dos.writeInt(pos);

            // Write actual strings - can throw IOException
            assert this.getCellData().size() > 0;

            // Keys and values are written back to back with no separators, in the same order as
            // the offsets, so lengths are known only from the offset table.
            for (String key : this.getCellData().keySet()) {
                final byte[] keyBytes = key.getBytes(UInfo.CHARSET_NAME);
                dos.write(keyBytes, 0, keyBytes.length);

                String value = null;
                byte[] valueBytes = null;
                if (key.endsWith(".binary")) {
                    valueBytes = (byte[]) this.getCellData().get(key);
                } else {
                    value = (String) this.getCellData().get(key);
                    valueBytes = value.getBytes(UInfo.CHARSET_NAME);
                }
                // A null binary value occupies no bytes, as counted above
                if (valueBytes != null) {
                    dos.write(valueBytes, 0, valueBytes.length);
                }
            }

            dos.flush();
        } catch (IOException ioe) {
            throw new VaultException("I/O error occurred while converting UInfoRequest into a byte stream", ioe);
        }

        return bos.toByteArray();
    }

    @Override
    public String toString() {
        // The header stays null until writeToStream runs. Before that, with assertions on, this
        // method fails.
        assert this.header != null;
        return "UInfoRequest [" + this.header + "], [" + this.getCellData() + "]";
    }

    private final UInfoRequestType requestType;
}
