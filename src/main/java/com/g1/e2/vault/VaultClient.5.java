package com.g1.e2.vault;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.uinfo.VaultSocket;
import com.lanrarix.vault.util.DataUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VaultClient
{
	protected static long clientid = 10000;

	static class VaultSocketParams
	{
		VaultSocket socket;
		DataInputStream dis;
		DataOutputStream dos;

		VaultSocketParams(VaultSocket socket) throws VaultException
		{
			this.socket = socket;
			try
			{
				this.dis = socket.getDIS();
				this.dos = socket.getDOS();
			}
			catch (VaultAPIException e)
			{
				throw new VaultException(e.getMessage());
			}
		}
	}

	private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());

	final long objectid = VaultClient.NEXT_ID.getAndIncrement();

	/**
	Details about a document within an E2 Vault database.
	*/
	public class Document implements Comparable<Document>
	{
		private final String accountNumber;
		private final String date;
		private final int pageCount;
		private final String format;
		private final String type;
		private final int modes;
		private final String file;
		private final String pointer;
		private final String match;
		private final Database database;

		Document(String accountNumber, String date, int pageCount, String format, String type, int modes, String file, String pointer, String match, Map<String, String> customFields, Database database)
		{
			if (accountNumber == null)
				throw new NullPointerException("Account number is null");
			if (accountNumber.trim().length() == 0)
				throw new IllegalArgumentException("Invalid account number: " + accountNumber);
			if (date == null)
				throw new NullPointerException("Document date is null");
			if (date.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document date: " + date);
			if (pageCount <= 0)
				throw new IllegalArgumentException("Invalid document page count: " + pageCount);
			if (format == null)
				throw new NullPointerException("Document format is null");
			if (format.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document format: " + format);
			if (file == null)
				throw new NullPointerException("Document file is null");
			if (file.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document file: " + file);
			if (pointer == null)
				throw new NullPointerException("Document pointer is null");
			if (pointer.trim().length() == 0)
				throw new IllegalArgumentException("Invalid document pointer: " + pointer);
			if (match == null)
				match = "";
			if (customFields == null)
				throw new NullPointerException("Custom fields map is null");
			if (database == null)
				throw new NullPointerException("database for Document is null");

			this.accountNumber = accountNumber;
			this.date = date;
			this.pageCount = pageCount;
			this.format = format.toLowerCase();
			this.type = (type == null) ? "" : type.toLowerCase();
			this.modes = modes;
			this.file = file;
			this.pointer = pointer;
			this.match = match;
			this.customFields = customFields;
			this.database = database;
			this.outputFormats = OutputModesHelper.outputFormatsFromModes(modes);
		}

		public String getAccountNumber()
		{
			return accountNumber;
		}

		public String getDate()
		{
			return date;
		}

		public int getPageCount()
		{
			return pageCount;
		}

		public String getFormat()
		{
			return format;
		}

		public String getType()
		{
			return type;
		}

		public String getFile()
		{
			return file;
		}

		public String getPointer()
		{
			return pointer;
		}

		public String getMatch()
		{
			return match;
		}

		public Set<OutputFormat> getOutputFormats()
		{
			return outputFormats;
		}

		public String getName()
		{
			return (documentInfo != null) ? documentInfo.getName() : "";
		}

		public String getAddress()
		{
			return (documentInfo != null) ? documentInfo.getAddress() : "";
		}

		public String getInvoice()
		{
			return (documentInfo != null) ? documentInfo.getInvoice() : "";
		}

		public String getMasterGUID()
		{
			return (documentInfo != null) ? documentInfo.getMasterGUID() : "";
		}

		public String getInstanceGUID()
		{
			return (documentInfo != null) ? documentInfo.getInstanceGUID() : "";
		}

		/**
		Builds the Vault document id of this Document: account number, date, page count, format, type, modes, file, pointer, match and database name, joined by '|'.

		@return Vault document id of the Document

		@throws VaultException if any of the values contains '|'
		*/
		public String getDocID() throws VaultException
		{
			if (accountNumber.indexOf('|') != -1)
				throw new VaultException("Document's account number contains an invalid character (|)");
			if (date.indexOf('|') != -1)
				throw new VaultException("Document's date contains an invalid character (|)");
			if (format.indexOf('|') != -1)
				throw new VaultException("Document's format contains an invalid character (|)");
			if (type.indexOf('|') != -1)
				throw new VaultException("Document's type contains an invalid character (|)");
			if (file.indexOf('|') != -1)
				throw new VaultException("Document's file contains an invalid character (|)");
			if (pointer.indexOf('|') != -1)
				throw new VaultException("Document's pointer contains an invalid character (|)");
			if (match.indexOf('|') != -1)
				throw new VaultException("Document's match contains an invalid character (|)");
			if (database.getName().indexOf('|') != -1)
				throw new VaultException("Document's database name contains an invalid character (|)");

			StringBuilder sb = new StringBuilder(256);
			sb.append(accountNumber).append('|').append(date).append('|').append(pageCount).append('|');
			sb.append(format).append('|').append(type).append('|').append(modes).append('|');
			sb.append(file).append('|').append(pointer).append('|').append(match).append('|');
			sb.append(database.getName());

			return sb.toString();
		}

		public boolean hasCustomFields()
		{
			return !customFields.isEmpty();
		}

		public Map<String, String> getCustomFields()
		{
			return customFields;
		}

		/**
		Get the {@link DocumentInfo document info} for this document from the server.

		<p>Note: Document info is only fetched once and cached for later invocations.

		@return a {@link DocumentInfo}

		@throws VaultException
		@throws ServerErrorException
		*/
		public DocumentInfo getDocumentInfo() throws VaultException, ServerErrorException
		{
			if (documentInfo == null)
			{
				VaultClient.VaultSocketParams vsp = initSocket();

				try
				{
					DocumentInfoWorker worker = new DocumentInfoWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
					worker.setInputLocale(getLocale());

					documentInfo = worker.getDocumentInfo(this);
				}
				catch (final Exception e)
				{
					vsp.socket.setUsable(false);
					throw e;
				}
				finally
				{
					resetSocket(vsp);
				}
			}

			DocumentInfo docInfo = documentInfo;

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Get document info for document with date [%s] under account [%s] in database [%s]", this.getDate(), this.getAccountNumber(), this.database.getName());
				logger.finer(logMsg);
			}

			return docInfo;
		}

		/**
		Render a page of this document. The document page must be valid within the document's page count.

		@param outputStream OutputStream to render to
		@param outputFormat {@link OutputFormat} to render the page in
		@param resolutionWidth {@link ResolutionWidth} to render the page in
		@param rotation {@link Rotation} of the page when rendered
		@param pageNumber page number to render
		@param renderOptions render options

		@throws NullPointerException
		@throws IllegalArgumentException for an unsupported OutputFormat, unsupported ResolutionWidth, unsupported Rotation, or invalid page
		@throws VaultException
		@throws ServerErrorException
		*/
		public void renderPage(OutputStream outputStream, OutputFormat outputFormat, ResolutionWidth resolutionWidth, Rotation rotation, int pageNumber, RenderOptions renderOptions) throws VaultException, ServerErrorException
		{
			if (outputStream == null)
				throw new NullPointerException("OutputStream to render to is null");
			if (!this.outputFormats.contains(outputFormat))
				throw new IllegalArgumentException("Document does not support rendering to output format " + outputFormat.getName());
			if (!outputFormat.supportsResolution() && (resolutionWidth != ResolutionWidth.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support resolution");
			if (!outputFormat.supportsRotation() && (rotation != Rotation.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rotation");
			if ((pageNumber <= 0) || (pageNumber > getPageCount()))
				throw new IllegalArgumentException("Invalid page number (" + pageNumber + ") for " + this.getPageCount() + "-page document");

			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				// -1 page count: render the single page only
				worker.render(this.database, this, outputFormat, pageNumber, -1, resolutionWidth, rotation, renderOptions, outputStream);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Render page [%d] of document with date [%s] under account [%s] in database [%s]: output format [%s], resolution [%s], rotation [%s]", pageNumber, this.getDate(), this.getAccountNumber(), this.database.getName(), outputFormat.getName(), resolutionWidth.toString(), rotation.toString());
				logger.finer(logMsg);
			}
		}

		/**
		Renders pages of this document. The first page number specified must be valid within the document's page count and the number of pages to render must be valid within the document's page count.

		@param outputStream OutputStream to render to
		@param outputFormat {@link OutputFormat} to render the pages in (must support rendering multiple pages)
		@param resolutionWidth {@link ResolutionWidth} to render the pages in
		@param rotation {@link Rotation} of the pages when rendered
		@param fromPage page number to render first
		@param pageCount number of pages to render
		@param renderOptions render options

		@throws NullPointerException
		@throws IllegalArgumentException for an unsupported OutputFormat of rendering multiple pages, unsupported ResolutionWidth, unsupported Rotation, invalid first page, or invalid number of pages
		@throws VaultException
		@throws ServerErrorException
		*/
		public void renderPages(OutputStream outputStream, OutputFormat outputFormat, ResolutionWidth resolutionWidth, Rotation rotation, int fromPage, int pageCount, RenderOptions renderOptions) throws VaultException, ServerErrorException
		{
			if (outputStream == null)
				throw new NullPointerException("OutputStream to render to is null");
			if (!this.outputFormats.contains(outputFormat))
				throw new IllegalArgumentException("Document does not support rendering to output format " + outputFormat.getName());
			if (!outputFormat.supportsMultiplePages())
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rendering multiple pages");
			if (!outputFormat.supportsResolution() && (resolutionWidth != ResolutionWidth.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support resolution");
			if (!outputFormat.supportsRotation() && (rotation != Rotation.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rotation");
			if ((fromPage <= 0) || (fromPage > getPageCount()))
				throw new IllegalArgumentException("Invalid page number (" + fromPage + ") for " + this.getPageCount() + "-page document");
			if ((pageCount < 1) || (pageCount > getPageCount()))
				throw new IllegalArgumentException("Number of pages requested exceeds Document's page count");

			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				worker.render(this.database, this, outputFormat, fromPage, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Render pages [%d -> %d] of document with date [%s] under account [%s] in database [%s]: output format [%s], resolution [%s], rotation [%s]", fromPage, pageCount, this.getDate(), this.getAccountNumber(), this.database.getName(), outputFormat.getName(), resolutionWidth.toString(), rotation.toString());
				logger.finer(logMsg);
			}
		}

		/**
		Render all of the pages of this document to the specified output stream in the specified output format.

		@param outputStream OutputStream to render to
		@param outputFormat {@link OutputFormat} to render the document in (must support rendering multiple pages)
		@param resolutionWidth {@link ResolutionWidth} to render the document in
		@param rotation {@link Rotation} of the pages when rendered
		@param renderOptions render options

		@throws NullPointerException
		@throws IllegalArgumentException for an unsupported OutputFormat of rendering multiple pages, unsupported ResolutionWidth, or unsupported Rotation
		@throws VaultException
		@throws ServerErrorException
		*/
		public void renderAllPages(OutputStream outputStream, OutputFormat outputFormat, ResolutionWidth resolutionWidth, Rotation rotation, RenderOptions renderOptions) throws VaultException, ServerErrorException
		{
			if (outputStream == null)
				throw new NullPointerException("OutputStream to render to is null");
			if (!this.outputFormats.contains(outputFormat))
				throw new IllegalArgumentException("Document does not support rendering to output format " + outputFormat.getName());
			if (!outputFormat.supportsMultiplePages())
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rendering multiple pages");
			if (!outputFormat.supportsResolution() && (resolutionWidth != ResolutionWidth.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support resolution");
			if (!outputFormat.supportsRotation() && (rotation != Rotation.NONE))
				throw new IllegalArgumentException("Output format " + outputFormat.getName() + " does not support rotation");

			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				worker.render(this.database, this, outputFormat, 1, getPageCount(), resolutionWidth, rotation, renderOptions, outputStream);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Render all pages of document with date [%s] under account [%s] in database [%s]: output format [%s], resolution [%s], rotation [%s]", this.getDate(), this.getAccountNumber(), this.database.getName(), outputFormat.getName(), resolutionWidth.toString(), rotation.toString());
				logger.finer(logMsg);
			}
		}

		/**
		Submit the Document for reprint. This Document, and the settings specified in the ReprintOptions, are sent to the server for spooling.
		*/
		public void submitForReprint(ReprintOptions reprintOptions) throws VaultException, ServerErrorException
		{
			VaultClient.VaultSocketParams vsp = initSocket();

			try
			{
				RenderSpoolWorker worker = new RenderSpoolWorker(vsp.dis, vsp.dos);
				worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));

				worker.spool(this.database, this, reprintOptions);
			}
			catch (final Exception e)
			{
				vsp.socket.setUsable(false);
				throw e;
			}
			finally
			{
				resetSocket(vsp);
			}

			if (logger.isLoggable(Level.FINER))
			{
				String logMsg = String.format("Submit for reprint document with date [%s] under account [%s] in database [%s]", this.getDate(), this.getAccountNumber(), this.database.getName());
				logger.finer(logMsg);
			}
		}

		@Override
		public String toString()
		{
			String rval = "Document ";

			rval += "[";
			rval += "accountNumber=\"" + getAccountNumber() + "\", ";
			rval += "date=\"" + getDate() + "\", ";
			rval += "pages=" + getPageCount() + ", ";
			rval += "format=\"" + getFormat() + "\", ";
			rval += "type=\"" + getType() + "\", ";
			rval += "modes=" + modes + ", ";
			rval += "match=\"" + getMatch() + "\"";
			rval += "]";

			return rval;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;

			if (!(obj instanceof Document))
				return false;

			if (obj.getClass() != this.getClass())
				return false;

			Document other = (Document) obj;

			boolean result = false;

			result = EqualsHelper.equals(getAccountNumber(), other.getAccountNumber());
			if (result)
				result = EqualsHelper.equals(getDate(), other.getDate());
			if (result)
				result = EqualsHelper.equals(getPageCount(), other.getPageCount());
			if (result)
				result = EqualsHelper.equals(getFormat(), other.getFormat());
			if (result)
				result = EqualsHelper.equals(modes, other.modes);
			if (result)
				result = EqualsHelper.equals(file, other.file);
			if (result)
				result = EqualsHelper.equals(pointer, other.pointer);
			if (result)
				result = this.database.equals(other.database);

			return result;
		}

		@Override
		public int hashCode()
		{
		   int hash = 7;

		   hash = 29 * hash + (accountNumber != null ? accountNumber.hashCode() : 0);
		   hash = 29 * hash + (date != null ? date.hashCode() : 0);
		   hash = 29 * hash + pageCount;
		   hash = 29 * hash + (format != null ? format.hashCode() : 0);
		   hash = 29 * hash + modes;
		   hash = 29 * hash + (file != null ? file.hashCode() : 0);
		   hash = 29 * hash + (pointer != null ? pointer.hashCode() : 0);
		   hash = 29 * hash + (database != null ? database.hashCode() : 0);

		   return hash;
		}

		/**
		 * {@inheritDoc}
		 *
		 * Returns zero for equal documents. Otherwise orders by account number, date, page count, format, modes, file, pointer, match and database, in that order.
		 */
		public int compareTo(Document other)
		{
			if (other == null)
				throw new NullPointerException("other Document is null");

			if (this == other)
				return 0;

			if (this.equals(other))
				return 0;

			int comparison = CompareToHelper.compareTo(getAccountNumber(), other.getAccountNumber());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getDate(), other.getDate());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getPageCount(), other.getPageCount());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getFormat(), other.getFormat());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(modes, other.modes);
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(file, other.file);
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(pointer, other.pointer);
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(getMatch(), other.getMatch());
			if (comparison == 0)
				comparison = CompareToHelper.compareTo(this.database, other.database);

			return comparison;
		}

		/**
		 * {@inheritDoc}
		 */
		public Document clone() throws NullPointerException, IllegalArgumentException
		{
			Document other = new Document(accountNumber, date, pageCount, format, type, modes, file, pointer, match, customFields, this.database);
			return other;
		}

		private Set<OutputFormat> outputFormats = null;

		private Map<String, String> customFields = null;

		private DocumentInfo documentInfo = null;
	}
}
