/*
 * Wraps a Price as the message of a GeneralResponse. toString adds the price's own text on a new
 * line after the parent's text.
 */
package com.jallevan.aqu.Utils.RequestOfficialDocument;

import com.jallevan.aqu.Utils.GeneralResponse;

public class DocumentPriceResponse extends GeneralResponse {

    Price message;

    @Override
    public String toString() {
        return super.toString() + "\nDocumentPriceResponse{" +
                "message=" + message +
                '}';
    }

    public Price getMessage() {
        return message;
    }

    public void setMessage(Price message) {
        this.message = message;
    }

}
