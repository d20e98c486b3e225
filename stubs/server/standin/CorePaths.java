/*
 * Stand-in server: sign-in and the session (login, menu, logout). See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CorePaths {

    static void register(StandInServer s) {
        s.route("login", r -> {
            JsonObject student = s.studentById(r.param("username"));
            boolean valid;
            if (!r.param("emp_code").isEmpty()) {
                // an employee signs in on behalf of a student with the employee's own password
                JsonObject employee = null;
                for (JsonElement e : s.data.getAsJsonArray("employees")) {
                    if (e.getAsJsonObject().get("emp_code").getAsString().equals(r.param("emp_code"))) employee = e.getAsJsonObject();
                }
                valid = employee != null && student != null && employee.get("password").getAsString().equals(r.param("password"));
            } else {
                valid = student != null && student.get("password").getAsString().equals(r.param("password"));
            }
            if (!valid) return StandInServer.failed("1", r.lang().equals("en")
                    ? "The student id or the password is wrong" : "الرقم الجامعي أو كلمة المرور غير صحيحة");
            String token = StandInServer.newToken();
            s.sessions.put(token, student.get("id").getAsString());
            JsonObject message = menus(s, student);
            message.addProperty("token", token);
            message.addProperty("first_name_ar", StandInServer.text(student.get("first_name"), "ar"));
            message.addProperty("first_name_en", StandInServer.text(student.get("first_name"), "en"));
            return StandInServer.ok(message);
        });
        s.route("menu", r -> StandInServer.ok(menus(s, r.student())));
        s.route("logout", r -> {
            r.student();
            s.sessions.remove(r.param("token"));
            return StandInServer.ok(new JsonObject());
        });
    }

    /** The key of every service and the keys this student is granted now. */
    static JsonObject menus(StandInServer s, JsonObject student) {
        JsonObject keys = s.data.getAsJsonObject("menu_keys");
        JsonArray granted = new JsonArray();
        for (JsonElement mk : student.getAsJsonArray("services")) granted.add(keys.get(mk.getAsString()));
        JsonObject message = new JsonObject();
        message.add("all_list_menu", keys);
        message.add("services_menu", granted);
        return message;
    }
}
