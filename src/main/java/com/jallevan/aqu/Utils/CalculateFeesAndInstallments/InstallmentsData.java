/*
 * Carries installment information: a total due text, a message text, a delete flag, a set of
 * display labels and a list of installment entries. The labels and entries are non-static inner
 * classes, so each must be created from an InstallmentsData instance. All values are strings
 * passed through getters and setters without checks. toString includes the output of the labels'
 * and entries' own toString.
 */
package com.jallevan.aqu.Utils.CalculateFeesAndInstallments;

import java.util.ArrayList;

public class InstallmentsData {

    /**
     * total_due_amount is not computed from installment_details, so the two can disagree when they
     * are set separately.
     */
    String total_due_amount ;

    String installment_details_msg ;

    /**
     * Kept as a string; nothing here reads or interprets it.
     */
    String delete_installment_flag ;

    Labels labels ;
    /**
     * The list has no initializer, so it is null, not empty, until setInstallment_details runs.
     */
    ArrayList<InstallmentsItem> installment_details ;

    /**
     * Prints labels and the item list through their own toString. An ArrayList of two entries
     * prints as [InstallmentsItem{...}, InstallmentsItem{...}].
     */
    @Override
    public String toString() {
        return "InstallmentsData{" +
                "total_due_amount='" + total_due_amount + '\'' +
                ", installment_details_msg='" + installment_details_msg + '\'' +
                ", delete_installment_flag='" + delete_installment_flag + '\'' +
                ", labels=" + labels +
                ", installment_details=" + installment_details +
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

    public Labels getLabels() {
        return labels;
    }

    public void setLabels(Labels labels) {
        this.labels = labels;
    }

    /**
     * Returns the list itself, so adding or removing items through the result changes this object
     * directly.
     */
    public ArrayList<InstallmentsItem> getInstallment_details() {
        return installment_details;
    }

    /**
     * Keeps the caller's list by reference without copying it.
     */
    public void setInstallment_details(ArrayList<InstallmentsItem> installment_details) {
        this.installment_details = installment_details;
    }


    /**
     * A non-static inner class holding display texts, created as data.new Labels(). Its fields are
     * private, unlike the package-access fields of the outer class, so only the accessors reach
     * them.
     */
    public class Labels {

        private String title ;
        private String counter ;
        private String payment_date ;
        private String amount ;
        private String status ;



        private String l_total_due_amount;

        private String delete_button ;


        private String delete_confirm ;
        private String delete_confirm_note ;

        /**
         * Prints all nine fields in declaration order. An unset field shows as 'null'.
         */
        @Override
        public String toString() {
            return "Labels{" +
                    "title='" + title + '\'' +
                    ", counter='" + counter + '\'' +
                    ", payment_date='" + payment_date + '\'' +
                    ", amount='" + amount + '\'' +
                    ", status='" + status + '\'' +
                    ", l_total_due_amount='" + l_total_due_amount + '\'' +
                    ", delete_button='" + delete_button + '\'' +
                    ", delete_confirm='" + delete_confirm + '\'' +
                    ", delete_confirm_note='" + delete_confirm_note + '\'' +
                    '}';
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
    }



    /**
     * One installment entry. As a non-static inner class it is created as data.new
     * InstallmentsItem() and holds a reference to that enclosing InstallmentsData.
     */
    public class InstallmentsItem {

        /**
         * Date, amount, flag and status are plain strings, and none is parsed or validated here,
         * so a pay_date in any format is kept as given.
         */
        private String pay_date ;
        private String amount ;
        private String confirm_pay_flag ;
        private String status_pay ;

        @Override
        public String toString() {
            return "InstallmentsItem{" +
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

        /**
         * Returned exactly as stored; this class defines no set of allowed values for it.
         */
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
}
