/*
 * Stores a lower and an upper bound as strings, plus three int settings: excludelower,
 * excludeupper and longupper. The strings start as null and the ints at -1 until they are set. No
 * setter checks its value or relates one field to another.
 */
package com.lanrarix.vault.model.option;

public class RangeSearchOption {
    private String lower = null;
    private String upper = null;
    private int excludelower = -1;
    private int excludeupper = -1;
    private int longupper = -1;

    public void setLower(String val){
        this.lower = val;
    }

    public String getLower(){
        return this.lower;
    }

    public void setUpper(String val){
        this.upper = val;
    }

    public String getUpper(){
        return this.upper;
    }

    public void setExcludelower(int val){
        this.excludelower = val;
    }

    public int getExcludelower(){
        return this.excludelower;
    }

    public void setExcludeupper(int val){
        this.excludeupper = val;
    }

    public int getExcludeupper(){
        return this.excludeupper;
    }

    public void setLongupper(int val){
        this.longupper = val;
    }

    public int getLongupper(){
        return this.longupper;
    }
}
