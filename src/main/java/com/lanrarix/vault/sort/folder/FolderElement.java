/*
 * Folder sort keys; count compares as an int, the others as collated text.
 */
package com.lanrarix.vault.sort.folder;

import com.lanrarix.vault.sort.Element;

public enum FolderElement implements Element {
    year,
    month,
    
    value,
    folderkey,
    
    // number
    count
}
