package com.lanrarix.vault.uinfo;

import com.g1.e2.vault.protocol.UInfoResult;
import com.lanrarix.vault.auth.AuthResult;

import java.util.Map;

/**
 * Run-time result status data class. The result status is keeping from latest REST-API response
 */
public class ResultStatus
{
    /**
     * The field defaults match reset(), and both constructors call reset() before parsing
     * anything.
     */
    private boolean success = false;

    /**
     * Return True if ResultStatus object has result from successful REST api call
     * @return True if successful
     */
    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Set Success/failure to ResultStatus data object
     * @param success Success flag
     */
    public void setSuccess(boolean success)
    {
        this.success = success;
    }
    //--- end of member 'success'

    /**
     * Returns Number of response data blocks
     * @return Number of result blocks
     */
    public int getBlocks()
    {
        return blocks;
    }

    /**
     * Set Number of response data blocks
     * @param blocks Number of result data blocks
     */
    public void setBlocks(int blocks)
    {
        this.blocks = blocks;
    }
    //---- end of member 'blocks'

    /**
     * Return error code in latest REST API call
     * @return Error code
     */
    public int getErrorcode()
    {
        return errorcode;
    }

    /**
     * Set Error code in latest REST API call
     * @param errorcode Error code in latest call
     */
    public void setErrorcode(int errorcode)
    {
        this.errorcode = errorcode;
    }
    //---- end of member 'errorcode'

    /**
     * Returns result status message in latest REST API call
     * @return Result status message
     */
    public String getErrormsg()
    {
        return errormsg;
    }

    /**
     * Set Status message, latest REST API call result
     * @param errormsg Status message string of latest REST API call
     */
    public void setErrormsg(String errormsg)
    {
        this.errormsg = errormsg;
    }
    //---- end of member 'errormsg'

    /**
     * Returns Number of fixed columns in latest REST API call result data
     * @return Number of fixed columns in REST API call
     */
    public int getFixedcolumns()
    {
        return fixedcolumns;
    }

    /**
     * Set Number of fixed columns in latest REST API call result data
     * @param fixedcolumns Number of fixed columns
     */
    public void setFixedcolumns(int fixedcolumns)
    {
        this.fixedcolumns = fixedcolumns;
    }
    //---- end of member 'fixedcolumns'

    /**
     * Return True if more data from uinfo storage for latest REST api call
     * @return True if more data
     */
    public boolean isMoredata()
    {
        return moredata;
    }

    /**
     * Set True if latest REST API call has more data from uinfo storage
     */
    public void setMoredata(boolean moredata)
    {
        this.moredata = moredata;
    }
    //-- end of member 'moredata'

    /**
     * Set Auth-model of latest REST API call
     * @param model Auth-model
     */
    public void setAuthmodel(int model)
    {
        authmodel = model;
    }

    /**
     * Returns Auth-model of latest REST API call
     * @return Auth-model
     */
    public int getAuthmodel()
    {
        return authmodel;
    }
    //--- end of member 'authmodel'

    /**
     * Set Auth-model result of latest REST API call
     * @param result Auth-model result of REST API call
     */
    public void setAuthresult(AuthResult result)
    {
        authresult = result;
    }

    /**
     * Returns Auth-model result of latest REST API call
     * @return Auth-model result
     */
    public AuthResult getAuthResult()
    {
        return authresult;
    }
    //--- end of member 'authresult'

    /**
     * Set Sequence id of latest REST API call.
     * @param id sequence id
     */
    public void setSequence(long id)
    {
        sequence = id;
    }

    /**
     * Return sequence id of latest REST API call.
     * @return sequence id
     */
    public long getSequence()
    {
        return sequence;
    }
    //--- end of member 'sequence'

    /**
     * Set function name in latest REST API call.
     * @param function function name of latest REST API call
     */
    public void setFunction(String function)
    {
        this.function = function;
    }

    /**
     * Get function name in latest REST API call.
     * @return function name of result status
     */
    public String getFunction()
    {
        return function;
    }
    //--- end of member 'function'

    //--- internal members
    private int  blocks = 0;
    private int  errorcode = 0;
    private String errormsg = "";
    private int fixedcolumns = 0;
    private boolean moredata = false;
    /**
     * -1 marks an auth model that was never set or was absent from the response.
     */
    private int authmodel = -1;

    private AuthResult authresult = null;
    /**
     * This is -1 after reset, but parse(Map) stores 0, not -1, when request.sequence is missing or
     * unparseable.
     */
    private long sequence = -1;
    private String function = "";

    public ResultStatus()
    {
        reset();
    }

    /**
     * Constructor from result status data of uinfo storage
     * @param result Result status data from uinfo storage
     */
    public ResultStatus(UInfoResult result)
    {
        // reset runs first, so a null result leaves every field at its default.
        reset();
        parse(result);
    }

    /**
     * Reset run time values of ResultStatus data
     */
    public void reset()
    {
        this.success = false;
        this.blocks = 0;
        this.errorcode = 0;
        this.errormsg = "";
        this.fixedcolumns = 0;
        this.moredata = false;
        this.authmodel = -1;
        this.authresult = null;
        this.sequence = -1;
        this.function = "";
    }

    /**
     * Parses REST API result data. If input contains additional key, just skip add ignore it.
     * @param kvinput Result key-value data
     * @return Return true if input is correct
     */
    public boolean parse(Map<String, String> kvinput)
    {
        if ((null==kvinput) || kvinput.isEmpty())
        {
            // Null or empty input returns false and leaves every field as it was, with no reset.
            return false;
        }

        int number = 0;
        String value = "";

        //--- result.status
        value = kvinput.get("result.status");
        try
        {
            // A missing or non-numeric status becomes error code -1.
            number = Integer.parseInt(value);
        }
        catch (Exception e)
        {
            number = -1;
        }

        // success needs the exact text "0". "00" parses to error code 0 but still counts as
        // failure.
        this.success = "0".equals(value);
        // The message that follows is copied as is, so it is null when result.message is absent,
        // unlike the empty string set by reset.
        this.errorcode = number;

        //--- result.message
        this.errormsg = kvinput.get("result.message");

        //--- result.block
        number = -1;
        value = kvinput.get("result.block");
        try
        {
            number = Integer.parseInt(value);
        }
        catch (Exception e)
        {
            number = -1;
        }
        // A missing or unparseable block count gives -1, not the reset value 0.
        this.blocks = number;

        //--- result.fixed
        value = kvinput.get("result.fixed");
        number = -1;
        try
        {
            number = Integer.parseInt(value);
        }
        catch (Exception e)
        {
            number = -1;
        }

        // A missing or unparseable fixed-column count gives -1, not the reset value 0.
        this.fixedcolumns = number;

        //--- result.more
        value = kvinput.get("result.more");
        number = 0;
        try
        {
            number = Integer.parseInt(value);
        }
        catch (Exception e)
        {
            number = 0;
        }

        // Any nonzero integer means more data, for example "2" or "-1".
        this.moredata = !(0==number);   //if no exist or fail, set false as default

        //--- result.model
        value = kvinput.get("result.model");
        number = -1;
        // An absent result.model leaves the auth model at -1.
        if (null!=value)
        {
            try
            {
                number = Integer.parseInt(value);
            } catch (Exception e)
            {
                number = 1;
            }
        }

        this.authmodel = number;

        //--- request.sequence
        value = kvinput.get("request.sequence");
        // An absent or unparseable request.sequence gives 0.
        long seq = 0;
        if (null!=value)
        {
            try
            {
                seq = Long.parseLong(value);
            }
            catch (Exception e)
            {
                seq = 0;
            }
        }

        this.sequence = seq;

        //-- function
        function = kvinput.get("request.function");

        // request.function above becomes null when absent. authresult is not read from the map and
        // keeps whatever it held before.
        return true;
    }

    /**
     * Parse UInfoResult info data
     * @param result Result status
     */
    private void parse(UInfoResult result)
    {
        if (null==result)
        {
            // A null result leaves the fields unchanged; from the public constructor that means
            // the reset defaults.
            return;
        }

        this.setAuthmodel(result.getModel());
        this.setAuthresult(result.getAuthResult());
        this.setBlocks(result.getBlocks());
        this.setErrorcode(result.getStatus());
        this.setErrormsg(result.getMessage());
        this.setFixedcolumns(result.getFixed());
        this.setMoredata(result.hasMore());
        // success is derived from the same status code that is stored as errorcode, true only when
        // it is 0.
        this.setSuccess(result.getStatus() == 0);
        this.setSequence(result.getRequestSequence());
        this.setFunction(result.getRequestFunction());
    }
    
    @Override
    public String toString()
    {
	// success, sequence, function and the auth result are not included in this text.
	return String.format("blocks=%s, error-code=%s, error-msg=%s, fixed-columns=%s, more-data=%s, auth-model=%d",
			blocks, errorcode, errormsg, fixedcolumns, moredata, authmodel);
    }
}
