package com.lanrarix.vault.ini;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to parse ini configuration file.
 */
public class IniFile {

    /**
     * A whole line such as "  [Main]  " is a section header; its name is trimmed and lower-cased,
     * so "Main" and "MAIN" are the same section.
     */
    private Pattern SECTION = Pattern.compile("\\s*\\[([^]]*)\\]\\s*");
    /**
     * The key cannot contain '=', so the split is at the first one: "a = b=c" gives key "a" and
     * value "b=c". Lines without '=' are skipped. No comment syntax is recognized, so "; a=b" is
     * read as key "; a".
     */
    private Pattern KEY_VALUE = Pattern.compile("\\s*([^=]*)=(.*)");
    private Map<String, Map<String, String>> mapEntries = new HashMap<String, Map<String, String>>();

    /**
     * Constructor 
     *
     * @param    path             Ini file full path name
     * 
     * @throws IOException if the file cannot be read.
     */
    public IniFile(String path) throws IOException {
        load(path);
    }

    /**
     * Load and parse the configuration file.
     *
     * @param    path             Ini file full path name
     * 
     * @throws IOException if the file cannot be read.
     */
    private void load(String path) throws IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            String line;
            // Key lines that come before the first section header are ignored.
            String section = null;
            while ((line = br.readLine()) != null) {
                Matcher m = SECTION.matcher(line);
                if (m.matches()) {
                    // A repeated section header reuses the same map, so its keys merge with the
                    // earlier ones.
                    section = m.group(1).trim().toLowerCase();
                } else if (section != null) {
                    m = KEY_VALUE.matcher(line);
                    if (m.matches()) {
                        String key = m.group(1).trim().toLowerCase();
                        String value = m.group(2).trim();
                        Map<String, String> kv = mapEntries.get(section);
                        if (kv == null) {
                            // A section map is created only when its first key is stored, so a
                            // header with no key lines never appears in getSections().
                            mapEntries.put(section, kv = new HashMap<String, String>());
                        }
                        // For a duplicate key in the same section, the later value replaces the
                        // earlier one.
                        kv.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * Get property value as a String.
     *
     * @param    section          section name
     * @param    key              property key in the section name
     * @param    defaultvalue     default value of it is not found in the config
     *
     * @return		The value.
     */
    public String getString(String section, String key, String defaultvalue) {
        // Lookups ignore case, matching how load stored the names. A null section or key throws
        // NullPointerException.
        Map<String, String> kv = mapEntries.get(section.toLowerCase());
        if (kv == null) {
            return defaultvalue;
        }
        String value = kv.get(key.toLowerCase());
        return value != null ? value : defaultvalue;
    }

    /**
     * Get property value as an int.
     *
     * @param    section          section name
     * @param    key              property key in the section name
     * @param    defaultvalue     default value of it is not found in the config
     *
     * @return		The value.
     */
    public int getInt(String section, String key, int defaultvalue) {
        // The default goes through a round trip as text. A stored value that does not parse, such
        // as "0x10" or "abc", also falls back to the default.
        String ss = getString(section, key, "" + defaultvalue);
        int vv = 0;
        try {
        	vv = Integer.parseInt(ss);
        } catch (NumberFormatException e) {
        	vv = defaultvalue;
        }
        return vv;
    }

    /**
     * Get property value as a float.
     *
     * @param    section          section name
     * @param    key              property key in the section name
     * @param    defaultvalue     default value of it is not found in the config
     * 
     * @return		The value.
     */
    public float getFloat(String section, String key, float defaultvalue) {
        String ss = getString(section, key, "" + defaultvalue);
        float ff = 0.0f;
        try {
        	ff = Float.parseFloat(ss);
        } catch (NumberFormatException e) {
        	ff = defaultvalue;
        }
        return ff;
    }

    /**
     * Get property value as a double.
     *
     * @param    section          section name
     * @param    key              property key in the section name
     * @param    defaultvalue     default value of it is not found in the config
     * 
     * @return		The value.
     */
    public double getDouble(String section, String key, double defaultvalue) {
        String ss = getString(section, key, "" + defaultvalue);
        double dd = 0.0;
        try {
        	dd = Double.parseDouble(ss);
        } catch (NumberFormatException e) {
        	dd = defaultvalue;
        }
        return dd;
    }

    /**
     * Get the sections in the config.
     * 
     * @return		Set<String> section names.
     */
    public Set<String> getSections() {
        // Returns the map's live key view, so removing a name here also drops that section.
        return mapEntries.keySet();
    }

    /**
     * Get the keys in the specified section.
     * 
     * @param    section          section name
     * @return		Set<String> property keys.
     */
    public Set<String> getKeys(String section) {
        Map<String, String> kv = mapEntries.get(section.toLowerCase());
        // An unknown section gives null rather than an empty set.
        return kv != null ? kv.keySet() : null;
    }
}
