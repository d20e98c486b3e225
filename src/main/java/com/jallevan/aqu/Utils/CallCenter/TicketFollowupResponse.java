package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of call_center/ticket_follow_up: the ticket's follow-ups, in order, under "message".
 */
public class TicketFollowupResponse extends GeneralResponse {

    ArrayList<FollowupItem> message;

    public ArrayList<FollowupItem> getMessage() {
        return message;
    }
}
