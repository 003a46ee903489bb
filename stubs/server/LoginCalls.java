package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The phone-login calls: a customer looked up by mobile or with the password checked, the OTPs the
 * app makes (recorded; no SMS is sent), and a customer's new password.
 */
class LoginCalls {

    static void register(StubServer server) {
        JsonObject data = server.data;
        // GetByName/{password, or "0" to look the number up}/CheckVersion-Version-{mobile}
        server.on("GetByName", r -> {
            if (data.get("forceUpdate").getAsBoolean()) {
                return StubServer.status("Please update the app to continue", 5);
            }
            JsonObject customer = customer(data, "CustomerCode", r.arg(1).substring(r.arg(1).lastIndexOf('-') + 1));
            if (customer == null) {
                return StubServer.status("New number", 3);
            }
            if (!r.arg(0).equals("0") && !r.arg(0).equals(customer.get("UserPassword").getAsString())) {
                return StubServer.status("Invalid password", 2);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", "Success");
            answer.addProperty("StatusId", 1);
            JsonArray customers = new JsonArray();
            customers.add(customer);
            answer.add("objdbmlCustomerMaster", customers);
            return answer;
        });
        // SendOTP/{mobile}/{otp}
        server.on("SendOTP", r -> {
            JsonObject otp = new JsonObject();
            otp.addProperty("Mobile", r.arg(0));
            otp.addProperty("Otp", r.arg(1));
            AppCalls.list(data, "otps").add(otp);
            return StubServer.status("OTP sent", 1);
        });
        // CustomerMasterUserIdPWDUpdate/{customerId}/{userId}/{password}
        server.on("CustomerMasterUserIdPWDUpdate", r -> {
            JsonObject customer = customer(data, "CustomerId", r.arg(0));
            if (customer == null) {
                return StubServer.status("Customer not found", 0);
            }
            customer.addProperty("UserId", r.arg(1));
            customer.addProperty("UserPassword", r.arg(2));
            return StubServer.status("Password updated", 1);
        });
    }

    static JsonObject customer(JsonObject data, String key, String value) {
        for (JsonElement element : AppCalls.list(data, "customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.has(key) && customer.get(key).getAsString().equals(value)) {
                return customer;
            }
        }
        return null;
    }
}
