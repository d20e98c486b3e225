/*
 * Holds one financial message: a type code, a type text and two payload slots, one for
 * CalculateFeesData and one for InstallmentsData. CalculateFeesAndInstallmentsResponse carries it,
 * and getters and setters move each field. Nothing ties the code to the slot that is filled, so
 * either, both or neither may be set. toString prints an unset field as the text null.
 */
package com.jallevan.aqu.Utils.CalculateFeesAndInstallments;

public class CalculateFeesAndInstallmentsMessage {

    /**
     * Two code strings, "0" and "1". Nothing in this class compares financial_type_code with them.
     * Because they are Strings, they match another value only through equals.
     */
    public static final String CALCULATE_FEES_CODE = "0" ;
    public static final String INSTALLMENTS_CODE = "1" ;

    String financial_type_code ;

    String financial_type ;

    CalculateFeesData fees_data ;

    InstallmentsData installments_data ;

    @Override
    public String toString() {
        return "CalculateFeesAndInstallmentsMessage{" +
                "financial_type_code='" + financial_type_code + '\'' +
                ", financial_type='" + financial_type + '\'' +
                ", fees_data=" + fees_data +
                ", installments_data=" + installments_data +
                '}';
    }

    public String getFinancial_type_code() {
        return financial_type_code;
    }

    public void setFinancial_type_code(String financial_type_code) {
        this.financial_type_code = financial_type_code;
    }

    public String getFinancial_type() {
        return financial_type;
    }

    public void setFinancial_type(String financial_type) {
        this.financial_type = financial_type;
    }

    public CalculateFeesData getFees_data() {
        return fees_data;
    }

    public void setFees_data(CalculateFeesData fees_data) {
        this.fees_data = fees_data;
    }

    public InstallmentsData getInstallments_data() {
        return installments_data;
    }

    public void setInstallments_data(InstallmentsData installments_data) {
        this.installments_data = installments_data;
    }
}
