package com.g1.e2.vault.protocol;

import com.g1.e2.vault.VaultException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;

/**
 * Class representing a UInfo response.
 * 
 *
 */
public class UInfoResponse extends UInfo
{

	public static final int SUCCESS = 0;

	// Private data.
	private UInfoResult result = null;
	private UInfo dataBlock = null;

	
	/**
	 * Constructor.
	 * 
	 */
	public UInfoResponse()
	{
		super();
	}
	
	
	/**
	 * Read / parse Response UInfo packet from a data stream. 
	 * 
	 * @param dis The stream.
	 * @param urdl Object implementing UInfoResponseDataListener that will get call backs for data blocks.
	 * @param requestsequence The sequence number of the request, checked against the one in the result.
	 */
	public void readFromStream( DataInputStream dis, UInfoResponseDataListener urdl, long requestsequence )
		throws VaultException
	{
		if( dis == null )
		{
			throw new NullPointerException( "dis is null" );
		}		
		
		// First read the header from stream.
		header = new UInfoHeader( dis );
		if( !header.isValid() )
		{
			throw new VaultException( "Response UInfo packet has an invalid header: " + header );
		}

		// call parent's method to clear the table data map.
		getCellData().clear();

		// do not include the 16 byte header.
		final int packetTableDataSize = header.getLength() - UInfoHeader.HEADER_SIZE;  // data table byte size

		final int rows = header.getRows();
		final int columns = header.getColumns();
		// cellCount throws unless rows*columns+1 four-byte offsets fit in the table data, so a bad
		// header is rejected before any buffer is sized from it. For example, 2 rows by 2 columns
		// need 5 offsets, which is at least 20 bytes.
		final int numCells = cellCount( rows, columns, packetTableDataSize );
		// Cell i spans offsets[i-1] to offsets[i], so n cells need n+1 boundaries. Only the
		// differences between offsets are used.
		final int numCellOffsets = numCells + 1;
		final byte[] packet = new byte[packetTableDataSize];
		int bytesRead = 0;
		
		try
		{
			// Using the length from the header, read everything into byte array buffer.
			dis.readFully( packet, 0, packetTableDataSize );
			bytesRead = packetTableDataSize;
		}
		catch( EOFException eofe )
		{
			throw new VaultException( "Unexpected end of (data input) stream", eofe );
		}
		catch( IOException ioe )
		{
			throw new VaultException( "I/O error occurred while reading UInfo response packet", ioe );
		}
		
		// readFully ensures entire requested length is read.
		assert( bytesRead == packetTableDataSize );
		
		// Parsing from an in-memory copy confines every later read to this packet. A bad offset
		// cannot consume bytes that belong to the next packet on dis.
		final ByteArrayInputStream bis = new ByteArrayInputStream( packet );
		final DataInputStream dis2 = new DataInputStream( bis );
		
		
		final int[] cellOffsets = new int[numCellOffsets];
		
		try
		{
			// reading the cellOffsets array.
			for( int i=0; i < numCellOffsets; i++ )
			{
				cellOffsets[i] = dis2.readInt();
			}

			final Map<String,Object> datamap = getCellData();
			final Object[] data = new Object[numCells];
			
			for( int i=1; i <= numCells; i++ )
			{
				// convert byte array to string.
				final int cellDataSize = cellOffsets[i] - cellOffsets[i-1];
				// On a byte array stream, available() is exactly the number of bytes left. This
				// rejects negative or overrunning sizes, and the read below then fills the whole
				// array.
				if( (cellDataSize < 0) || (cellDataSize > dis2.available()) )
				{
					throw new VaultException( "Response UInfo packet has an invalid cell offset at cell " + i );
				}
				final byte[] cellDataBytes = new byte[cellDataSize];
				dis2.read( cellDataBytes, 0, cellDataSize );
				data[i-1] = cellDataBytes;

				// Save it to the map.
				if( (i >= 2) && (i % 2 == 0) )
				{
					// Cells form key/value pairs. Odd cells (1-based) are keys and even cells are
					// values, so cells k1,v1,k2,v2 give two map entries. A later duplicate key
					// overwrites the earlier one. Only values whose key ends in ".binary" stay raw
					// bytes; all others are decoded as UTF-8.
					String key = (String)data[i-2];
					if( key.endsWith(".binary") )
					{
						datamap.put( key, cellDataBytes );
					}
					else
					{
						datamap.put( key, new String( cellDataBytes, "UTF-8" ) );
					}
				}
				else
				{
					// The key cell is replaced by its decoded String, so the cast at the next even
					// cell succeeds.
					data[i-1] = new String( cellDataBytes, "UTF-8" );
				}
			}
		}
		catch( EOFException eofe )
		{
			// Not neccessarily producable error for unit testing.
			throw new VaultException( "Unexpected end of (data input) stream", eofe );
		}
		catch( IOException ioe )
		{
			// Not neccessarily producable error for unit testing.
			throw new VaultException( "I/O error occurred while parsing UInfo response packet's cell data", ioe );
		}

		assert( getCellData().size() > 0 );
		
		// Extract the result from the UInfo packet and set it.
		assert( result == null );
		// The result fields are read from the same key/value map just filled, so the result comes
		// from this header packet only.
		result = new UInfoResult( getCellData() );
		
		
		// validate the sequence number
		final long resultsequence = result.getRequestSequence();
		// compare to the request sequence number.
		if( requestsequence != resultsequence )
		{
			// A mismatch means this response answers a different request, and it is rejected
			// before the listener sees any result. If the sequence key is missing, the result
			// holds -1.
			throw new VaultException( String.format( "requence number don't match [request-sequence=%d, result-requence=%d]",
				                        requestsequence, resultsequence ) );
		}
		
		
		// The listener gets the result before the status check, so it still sees the error status
		// and message when the code below throws.
		if( urdl != null )
		{
			// regardless of status and blocks, return these settings in the case of errors.
			urdl.resultMessage( result );
		}
			
		// Only one data block is read here, whatever positive count blocks holds.
		if( result.getStatus() == SUCCESS )
		{
			// Now process any data blocks following the result if any.
			if( result.getBlocks() > 0 )
			{
				// YES, there's data blocks.  Need a valid urdl. 
				if( urdl == null )
				{
					// A listener is required only for a successful status with blocks > 0.
					throw new NullPointerException( "Response data listener object is null" );
				}
				
				// do not use recursion.
				readDataBlockEx( dis, urdl );
			}
		}
		else
		{
			// A non-success status becomes a VaultException carrying the server's status and
			// message. No data block is read from dis in that case.
			throw new VaultException( result.getStatus(), result.getMessage(), null );
		}
	}
	
	
	/**
	 * Read / parse Response UInfo data block packet from a data stream. 
	 * 
	 * @param dis The stream.
	 * @param urdl Object implementing UInfoResponseDataListener that will get call backs for data blocks
	 * 	as they are read / parsed and which will also hold the result of the data operations.
	 */
	private void readDataBlockEx( DataInputStream dis, UInfoResponseDataListener urdl )
		throws VaultException
	{
		if( dis == null )
		{
			throw new NullPointerException( "dis is null" );
		}		
		
		// First read the header from stream.
		final UInfoHeader dataBlockHeader = new UInfoHeader( dis );
		if( !dataBlockHeader.isValid() )
		{
			throw new VaultException( "Response Data UInfo packet has an invalid header: " + dataBlockHeader );
		}

		// A header-only block reads nothing further. The listener is not reset or told any row
		// count, and dataBlock is left as it was.
		if( dataBlockHeader.getRows() == 0 )
		{
			// 16 bytes overhead only.
			assert( dataBlockHeader.getLength() == UInfoHeader.HEADER_SIZE );
		}
		else
		{
			// there's data!
			// Create a new internal data UInfo object.
			this.dataBlock = new UInfo();
			
			// set the header.
			this.dataBlock.setHeader( dataBlockHeader );
			
			// call parent's method to clear the table data map.
			this.dataBlock.getCellData().clear();
	
			// do not include the 16 byte header.
			final int packetTableDataSize = dataBlockHeader.getLength() - UInfoHeader.HEADER_SIZE;  // data table byte size
	
			final int rows = dataBlockHeader.getRows();
			final int columns = dataBlockHeader.getColumns();
			final int numCells = cellCount( rows, columns, packetTableDataSize );
			final int numCellOffsets = numCells + 1;
			
			// Reset any data listener accumulators, etc.
			urdl.reset();
			
			// Inform call back routine of the number of rows and columns.
			urdl.numberOfDataRowsAndColumns( rows, columns );
			
			// A single cell is streamed straight from dis to the listener, never buffered whole.
			// The dataBlock map stays empty on this path.
			if( (rows == 1) && (columns == 1) )
			{
				// applies to/optimized for rendered printstream.
				final int[] cellOffsets = { -1, -1 };
				
				try
				{
					// reading the 2 cellOffsets blindly.
					cellOffsets[0] = dis.readInt();
					cellOffsets[1] = dis.readInt();
					
					final int cellDataSize = cellOffsets[1] - cellOffsets[0];
					// The cell must fit in the table data after its two offsets, that is,
					// packetTableDataSize - 8.
					if( (cellDataSize < 0) || (cellDataSize > packetTableDataSize - (numCellOffsets * 4)) )
					{
						throw new VaultException( "Response Data UInfo packet has an invalid cell size: " + cellDataSize );
					}
					assert( cellDataSize == dataBlockHeader.getLength() - (UInfoHeader.HEADER_SIZE + (numCellOffsets * 4)) );

					// Deliver data to consumer in chunks of 100KB.
					final int chunksize = 102400;
					// The one chunk buffer is reused for every dataBlob call, so the listener must
					// copy the bytes before returning. For example, 250000 bytes arrive as at most
					// 102400, 102400 and 45200, and a read may return fewer.
					final byte[] packet = new byte[chunksize];
					int readsize = 0;
					long totalreadsize = 0;

					while( totalreadsize < cellDataSize )
					{
						// read a chunk (no further than the cell's end) and call into the data blob listener method 
						readsize = dis.read( packet, 0, (int) Math.min( chunksize, cellDataSize - totalreadsize ) );
						// read returns -1 at end of stream. This is turned into the EOFException
						// handled below. Capping each read at the cell's end keeps the following
						// packet's bytes on dis.
						if( readsize < 0 )
						{
							throw new EOFException();
						}
						totalreadsize += readsize;
						urdl.dataBlob( packet, 0, readsize );
					}
				}
				catch( EOFException eofe )
				{
					// Not neccessarily producable error for unit testing.
					throw new VaultException( "Unexpected end of (data input) stream", eofe );
				}
				catch( IOException ioe )
				{
					// Not neccessarily producable error for unit testing.
					throw new VaultException( "I/O error occurred while parsing UInfo response data packet's cell data", ioe );
				}
			}
			else
			{
				// With more than one cell, the whole table is buffered before parsing.
				final byte[] packet = new byte[packetTableDataSize];
		
				try
				{
					// Using the length from the header, read everything into byte array buffer.
					dis.readFully( packet, 0, packetTableDataSize );
				}
				catch( EOFException eofe )
				{
					throw new VaultException( "Unexpected end of (data input) stream", eofe );
				}
				catch( IOException ioe )
				{
					throw new VaultException( "I/O error occurred while reading UInfo response data packet", ioe );
				}

				final ByteArrayInputStream bis = new ByteArrayInputStream( packet );
				final DataInputStream dis2 = new DataInputStream( bis );
				
				final int[] cellOffsets = new int[numCellOffsets];
				
				try
				{
					// reading the cellOffsets array.
					for( int i=0; i < numCellOffsets; i++ )
					{
						cellOffsets[i] = dis2.readInt();
					}
		
					final String[] data = new String[numCells];
					// The same dataRow array is passed for every row, so the listener must copy
					// it. With 3 columns, rows complete at cells 3, 6, 9 and so on.
					final String[] dataRow = new String[columns];
					
					for( int i=1; i <= numCells; i++ )
					{
						// convert byte array to string.
						final int cellDataSize = cellOffsets[i] - cellOffsets[i-1];
						if( (cellDataSize < 0) || (cellDataSize > dis2.available()) )
						{
							throw new VaultException( "Response Data UInfo packet has an invalid cell offset at cell " + i );
						}
						final byte[] cellDataBytes = new byte[cellDataSize];
						dis2.read( cellDataBytes, 0, cellDataSize );
						final String str = new String( cellDataBytes, "UTF-8" );
						data[i-1] = str;
						
						// Pairs are taken from consecutive cells regardless of row boundaries, so
						// with an odd column count a key and its value can sit in different rows.
						if( (i >= 2) && (i % 2 == 0) )
						{
							// Save it to the internal dataBlock map.
							this.dataBlock.getCellData().put( (String)data[i-2], (String)data[i-1] );
						}
		
						// Build up a row at a time.
						dataRow[ (i-1) % columns ] = str;
		
						// Deliver a row at a time to the urdl object.
						if( (i % columns) == 0 )
						{
							// send row to call back routine.
							urdl.dataRow( dataRow );
						}
					}
		
					assert( this.dataBlock.getCellData().size() > 0 );
				}
				catch( EOFException eofe )
				{
					// Not neccessarily producable error for unit testing.
					throw new VaultException( "Unexpected end of (data input) stream", eofe );
				}
				catch( IOException ioe )
				{
					// Not neccessarily producable error for unit testing.
					throw new VaultException( "I/O error occurred while parsing UInfo response data packet's cell data", ioe );
				}
			}
		}
	}

	
	/**
	 * Compute the number of cells of a table, checking the header values
	 * against the size of the table data.
	 */
	private static int cellCount( int rows, int columns, int tableDataSize )
		throws VaultException
	{
		final long cells = (long)rows * (long)columns;
		// Multiplying as long avoids int wraparound. Once the check passes, cells is below
		// tableDataSize/4, so the int cast below is exact.
		if( (rows < 0) || (columns < 0) || (tableDataSize < 0) || ((cells + 1) * 4 > tableDataSize) )
		{
			throw new VaultException( "UInfo packet header does not match its table data [rows=" + rows
				+ ", columns=" + columns + ", size=" + tableDataSize + "]" );
		}
		return (int)cells;
	}


	/*
	 * (non-Javadoc)
	 * @see com.g1.e2.vault.protocol.UInfo#toString()
	 */
	@Override
	public String toString()
	{
		if( dataBlock != null )
		{
			return "UInfoResponse [" + header + "], [" + getCellData() + "], " + result + ", Data Block ***[" + dataBlock + "]***";
		}
		else
		{
			return "UInfoResponse [" + header + "], [" + getCellData() + "], " + result;
		}
	}

	
	/**
	 * Get the result object.  Note: Is null if UInfoResponse not parsed.
	 * 
	 * @return the result object.
	 */
	public UInfoResult getResult()
	{
		return result;
	}
	
	
	/**
	 * Convenient accessor for the result status.
	 * 
	 * @return status.
	 */
	public int getStatus()
	{
		// result is null until readFromStream sets it, so these accessors need a parsed response.
		return result.getStatus();
	}

	
	/**
	 * Convenient accessor for the result error Message.
	 * 
	 * @return Msg.
	 */
	public String getErrorMessage()
	{
		return result.getMessage();
	}

	
	/**
	 * Convenient accessor for the number of data blocks in response.
	 * 
	 * @return # of data blocks.
	 */
	public int getBlocks()
	{
		return result.getBlocks();
	}
	
	
	/**
	 * Is the data block (table) contains information?
	 * 
	 * @return true if so.
	 */
	public boolean isEmpty()
	{
		// True when no blocks were announced or no non-empty data block was read.
		return (result.getBlocks() <= 0) || (dataBlock == null);
	}
	
	
	/**
	 * Does the response result data block contain more data available on server?
	 * 
	 * @return true if there is more data available to download...
	 */
	public boolean hasMore()
	{
		// has more, but table container contains data.
		return !isEmpty() && result.hasMore();
	}
	
	
	/**
	 * Dump the internal objects to a stream.
	 * 
	 * @param out The stream to write to.
	 */
	public void dump( PrintStream out )
	{
		out.println( "UInfoResponse dump:" );
		result.dump( out );
	}	
}
