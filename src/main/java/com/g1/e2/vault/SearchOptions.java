/*
 * Holds an optional account for a search, which is null until set through the package-private
 * setter.
 */
package com.g1.e2.vault;

public class SearchOptions 
{
	public String strAccount = null;

    public SearchOptions()
    {
        this.strAccount = null;
    }
    
    void setAccount(String acct)
    {
        this.strAccount = acct;
    }

    String getAccount()
    {
        return this.strAccount;
    }
}
