package com.jallevan.aqu.Utils.CalculateFees;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of financial_fees: the labels, summary and details of a fees calculation.
 */
public class CalculateFeesResponse extends GeneralResponse {

    CalculateFeesMessage message;

    public CalculateFeesMessage getMessage() {
        return message;
    }
}
