/*
 * Pairs a database name and a group with a list of DocumentFolder entries and a boolean flag read
 * through isHasMoreResults; it does no checks and returns the list it was given, not a copy.
 */
package com.lanrarix.vault.model;

import java.util.List;

public class DocumentFolderResponse {
    private String databasename;
    private String group;
    private boolean hasMoreResults;
    private List<DocumentFolder> folders;

    public String getDatabasename() {
        return databasename;
    }

    public void setDatabasename(String databasename) {
        this.databasename = databasename;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isHasMoreResults() {
        return hasMoreResults;
    }

    public void setHasMoreResults(boolean hasMoreResults) {
        this.hasMoreResults = hasMoreResults;
    }

    public List<DocumentFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<DocumentFolder> folders) {
        this.folders = folders;
    }

}
