/*
 * Holds a document's code and display name. toString returns only FORM_NAME, so a Document turned
 * into text shows just its name.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

public class Document {

    String CODE;
    String FORM_NAME;

    @Override
    public String toString() {
        return FORM_NAME;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String value) {
        this.CODE = value;
    }

    public String getFORM_NAME() {
        return FORM_NAME;
    }

    public void setFORM_NAME(String value) {
        this.FORM_NAME = value;
    }

}
