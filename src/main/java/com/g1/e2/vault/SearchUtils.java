package com.g1.e2.vault;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for rows in which the fixed columns come first and the custom fields follow.
 */
final class SearchUtils {

    /**
    * Retrieves custom fields indexes and returns them as a map, where field name serves as a key for getting 
    * respective field's index. Assumes that fixed fields in the input record (dataRow) come before the custom ones.
    * @param dataRow record from the search or retrieval output
    * @param fixedColumns number of fixed (non-custom) fields in the output
    * @throws IllegalArgumentException if <i>dataRow</i> is <code>null</code> or empty _or_ <i>fixedColumns</i> is invalid  
    * @return map of custom fields' indexes keyed by field's name
    */
    static Map<String,Integer> getCustomFieldIndexes(String[] dataRow, int fixedColumns) {
        if(dataRow == null) throw new IllegalArgumentException("dataRow is null");
        if(dataRow.length == 0) throw new IllegalArgumentException("dataRow is empty");
        if(fixedColumns <= 0) throw new IllegalArgumentException("fixedColumns has to be greater than 0");
        Map<String,Integer> customFieldIndexes = null;
        // For example, a header row [a,b,c,X,Y] with fixedColumns 3 gives {X=3, Y=4}. A repeated
        // name keeps its first position in the map but gets the index of its last occurrence. When
        // there are no custom columns, the result is the immutable empty map.
        if(dataRow.length > fixedColumns) {
            customFieldIndexes = new LinkedHashMap<String,Integer>(dataRow.length-fixedColumns,0.75f,false);
            for(int i=fixedColumns; i<dataRow.length;i++) {
                customFieldIndexes.put(dataRow[i], i);
            }
        } else {
            customFieldIndexes = Collections.emptyMap();
        }
        return customFieldIndexes;
    }

    /**
     * Retrieves custom fields from the document search or retrieval record and returns them as a map, where field name
     * serves as a key for getting respective field's value. 
     * @param dataRow record from the document search or retrieval output
     * @param cfIndexes custom fields indexes returned by <code>getCustomFieldIndexes()</code> method
     * @return map of custom fields keyed by field's name
     * @throws IllegalArgumentException if <i>dataRow</i> array is <code>null</code> or empty _or_ <i>cfIndexes</i> is <code>null</code>
     */
    static Map<String,String> getCustomFields(String[] dataRow, Map<String,Integer> cfIndexes) {
        if(dataRow == null) throw new IllegalArgumentException("dataRow is null");
        if(dataRow.length == 0) throw new IllegalArgumentException("dataRow is empty");
        if(cfIndexes == null) throw new IllegalArgumentException("cfIndexes is null");
        Map<String,String> customFields = null;
        // Values are looked up by header index. A dataRow shorter than the highest index throws
        // ArrayIndexOutOfBoundsException.
        if(!cfIndexes.isEmpty()) {
            customFields =  new LinkedHashMap<String,String>(cfIndexes.size(),0.75f,false);
            for(String cfName: cfIndexes.keySet()) {
                String cfValue = dataRow[cfIndexes.get(cfName)];
                customFields.put(cfName, cfValue);
            }
        } else {
            customFields = Collections.emptyMap();
        }
        return customFields;
    }
}
