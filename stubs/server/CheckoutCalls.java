package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The checkout's calls: the charges on an order, and the payment gateway offer now active. */
class CheckoutCalls {

    static void register(StubServer server) {
        JsonObject data = server.data;
        // GetCharges/{HubId}/{LocationId}/{OrderdtTime}/{OrderAmount}/{ContactNo}/{ApplicationTypePropId}/{ChargesPropId}:
        // the charges of that application type (ChargesPropId 0: all of them) due on the order
        // amount; a charge with a BelowAmount is due only on orders below it.
        server.on("GetCharges", r -> {
            double amount = Double.parseDouble(r.arg(3));
            JsonArray due = new JsonArray();
            for (JsonElement e : AppCalls.list(data, "charges")) {
                JsonObject charge = e.getAsJsonObject();
                double below = charge.get("BelowAmount").getAsDouble();
                if (charge.get("ApplicationTypePropId").getAsString().equals(r.arg(5))
                        && (r.arg(6).equals("0") || charge.get("ChargesPropId").getAsString().equals(r.arg(6)))
                        && (below == 0 || amount < below)) {
                    due.add(charge);
                }
            }
            JsonObject status = new JsonObject();
            status.addProperty("Status", due.size() + " charges");
            status.addProperty("StatusId", 1);
            JsonObject result = new JsonObject();
            result.add("objdbmlStatus", status);
            result.add("ObjResult", due);
            JsonObject answer = new JsonObject();
            answer.add("GetChargesResult", result);
            return answer;
        });
        // The text of the first active gateway offer, "" when none is active.
        server.on("PaymentGatewayOfferIsActiveGetAll", r -> {
            String offer = "";
            for (JsonElement e : AppCalls.list(data, "gatewayOffers")) {
                if (offer.isEmpty() && e.getAsJsonObject().get("Active").getAsBoolean()) {
                    offer = e.getAsJsonObject().get("Offer").getAsString();
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("STATUS", offer);
            JsonObject answer = new JsonObject();
            answer.add("PaytMStatusCheckMobileResult", result);
            return answer;
        });
    }
}
