package com.jallevan.aqu.Utils.PushMessaging;

import com.jallevan.aqu.Utils.GeneralResponse;

/** Reply of "add_push_token": only the shared result fields (its code above all) are read. */
public class TokenUpdateResponse extends GeneralResponse {
}
