/*
 * Mutable holder of an account query result, made of the database name, the column names and the
 * matching Account entries, each null until its setter is called.
 */
package com.lanrarix.vault.model;

import java.util.List;

public class AccountResponse {
    private String databasename;
    private List<String> columnNames;
    private List<Account> accounts;

    public String getDatabasename() {
        return databasename;
    }

    public void setDatabasename(String databasename) {
        this.databasename = databasename;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Lists are stored and returned as given, without a copy.
     */
    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

}
