/*
 * Holds a tickets-list payload: the tickets plus a string-to-string map of status codes, with
 * getters, setters and a toString that prints both.
 */
package com.jallevan.aqu.Utils.CallCenter;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketsListMessage {
    ArrayList<Ticket> tickets_list;
    HashMap<String,String> status_codes;

    @Override
    public String toString() {
        return "TicketsListMessage{" +
                "tickets_list=" + tickets_list +
                ", status_codes=" + status_codes +
                '}';
    }

    public ArrayList<Ticket> getTickets_list() {
        return tickets_list;
    }

    public void setTickets_list(ArrayList<Ticket> tickets_list) {
        this.tickets_list = tickets_list;
    }

    public HashMap<String, String> getStatus_codes() {
        return status_codes;
    }

    public void setStatus_codes(HashMap<String, String> status_codes) {
        this.status_codes = status_codes;
    }
}
