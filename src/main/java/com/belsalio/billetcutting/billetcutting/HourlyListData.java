/*
 * Holds one hourly cutting entry: the number of billets, a transaction date and an item code as
 * text, Spec and Actual values for length, dim and weight, a trim length, and two batch ids. Each
 * field is public with a plain get and set pair and no checks, so unset numbers read as 0 and
 * unset strings as null.
 */
package com.belsalio.billetcutting.billetcutting;

/**
 * One hourly cutting entry as added on CuttingHourlyActivity.
 */
public class HourlyListData {

    /**
     * HourlyAdapter shows this value with ActualDim, ActualLength, TrimLength and ActualWeight; no
     * Spec value appears on its row.
     */
    public int NoOfBillets;
    public int getNoOfBillets() {
        return NoOfBillets;
    }

    public void setNoOfBillets(int value) {
        this.NoOfBillets = value;
    }


    /**
     * Kept as text; nothing here checks or parses its format.
     */
    public String TrnDate;
    public String getTrnDate() {
        return TrnDate;
    }

    public void setTrnDate(String value) {
        this.TrnDate = value;
    }


    public String ItemCode;
    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String value) {
        this.ItemCode = value;
    }


    /**
     * Each Spec field sits beside an Actual field of the same measure; both are doubles with no
     * unit or range enforced.
     */
    public double SpecLength;
    public double getSpecLength() {
        return SpecLength;
    }

    public void setSpecLength(double value) {
        this.SpecLength = value;
    }


    public double ActualLength;
    public double getActualLength() {
        return ActualLength;
    }

    public void setActualLength(double value) {
        this.ActualLength = value;
    }


    public double TrimLength;
    public double getTrimLength() {
        return TrimLength;
    }

    public void setTrimLength(double value) {
        this.TrimLength = value;
    }


    public double SpecDim;
    public double getSpecDim() {
        return SpecDim;
    }

    public void setSpecDim(double value) {
        this.SpecDim = value;
    }


    public double ActualDim;
    public double getActualDim() {
        return ActualDim;
    }

    public void setActualDim(double value) {
        this.ActualDim = value;
    }


    public double SpecWeight;
    public double getSpecWeight() {
        return SpecWeight;
    }

    public void setSpecWeight(double value) {
        this.SpecWeight = value;
    }


    public double ActualWeight;
    public double getActualWeight() {
        return ActualWeight;
    }

    public void setActualWeight(double value) {
        this.ActualWeight = value;
    }


    public int BatchId;
    public int getBatchId() {
        return BatchId;
    }

    public void setBatchId(int value) {
        this.BatchId = value;
    }


    /**
     * An int like BatchId and set separately from it; nothing here ties the two ids together.
     */
    public int SchdBatchId;
    public int getSchdBatchId() {
        return SchdBatchId;
    }

    public void setSchdBatchId(int value) {
        this.SchdBatchId = value;
    }


}
