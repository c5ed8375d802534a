/*
 * Collects rendering settings: page start and count, output mode, background, resolution,
 * orientation, cpix and cpiy, an optional PDFSecurity, a request size and a text encoding. Every
 * setter stores its value unchecked, except setOutputmode(String), which turns a format name into
 * its int code through OutputFormat.
 */
package com.lanrarix.vault.model.option;

import com.g1.e2.vault.OutputFormat;
import com.lanrarix.vault.exception.VaultAPIException;

public class RenderOption {
    /**
     * By default one page is rendered, starting at page 1.
     */
    private int pagestart=1;
    private int pagecount=1;
    /**
     * Stays -1 until one of the setOutputmode overloads runs.
     */
    private int outputmode=-1;

    private int background = 0;
    private int resolution = -1;
    private int orientation = -1;

    private int cpix = 0;
    private int cpiy = 0;

    /**
     * Null until set. The setter keeps the reference, so later changes to that PDFSecurity object
     * show through here.
     */
    private PDFSecurity pdfsecurity = null;

    private int requestsize = 0;

    private String textEncoding = null;

    public RenderOption(){
    }

    public void setPagestart(int val){
        this.pagestart = val;
    }

    public int getPagestart(){
        return this.pagestart;
    }

    public void setPagecount(int val){
        this.pagecount = val;
    }

    public int getPagecount(){
        return this.pagecount;
    }

    public void setOutputmode(int val){
        this.outputmode = val;
    }

    public void setOutputmode(String val) throws VaultAPIException {
        // getOutputFormat returns null for a name it doesn't know. The check below turns that into
        // an exception with code -1 and leaves outputmode unchanged.
        OutputFormat output = OutputFormat.getOutputFormat(val);

        if(output == null) {
            throw new VaultAPIException(-1, "un-supported output mode [" + val + "]");
        }
        this.outputmode = output.getValue();
    }

    public int getOutputmode(){
        return this.outputmode;
    }

    public void setBackground(int val){
        this.background = val;
    }

    public int getBackground(){
        return this.background;
    }

    public void setResolution(int val){
        this.resolution = val;
    }

    public int getResolution(){
        return this.resolution;
    }

    public void setOrientation(int val){
        this.orientation = val;
    }

    public int getOrientation(){
        return this.orientation;
    }

    public void setCpix(int val){
        this.cpix = val;
    }

    public int getCpix(){
        return this.cpix;
    }

    public void setCpiy(int val){
        this.cpiy = val;
    }

    public int getCpiy(){
        return this.cpiy;
    }

    public void setPDFSecurity(PDFSecurity pdfsec){
        this.pdfsecurity = pdfsec;
    }

    public PDFSecurity getPDFSecurity(){
        return this.pdfsecurity;
    }

    public int getRequestsize() {
        return requestsize;
    }

    public void setRequestsize(int requestsize) {
        this.requestsize = requestsize;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public void setTextEncoding(String textEncoding) {
        this.textEncoding = textEncoding;
    }
}
