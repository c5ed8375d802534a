package com.g1.e2.vault;

/**
 * Settings copied into the security parameters of a PDF render request by RenderTransformWorker.
 */
public class PDFSecurityParam {
	
	public PDFSecurityParam() {
		nMode = 0;
		userPassword = "";
		ownerPassword = "";
		// -1 has all 32 bits set, the same state setPermissionAll produces.
		nPermission = -1;
	}
	public void setMode(int newmode) {
		nMode = newmode; 
	}
	public int getMode() {
		return nMode;
	}
	public void setUserPassword(String newpw) {
		// Null is stored as an empty string, so the getter never returns null.
		if (newpw == null) newpw = "";
		userPassword = newpw; 
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setOwnerPassword(String newpw) {
		if (newpw == null) newpw = "";
		ownerPassword = newpw; 
	}
	public String getOwnerPassword() {
		return ownerPassword;
	}
	public void setPermissionAll() {
	    nPermission = (int)0xFFFFFFFF; // all permission bits set
	}
	public void setPermissionNone() {
	    nPermission = (int)0xFFFFFFF0; // lowest four permission bits cleared
	}
	public int getPermission() {
		return nPermission;
	}
	/**
	 * Each setPermission method ANDs a mask. False clears one bit and true leaves the state
	 * unchanged, so a bit cleared earlier comes back only through setPermissionAll. Print is bit
	 * 0, ModifyContents bit 1, Copy bit 2 and AddModify bit 3.
	 */
	public void setPermissionPrint(boolean haspermission) {
		int newperm = 0xFFFFFFFF;  // default to permission given
		if (haspermission) {
			// allow permission
			newperm = 0xFFFFFFFF;
		} else {
			// remove permission
			newperm = 0xFFFFFFFE;
		}
		// update current state to include this or not
		nPermission &= newperm;
		
		return;
	}
	public void setPermissionModifyContents(boolean haspermission) {
		int newperm = 0xFFFFFFFF;  // default to permission given
		if (haspermission) {
			// allow permission
			newperm = 0xFFFFFFFF;
		} else {
			// remove permission
			newperm = 0xFFFFFFFD;
		}
		// update current state to include this or not
		nPermission &= newperm;
		
		return;
		
	}
	public void setPermissionCopy(boolean haspermission) {
		int newperm = 0xFFFFFFFF;  // default to permission given
		if (haspermission) {
			// allow permission
			newperm = 0xFFFFFFFF;
		} else {
			// remove permission
			newperm = 0xFFFFFFFB;
		}
		// update current state to include this or not
		nPermission &= newperm;
		
		return;
	}
	public void setPermissionAddModify(boolean haspermission) {
		int newperm = 0xFFFFFFFF;  // default to permission given
		if (haspermission) {
			// allow permission
			newperm = 0xFFFFFFFF;
		} else {
			// remove permission
			newperm = 0xFFFFFFF7;
		}
		// update current state to include this or not
		nPermission &= newperm;
		
		return;		
	}
    private int  nMode;
    private String userPassword;
    private String ownerPassword;
    private int  nPermission;
}
