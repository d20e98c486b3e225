package com.jallevan.aqu.Utils;

/**
 * Reply of financial_card: the student's account per term with its totals.
 */
public class FinancialCardResponse extends GeneralResponse {

    FinancialStatus message;

    public FinancialStatus getMessage() {
        return message;
    }
}
