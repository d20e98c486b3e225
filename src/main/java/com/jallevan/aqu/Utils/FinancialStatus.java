/*
 * Holds a financial summary: a message, totals for hours, debit, credit, assists and balance, and
 * a currency, all as strings, plus a list of FinancialStatusItemDetail entries.
 * AssistsExpandableListAdapter shows lists of that element type, one group per entry. No value is
 * parsed, checked or null-guarded; the constructor and setters store what they receive.
 */
package com.jallevan.aqu.Utils;

import java.util.ArrayList;

public class FinancialStatus {

    String msg;
    String total_hours;
    String total_debit;
    String total_credit;
    String total_assists;
    String total_balance;
    String currency;
    /**
     * The constructor, setData and getData all pass this list by reference, so changes made
     * through any holder of it show here.
     */
    ArrayList<FinancialStatusItemDetail> data;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * All eight arguments are taken by position, seven of them Strings, so swapping two totals
     * compiles and silently mislabels them.
     */
    public FinancialStatus(String msg, String total_hours, String total_debit, String total_credit, String total_assists, String total_balance, String currency, ArrayList<FinancialStatusItemDetail> data){
        this.msg = msg;
        this.total_hours = total_hours;
        this.total_debit = total_debit;
        this.total_credit = total_credit;
        this.total_assists = total_assists;
        this.total_balance = total_balance;
        this.currency = currency;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTotal_hours() {
        return total_hours;
    }

    public void setTotal_hours(String total_hours) {
        this.total_hours = total_hours;
    }

    public String getTotal_debit() {
        return total_debit;
    }

    public void setTotal_debit(String total_debit) {
        this.total_debit = total_debit;
    }

    public String getTotal_credit() {
        return total_credit;
    }

    public void setTotal_credit(String total_credit) {
        this.total_credit = total_credit;
    }

    public String getTotal_assists() {
        return total_assists;
    }

    public void setTotal_assists(String total_assists) {
        this.total_assists = total_assists;
    }

    public String getTotal_balance() {
        return total_balance;
    }

    public void setTotal_balance(String total_balance) {
        this.total_balance = total_balance;
    }

    public ArrayList<FinancialStatusItemDetail> getData() {
        return data;
    }

    public void setData(ArrayList<FinancialStatusItemDetail> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // currency is left out of this text, and data prints through the list's own toString.
        return "FinancialStatus{" +
                "msg='" + msg + '\'' +
                ", total_hours='" + total_hours + '\'' +
                ", total_debit='" + total_debit + '\'' +
                ", total_credit='" + total_credit + '\'' +
                ", total_assists='" + total_assists + '\'' +
                ", total_balance='" + total_balance + '\'' +
                ", data=" + data +
                '}';
    }
}
