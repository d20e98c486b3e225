package com.jallevan.aqu.Utils.Installments;

/**
 * A model class that holds the info of the deleting process on the installment
 */
public class CancelInstallmentsMessage {

    /**
     * The status is held as a String, so it matches these constants only as the exact text "1" or
     * "0", not as a number or boolean.
     */
    public static final String DELETED_SUCCESSFULLY = "1"; // Indicates that the request's POJO has been deleted from the API
    public static final String NOT_DELETED = "0"; // Indicates that the request's POJO has not been deleted from the API

    String delete_status; // Indicates if the specified installment is deleted or not from the backend database
    String delete_message; // Just a general message from the backend describing the state

    @Override
    public String toString() {
        // Fields the backend left out print as the literal null.
        return "CancelInstallmentsMessage{" +
                "delete_status='" + delete_status + '\'' +
                ", delete_message='" + delete_message + '\'' +
                '}';
    }

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        this.delete_status = delete_status;
    }

    public String getDelete_message() {
        return delete_message;
    }

    public void setDelete_message(String delete_message) {
        this.delete_message = delete_message;
    }
}
