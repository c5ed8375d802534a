package com.lanrarix.vault.uinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * User params class for REST uinfo data-call.
 * This class can be used as both Parameters and result class reference.
 * This class is used for input/output for REST APIs.
 * Key-Value pairs are stored internally in HashMap
 */
public class Parameters
{
    /**
     * Set in the constructor. isEmpty, clear and size treat null as an empty map, but the setters
     * and getters do not check it.
     */
    Map<String, Object> kvMapInput = null;

    /**
     * Parameters class constructor. Creates internal hashmap
     */
    public Parameters()
    {
        kvMapInput = new HashMap<String, Object>();
    }

    /**
     * Returns internal hashmap for rest parameters setup and result
     * @return Returns String, Object hashmap
     */
    public Map<String, Object> getParams()
    {
        // The live map is returned, not a copy, so entries put through it skip the null and empty
        // key checks in setValue.
        return kvMapInput;
    }

    /**
     * Returns True if there is no parameters in Hashmap
     * @return Returns False if exists, The default is True
     */
    public boolean isEmpty()
    {
        return ((null==kvMapInput) || kvMapInput.isEmpty());
    }

    /**
     * Clears existing user parameters
     */
    public void clear()
    {
        if (null!=kvMapInput)
        {
            kvMapInput.clear();
        }
    }

    /**
     * Returns the number of parameters set by user
     * @return Size of parameter
     */
    public int size()
    {
        return (null!=kvMapInput)? kvMapInput.size() : 0;
    }

    /**
     * Checks user parameter name to prevent null or empty name
     * Then set value to parameter hashmap
     * @param key user key-string
     * @param val  user value
     */
    private void setValue(String key, Object val)
    {
        // A null or empty key is dropped silently. The call neither stores nor throws, and any
        // value already stored is kept.
        if (null==key)
        {
            return;
        }

        if (key.isEmpty())
        {
            return;
        }

        // The value is stored by reference and replaces any earlier value, of any type, under the
        // same key. A null val is stored too, so isExisting reports the key while the typed
        // getters return null.
        kvMapInput.put(key, val);
    }

    /**
     * Set or overriding user string parameter
     * @param key Key-name string
     * @param val Input string value for the key
     */
    public void setKeyValue(String key, String val)
    {
        setValue(key, val);
    }

    /**
     * Set or override user Integer parameter
     * @param key Key-name string
     * @param val Input int value for the key
     */
    public void setKeyValue(String key, int val)
    {
        // Stored boxed as Integer. getLongValue and getDoubleValue on this key return null,
        // because the getters never widen between numeric types.
        setValue(key, new Integer(val));
    }

    /**
     * Set or override user long int parameter
     * @param key Key-name string
     * @param val Input long value for the key
     */
    public void setKeyValue(String key, long val)
    {
        setValue(key, new Long(val));
    }

    /**
     * Set or override user float parameter
     * @param key Key-name string
     * @param val Input float value for the key
     */
    public void setKeyValue(String key, float val)
    {
        setValue(key, new Float(val));
    }

    /**
     * Set or override user double float parameter
     * @param key Key-name string
     * @param val Input double value for the key
     */
    public void setKeyValue(String key, double val)
    {
        setValue(key, new Double(val));
    }

    /**
     * Set or override user byte array parameter
     * @param key Key-name string
     * @param val Input byte-array for the key
     */
    public void setKeyValue(String key, byte[] val)
    {
        setValue(key, val);
    }

    /**
     * Set or override user object parameter.
     * @param key Key-name string
     * @param val Input Object for the key. utf-8 string, Integer, byte-array, Float..
     */
    public void setKeyValue(String key, Object val)
    {
        setValue(key, val);
    }

    /**
     * Returns value of parameter. private method
     * @param key Key-name string
     * @return The Object reference
     */
    private Object getValue(String key)
    {
        // This mirrors setValue: a key that could never have been stored reads as missing.
        if ((null == key) || key.isEmpty())
        {
            return null;
        }

        return kvMapInput.get(key);
    }

    /**
     * Returns the string parameter value for Key-name
     * @param key Key-name string
     * @return String value, null if missing or not a string
     */
    public String getStringValue(String key)
    {
        Object value = getValue(key);
        // A value of another type reads as null, the same as a missing key. isExisting tells the
        // two apart.
        return ((null==value) || (!(value instanceof String)) ) ? null : ((String)value);
    }

    /**
     * Returns boolean parameter value of key-name string
     * @param key Key-name string
     * @return Object for Boolean parameter value of key(name)
     */
    public Boolean getBooleanValue(String key)
    {
        Object value = getValue(key);
        if ((null==value) || (!(value instanceof Boolean)))
        {
            return null;
        }

        Boolean result = false;
        try
        {
            result = ((Boolean)value).booleanValue();
        }
        catch (Exception e)
        {
            return null;
        }

        return result;
    }

    /**
     * Returns Integer parameter value of key-name string
     * @param key Key-name string
     * @return Integer reference
     */
    public Integer getIntValue( String key )
    {
        Object value = getValue(key);
        // Only an exact Integer matches. A value stored with setKeyValue(String, long), such as
        // 5L, gives null here.
        if ((null==value) || (!(value instanceof Integer)))
        {
            return null;
        }

        Integer number = 0;
        try
        {
            number = ((Integer)value).intValue();
        }
        catch (Exception e)
        {
            return null;
        }

        return number;
    }

    /**
     * Returns long int type parameter value of key-name string
     * @param key Key-name string
     * @return Long int reference of key(name) string
     */
    public Long getLongValue(String key)
    {

        Object value = getValue(key);
        if ((null==value) || (!(value instanceof Long)))
        {
            return null;
        }

        Long number = null;
        try
        {
            number = ((Long)value).longValue();
        }
        catch (Exception e)
        {
            return null;
        }

        return number;
    }

    /**
     * Returns Float point type parameter value of key-name string
     * @param key Key-name string
     * @return Float reference of key(name) string
     */
    public Float getFloatValue(String key)
    {
        Object value = getValue(key);
        if ((null==value) || (!(value instanceof Float)))
        {
            return null;
        }

        Float result = null;
        try
        {
            result = ((Float)value).floatValue();
        }
        catch (Exception e)
        {
            return null;
        }

        return result;
    }

    /**
     * Returns double type parameter value of key-name string
     * @param key Key-name string
     * @return Double reference of key(name) string
     */
    public Double getDoubleValue(String key)
    {
        Object value = getValue(key);
        if ((null==value) || (!(value instanceof Double)))
        {
            return null;
        }

        Double result = null;
        try
        {
            result = ((Double)value).doubleValue();
        }
        catch (Exception e)
        {
            return null;
        }

        return result;
    }

    /**
     * Returns the byte-array reference of key(name) string
     * @param key Key-name string
     * @return byte array reference of key(name)
     */
    public byte[] getByteArray(String key)
    {
        Object value = getValue(key);
        if (null==value)
        {
            return null;
        }

        byte[] ary = null;
        try
        {
            // A String value is encoded to UTF-8, giving a new array on each call. For example,
            // "ab" becomes the two bytes 0x61 0x62.
            if (value instanceof String)
            {
                ary = ((String)value).getBytes("UTF-8");
            }
            else if ((value instanceof byte[]))
            {
                // A stored byte array is returned as the same reference, so changes to it alter
                // the stored parameter.
                ary = (byte[])value;
            }
            else
            {
                // Any other type, such as Integer or Float, yields null rather than a serialized
                // form.
                ary = null;
            }
        }
        catch (Exception e)
        {
            ary = null;
        }

        return ary;
    }

    /**
     * Returns parameter object value of name(key)
     * @param key Key-name string
     * @return Object reference
     */
    public Object getObjectValue( String key )
    {
        return getValue(key);
    }

    /**
     * Remove user parameter by key name
     * @param key Key-name string
     */
    public void deleteKey(String key)
    {
        // Unlike the setters, this has no key check. A missing or null key leaves the map
        // unchanged.
        kvMapInput.remove(key);
    }

    /**
     * Returning True if user parameter has function-name key string
     * @return True if function name exist in user parameter
     */
    public boolean isFunctionSetup()
    {
        // An empty function name counts as not set.
        String functionname = getStringValue("request.function");
        if ((null!=functionname) && !functionname.isEmpty())
        {
            return true;
        }

        return false;
    }


    /**
     * Check if user setup function name is database.search with ignore case compare
     * @return True if function-name is database.search
     */
    public boolean isSearchFunction()
    {
        String functionname = getStringValue("request.function");

        // The compare is case-insensitive, so "Database.Search" matches. A missing or non-string
        // function gives false.
        return ("database.search".equalsIgnoreCase(functionname));
    }

    /**
     * Returns user setup function-name
     * @return Function-name
     */
    public String getFunctionName()
    {
        return getStringValue("request.function");
    }

    /**
     * Returns True if parameter has key-name
     * @param key key-name string
     * @return True if parameter has key-name
     */
    public boolean isExisting(String key)
    {
        if (isEmpty())
        {
            return false;
        }

        // This is also true for a key stored with a null value.
        return kvMapInput.containsKey(key);
    }
}
