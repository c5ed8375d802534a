/*
 * Static helpers that find an Index by number or name and test its flag letters. Two input forms
 * are handled: a list of Index objects, and raw rows of five strings that parseIndex turns into
 * Index objects before matching. The flag tests read the index's raw flag string, not its flag
 * map, and return false for a null index or an empty flag string, so a failed lookup reads the
 * same as a flag that is not set.
 */
package com.lanrarix.vault.model;

import com.lanrarix.vault.model.IndexFlag.Flag;
import com.lanrarix.vault.util.StringUtil;

import java.util.List;

public class IndexChecker
{
	
	/**
	 * Returns the first match or null. When StringUtil.isNumeric accepts the name it is parsed and
	 * compared only with index numbers; otherwise it is compared case-insensitively with index
	 * names, so "acct" finds an index named "ACCT".
	 */
	public static Index matchIndex(List<Index> idxlist, String indexname)
	{
		if ((idxlist == null) || idxlist.isEmpty())
			return null;
		if ((indexname == null) || indexname.isEmpty())
			return null;
		int idxno = -1;
		boolean isnum = StringUtil.isNumeric(indexname);
		if (isnum) 
			idxno = Integer.parseInt(indexname);
		
		for (Index idx : idxlist)
		{
			if (isnum) {
				if (idxno == idx.getIndexNumber())
					return idx;
			} else {
				if (indexname.equalsIgnoreCase(idx.getIndexName()))
					return idx;
			}
		}

		return null;
	}
	 
    public static boolean isCustomerIndex(Index index) {
    	if (index == null)
    		return false;
    	String flagCodes = index.getFlagString();
    	if ((flagCodes == null) || flagCodes.isEmpty())
    		return false;
        return flagCodes.indexOf(Flag.CUSTOMER.getFlag()) != -1;
    }
 
    public static boolean isDocumentIndex(Index index) {
    	if (index == null )
    		return false;
    	String flagCodes = index.getFlagString();
        if ((flagCodes == null) || flagCodes.isEmpty())
    		return false;

        return flagCodes.indexOf(Flag.DOCUMENT.getFlag()) != -1;
    }
 
    public static boolean isAccountRequiredForSearch(Index index) {
        if (index == null )
    		return false;
    	String flagCodes = index.getFlagString();
        if ((flagCodes == null) || flagCodes.isEmpty())
    		return false;

        return flagCodes.indexOf(Flag.ACCOUNT_REQUIRED_FOR_SEARCH.getFlag()) != -1;
    }
    
    
    // \\
    // \\  These are the methods, when the index list is in directly
    // \\  from the rest call.
    // //
    
    // For all useful work with an Index, we need it in Index form.
    public static Index parseIndex(List<String> idxinfo) {
    	// A row must hold exactly five strings in the order number, name, key field, flags,
    	// description; any other size, a number that fails to parse or is below 1, or any null or
    	// empty field gives null. For example ["3","Acct","acct","ch","Account"] yields index 3
    	// with CUSTOMER and DOCUMENT set.
    	if ((idxinfo == null) || (idxinfo.size() != 5))
    		return null;
    	
    	String nn = idxinfo.get(0);
    	String name = idxinfo.get(1);
    	String fields = idxinfo.get(2);
    	String flags = idxinfo.get(3);
    	String desc = idxinfo.get(4);

    	int no = -1;
    	try {
    		no = Integer.parseInt(nn);
    	} catch (Exception e) {
    		return null;
    	}
    	if (no <= 0)
    		return null;
    	if (name == null || name.isEmpty())
    		return null;
    	if (fields == null || fields.isEmpty())
    		return null; 
    	if (flags == null || flags.isEmpty())
    		return null; 
    	if (desc == null || desc.isEmpty())
    		return null;
    	
    	Index ret = new Index(no, name, fields, flags, desc);
    	return ret;
    }
    
    /**
     * True only for text that parses as an int above zero; "0", "-2" and "abc" all give false.
     */
    public static boolean isIndexNumber(String index)
    {
    	if ((index == null) || index.isEmpty())
    		return false;
    	boolean ret = false;
    	try {
    		int num = Integer.parseInt(index);
    		if (num > 0)
    			ret = true;
    	} catch (Exception e)
    		{ return false;}
    	return ret;
    }

    public static Index matchIndexList(List<List<String>> idxlist, String index)
	{
		if ((idxlist == null) || idxlist.isEmpty())
			return null;
		if ((index == null) || index.isEmpty())
			return null;
		
		// Text that fails to parse keeps -1 and is matched by name. Text that parses to zero or
		// more is matched by number only, and because parseIndex rejects numbers below 1, "0"
		// matches nothing; a negative number such as "-4" falls through to name matching.
		int idxno = -1;
		try {
    		idxno = Integer.parseInt(index);
    	} catch (Exception e) {
    		idxno = -1;
    	}
		
		// Each row is parsed again on every call, and rows that fail parseIndex are skipped
		// instead of ending the search.
		for (List<String> ls : idxlist)
		{
			Index idx = parseIndex(ls);
			if (idx == null)
				continue;
			if (idxno >= 0) {
				if (idxno == idx.getIndexNumber())
					return idx;
			} else {
				if (index.compareToIgnoreCase(idx.getIndexName()) == 0)
					return idx;
			}
		}

		return null;
	}
    
    /**
     * Gives false when no row matches, exactly as when the matched index lacks the flag.
     */
    public static boolean isCustomerIndex(List<List<String>> idxlist, String index) {
    	Index idx = matchIndexList(idxlist, index);
    	return isCustomerIndex(idx);
    }
    
    public static boolean isDocumentIndex(List<List<String>> idxlist, String index) {
    	Index idx = matchIndexList(idxlist, index);
    	return isDocumentIndex(idx);
    }

	public static boolean isInvlinkIndex(Index idx)
	{
    	if (idx == null)
    		return false;
    	String flags = idx.getFlagString();
    	if ((flags == null) || flags.isEmpty())
    		return false;
		if (flags.indexOf(Flag.INVLINKTYPE.getFlag()) >= 0)
			return true;
		return false;
	}

}
