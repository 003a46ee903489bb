package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The start-up calls: the version check with the server clock, and the device row. */
class AppCalls {

    static void register(StubServer server) {
        JsonObject data = server.data;
        // "<version>|<server clock>"; StatusId 1 makes an update compulsory, 0 optional.
        server.on("CheckAPPVersion", r -> StubServer.status(data.get("appVersion").getAsString() + "|" + clock(),
                data.get("forceUpdate").getAsBoolean() ? 1 : 0));
        server.on("CustomerOtherDetailInsert", r -> {
            list(data, "devices").add(r.body);
            return StubServer.status("Saved", 1);
        });
    }

    static String clock() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    static JsonArray list(JsonObject data, String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }
}
