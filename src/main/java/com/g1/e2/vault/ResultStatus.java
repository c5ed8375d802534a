/*
 * Holds a protocol result's status fields and fills them from either a key/value map or a
 * UInfoResult. Each constructor resets the fields before parsing, so any field a parser does not
 * set keeps false, 0 or "".
 */
package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UInfoResult;

import java.util.Map;

public class ResultStatus {
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getBlocks() {
		return blocks;
	}
	
	public void setBlocks(int blocks) {
		this.blocks = blocks;
	}
	
	public int getErrorcode() {
		return errorcode;
	}
	
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	
	public String getErrormsg() {
		return errormsg;
	}
	
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	
	public int getFixedcolumns() {
		return fixedcolumns;
	}
	
	public void setFixedcolumns(int fixedcolumns) {
		this.fixedcolumns = fixedcolumns;
	}
	
	public boolean hasMoredata() {
		return moredata;
	}
	
	public void setMoredata(boolean moredata) {
		this.moredata = moredata;
	}
	
	private boolean success = false;
	private int blocks = 0;
	private int errorcode = 0;
	private String errormsg = "";
	private int fixedcolumns = 0;
	private boolean moredata = false;
	
	public ResultStatus() {
		reset();
		return;
	}

	public ResultStatus( Map<String, String> kvinput) {
		reset();
		parse(kvinput);
		return;
	}

	public ResultStatus( UInfoResult status) {
		reset();
		parse(status);
		return;
	}
	
    public void reset() {
        success = false;
		blocks = 0;
		errorcode = 0;
		errormsg = "";
		fixedcolumns = 0;
		moredata = false;
    }
    
    /**
     * Returns false and changes nothing for null or empty input; only status, blocks and fixed
     * columns are read, and the error code, message and more-data flag keep their values.
     */
    public boolean parse( Map<String, String> kvinput ) {
    	if (kvinput == null || kvinput.isEmpty()) return false;
    	
    	// Success only when result.status is exactly the string "0"; "00", for example, counts as
    	// failure.
    	setSuccess(("0".compareTo(kvinput.get("result.status")) == 0) ? true : false);
    	
    	int nn = -1;
        String vv = kvinput.get("result.blocks");
        // A missing or non-numeric value such as "abc" stores -1 instead of failing the parse.
        try {
            nn = Integer.parseInt(vv);
        } catch ( Exception e) {
        	nn = -1;
        }
    	setBlocks(nn);
    	
        vv = kvinput.get("result.fixed");
        int fixed = -1;
        try {
            fixed = Integer.parseInt(vv);
        } catch ( Exception e) {
        	fixed = -1;
        }
    	setFixedcolumns(fixed);
        
    	return true;
    }
    
    public boolean parse( UInfoResult result ) {
    	if ( result == null) return false;
    	
    	// Status 0 means success; the status is also kept as the error code, so a failure keeps
    	// its nonzero code.
    	setSuccess((result.getStatus() == 0)? true : false);
    	setBlocks(result.getBlocks());
    	setFixedcolumns(result.getFixed());
    	setMoredata(result.hasMore());
    	setErrorcode(result.getStatus());
    	setErrormsg(result.getMessage());

    	return true;
    }
}
