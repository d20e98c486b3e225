package com.jallevan.aqu.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One term of the financial card: hours, debit, credit, balance and the assists (grants) given,
 * with their details. Serializable so a list of them can travel as an intent extra.
 */
public class FinancialStatusItemDetail implements Serializable {

    String term;
    String term_desc;
    String hours;
    String debit;
    String credit;
    String balance;
    String assists;
    ArrayList<AssistDetails> assists_details;

    public String getTerm() {
        return term;
    }

    public String getTerm_desc() {
        return term_desc;
    }

    public String getHours() {
        return hours;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    public String getBalance() {
        return balance;
    }

    public String getAssists() {
        return assists;
    }

    public ArrayList<AssistDetails> getAssists_details() {
        return assists_details;
    }
}
