/*
 * Holds the values PRICE, CURR and FORM_COST as plain strings, with no parsing or arithmetic, so
 * any formatting or comparison is left to the caller.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

public class Price {

    String PRICE;
    String CURR;
    String FORM_COST;

    /**
     * Quotes each value so that empty strings stay visible; a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Price{" +
                "PRICE='" + PRICE + '\'' +
                ", CURR='" + CURR + '\'' +
                ", FORM_COST='" + FORM_COST + '\'' +
                '}';
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String value) {
        this.PRICE = value;
    }

    public String getCURR() {
        return CURR;
    }

    public void setCURR(String value) {
        this.CURR = value;
    }

    public String getFORM_COST() {
        return FORM_COST;
    }

    public void setFORM_COST(String value) {
        this.FORM_COST = value;
    }

}
