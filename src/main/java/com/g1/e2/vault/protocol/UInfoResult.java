/*
 * Holds the result fields of one UInfo response, built from the key/value map that
 * UInfoResponse.readFromStream parses from the result packet. The constructor runs one setter per
 * key. Each setter reads its key from the map and parses numbers from their String form. A missing
 * key leaves the field at its declared default (-1, null, false or ""). The authentication values
 * are gathered into a separate AuthResult, which getAuthResult returns. UInfoResponse then reads
 * status, blocks and more from here to decide whether to throw, read a data block or report more
 * data.
 */
package com.g1.e2.vault.protocol;

import com.lanrarix.vault.auth.AuthModel;
import com.lanrarix.vault.auth.AuthResult;

import java.io.PrintStream;
import java.util.Map;

/**
 * The result information for a UInfo response. This is in addition to
 * any data block information that is returned in a UInfoResponse.
 * 
 *
 */
public class UInfoResult
{
	
	// Private fields.
	private int status = -1;
	/**
	 * -1 marks a value the packet did not carry; UInfoResponse.isEmpty treats any blocks value of
	 * zero or less as empty, so a missing key means no data block.
	 */
	private int blocks = -1;
	private int cached = -1;
	private int elapsed = -1;
	private String message = null;
	/**
	 * Stays false when the key is absent; UInfoResponse.hasMore also requires that a data block
	 * was actually read.
	 */
	private boolean more = false;
	private int fixed = -1;

	private String file;
	private String offset;
	private String program;
	private String version;
	private int model = -1;
	/**
	 * Created at declaration and never reassigned, so getAuthResult always returns an object, even
	 * when no auth keys were present.
	 */
	private AuthResult authresult = new AuthResult();
	/**
	 * Defaults to an empty string, unlike the other String fields, which default to null.
	 */
	private String request = "";
	/**
	 * UInfoResponse compares this value with the caller's request sequence and throws on a
	 * mismatch. A packet without the sequence key therefore fails unless the caller also passed
	 * -1.
	 */
	private long requestSequence = -1;
	
	
	/**
	 * Constructor for building from parsed data in UInfoResponse.
	 * 
	 * @param tableData The parsed data.
	 */
	@SuppressWarnings("unqualified-field-access")
	UInfoResult( Map<String,Object> tableData )
	{
		// Only checked when assertions are enabled; an empty map simply leaves every field at its
		// default.
		assert( tableData.size() > 0 );
		// The setters do not depend on one another, so their order does not matter.
		setStatusCode( tableData );
		setBlocks( tableData );
		setCachedCount( tableData );
		setElapsedTime( tableData );
		setErrorMessage( tableData );
		setMoreFlag( tableData );
		setFixedCount( tableData );
		setFileName( tableData );
		setOffset( tableData );
		setProgramName( tableData );
		setVersion( tableData );
		setRequestFunction( tableData );
		setRequestSequence( tableData );
		setAuthModel( tableData );
		setAuthType( tableData );
		setAuthHash( tableData );
		setAuthLength( tableData );
		setAuthIterations( tableData );
		setAuthStrSalt( tableData );
		setAuthStrChallenge( tableData );
		setAuthStrResponse( tableData );
	}

	private void setStatusCode( Map<String,Object> tableData ) {
		if( tableData.get( UConstants.result.status ) != null )
		{
			// parseInt throws NumberFormatException for non-numeric text. readFromStream catches
			// only IOExceptions, so that exception reaches its caller. Any status other than
			// UInfoResponse.SUCCESS (0) makes readFromStream throw a VaultException carrying this
			// status and the message.
			status = Integer.parseInt( (String)tableData.get( UConstants.result.status ) );
		}
	}

	private void setBlocks(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.blocks ) != null )
		{
			blocks = Integer.parseInt( (String)tableData.get( UConstants.result.blocks ) );
		}
	}

	private void setCachedCount(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.cached ) != null )
		{
			cached = Integer.parseInt( (String)tableData.get( UConstants.result.cached ) );
		}
	}

	private void setElapsedTime(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.elapsed ) != null )
		{
			elapsed = Integer.parseInt( (String)tableData.get( UConstants.result.elapsed ) );
		}
	}

	private void setErrorMessage(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.message ) != null )
		{
			message = (String)tableData.get( UConstants.result.message );
		}
	}

	private void setMoreFlag(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.more ) != null )
		{
			int moreValue = -1;
			// "0" gives false and "1" gives true. With assertions off, any other number also
			// counts as true (for example "2" gives true), while a negative value fails the assert
			// only under -ea.
			moreValue = Integer.parseInt( (String)tableData.get( UConstants.result.more ) );
			assert( (moreValue >= 0) && (moreValue <= 1) );
			more = (moreValue != 0);
		}
	}

	private void setFixedCount(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.fixed ) != null )
		{
			fixed = Integer.parseInt( (String)tableData.get( UConstants.result.fixed ) );
		}
	}

	private void setFileName(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.file ) != null )
		{
			file = (String)tableData.get( UConstants.result.file );
		}
	}

	private void setOffset(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.offset ) != null )
		{
			offset = (String)tableData.get( UConstants.result.offset );
		}
	}

	private void setProgramName(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.program ) != null )
		{
			program = (String)tableData.get( UConstants.result.program );
		}
	}

	private void setVersion(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.version ) != null )
		{
			version = (String)tableData.get( UConstants.result.version );
		}
	}

	private void setRequestFunction(Map<String, Object> tableData) {
		if( tableData.get( UConstants.request.function ) != null )
		{
			request = (String)tableData.get( UConstants.request.function );
		}
	}

	private void setRequestSequence(Map<String, Object> tableData) {
		if( tableData.get( UConstants.request.sequence ) != null )
		{
			// Parsed as a long to match the request sequence number that UInfoResponse compares it
			// with.
			requestSequence = Long.parseLong( (String)tableData.get( UConstants.request.sequence ) );
		}
	}

	private void setAuthModel(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.model ) != null )
		{
			// When the key is absent, model stays -1.
			model = Integer.parseInt( (String)tableData.get( UConstants.result.model ) );
		}
		// Runs whether or not the key was present, so the AuthResult always receives
		// AuthModel.getModel of the current model value, including -1.
		authresult.setAuthmodel( AuthModel.getModel( model ) );
	}

	private void setAuthType(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.type ) != null )
		{
			authresult.setType( (String)tableData.get( UConstants.result.type ) );
		}
	}

	private void setAuthHash(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.hash) != null )
		{
			authresult.setHash( (String)tableData.get( UConstants.result.hash ) );
		}
	}

	private void setAuthLength(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.length) != null )
		{
			authresult.setLength( Integer.parseInt( (String)tableData.get( UConstants.result.length ) ) );
		}
	}

	private void setAuthIterations(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.iterations) != null )
		{
			authresult.setIterations( Integer.parseInt( (String)tableData.get( UConstants.result.iterations ) ) );
		}
	}

	private void setAuthStrSalt(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.salt_binary) != null )
		{
			// Unlike the other setters, this one casts to byte[]. UInfoResponse keeps a value as
			// raw bytes only when its key ends in ".binary" and decodes every other value as a
			// UTF-8 String.
			authresult.setSalt_binary( (byte[])tableData.get( UConstants.result.salt_binary ) );
		}
	}

	private void setAuthStrChallenge(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.challenge_binary) != null )
		{
			authresult.setChallenge_binary( (byte[])tableData.get( UConstants.result.challenge_binary ) );
		}
	}

	private void setAuthStrResponse(Map<String, Object> tableData) {
		if( tableData.get( UConstants.result.response_binary) != null )
		{
			authresult.setResponse_binary( (byte[])tableData.get( UConstants.result.response_binary ) );
		}
	}


	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Leaves out file, offset, program, version and the AuthResult contents; dump prints some
		// of these.
		return "UInfoResult [status=" + getStatus() + ", blocks=" + getBlocks() + ", cached=" + cached + ", elapsed=" + elapsed
			+ ", message=\"" + message + "\", more=" + more + ", fixed=" + fixed  +
			", model=" + model +
			", request=" + request + ", requestSequence=" + requestSequence + "]";
	}


	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}


	/**
	 * @return the blocks
	 */
	public int getBlocks() {
		return blocks;
	}


	/**
	 * @return the fixed
	 */
	public int getFixed() {
		return fixed;
	}

	public String getFile() {
		return file;
	}

	public String getOffset() {
		return offset;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}


	public String getProgram() {
		return program;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * @return the more
	 */
	public boolean hasMore() {
		return more;
	}

	public int getModel(){
		return model;
	}

	public AuthResult getAuthResult()
	{
		return authresult;
	}

	public long getRequestSequence() {
		return requestSequence;
	}

	public String getRequestFunction() {
		return request;
	}

	/**
	 * Always prints the numeric fields and request, but prints message, file, offset, program and
	 * version only when they are non-null. The AuthResult is not printed.
	 */
	public void dump( PrintStream out ) {
		out.println( "UInfoResult dump:" );
		out.println( "    status = " + status );
		out.println( "    blocks = " + blocks );
		out.println( "    cached = " + cached );
		out.println( "    elapsed = " + elapsed );
		out.println( "    more = " + more );
		out.println( "    fixed = " + fixed  );
		out.println( "    request = [" + request + "]" );
		out.println( "    requestSequence = " + requestSequence );
		out.println( "    model = " + model );
		if( getMessage() != null ) {
			out.println( "    message = [" + getMessage() + "]" );
		}
		if( getFile() != null ) {
			out.println( "    file = [" + getFile() + "]" );
		}
		if( getOffset() != null ) {
			out.println( "    offset = [" + getOffset() + "]" );
		}
		if( getProgram() != null ) {
			out.println( "    program = [" + getProgram() + "]" );
		}
		if( getVersion() != null ) {
			out.println( "    version = [" + getVersion() + "]" );
		}
	}
}
