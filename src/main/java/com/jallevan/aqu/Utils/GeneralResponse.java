package com.jallevan.aqu.Utils;

/**
 * The fields every reply of the web service carries: result is RESPONSE_SUCCESS or
 * RESPONSE_FAILED, code says why, error_message is the text to show.
 */
public class GeneralResponse {

    String result;
    String code;
    String error_message;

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

    @Override
    public String toString() {
        return "GeneralResponse{" +
                "result='" + result + '\'' +
                ", code='" + code + '\'' +
                ", error_message='" + error_message + '\'' +
                '}';
    }
}
