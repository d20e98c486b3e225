/*
 * Adds no fields or behaviour to GeneralResponse; only its type differs.
 */
package com.jallevan.aqu.Utils.CallCenter;

import com.jallevan.aqu.Utils.GeneralResponse;

public class DownloadAttachmentFailedResponse extends GeneralResponse {
    public DownloadAttachmentFailedResponse() {
        super();
    }
}
