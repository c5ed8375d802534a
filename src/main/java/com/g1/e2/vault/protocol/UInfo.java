package com.g1.e2.vault.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the UInfo messages exchanged with the Vault server: a header
 * followed by key/value cell data.
 *
 */
public class UInfo
{
    /**
     * DataOutputStream.writeInt writes big-endian, so the four signature bytes go out as 0x49,
     * 0x4E, 0x46, 0x4F in that order.
     */
    public static final int SIGNATURE = 0x494E464F; // "INFO"
    /**
     * All key and string-value byte lengths are measured in this charset. Measuring in any other
     * charset would make the header length disagree with the bytes written.
     */
    public static final String CHARSET_NAME = "UTF-8";

    /**
     * This method will create a new <code>UInfo</code> instance.&nbsp;It allocates cellData map
     * with initial capacity of 25.
     */
    UInfo() {
        // The map is created here, so subclass constructors can fill it right away. A capacity of
        // 25 is only an initial size, not a limit on cells.
        this.cellData = new HashMap<String, Object>(25);
    }

    /**
     * A getter method for the header instance property in this class.
     *
     * @return An <code>UInfoHeader</code> instance property in this class.
     */
    protected UInfoHeader getHeader() {
        return this.header;
    }

    /**
     * A setter method for the header instance property in this class.
     *
     * @param uiHeader A new <code>UInfoHeader</code> instance property to be set in this class.
     */
    protected void setHeader(final UInfoHeader uiHeader) {
       this.header = uiHeader;
    }

    @Override
    public String toString() {
        return "UInfo [" + this.header + "], [" + this.getCellData() + "]";
    }

    /**
     * A getter method that retrieves the {@link com.g1.e2.vault.protocol.UInfo#cellData}
     * {@link Map} instance available in this class.
     *
     * @return An instance of {@link Map} in this class retrieved by
     * its {@link com.g1.e2.vault.protocol.UInfo#cellData} map field.
     */
    protected Map<String, Object> getCellData() {
        return cellData;
    }

    /*
     * Header information at start of a UInfo.
     */
    protected UInfoHeader header = null;

    /*
     * The heart of the dump data is the cellData Map.
     */
    protected Map<String, Object> cellData = null;
}
