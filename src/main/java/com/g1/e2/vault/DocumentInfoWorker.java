/*
 * Fetches the stored details of one document: each getDocumentInfo call writes a StorageDocdata
 * request carrying the sequence id, file and offset to dos, then reads the reply from dis through
 * a fresh DocumentInfoResponseListener. The listener sorts each name/value row into its fields and
 * counts down the row total it was given; when the count reaches zero it builds a DocumentInfo
 * into the worker's documentInfo field. After the read, getDocumentInfo turns a non-zero status
 * into ServerErrorException and an empty response into VaultException, and otherwise returns that
 * field. Calls share the inherited uRequest, uResponse and responseDataListener fields.
 */
package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Retrieves the information of a single document from the server.
 *
 */
class DocumentInfoWorker extends RequestWorker
{
    /**
     * Binds the worker to one stream pair and fixes its request type to StorageDocdata, so every
     * request this worker builds uses that type.
     */
    public DocumentInfoWorker(DataInputStream dis, DataOutputStream dos)
    {
        super(dis, dos, UInfoRequestType.StorageDocdata);
    }


    /**
     * Logger for this class.
     */
    private static final Class<?> THIS_CLASS = DocumentInfoWorker.class;
    /**
     * Sent and received messages are traced at FINER; the isLoggable checks keep the request and
     * response from being turned into strings when that level is off.
     */
    private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());

    /**
     * Sends the request, blocks in readFromStream until the reply is read, and returns what the
     * listener built, so the result depends on the listener reaching its last row.
     */
    DocumentInfo getDocumentInfo(VaultClient.Document document)
        throws VaultException, ServerErrorException
    {
        // Assertions run only with -ea; without them a null document fails with a
        // NullPointerException at document.getFile().
        assert document != null;
        this.document = document;

        // A new request is built on each call, so no parameters carry over from an earlier
        // document; the document pointer is sent as the offset parameter.
        uRequest =
            new UInfoRequest(requestType);
        uRequest.addRequestParameter(UConstants.request.sequence,
                getSequenceId());
        uRequest.addRequestParameter(UConstants.request.file,
                document.getFile());
        uRequest.addRequestParameter(UConstants.request.offset,
                document.getPointer());
        // The request must be fully written before the response is read on the same connection;
        // readFromStream gets the same getSequenceId() value that was put in the request.
        uRequest.writeToStream(dos);

        if (logger.isLoggable(Level.FINER))
            logger.finer("Sent: " + uRequest);

        uResponse = new UInfoResponse();
        // A new listener per call starts every field at its default, so values from a previously
        // fetched document cannot leak into this one.
        responseDataListener = new DocumentInfoResponseListener();
        uResponse.readFromStream(dis, responseDataListener,
            getSequenceId());

        if (logger.isLoggable(Level.FINER))
            logger.finer("Received: " + uResponse);

        // Process the response.
        if (uResponse.getStatus() == 0)
        {
            assert uResponse.getErrorMessage() == null &&
                   uResponse.getStatus()       == 0;

            // In theory, the response may be empty, but an empty response
            // makes no sense in practice.
            assert !uResponse.isEmpty();
            // This check repeats the assertion as a real exception so that an empty reply is still
            // rejected when assertions are disabled.
            if (uResponse.isEmpty())
            {
                assert documentInfo == null;
                throw new VaultException("Received an empty response to a \""
                    + requestType + "\" request; no information returned for "
                    + document);
            }
        }
        else
        {
            // The server has returned an error.
            throw new ServerErrorException(uResponse.getStatus(),
                uResponse.getErrorMessage(), requestType);
        }

        // Set by the listener's last dataRow call during readFromStream.
        return documentInfo;
    }


    /**
     * Follows the same send, read and check steps as the overload above but takes the file and
     * offset directly; it does not set the document field, and its error message names the file
     * and offset instead.
     */
    public DocumentInfo getDocumentInfo(String file, String pointer) throws VaultException, ServerErrorException {
        uRequest = new UInfoRequest(requestType);
        uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
        uRequest.addRequestParameter(UConstants.request.file, file);
        uRequest.addRequestParameter(UConstants.request.offset, pointer);
        // As above, the request is written before the response is read, and both use the same
        // sequence id.
        uRequest.writeToStream(dos);

        if (logger.isLoggable(Level.FINER))
            logger.finer("Sent: " + uRequest);

        uResponse = new UInfoResponse();
        responseDataListener = new DocumentInfoResponseListener();
        uResponse.readFromStream(dis, responseDataListener,
                getSequenceId());

        if (logger.isLoggable(Level.FINER))
            logger.finer("Received: " + uResponse);

        // Process the response.
        if (uResponse.getStatus() == 0)
        {
            assert uResponse.getErrorMessage() == null &&
                    uResponse.getStatus()       == 0;

            // In theory, the response may be empty, but an empty response
            // makes no sense in practice.
            assert !uResponse.isEmpty();
            // Rejects an empty reply even when assertions are off.
            if (uResponse.isEmpty())
            {
                assert documentInfo == null;
                throw new VaultException("Received an empty response to a \""
                        + requestType + "\" request; no information returned for "
                        + "file [" + file + "] offset [" + pointer + "]");
            }
        }
        else
        {
            // The server has returned an error.
            throw new ServerErrorException(uResponse.getStatus(),
                    uResponse.getErrorMessage(), requestType);
        }

        // Holds the DocumentInfo built by the listener during readFromStream.
        return documentInfo;
    }

    // ========================================================================
    // UInfoResponseDataListener implementation
    // ========================================================================

    /**
     * Rows can follow each other in any order.
     *
     */
    class DocumentInfoResponseListener
        implements UInfoResponseDataListener
    {
        /**
         * Defaults passed to DocumentInfo for any key that the response leaves out.
         */
        String profile      = "";
        String format       = "";
        String resource     = "";
        int    modes        = 0;
        String account      = "";
        String date         = "";
        String name         = "";
        String address      = "";
        String invoice      = "";
        String type         = "";

        String masterGUID   = "";
        String instanceGUID = "";

        /**
         * Stays -1 when no page or section count row arrives; a section row read before the page
         * count row is built with a pageCount of -1.
         */
        int pageCount = -1;
        int sectionCount = -1;

        Map<String, List<String>>
            customAttributes = new TreeMap<String, List<String>>();
        List<DocumentSection>
            sections = new ArrayList<DocumentSection>();

        /**
         * Row countdown: -1 until numberOfDataRowsAndColumns sets it, so if rows arrive without it
         * the count goes below zero and no DocumentInfo is ever built.
         */
        int rows = -1;
        int columns = -1;

        /**
         * Key of the custom attribute currently being collected; custAttrValues stays null until
         * the first custom row.
         */
        String custAttr = "";
        List<String> custAttrValues = null;
        
        /**
         * Result messages carry nothing this worker needs.
         */
        public void resultMessage(UInfoResult resultMsg) {
        	// Do nothing.
        }

        /**
         * Resets only the row and column counts; values already collected stay in the fields.
         */
        public void reset()
        {
            rows    = -1;
            columns = -1;
        }

        /**
         * Rejects zero or negative counts before storing them; the stored row count is the
         * countdown that dataRow uses to spot its last row.
         */
        public void numberOfDataRowsAndColumns(int rows, int columns)
            throws VaultException
        {
            // In theory, zero data rows or columns are possible, but in practice
            // there must be at least one column and one row.
            if (rows <= 0)
                throw new VaultException(
                    "Invalid number of (response) data rows for \""
                    + requestType + "\" request: " + rows);

            if (columns <= 0)
                throw new VaultException(
                    "Invalid number of (response) data columns for \""
                    + requestType + "\" request: " + columns);

            this.rows    = rows;
            this.columns = columns;

            if (logger.isLoggable(Level.FINER))
                logger.finer(
                    String.format(
                        "DocumentInfoResponseListener: rows=%d, columns=%d",
                        rows,
                        columns
                    )
                );
        }

        /**
         * Column 0 holds the key and column 1 the value; section rows also use columns 2 and 3, so
         * a shorter section row fails with ArrayIndexOutOfBoundsException.
         */
        public void dataRow(String[] dataRow) throws VaultException
        {
            if (logger.isLoggable(Level.FINER))
                logger.finer(
                    String.format(
                        "DocumentInfoResponseListener: dataRow = %s",
                        Arrays.toString(dataRow)
                   )
                );

            // Process the row.

            if (dataRow[0].equals(UConstants.document.account))
            {
                // Account, date and type demand a value only when assertions are on; otherwise an
                // empty value is stored as given.
                assert dataRow[1].length() > 0 :
                    "Empty value for " + UConstants.document.account;
                account = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.date))
            {
                assert dataRow[1].length() > 0 :
                    "Empty value for " + UConstants.document.date;
                date = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.name))
            {
                // Empty name, address and invoice values are skipped, leaving the earlier value or
                // the empty default.
                if (dataRow[1].length() > 0)
                    name = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.address))
            {
                if (dataRow[1].length() > 0)
                    address = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.invoice))
            {
                if (dataRow[1].length() > 0)
                    invoice = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.type))
            {
                assert dataRow[1].length() > 0 :
                    "Empty value for " + UConstants.document.type;
                type = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.docMasterID))
            {
                if (dataRow[1].length() > 0)
                    masterGUID = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.docInstanceID))
            {
                if (dataRow[1].length() > 0)
                    instanceGUID = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.document.pages))
            {
                try
                {
                    // A non-numeric value is wrapped in a VaultException with the parse error kept
                    // as its cause.
                    pageCount = Integer.parseInt(dataRow[1]);
                }
                catch (NumberFormatException e)
                {
                    // This is a severe enough protocol error, which must be
                    // preserved as VaultException cause.
                    throw new VaultException(
                        "Unable to parse pageCount data cell for "
                        + "new DocumentSection instance", e);
                }
            }
            else if (dataRow[0].equals(UConstants.document.sections))
            {
                try
                {
                    sectionCount = Integer.parseInt(dataRow[1]);
                }
                catch (NumberFormatException e)
                {
                    // This is a severe enough protocol error, which must be
                    // preserved as VaultException cause.
                    throw new VaultException(
                        "Unable to parse sectionCount data cell for "
                        + "new DocumentSection instance", e);
                }
            }
            else if (dataRow[0].equals(UConstants.document.section))
            {
                try
                {
                    // Example: a section row with "Intro", "3", "0" becomes
                    // DocumentSection("Intro", 3, 0, pageCount); a page number below 1 or a
                    // negative depth makes the constructor throw IllegalArgumentException, which
                    // this catch does not wrap.
                    int  pageNumber = Integer.parseInt(dataRow[2]);
                    int    depth    = Integer.parseInt(dataRow[3]);

                    DocumentSection
                        section = new DocumentSection(
                            dataRow[1],
                            pageNumber,
                            depth,
                            pageCount
                        );

                    sections.add(section);
                }
                catch (NumberFormatException e)
                {
                    // This is a severe enough protocol error, which must be
                    // preserved as VaultException cause.
                    throw new VaultException(
                        "Unable to parse numeric data cell for new "
                        + "DocumentSection instance", e);
                }
            }
            else if (dataRow[0].equals(UConstants.internal.profile))
            {
                // Profile, resource and format are stored even when empty.
                profile = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.internal.resource))
            {
                resource = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.profile.format))
            {
                format = dataRow[1];
            }
            else if (dataRow[0].equals(UConstants.internal.modes))
            {
                try
                {
                    // MODES arrives as a decimal integer and is kept unchanged as a bit mask for
                    // setModes.
                    modes = Integer.parseInt(dataRow[1]);
                }
                catch (NumberFormatException e)
                {
                    // This is a severe enough protocol error, which must be
                    // preserved as VaultException cause.
                    throw new VaultException(
                        "Unable to parse MODES data cell", e);
                }
            }
            else // Must be a custom (pass-through) attribute
            {
                // Weakness (will work reliably *only* if the response contains
                // no other — engine-specific — attributes)...
                if (dataRow[0].equals(custAttr))
                {
                    // ...continue collecting the values of the same custom attribute...
                    // (there may be several of them),
                }
                else // ...unless next custom attribute come across,...
                {
                    // ...in which case, save the previous one (if any)
                    // and start a new collection
                    if (custAttr != null && custAttrValues != null)
                        customAttributes.put(custAttr, custAttrValues);

                    // Initialize tracking data structures
                    custAttr       = dataRow[0];
                    // Rows with the same key are grouped only when they arrive back to back; for
                    // X=a, X=b, Y=c the map ends as X:[a,b], Y:[c], while for X=a, Y=c, X=d the
                    // final put replaces X with [d].
                    custAttrValues = new ArrayList<String>();
                }
                // Runs for both a continuing and a new key, so the first value of a new attribute
                // is not lost.
                custAttrValues.add(dataRow[1]);
            }

            // Reuse the decrementing loop counter for tracking the rows.
            rows--;

            // After the last row, build the document information.
            if (rows == 0)
            {
                // Save the final set of values of the last custom attribute
                // encountered.
                if (custAttr != null && custAttrValues != null)
                    customAttributes.put(custAttr, custAttrValues);

                // Built only once, on the row that brings the countdown to zero; with rows=3 that
                // is the third dataRow call, so the values passed in are those collected so far.
                documentInfo = new DocumentInfo(
                    account,
                    date,
                    name,
                    address,
                    invoice,
                    type,
                    pageCount,
                    sectionCount,
                    masterGUID,
                    instanceGUID,
                    customAttributes,
                    sections
                );

                // These four values are not constructor arguments and are applied with setters
                // after the object is built.
                documentInfo.setProfile(profile);
                documentInfo.setFormat(format);
                documentInfo.setResource(resource);
                documentInfo.setModes(modes);
            }
        }

        /**
         * This request expects only rows, so any blob is treated as a protocol error.
         */
        public void dataBlob(byte [] blob) throws VaultException
        {
            throw new VaultException(
                "Protocol error: received unexpected data blob "
                + "(size = " + blob.length + " bytes)");
        }

        /**
         * The offset and length form of a blob is rejected in the same way.
         */
        public void dataBlob(final byte [] data, final int offset, final int length)
            throws VaultException
        {
            throw new VaultException(
                "Protocol error: received unexpected data blob "
                + "(offset = " + offset
                + ", size = " + length + " bytes)");
        }
    }

    // ========================================================================
    // Members
    // ========================================================================
    private DocumentInfo documentInfo = null;
    /**
     * Set by the document overload only; the file and offset overload does not change it.
     */
    private VaultClient.Document document = null;
}
