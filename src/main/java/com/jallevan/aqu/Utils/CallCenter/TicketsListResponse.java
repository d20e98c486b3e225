package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of call_center/my_tickets: the student's tickets under "message". Also the JSON kept in
 * the "tickets_list" preference for the offline list.
 */
public class TicketsListResponse extends GeneralResponse {

    ArrayList<Ticket> message;

    public ArrayList<Ticket> getMessage() {
        return message;
    }
}
