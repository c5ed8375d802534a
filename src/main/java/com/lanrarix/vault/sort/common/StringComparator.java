/*
 * Compares strings with a Collator built for the given locale, in a direction set by an Order that
 * setOrder can change later. Null strings are treated as empty strings before collation.
 */
package com.lanrarix.vault.sort.common;

import com.lanrarix.vault.sort.Order;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class StringComparator implements Comparator<String> {
    private Order      order    = null;
    private Locale     locale   = null;
    private Collator   collator = null;
    
    public StringComparator(Order order, Locale locale)
    {
        this.order = order;
        this.locale = locale;
        this.collator = Collator.getInstance(locale);

    }
    
    @Override
    public int compare(String s1, String s2) {
        int cmp = 0;
        if (null==s1) s1="";
        if (null==s2) s2="";
        
        // A null order matches neither branch and yields 0, so every pair counts as equal.
        if (order == Order.ASCENDING)
        {
            cmp = collator.compare(s1, s2);
        }
        else if (order == Order.DESCENDING)
        {
            // Swapping the arguments reverses the collation, so "b" comes before "a".
            cmp = collator.compare(s2, s1);
        }
        else 
        {
            cmp = 0;    // no sort, no any Order
        }
        return cmp;
    }
    
    /**
     * The change takes effect on the next compare call, so change it only between sorts; a
     * mid-sort change gives inconsistent results.
     */
    public void setOrder(Order order)
    {
        this.order = order;
    }
    
    public Order getOrder()
    {
        return this.order;
    }

}
