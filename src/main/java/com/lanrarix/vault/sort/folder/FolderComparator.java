/*
 * Compares folders through an ordered list of GroupOrder keys, giving a multi-level sort. Year,
 * month, value and folder key are collated as text with the locale's Collator. Count is compared
 * as an int. The first key with a nonzero result decides, and later keys only break ties. Keys
 * must be FolderElement values, which VaultSort checks before sorting.
 */
package com.lanrarix.vault.sort.folder;

import com.lanrarix.vault.model.DocumentFolder;
import com.lanrarix.vault.sort.Element;
import com.lanrarix.vault.sort.ElementType;
import com.lanrarix.vault.sort.GroupOrder;
import com.lanrarix.vault.sort.Order;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FolderComparator implements Comparator<DocumentFolder> {

    private List<GroupOrder> grouporders = null;
    private Collator collator = null;
    
    public FolderComparator (List<GroupOrder> grouporders, Locale locale)
    {
        this.grouporders = grouporders;
        this.collator = Collator.getInstance(locale);
    }
    
    @Override
    public int compare(DocumentFolder d1, DocumentFolder d2) {

        int cmp = 0;
        for (int i = 0; i < grouporders.size(); i++)
        {
            GroupOrder go = grouporders.get(i);
            Element ele = go.getKey();
            FolderElement folderele = (FolderElement)ele;
            
            String  value = go.getValue();
            
            String  s1="";
            String  s2="";
            // Counts stay 0 for text keys and strings stay empty for count, so only the pair that
            // matches eletype affects the result.
            int count1  = 0;
            int count2  = 0;
            
            Order   order = go.getOrder();
            boolean bAscending = (order == Order.ASCENDING);
            
            // Text comparison is the default; only count switches to integer.
            ElementType eletype = ElementType.string;
            if (folderele == FolderElement.year)
            {
                // Year and month are collated as text, so "10" sorts before "9" unless the values
                // share a width.
                s1 = d1.getYear();
                s2 = d2.getYear();
            }
            else if (folderele == FolderElement.month)
            {
                s1 = d1.getMonth();
                s2 = d2.getMonth();
            }
            else if (folderele == FolderElement.value)
            {
                s1 = d1.getValue();
                s2 = d2.getValue();
            }
            else if (folderele == FolderElement.folderkey)
            {
                s1 = d1.getFolderKey();
                s2 = d2.getFolderKey();
            }
            else if (folderele == FolderElement.count)
            {
                eletype = ElementType.integer;
                
                count1 = d1.getCount();
                count2 = d2.getCount();
            }
            else
            {
                // impossible
                return 0;
            }
            
            if (null==s1) s1="";
            if (null==s2) s2="";
            
            // any order other than ASCENDING sorts descending
            if (bAscending)
            {
                // The difference of the counts gives the sign; counts 3 and 7 give -4, which puts
                // 3 first.
                if (eletype == ElementType.integer)
                    cmp = count1-count2;
                else
                    cmp = collator.compare(s1, s2);
            }
            else
            {
                // With the operands swapped, counts 3 and 7 give 4, so 7 comes first.
                if (eletype == ElementType.integer)
                    cmp = count2-count1;
                else
                    cmp = collator.compare(s2, s1);
            }
            
            if (0 != cmp)
            {
                return cmp;
            }
        }
        // Every key tied, so the folders are equal and the stable sort keeps their input order.
        return cmp;
    }
}
