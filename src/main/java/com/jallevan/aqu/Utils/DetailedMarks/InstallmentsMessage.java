/*
 * Holds an installments reply: a message string, a delete flag, the total due amount, a list of
 * Installment rows and a nested Labels object of nine strings. Every value is a String or a String
 * container with a getter and setter; nothing is computed here. CANNOT_DELETE and CAN_DELETE name
 * the two string values "0" and "1" next to the delete flag, and the toString methods print the
 * whole tree for logging.
 */
package com.jallevan.aqu.Utils.DetailedMarks;

import com.jallevan.aqu.Utils.Installments.Installment;

import java.util.ArrayList;

public class InstallmentsMessage {
    String installment_details_msg;
    String delete_installment_flag,total_due_amount;
    ArrayList<Installment> installment_details;
    Labels labels;

    /**
     * delete_installment_flag is a String, so any check against these constants has to use equals
     * rather than ==.
     */
    public static final String CANNOT_DELETE = "0";
    public static final String CAN_DELETE = "1";

    @Override
    public String toString() {
        // The total_due_amount field is printed under the key total_amount; the installment list
        // is printed through Installment's own toString.
        return "InstallmentsMessage{" +
                "installment_details_msg='" + installment_details_msg + '\'' +
                ", delete_installment_flag='" + delete_installment_flag + '\'' +
                ", total_amount='" + total_due_amount + '\'' +
                ", installment_details=" + installment_details +
                ", labels=" + labels +
                '}';
    }

    public String getTotal_due_amount() {
        return total_due_amount;
    }

    public void setTotal_due_amount(String total_due_amount) {
        this.total_due_amount = total_due_amount;
    }

    public String getInstallment_details_msg() {
        return installment_details_msg;
    }

    public void setInstallment_details_msg(String installment_details_msg) {
        this.installment_details_msg = installment_details_msg;
    }

    public String getDelete_installment_flag() {
        return delete_installment_flag;
    }

    public void setDelete_installment_flag(String delete_installment_flag) {
        this.delete_installment_flag = delete_installment_flag;
    }

    public ArrayList<Installment> getInstallment_details() {
        return installment_details;
    }

    public void setInstallment_details(ArrayList<Installment> installment_details) {
        this.installment_details = installment_details;
    }

    public Labels getLabels() {
        return labels;
    }

    public void setLabels(Labels labels) {
        this.labels = labels;
    }

    /**
     * An inner, non-static class, so each Labels instance belongs to an enclosing
     * InstallmentsMessage; its nine strings are each named after an installment column or a delete
     * action.
     */
    public class Labels {
        String title,counter,payment_date,amount,status,l_total_due_amount,delete_button,delete_confirm,delete_confirm_note;

        @Override
        public String toString() {
            // l_total_due_amount is printed under the key total_due_amount, the same key the outer
            // field uses in its own Java name.
            return "Labels{" +
                    "title='" + title + '\'' +
                    ", counter='" + counter + '\'' +
                    ", payment_date='" + payment_date + '\'' +
                    ", amount='" + amount + '\'' +
                    ", status='" + status + '\'' +
                    ", total_due_amount='" + l_total_due_amount + '\'' +
                    ", delete_button='" + delete_button + '\'' +
                    ", delete_confirm='" + delete_confirm + '\'' +
                    ", delete_confirm_note='" + delete_confirm_note + '\'' +
                    '}';
        }

        public String getL_total_due_amount() {
            return l_total_due_amount;
        }

        public void setL_total_due_amount(String l_total_due_amount) {
            this.l_total_due_amount = l_total_due_amount;
        }

        public String getDelete_button() {
            return delete_button;
        }

        public void setDelete_button(String delete_button) {
            this.delete_button = delete_button;
        }

        public String getDelete_confirm() {
            return delete_confirm;
        }

        public void setDelete_confirm(String delete_confirm) {
            this.delete_confirm = delete_confirm;
        }

        public String getDelete_confirm_note() {
            return delete_confirm_note;
        }

        public void setDelete_confirm_note(String delete_confirm_note) {
            this.delete_confirm_note = delete_confirm_note;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCounter() {
            return counter;
        }

        public void setCounter(String counter) {
            this.counter = counter;
        }

        public String getPayment_date() {
            return payment_date;
        }

        public void setPayment_date(String payment_date) {
            this.payment_date = payment_date;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
