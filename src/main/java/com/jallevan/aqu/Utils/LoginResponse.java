package com.jallevan.aqu.Utils;

import com.jallevan.aqu.Utils.MenuClasses.MenuKeys;

import java.util.ArrayList;

/**
 * Reply of login (and of menu and logout): the session token, the server's key of every service
 * and the keys this student is granted.
 */
public class LoginResponse extends GeneralResponse {

    LoginMessage message;

    public LoginMessage getMessage() {
        return message;
    }

    public static class LoginMessage {
        String token;
        MenuKeys all_list_menu;
        ArrayList<String> services_menu;
        String first_name_ar;
        String first_name_en;

        public String getToken() {
            return token;
        }

        public MenuKeys getAll_list_menu() {
            return all_list_menu;
        }

        public ArrayList<String> getServices_menu() {
            return services_menu;
        }

        public String getFirst_name_ar() {
            return first_name_ar;
        }

        public String getFirst_name_en() {
            return first_name_en;
        }
    }
}
