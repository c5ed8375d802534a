/*
 * Holds three values passed together: a database name, a GUID string and a boolean flag. Each
 * value can be read and replaced through its getter and setter, and no value is checked.
 */
package com.lanrarix.vault.model.option;

public class GUIDParameters {
    private String dbname;
    private String guidstring;
    private boolean isiguid;

    /**
     * Stores the arguments as given, so null strings are accepted.
     */
    public GUIDParameters(String dbname, String guidstring, boolean isiguid){
        this.dbname = dbname;
        this.guidstring = guidstring;
        this.isiguid = isiguid;
    }

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getGUIDString() {
        return guidstring;
    }

    public void setGUIDString(String guidString) {
        this.guidstring = guidString;
    }

    public boolean isIGUID() {
        return isiguid;
    }

    public void setIGUID(boolean isiguid) {
        this.isiguid = isiguid;
    }
}
