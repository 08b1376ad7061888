/*
 * Holds one machine's code and description as public fields, each with a get and a set that only
 * read or write it.
 */
package com.belsalio.billetcutting.billetcutting;

/**
 * Plain holder for one machine's code and description.
 */
public class GetMachines {

    public String MachineCode;
    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String value) {
        this.MachineCode = value;
    }


    public String MachineDesc;
    public String getMachineDesc() {
        return MachineDesc;
    }

    public void setMachineDesc(String value) {
        this.MachineDesc = value;
    }

}
