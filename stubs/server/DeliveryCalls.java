package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Locale;

/**
 * The home-delivery calls: the locations of a city, a customer's saved addresses (each with its
 * location's name and coordinates), the address types, editing and deleting an address, the
 * customer's point for an order, and the place suggestions (matched against the locations).
 */
class DeliveryCalls {

    static void register(StubServer server) {
        JsonObject data = server.data;
        server.on("LocationGetbyCityId", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("locations")) {
                if (e.getAsJsonObject().get("CityId").getAsString().equals(r.arg(0))) {
                    list.add(e);
                }
            }
            JsonObject result = new JsonObject();
            result.add("objdbmlStatus", json(list.size() > 0 ? StubServer.status("Success", 1) : StubServer.status("No Location found", 0)));
            result.add("obj", list);
            return wrap("LocationGetbyCityIdResult", result);
        });
        server.on("OrderHeaderAddressGetByContactNo", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject address = e.getAsJsonObject();
                if (address.get("ContactNo").getAsString().equals(r.arg(0))) {
                    JsonObject row = address.deepCopy();
                    JsonObject location = location(data, address.get("LocationId").getAsInt());
                    row.add("LocationName", location.get("LocationName"));
                    row.add("Lat", location.get("Lat"));
                    row.add("Long", location.get("Long"));
                    list.add(row);
                }
            }
            JsonObject result = json(StubServer.status("Success", 1));
            result.add("objOrderHeaderAddressGetByContactNoResult", list);
            return wrap("OrderHeaderAddressGetByContactNoResult", result);
        });
        server.on("PropertiesGetByPropertyType", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("addressTypes")) {
                if (e.getAsJsonObject().get("PropertyType").getAsString().equals(r.arg(0))) {
                    list.add(e);
                }
            }
            JsonObject result = json(list.size() > 0 ? StubServer.status("Success", 1) : StubServer.status("No record found", 0));
            result.add("objPropertiesGetByPropertyTypeResult", list);
            return wrap("PropertiesGetByPropertyTypeResult", result);
        });
        // The body names the address by CustomerUniqueAddressId and carries the address fields
        // under the names the list answers with; the location's name and coordinates stay its own.
        server.on("CustomerUniqueAddressUpdate", r -> {
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject address = e.getAsJsonObject();
                if (address.get("AddressId").getAsString().equals(r.body.get("CustomerUniqueAddressId").getAsString())
                        && address.get("ContactNo").getAsString().equals(r.body.get("ContactNo").getAsString())) {
                    for (String key : address.keySet().toArray(new String[0])) {
                        if (!key.equals("AddressId") && r.body.has(key)) {
                            address.add(key, r.body.get(key));
                        }
                    }
                    return StubServer.status("Address updated successfully", 1);
                }
            }
            return StubServer.status("Address not found", 0);
        });
        server.on("CustomerUniqueAddressDetele", r -> {
            for (Iterator<JsonElement> it = data.getAsJsonArray("addresses").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("AddressId").getAsString().equals(r.arg(0))) {
                    it.remove();
                    return StubServer.status("Address deleted successfully", 1);
                }
            }
            return StubServer.status("Address not found", 0);
        });
        server.on("UpdateCustLatLongOrderSupplimentry", r -> {
            for (JsonElement e : AppCalls.list(data, "orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("OrderHeaderId").getAsString().equals(r.body.get("OrderHeaderId").getAsString())) {
                    order.add("Lat", r.body.get("Lat"));
                    order.add("Long", r.body.get("Long"));
                    return StubServer.status("Location shared successfully", 1);
                }
            }
            return StubServer.status("Order not found", 0);
        });
        // <places.url>/autocomplete/json?input=<prefix>,<text>: the locations whose name or address
        // holds the text after the prefix.
        server.on("place", r -> {
            String input = r.query.getOrDefault("input", "");
            String text = input.substring(input.indexOf(',') + 1).trim().toLowerCase(Locale.ROOT);
            JsonArray predictions = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("locations")) {
                String address = e.getAsJsonObject().get("LocationAddress").getAsString();
                if (!text.isEmpty() && address.toLowerCase(Locale.ROOT).contains(text)) {
                    JsonObject prediction = new JsonObject();
                    prediction.addProperty("description", address);
                    predictions.add(prediction);
                }
            }
            // The answer holds only a predictions array whose entries carry just a description,
            // whereas the public Place Autocomplete web service also sends a top-level status
            // (such as OK or ZERO_RESULTS) and gives each prediction a place_id.
            JsonObject answer = new JsonObject();
            answer.add("predictions", predictions);
            return answer;
        });
    }

    static JsonObject location(JsonObject data, int locationId) {
        for (JsonElement e : data.getAsJsonArray("locations")) {
            if (e.getAsJsonObject().get("LocationId").getAsInt() == locationId) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static JsonObject wrap(String name, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.add(name, result);
        return answer;
    }
}
