/*
 * Holds the details of a newly created ticket: its id, a description and an error text, each with
 * a getter and setter. toString lists them in the order description, error, id.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class NewTicketMessage {
    private String TICKET_ID;
    private String DESCR;
    private String ERROR;

    @Override
    public String toString() {
        return "NewTicketMessage{" +
                "DESCR='" + DESCR + '\'' +
                ", ERROR='" + ERROR + '\'' +
                ", TICKET_ID='" + TICKET_ID + '\'' +
                '}';
    }

    public String getDESCR() {
        return DESCR;
    }

    public String getERROR() {
        return ERROR;
    }

    public String getTICKET_ID() {
        return TICKET_ID;
    }

    public void setDESCR(String DESCR) {
        this.DESCR = DESCR;
    }

    public void setERROR(String ERROR) {
        this.ERROR = ERROR;
    }

    public void setTICKET_ID(String TICKET_ID) {
        this.TICKET_ID = TICKET_ID;
    }
}
