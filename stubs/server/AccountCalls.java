package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The account calls: a customer's profile saved and updated (in the same `customers` records the
 * login calls use), the support questions (CRM criteria and their levels) and complaints, and the
 * web site's support pages (website.url + "Home/<page>", plain HTML from `pages`).
 */
class AccountCalls {

    // What the profile screens let the customer change; ids, password, address and balances stay.
    static final String[] PROFILE = {"CustomerName", "EMail", "AlternateNo"};

    static void register(StubServer server) {
        JsonObject data = server.data;
        server.on("CustomerMasterInsert", r -> {
            JsonObject sent = r.body.getAsJsonArray("objdbmlCustomerMaster").get(0).getAsJsonObject();
            JsonArray customers = AppCalls.list(data, "customers");
            if (find(customers, "CustomerCode", sent.get("CustomerCode").getAsString()) != null) {
                return StubServer.status("Customer already exists", 2);
            }
            JsonObject customer = sent.deepCopy();
            customer.addProperty("CustomerId", nextId(customers, "CustomerId"));
            customer.addProperty("AccountId", nextId(customers, "AccountId"));
            customers.add(customer);
            return answer("Profile saved", customer);
        });
        server.on("CustomerProfileUpdate", r -> {
            JsonObject sent = r.body.getAsJsonArray("objdbmlCustomerMaster").get(0).getAsJsonObject();
            JsonObject customer = find(AppCalls.list(data, "customers"), "CustomerId", sent.get("CustomerId").getAsString());
            if (customer == null) {
                return StubServer.status("Customer not found", 2);
            }
            for (String key : PROFILE) {
                if (sent.has(key)) {
                    customer.add(key, sent.get(key));
                }
            }
            return answer("Profile updated", customer);
        });
        // Each criterion keeps its levels under "Details"; ParentId 0 is the top level.
        server.on("Home", r -> data.getAsJsonObject("pages").get(r.arg(0)).getAsString());
        server.on("CRMCriteriaGetAll", r -> {
            JsonArray criteria = new JsonArray();
            for (JsonElement element : AppCalls.list(data, "crmCriteria")) {
                JsonObject criterion = element.getAsJsonObject().deepCopy();
                criterion.remove("Details");
                criteria.add(criterion);
            }
            return list("Success", criteria);
        });
        server.on("CRMCriteriaDetailGetByCRMCriteriaId", r -> {
            JsonObject criterion = find(AppCalls.list(data, "crmCriteria"), "CRMCriteriaId", r.arg(0));
            if (criterion == null) {
                return StubServer.status("No Details Found", 2);
            }
            JsonArray details = new JsonArray();
            for (JsonElement element : criterion.getAsJsonArray("Details")) {
                JsonObject detail = element.getAsJsonObject().deepCopy();
                detail.add("CRMCriteriaId", criterion.get("CRMCriteriaId"));
                details.add(detail);
            }
            return list("Success", details);
        });
        server.on("CustomerComplaintInsert", r -> {
            JsonArray complaints = AppCalls.list(data, "complaints");
            JsonObject complaint = r.body.getAsJsonArray("objdbmlCustomerComplaint").get(0).getAsJsonObject().deepCopy();
            complaint.addProperty("ComplaintId", complaints.size() + 1);
            complaint.addProperty("ComplaintDate", AppCalls.clock());
            complaints.add(complaint);
            return StubServer.status("Your complaint is registered, complaint no. " + complaints.size(), 1);
        });
    }

    static JsonObject find(JsonArray records, String key, String value) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(key) && record.get(key).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    static int nextId(JsonArray records, String key) {
        int max = 0;
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(key)) {
                max = Math.max(max, record.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    static JsonObject answer(String status, JsonObject customer) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("StatusId", 1);
        JsonArray customers = new JsonArray();
        customers.add(customer);
        answer.add("objdbmlCustomerMaster", customers);
        return answer;
    }

    static JsonObject list(String status, JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("StatusId", 1);
        answer.add("objListcrmcreteria", rows);
        return answer;
    }
}
