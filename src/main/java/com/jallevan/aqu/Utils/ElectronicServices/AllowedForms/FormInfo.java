/*
 * Holds one form entry as five String fields named exactly as the keys in the sample object above,
 * with a getter and setter for each and a toString that quotes every value.
 */
package com.jallevan.aqu.Utils.ElectronicServices.AllowedForms;

public class FormInfo {
    /*
        "CODE":"303",
        "FORM_NAME":"شهادة بالقبول بدبلوم إمتياز",
        "PRICE":"250",
        "CURR":"جنية",
        "FORM_COST":"250.000 جنية"
     */

    private String CODE;
    private String FORM_NAME;
    /**
     * PRICE is text, so any arithmetic needs a parse, e.g. Integer.parseInt("250") gives 250 while
     * a non-numeric value throws NumberFormatException; nothing here keeps PRICE, CURR and
     * FORM_COST consistent with each other.
     */
    private String PRICE;
    private String CURR;
    private String FORM_COST;

    @Override
    public String toString() {
        return  "FormInfo{" +
                "CODE='" + CODE + '\'' +
                ", FORM_NAME='" + FORM_NAME + '\'' +
                ", PRICE='" + PRICE + '\'' +
                ", CURR='" + CURR + '\'' +
                ", FORM_COST='" + FORM_COST + '\'' +
                '}';
    }

    public String getCODE() {
        return CODE;
    }

    public String getFORM_NAME() {
        return FORM_NAME;
    }

    public String getPRICE() {
        return PRICE;
    }

    public String getCURR() {
        return CURR;
    }

    public String getFORM_COST() {
        return FORM_COST;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setFORM_NAME(String FORM_NAME) {
        this.FORM_NAME = FORM_NAME;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public void setCURR(String CURR) {
        this.CURR = CURR;
    }

    public void setFORM_COST(String FORM_COST) {
        this.FORM_COST = FORM_COST;
    }
}
