package com.lanrarix.vault.sort.document;

import com.lanrarix.vault.sort.Element;

/**
 * Matched by identity in DocumentComparator; a constant not handled there makes every pair compare
 * as 0.
 */
public enum DocumentElement implements Element {
    // String
    match,
    account,
    
    // Date/Datetime String
    date,
    
    filename,
    // Number
    filepointer,
    
    // value of the field named by the GroupOrder value
    field;
    
    
}
