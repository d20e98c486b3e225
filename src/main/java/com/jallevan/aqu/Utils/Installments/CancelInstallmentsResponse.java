package com.jallevan.aqu.Utils.Installments;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of cancel_installments: whether the student's installment plan was cancelled.
 */
public class CancelInstallmentsResponse extends GeneralResponse {

    CancelInstallmentsMessage message;

    public CancelInstallmentsMessage getMessage() {
        return message;
    }
}
