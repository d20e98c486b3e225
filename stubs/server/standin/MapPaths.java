/*
 * Stand-in server: map_data, the whole campus (buildings, colleges, departments, facilities,
 * shortcuts, main entrances from data "campus", and the rooms of data "rooms", which room_location
 * answers too) in the request's language. No token: guests use it too. See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MapPaths {

    static void register(StandInServer s) {
        s.route("map_data", r -> {
            JsonObject campus = StandInServer.localized(s.data.get("campus"), r.lang()).getAsJsonObject();
            JsonElement rooms = s.data.get("rooms");
            campus.add("rooms", rooms == null ? new JsonArray() : StandInServer.localized(rooms, r.lang()));
            return StandInServer.ok(campus);
        });
    }
}
