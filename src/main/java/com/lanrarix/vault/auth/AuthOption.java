package com.lanrarix.vault.auth;

/**
 * User and password (plain or a VaultSecret) to log in to the Vault server with.
 */
public class AuthOption
{
    private String user;
    private String password;

    public AuthOption(String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    public String getUser()
    {
        return this.user;
    }

    public String getPassword()
    {
        return this.password;
    }
}
