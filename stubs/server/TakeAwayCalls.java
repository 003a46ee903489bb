package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

/**
 * The home screen's calls: cities, the take-away counters of a city open at a time, the blocklist,
 * visits to a suspended hub, and the menu of a counter (take-away) or of a location (home delivery,
 * from the counter whose kitchen serves it).
 */
class TakeAwayCalls {

    static void register(StubServer server) {
        JsonObject data = server.data;
        server.on("CityGetAll", r -> {
            JsonObject result = new JsonObject();
            result.add("objdbmlStatus", status("Success", 1));
            result.add("obj", data.get("cities"));
            JsonObject answer = new JsonObject();
            answer.add("CityGetAllResult", result);
            return answer;
        });
        // TakeawayGetAllbyDate/{dd}/{MM}/{yyyy}/{HH}/{mm}/{CityId}/{KitchenCounterTypeId}
        server.on("TakeawayGetAllbyDate", r -> {
            LocalDate date = LocalDate.of(num(r.arg(2)), num(r.arg(1)), num(r.arg(0)));
            LocalTime time = LocalTime.of(num(r.arg(3)), num(r.arg(4)));
            JsonArray views = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("counters")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("CityId").getAsInt() == num(r.arg(5)) && c.get("KitchenCounterTypeId").getAsString().equals(r.arg(6))
                        && !time.isBefore(LocalTime.parse(c.get("Open").getAsString())) && time.isBefore(LocalTime.parse(c.get("Close").getAsString()))) {
                    JsonObject view = new JsonObject();
                    for (String key : new String[] {"HubName", "KitchenCounterAddress", "KitchenCounterId", "KitchenCounterName", "KitchenCounterTypeId", "KitchenId", "Lat", "Log"}) {
                        view.add(key, c.get(key));
                    }
                    view.addProperty("OfficialStartDate", jsonDate(date, c.get("Open").getAsString()));
                    view.addProperty("OfficialEndDate", jsonDate(date, c.get("Close").getAsString()));
                    views.add(view);
                }
            }
            JsonObject answer = views.size() > 0 ? status("Success", 1) : status("No take away counter is open now", 2);
            answer.add("objdbmlKichanCounterView", views);
            return answer;
        });
        server.on("BlocklistGetByNo", r -> {
            JsonArray blocks = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("blocklist")) {
                if (e.getAsJsonObject().get("ContactNo").getAsString().equals(r.arg(0))) {
                    blocks.add(e);
                }
            }
            JsonObject result = blocks.size() > 0 ? status("Blocked", 1) : status("Not blocked", 2);
            result.add("objdbmlBlocklist", blocks);
            JsonObject answer = new JsonObject();
            answer.add("BlocklistGetByNoResult", result);
            return answer;
        });
        server.on("VisitorInsertClass", r -> {
            JsonArray visitors = AppCalls.list(data, "visitors");
            r.body.addProperty("VisitorId", visitors.size() + 1);
            visitors.add(r.body);
            return StubServer.status("Saved", 1);
        });
        // .../{dd}/{MM}/{yyyy}/{H}/{mm}/{KitchenCounterId}/v-0/{LocationId}; zeros for the date mean now.
        // forceUpdate asks for the new app (5); a counter with a HubRemark is suspended (7, "HubCode-remark").
        server.on("MenuGetByKitchenCounterFinalMenuSetAndroid", r -> {
            if (data.get("forceUpdate").getAsBoolean()) {
                return StubServer.status("Please update the app from the store to order", 5);
            }
            int counterId = num(r.arg(5));
            int locationId = num(r.arg(7));
            JsonObject counter = null;
            for (JsonElement e : data.getAsJsonArray("counters")) {
                JsonObject c = e.getAsJsonObject();
                if (counterId != 0 ? c.get("KitchenCounterId").getAsInt() == counterId : c.getAsJsonArray("Locations").contains(new JsonPrimitive(locationId))) {
                    counter = c;
                }
            }
            if (counter == null) {
                return StubServer.status("No menu is served here", 2);
            }
            if (counter.has("HubRemark")) {
                return StubServer.status(counter.get("HubCode").getAsString() + "-" + counter.get("HubRemark").getAsString(), 7);
            }
            LocalDate date = num(r.arg(0)) == 0 ? LocalDate.now() : LocalDate.of(num(r.arg(2)), num(r.arg(1)), num(r.arg(0)));
            JsonObject city = null;
            for (JsonElement e : data.getAsJsonArray("cities")) {
                if (e.getAsJsonObject().get("CityId").equals(counter.get("CityId"))) {
                    city = e.getAsJsonObject();
                }
            }
            JsonObject menu = data.getAsJsonObject("menu");
            JsonArray rows = new JsonArray();
            for (JsonElement e : menu.getAsJsonArray("rows")) {
                JsonObject item = e.getAsJsonObject();
                if (!item.getAsJsonArray("Counters").contains(counter.get("KitchenCounterId"))) {
                    continue;
                }
                JsonObject row = item.deepCopy();
                row.remove("Counters");
                row.remove("From");
                row.remove("To");
                for (JsonElement v : menu.getAsJsonArray("vendors")) {
                    if (v.getAsJsonObject().get("VendorId").equals(item.get("VendorId"))) {
                        v.getAsJsonObject().entrySet().forEach(f -> row.add(f.getKey(), f.getValue()));
                    }
                }
                for (String key : new String[] {"City", "CityId", "State", "StateId"}) {
                    row.add(key, city.get(key));
                }
                for (String key : new String[] {"HubId", "HubName", "KitchenId", "KitchenCounterAddress", "KitchenCounterName", "KitchenCounterTypeId", "DeliveryTime"}) {
                    row.add(key, counter.get(key));
                }
                row.addProperty("KitchenCounterId", counterId);
                row.addProperty("LocationId", locationId);
                row.addProperty("LocationTime", locationId == 0 ? 0 : counter.get("LocationTime").getAsInt());
                row.addProperty("ItemCode", item.get("ItemId").getAsInt());
                row.addProperty("ItemWiseSequence", String.valueOf(rows.size() + 1));
                row.addProperty("CategoryWiseSequence", 1);
                row.addProperty("ActiveDeactive", "Active");
                row.addProperty("Remark", "");
                row.addProperty("Stock", "Available");
                row.addProperty("MenuDate", jsonDate(date, "00:00"));
                row.addProperty("FromDate", jsonDate(date, item.get("From").getAsString()));
                row.addProperty("ToDate", jsonDate(date, item.get("To").getAsString()));
                row.addProperty("TaxAmount", String.valueOf(item.get("Rate").getAsInt() * (100 + item.get("TaxRate").getAsDouble()) / 100));
                rows.add(row);
            }
            JsonObject answer = rows.size() > 0 ? status("Success", 1) : status("No menu is available now", 2);
            answer.add("objMenuTableGetForItemResult", rows);
            return answer;
        });
    }

    static JsonObject status(String status, int statusId) {
        return JsonParser.parseString(StubServer.status(status, statusId)).getAsJsonObject();
    }

    static int num(String text) {
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /** The server's date format, "/Date(<ms>+0530)/", for a day and "HH:mm" on this machine's clock. */
    static String jsonDate(LocalDate date, String time) {
        return "/Date(" + date.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + "+0530)/";
    }
}
