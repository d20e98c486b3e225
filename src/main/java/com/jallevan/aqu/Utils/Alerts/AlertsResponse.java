/*
 * Mutable holder pairing a result string, a code and an error message with a list of Alert
 * objects, plus three private it_ strings. Every field is set and read through plain accessors
 * without validation, and any of them may be null. Nothing here ties the result or code to whether
 * the list or the error message is filled.
 */
package com.jallevan.aqu.Utils.Alerts;

import java.util.ArrayList;

public class AlertsResponse {

    String result;
    String code;
    String error_message;
    ArrayList<Alert> message;

 /**
  * Unlike the four fields above, these three are private, so even code in this package must use
  * the accessors.
  */
 private  String it_flag ;
    private  String it_title ;
    private  String it_msg ;




    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller adding or removing alerts changes
     * this response.
     */
    public ArrayList<Alert> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<Alert> message) {
        this.message = message;
    }

    public String getIt_flag() {
        return it_flag;
    }

    public void setIt_flag(String it_flag) {
        this.it_flag = it_flag;
    }

    public String getIt_title() {
        return it_title;
    }

    public void setIt_title(String it_title) {
        this.it_title = it_title;
    }

    public String getIt_msg() {
        return it_msg;
    }

    public void setIt_msg(String it_msg) {
        this.it_msg = it_msg;
    }

    @Override
    public String toString() {
        // The list prints through ArrayList.toString, which calls Alert.toString on each entry, so
        // every alert shows only its type and message.
        return "AlertsResponse{" +
                "result='" + result + '\'' +
                ", code='" + code + '\'' +
                ", error_message='" + error_message + '\'' +
                ", message=" + message +
                ", it_flag='" + it_flag + '\'' +
                ", it_title='" + it_title + '\'' +
                ", it_msg='" + it_msg + '\'' +
                '}';
    }
}
