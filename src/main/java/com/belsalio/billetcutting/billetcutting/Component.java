/*
 * Holds four part/item strings as public fields, each with a matching getter and setter. Because
 * the fields are public, callers can read or write them directly or through the accessors with the
 * same effect.
 */
package com.belsalio.billetcutting.billetcutting;

public class Component {

    public String PartNo;
    public String getPartNo() {
        return PartNo;
    }
    public void setPartNo(String value) {
        this.PartNo = value;
    }


    public String ItemCodeDesc;
    public String getItemCodeDesc() {
        return ItemCodeDesc;
    }

    public void setItemCodeDesc(String value) {
        this.ItemCodeDesc = value;
    }


    public String ItemDesc;
    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String value) {
        this.ItemDesc = value;
    }


    public String ItemCode;
    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String value) {
        this.ItemCode = value;
    }

}
