/*
 * Carries search settings: a match mode, paging values, paired title and field names, an optional
 * range and three int limits. Titles and fields can be given as arrays, as lists or as one
 * ';'-delimited string each. Every route ends in setupTF, which checks them and stores two
 * parallel lists. Only the string route also records a layout mode, read from whether the strings
 * have a leading and a trailing ';'. getTitlestring and getFieldstring join the lists back with
 * ';' and wrap the result by that mode, so a mode left by an earlier call still shapes their
 * output.
 */
package com.lanrarix.vault.model.option;

import com.g1.e2.vault.VaultException;

import java.util.ArrayList;
import java.util.List;

public class SearchOption {
    public static final int TITLE_FIELD_MODE_APPEND = 0;
    public static final int TITLE_FIELD_MODE_CONFIGURED = 1;
    public static final int TITLE_FIELD_MODE_COLUMNS = 2;

    public static final String TITLE_FIELD_TOKEN = ";";

    /**
     * PREFIX by default. pagesize, pagenumber and the three int limits below start at 0.
     */
    private SearchMode searchmode = SearchMode.PREFIX;
    private int pagesize;
    private int pagenumber;

    /**
     * Parallel lists in which titles.get(i) pairs with fields.get(i). Both stay null until a
     * title/field setter succeeds.
     */
    private List<String> titles;
    private List<String> fields;

    /**
     * Read by normalizeTF. Only setTitleField and setTitlefieldsMode change it, so the array and
     * list setters keep the previous mode.
     */
    private int titlefieldsmode = TITLE_FIELD_MODE_APPEND;

    private RangeSearchOption rangesearchoption;

    private int matchdigits = 0;
    private int outputmax = 0;
    private int outputskip = 0;

    public SearchOption() {

    }

    public void setPagesize(int val) {
        this.pagesize = val;
    }

    public int getPagesize() {
        return this.pagesize;
    }

    public void setPagenumber(int val) {
        this.pagenumber = val;
    }

    public int getPageNumber() {
        return this.pagenumber;
    }

    /**
     * Rejects null, empty or unequal-length arrays before it touches any state, so a failed call
     * keeps the previous titles and fields. On success it replaces both lists with fresh copies.
     */
    private void setupTF(String[] t, String[] f) throws VaultException {
        if (t == null) {
            throw new VaultException("null title array !");
        }

        if (f == null) {
            throw new VaultException("null field array !");
        }

        if (t.length == 0) {
            throw new VaultException("empty title array !");
        }

        if (f.length == 0) {
            throw new VaultException("empty field array !");
        }

        if (t.length != f.length) {
            throw new VaultException("input title count and input field ccount are not same !");
        }

        titles = new ArrayList<String>();
        fields = new ArrayList<String>();

        for (int i = 0; i < t.length; ++i) {
            titles.add(t[i]);
        }

        for (int i = 0; i < f.length; ++i) {
            fields.add(f[i]);
        }

        if (titles.size() != fields.size()) {
            throw new VaultException("title count and field ccount are not same !");
        }
    }

    /**
     * A null list throws NullPointerException from toArray before any VaultException check runs.
     */
    public void setTitlefields(List<String> t, List<String> f) throws VaultException {
        String[] titlearr = t.toArray(new String[0]);
        String[] fieldarr = f.toArray(new String[0]);
        setupTF(titlearr,fieldarr);
    }

    public void setTitleFields(String[] t,String[] f) throws VaultException {
        setupTF(t,f);
    }

    /**
     * Parses one ';'-delimited string each for titles and fields. For example ";a;b;" with ";x;y;"
     * gives titles [a, b], fields [x, y] and mode APPEND. Both strings must be non-empty and must
     * share the same leading and trailing ';' pattern.
     */
    public void setTitleField(String t, String f) throws VaultException{
        String t0,f0;
        String[] tt,ff;

        if (t == null) {
            throw new VaultException("null input title string !");
        }
        int tsize = t.length();
        if (tsize == 0) {
            throw new VaultException("empty input title string !");
        }

        if (f == null) {
            throw new VaultException("null input field string !");
        }
        int fsize = f.length();
        if (fsize == 0) {
            throw new VaultException("empty input field string !");
        }

        // The two strings must agree on a leading ';' and on a trailing ';', because those edges
        // decide the mode.
        if (t.startsWith(TITLE_FIELD_TOKEN) != f.startsWith(TITLE_FIELD_TOKEN)) {
            throw new VaultException("the format of titles["+ t + "] and the format of fields[" + f +"] don't match");
        }

        if (t.endsWith(TITLE_FIELD_TOKEN) != f.endsWith(TITLE_FIELD_TOKEN)) {
            throw new VaultException("the format of titles["+ t + "] and the format of fields[" + f +"] don't match");
        }

        int tmode = parseTFMode(t);
        int fmode = parseTFMode(f);
        if (tmode != fmode) {
            throw new VaultException("the format of titles["+ t + "] and the format of fields[" + f +"] don't match");
        }

        // Strips at most one leading and one trailing ';' so that split sees only inner
        // separators; for example ";a;b;" becomes "a;b".
        t0 = t;
        if (t.startsWith(TITLE_FIELD_TOKEN)) {
            t0 = t.replaceFirst(TITLE_FIELD_TOKEN, "");
        }
        if (t0.endsWith(TITLE_FIELD_TOKEN)) {
            t = t0.substring(0, t0.length()-1);
            t0 = t;
        }

        f0 = f;
        if (f.startsWith(TITLE_FIELD_TOKEN)) {
            f0 = f.replaceFirst(TITLE_FIELD_TOKEN, "");
        }
        if (f0.endsWith(TITLE_FIELD_TOKEN)) {
            f = f0.substring(0, f0.length()-1);
            f0 = f;
        }

        // split keeps empty entries between separators, so "a;;b" yields three titles with an
        // empty middle one.
        tt = t0.split(TITLE_FIELD_TOKEN);
        if ((tt == null) || (tt.length == 0)) {
            throw new VaultException("wrong title format from string [" + t + "]");
        }

        ff = f0.split(TITLE_FIELD_TOKEN);
        if ((ff == null) || (ff.length == 0)) {
            throw new VaultException("wrong field format from string [" + f + "]");
        }

        if (tt.length != ff.length) {
            throw new VaultException("title count and field count are not same, titles["+t+"], fields["+f+"]");
        }

        // The mode is stored before the lists. The checks above already guarantee that setupTF
        // accepts these arrays.
        setTitlefieldsMode(tmode);
        setupTF(tt,ff);
    }

    /**
     * Maps a string's edge tokens to a mode: ";a;b;" is APPEND, ";a;b" is CONFIGURED, "a;b" is
     * COLUMNS, and "a;b;" throws.
     */
    private int parseTFMode(String val) throws VaultException {
        int mode = TITLE_FIELD_MODE_APPEND;
        if ((val == null) || (val.length() == 0) ) {
            throw new VaultException("null or empty input string when trying to parse title/field mode");
        }

        boolean head = val.startsWith(TITLE_FIELD_TOKEN);
        boolean end = val.endsWith(TITLE_FIELD_TOKEN);

        if (head && end) {
            mode = TITLE_FIELD_MODE_APPEND;
        } else if (head && (!end)) {
            mode = TITLE_FIELD_MODE_CONFIGURED;
        } else if ((!head) && end) {
            throw new VaultException(String.format("wrong title/field format [%s], should be one of [\";field1;field2;\", \";field1;field2\", \"field1;field2\"]", val));
        } else {
            mode = TITLE_FIELD_MODE_COLUMNS;
        }

        return mode;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this option. Returns null before
     * any title/field setter succeeds.
     */
    public List<String> getTitles() {
        return this.titles;
    }

    public List<String> getFields() {
        return this.fields;
    }

    /**
     * Joins the titles with ';' and wraps the result by the current mode. For example [a, b] gives
     * ";a;b;" in APPEND, ";a;b" in CONFIGURED and "a;b" in COLUMNS. Returns null when no titles
     * are set.
     */
    public String getTitlestring() {
        if (titles == null) {
            return null;
        }

        int size = titles.size();
        if (size == 0) {
            return null;
        }

        String ret = "";
        for (int i = 0; i < size; ++i) {
            ret = ret + titles.get(i);

            if (i < (size-1)) {
                ret = ret +TITLE_FIELD_TOKEN;
            }
        }

        ret = normalizeTF(ret);
        return ret;
    }

    /**
     * Joins and wraps the fields the same way as getTitlestring, so both strings follow one mode.
     */
    public String getFieldstring() {
        if (fields == null) {
            return null;
        }

        int size = fields.size();
        if (size == 0) {
            return null;
        }

        String ret = "";
        for (int i = 0; i < size; ++i) {
            ret = ret + fields.get(i);

            if (i < (size-1)) {
                ret = ret +TITLE_FIELD_TOKEN;
            }
        }

        ret = normalizeTF(ret);
        return ret;
    }

    /**
     * APPEND and CONFIGURED both add a leading ';', and only APPEND also adds a trailing one. Any
     * other mode value returns src unchanged. A null src becomes empty, so APPEND then gives ";;".
     */
    private String normalizeTF(String src) {
        if (src == null) {
            src = "";
        }
        String ret = src;

        int mode = getTitlefieldsMode();
        if ((mode == TITLE_FIELD_MODE_APPEND) || (mode == TITLE_FIELD_MODE_CONFIGURED)) {
            ret = TITLE_FIELD_TOKEN + src;
        }

        if (mode == TITLE_FIELD_MODE_APPEND) {
            ret = ret + TITLE_FIELD_TOKEN;
        }

        return ret;
    }

    /**
     * Accepts any int, without checking it against the three TITLE_FIELD_MODE constants.
     */
    public void setTitlefieldsMode(int val) {
        this.titlefieldsmode = val;
    }

    public int getTitlefieldsMode() {
        return this.titlefieldsmode;
    }

    public void setRangesearchoption(RangeSearchOption rsop) {
        this.rangesearchoption = rsop;
    }

    public RangeSearchOption getRangesearchoption() {
        return this.rangesearchoption;
    }

    public void setSearchmode(SearchMode val){
        this.searchmode = val;
    }

    public SearchMode getSearchmode(){
        return this.searchmode;
    }

    public int getMatchdigits() {
        return matchdigits;
    }

    public void setMatchdigits(int matchdigits) {
        this.matchdigits = matchdigits;
    }

    public int getOutputmax() {
        return outputmax;
    }

    public void setOutputmax(int outputmax) {
        this.outputmax = outputmax;
    }

    public int getOutputskip() {
        return outputskip;
    }

    public void setOutputskip(int outputskip) {
        this.outputskip = outputskip;
    }
}
