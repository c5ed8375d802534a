/*
 * Sorts lists in place using the locale's Collator: plain strings in one direction, and documents
 * or folders by an ordered list of GroupOrder keys. Each method first returns without work on a
 * null or empty list. It then rejects a null key list or an invalid locale with VaultAPIException.
 * For documents and folders it also checks that every key belongs to the right element enum. Only
 * then does it hand the list to Collections.sort with the matching comparator, so a failed check
 * leaves the list untouched.
 */
package com.lanrarix.vault.sort;

import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentFolder;
import com.lanrarix.vault.sort.common.StringComparator;
import com.lanrarix.vault.sort.document.DocumentComparator;
import com.lanrarix.vault.sort.document.DocumentElement;
import com.lanrarix.vault.sort.folder.FolderComparator;
import com.lanrarix.vault.sort.folder.FolderElement;
import com.lanrarix.vault.util.UtilLocale;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * Locale-aware sorting of strings, documents and folders, based on Collator.
 */
public class VaultSort {
    
    /**
     * 
     * @param list
     * @param order
     * @param locale
     * @throws VaultAPIException
     */
    public static void sortStrings(List<String> list, Order order, Locale locale) throws VaultAPIException 
    {
        // The empty-list return comes before the locale check, so a bad locale goes unreported
        // when there is nothing to sort.
        if (null==list || list.isEmpty()) return;
        
        if (!UtilLocale.isValid(locale))
        {
            throw new VaultAPIException(-1, "invalid locale ["+locale+"]");
        }
        // Collections.sort is stable, so strings that collate equal keep their input order; a null
        // order makes every pair equal and leaves the list as it was.
        Collections.sort(list, new StringComparator(order, locale));
        return;
    }

    
    /**
     * 
     * @param list
     * @param grouporders (if null, throw exception)
     * @param locale
     * @throws VaultAPIException
     */
    public static void sortDocuments(List<Document> list, List<GroupOrder> grouporders, Locale locale) throws VaultAPIException {
        if (null==list || list.isEmpty()) return;
        
        if (null==grouporders)
        {
            throw new VaultAPIException(-1, "null object of input parameter of List<GroupdOrder>");
        }

        if (!UtilLocale.isValid(locale))
        {
            throw new VaultAPIException(-1, "invalid locale ["+locale+"]");
        }
        
        // Every key is checked before sorting begins, so one bad entry fails the call without
        // reordering anything.
        Iterator<GroupOrder> iterator = grouporders.iterator();
        while (iterator.hasNext())
        {
            GroupOrder nextGroupOrder = iterator.next();
            Element next = nextGroupOrder.getKey();
            // instanceof is also false for a null key, so a GroupOrder without a key is rejected
            // here.
            if (!(next instanceof DocumentElement))
            {
                throw new VaultAPIException(-1, "it is not a DocumentElement key [" + next + "]");
            }

            // validate Element
            DocumentElement docele = (DocumentElement)next;
            // name() gives the constant's own name, e.g. "field" for DocumentElement.field, which
            // the next check matches ignoring case.
            String key = docele.name();
            
            // validate value
            String val = nextGroupOrder.getValue();
            // Only the field key needs a value, because it names the entry to read from each
            // document's value map; other keys ignore the value.
            if ("field".equalsIgnoreCase(key) && (null==val || val.isEmpty()))
            {
                throw new VaultAPIException(-1, "empty value for FIELD settings");
            }
        }
        // An empty key list passes every check, and the comparator then treats all pairs as equal,
        // so the order is kept.
        Collections.sort(list, new DocumentComparator(grouporders, locale));
        return;
    }
    
    /**
     * 
     * @param list
     * @param grouporders (if null, throw exception)
     * @param locale
     * @throws VaultAPIException
     */
    public static void sortFolders(List<DocumentFolder> list, List<GroupOrder> grouporders, Locale locale) throws VaultAPIException 
    {
        if (null==list || list.isEmpty()) return;
        
        if (null==grouporders)
        {
            throw new VaultAPIException(-1, "null object of input parameter of List<GroupdOrder>");
        }
        
        if (!UtilLocale.isValid(locale))
        {
            throw new VaultAPIException(-1, "invalid locale ["+locale+"]");
        }
        
        // Unlike documents, no folder key depends on the GroupOrder value, so only the key type is
        // checked.
        Iterator<GroupOrder> iterator = grouporders.iterator();
        while (iterator.hasNext()) 
        {
            GroupOrder nextGroupOrder = iterator.next();
            Element next = nextGroupOrder.getKey();
            if (!(next instanceof FolderElement))
            {
                throw new VaultAPIException(-1, "it is not a FolderElement key [" + next + "]");
            }
        }
        
        Collections.sort(list, new FolderComparator(grouporders, locale));
        return;
    }
}
