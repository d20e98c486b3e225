/*
 * Plain mutable holder for one alert: five strings (code, color, title, type, message), each read
 * and written through its own getter and setter with no checks, so any of them may be null. The
 * fields are package-private, so other classes in this package can also read or set them directly.
 */
package com.jallevan.aqu.Utils.Alerts;

public class  Alert {

    String alert_code ;
    String alert_color;
    String alert_title;
    String alert_type;
    String  alert_msg ;

    public String getAlert_code() {
        return alert_code;
    }

    public void setAlert_code(String alert_code) {
        this.alert_code = alert_code;
    }

    public String getAlert_color() {
        return alert_color;
    }

    public void setAlert_color(String alert_color) {
        this.alert_color = alert_color;
    }

    public String getAlert_title() {
        return alert_title;
    }

    public void setAlert_title(String alert_title) {
        this.alert_title = alert_title;
    }

    public String getAlert_type() {
        return alert_type;
    }

    public void setAlert_type(String alert_type) {
        this.alert_type = alert_type;
    }

    public String getAlert_msg() {
        return alert_msg;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    @Override
    public String toString() {
        // Prints only type and message, leaving out code, color and title, and an unset field
        // shows as 'null' in quotes.
        return "Alert{" +
                "alert_type='" + alert_type + '\'' +
                ", alert_msg='" + alert_msg + '\'' +
                '}';
    }
}
