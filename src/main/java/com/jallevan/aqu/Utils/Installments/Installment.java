/*
 * Plain data holder for one installment payment, kept as strings as received. It pairs string
 * status codes with drawable icons, and InstallmentAdapter compares confirm_pay_flag against these
 * codes to pick which icon to show.
 */
package com.jallevan.aqu.Utils.Installments;

import com.jallevan.aqu.R;

public class Installment {
    String pay_date; // The current pay's deadline
    String amount; // The current pay's amount required to be paid
    String confirm_pay_flag; // The current pay's state in the finance department (approved or rejected)
    String status_pay; // The current state message from the backend

    /**
     * Drawable resource ids that InstallmentAdapter passes to getDrawable, chosen from
     * confirm_pay_flag.
     */
    public static final int STATUS_APPROVED_ICON = R.drawable.ic_installment_approved;
    public static final int STATUS_PENDING_ICON = R.drawable.ic_installment_pending;
    public static final int STATUS_REJECTED_ICON = R.drawable.ic_installment_rejected;

    /**
     * Status codes are compared with String.equals, so a flag must match exactly; "01" or " 1"
     * would not count as "1".
     */
    public static final String STATUS_APPROVED = "1";
    public static final String STATUS_PENDING = "0";
    public static final String STATUS_REJECTED = "2";

    @Override
    public String toString() {
        return "Installment{" +
                "pay_date='" + pay_date + '\'' +
                ", amount='" + amount + '\'' +
                ", confirm_pay_flag='" + confirm_pay_flag + '\'' +
                ", status_pay='" + status_pay + '\'' +
                '}';
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getConfirm_pay_flag() {
        return confirm_pay_flag;
    }

    public void setConfirm_pay_flag(String confirm_pay_flag) {
        this.confirm_pay_flag = confirm_pay_flag;
    }

    public String getStatus_pay() {
        return status_pay;
    }

    public void setStatus_pay(String status_pay) {
        this.status_pay = status_pay;
    }
}
