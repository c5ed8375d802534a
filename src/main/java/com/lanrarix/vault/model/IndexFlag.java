/*
 * Pairs one index flag with a true or false value. The nested Flag enum gives each flag a long
 * name and the one-letter code used in index flag strings; the constructor looks that code up, and
 * an unknown code leaves the flag null.
 */
package com.lanrarix.vault.model;

public class IndexFlag 
{
	private Flag _flag = Flag.CUSTOMER;
	
	private Boolean value = false;

	public IndexFlag(String flag, boolean v)
	{
		_flag = Flag.findFlag(flag);
		value = v;
	}
	
	public enum Flag  {
		CUSTOMER("customer", "c"),
		ACCOUNT_REQUIRED_FOR_SEARCH("accountRequiredForSearch", "a"),
		ACCOUNT_SHOULD_BE_SELECTED_TO_DISPLAY("accountShouldBeSelectedToDisplay", "s"),
		DOCUMENT("document", "h"),
		INVISIBLE("invisible", "i"),
		JUMP("jump", "j"),
		INVLINKTYPE("invlinkType", "x"),
		
		RESULTS_DISPLAYED_BACKWARDS("resultsDisplayedBackwards", "b"),
		RESULTS_BY_MONTH("viewpointDateIndex", "f"),
		RESULTS_BY_INDEX("viewpointAttributeIndex", "g");
		
		private final String name;
		private final String flag;

		private Flag(String name, String flag) {
			this.name = name;
			this.flag = flag;
		}

		public String getName() {
			return name;
		}

		public String getFlag() {
			return flag;
		}
		
		/**
		 * Linear search by exact, case-sensitive letter, returning null when no flag uses it.
		 */
		private static Flag findFlag(String flag) {
			 
		    for(Flag f : Flag.values()  ) {
		        if(f.getFlag().equals(flag)) {
		            return f;
		        }
		    }
		    return null;
		}
		
		/**
		 * Prints the long name, such as invlinkType, not the letter.
		 */
		public String toString()
		{
			return getName();
		}
	}
	
 
	public void setValue(boolean val)
	{
		value = val;
	}
	public Boolean getValue()
	{
		return value;
	}

	public Flag getFlag() {
		return _flag;
	}

	public void setFlag(Flag flag) {
		_flag = flag;
	}
}
