/*
 * Compares documents key by key through the GroupOrder list, giving a multi-level sort. For each
 * key it reads one string from each document, collates the pair in that key's direction, and
 * returns the first nonzero result. Null values, absent value maps and missing fields all become
 * empty strings. Keys must be DocumentElement values, which VaultSort checks before sorting; any
 * other key type makes the cast throw ClassCastException.
 */
package com.lanrarix.vault.sort.document;

import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.sort.Element;
import com.lanrarix.vault.sort.GroupOrder;
import com.lanrarix.vault.sort.Order;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DocumentComparator implements Comparator<Document> {
    /**
     * Kept by reference; list position sets priority, so the first key is compared first.
     */
    private List<GroupOrder> grouporders = null;
    private Collator collator = null;
    
    public DocumentComparator (List<GroupOrder> grouporders, Locale locale)
    {
        this.grouporders = grouporders;
        this.collator = Collator.getInstance(locale);
    }

    @Override
    public int compare(Document d1, Document d2) {
    
        int cmp = 0;
        for (int i = 0; i < grouporders.size(); i++)
        {
            GroupOrder go = grouporders.get(i);
            Element ele = go.getKey();
            DocumentElement docele = (DocumentElement)ele;
            
            String  value = go.getValue();
            
            String  s1="";
            String  s2="";
            
            // Each key carries its own direction, so a sort can run date ascending and then
            // filename descending.
            Order   order = go.getOrder();
            if (docele == DocumentElement.match)
            {
                s1 = d1.getMatch();
                s2 = d2.getMatch();
            }
            else if (docele == DocumentElement.account)
            {
                s1 = d1.getAccount();
                s2 = d2.getAccount();
            }
            else if (docele == DocumentElement.date)
            {
                // Dates are collated as text, not parsed, so they sort chronologically only when
                // text order matches time order.
                s1 = d1.getDate();
                s2 = d2.getDate();
            }
            else if (docele == DocumentElement.filename)
            {
                s1 = d1.getFile();
                s2 = d2.getFile();
            }
            else if (docele == DocumentElement.filepointer)
            {
                s1 = d1.getOffset();
                s2 = d2.getOffset();
                // offsets are numbers: zero-padded to one width, they collate by value
                if (null!=s1 && null!=s2)
                {
                    // For offsets "9" and "10" the width is 2 and "9" becomes "09", which collates
                    // before "10"; without padding "10" would come first.
                    int width = Math.max(s1.length(), s2.length());
                    s1 = "0".repeat(width - s1.length()) + s1;
                    s2 = "0".repeat(width - s2.length()) + s2;
                }
            }
            else if (docele == DocumentElement.field)
            {
                // A document with no value map keeps its empty string; a missing field name yields
                // null from get, which is turned into an empty string below.
                Map<String, String> v1 = d1.getValues();
                Map<String, String> v2 = d2.getValues();

                if (null!=v1)
                {
                    s1 = v1.get(value);
                }
                if (null!=v2)
                {
                    s2 = v2.get(value);
                }
            }
            else
            {
                // impossible
                return 0;
            }
            
            // A missing value compares equal to an empty one.
            if (null==s1) s1="";
            if (null==s2) s2="";
            
            if (order == Order.ASCENDING)
            {
                cmp = collator.compare(s1, s2);
            }
            else if (order == Order.DESCENDING)
            {
                cmp = collator.compare(s2, s1);
            }
            else
            {
                // A null order makes this key a tie, so comparison moves on to the next key.
                cmp = 0;
            }
            
            // The first key that tells the documents apart decides, and later keys only break
            // ties.
            if (0 != cmp)
            {
                return cmp;
            }
        }
        // Reaching here means cmp is 0: every key tied, or there were no keys.
        return cmp;
    }
    
}
