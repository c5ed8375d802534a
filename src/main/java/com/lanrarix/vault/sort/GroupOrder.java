package com.lanrarix.vault.sort;

/**
 * One sort key: the element to compare, its value (the field name for DocumentElement.field) and the order.
 */
public class GroupOrder {
    private Element key;
    private String value;
    private Order order;

    public GroupOrder(Element key, String value, Order order)
    {
        this.key = key;
        this.value = value;
        this.order = order;
    }

    public Element getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public Order getOrder()
    {
        return order;
    }
}
