/*
 * Mutable holder of a document query result, made of the database name, the column names and the
 * matching Document entries, each null until its setter is called.
 */
package com.lanrarix.vault.model;

import java.util.List;

public class DocumentResponse {
    private String databasename;
    private List<String> columnNames;
    private List<Document> documents;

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
    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

}
