/*
 * Strings naming one document, namely database, account, date, file name and file pointer, all
 * fixed by the constructor with only getters after it.
 */
package com.lanrarix.vault.model.option;

public class DocumentParameters {
    private String dbname;
    private String account;
    private String date;
    private String filename;
    private String filepointer;

    /**
     * No argument is checked, so null or empty values are kept as passed.
     */
    public DocumentParameters(String dbname, String account, String date, String filename, String filepointer){
        this.dbname = dbname;
        this.account = account;
        this.date = date;
        this.filename = filename;
        this.filepointer = filepointer;
    }

    public String getDbname() {
        return dbname;
    }

    public String getAccount() {
        return account;
    }

    public String getDate() {
        return date;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepointer() {
        return filepointer;
    }
}
