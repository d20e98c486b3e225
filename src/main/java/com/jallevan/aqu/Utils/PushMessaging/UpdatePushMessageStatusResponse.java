package com.jallevan.aqu.Utils.PushMessaging;

import com.jallevan.aqu.Utils.GeneralResponse;

/** Reply of "update_push_status": only the shared result fields are read. */
public class UpdatePushMessageStatusResponse extends GeneralResponse {
}
