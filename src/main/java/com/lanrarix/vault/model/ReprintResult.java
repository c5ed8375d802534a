package com.lanrarix.vault.model;

/**
 * Holds the integer code from a reprint call. It defaults to 0, and its meaning is not defined
 * here.
 */
public class ReprintResult {

		private int returnedcode = 0;
		
		public ReprintResult(int returnedcode) {
			setReturnedcode(returnedcode);
		}
		/**
		 * @return the returnedcode
		 */
		public int getReturnedcode() {
			return returnedcode;
		}
		/**
		 * @param returnedcode the returnedcode to set
		 */
		public void setReturnedcode(int returnedcode) {
			this.returnedcode = returnedcode;
		}
		
	
}
