package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The order calls: a customer's orders, one order's detail and its status history, an order looked
 * up by number, the call-back request and its property, and the executive's tracking page.
 * An order in data.json "orders" keeps the header fields the app sends with OrderInsertAndroid
 * (ContactNo, CustomerName, CustomerAddress, Amount, TaxAmount, Discount, NetAmount, OrderDate,
 * OrderDeliveryScheduleTime, OrderDelivered, Remark, PaymentMode...), plus OrderHeaderId, OrderNo,
 * TakeAway, Lat, Long, Coupon, ZZChargeAmount, Location, its "Lines" (the app's detail rows with
 * ItemName and VendorName) and its "History" of {OrderStatusId, UpdateDate}, oldest first; the last
 * entry is the current status. An out-for-delivery order may name its "Executive".
 */
public class OrderCalls {

    static void register(StubServer server) {
        JsonObject data = server.data;
        server.on("OrderHeaderGetByContactNo", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders(data)) {
                if (text(order, "ContactNo").equals(r.arg(0))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("NetAmount", money(order, "NetAmount"));
                    row.addProperty("OrderCount", String.valueOf(order.getAsJsonArray("Lines").size()));
                    row.add("OrderDate", order.get("OrderDate"));
                    row.add("OrderDelivered", order.get("OrderDelivered"));
                    row.add("OrderHeaderId", order.get("OrderHeaderId"));
                    row.addProperty("OrderItemStatus", statusName(data, statusId(order)));
                    row.add("OrderNo", order.get("OrderNo"));
                    row.addProperty("OrderStatusId", statusId(order));
                    row.addProperty("Lat", text(order, "Lat"));
                    row.addProperty("Long", text(order, "Long"));
                    rows.add(row);
                }
            }
            JsonObject result = status("Success", 1);
            result.add("objOrderHeaderGetByContactNoResult", rows);
            return wrap("OrderHeaderGetByContactNoResult", result);
        });
        server.on("OrderDetailViewNewGetByOrderHeaderId", r -> {
            JsonObject order = find(data, "OrderHeaderId", r.arg(0));
            JsonObject result = order == null ? status("Order not found", 0) : status("Success", 1);
            JsonArray lines = new JsonArray();
            String[] keys = {"Amount", "Coupon", "NetAmount", "StrOrderDeliveryScheduleTime", "Remark", "TaxAmount",
                    "Address", "Location", "ZZChargeAmount"};
            for (String key : keys) {
                result.add(key, JsonNull.INSTANCE);
            }
            if (order != null) {
                result.addProperty("Amount", money(order, "Amount"));
                result.add("Coupon", order.get("Coupon"));
                result.addProperty("NetAmount", money(order, "NetAmount"));
                result.addProperty("StrOrderDeliveryScheduleTime", format(order.get("OrderDeliveryScheduleTime"), "dd MMM yyyy hh:mm a"));
                result.addProperty("Remark", text(order, "Remark"));
                result.addProperty("TaxAmount", money(order, "TaxAmount"));
                result.addProperty("Address", text(order, "CustomerAddress"));
                result.addProperty("Location", text(order, "Location"));
                result.addProperty("ZZChargeAmount", money(order, "ZZChargeAmount"));
                long minutes = (millis(order.get("OrderDeliveryScheduleTime")) - millis(order.get("OrderDate"))) / 60000;
                for (JsonElement e : order.getAsJsonArray("Lines")) {
                    JsonObject line = e.getAsJsonObject(), row = new JsonObject();
                    row.addProperty("Amount", money(line, "Amount"));
                    row.addProperty("ItemName", text(line, "ItemName"));
                    row.addProperty("ItemNetAmount", money(line, "NetAmount"));
                    row.addProperty("ItemQty", String.valueOf((int) amount(line, "ItemQty")));
                    row.addProperty("VendorName", text(line, "VendorName"));
                    row.addProperty("Rate", money(line, "Rate"));
                    row.addProperty("PaymentMode", text(order, "PaymentMode"));
                    row.addProperty("TaxAmount", money(line, "TaxAmount"));
                    row.addProperty("Diff", String.valueOf(minutes));
                    lines.add(row);
                }
            }
            result.add("objOrderDetailViewNewGetByOrderHeaderIdResult", lines);
            return wrap("OrderDetailViewNewGetByOrderHeaderIdResult", result);
        });
        // The status history, newest first: the app takes the first entry as the current status.
        server.on("AllOrderStatus", r -> {
            JsonObject order = find(data, "OrderHeaderId", r.arg(0));
            JsonArray list = new JsonArray();
            if (order != null) {
                for (JsonElement e : order.getAsJsonArray("History")) {
                    JsonObject row = new JsonObject();
                    row.add("UpdateDate", e.getAsJsonObject().get("UpdateDate"));
                    row.add("OrderHeaderId", order.get("OrderHeaderId"));
                    row.add("OrderStatusId", e.getAsJsonObject().get("OrderStatusId"));
                    row.add("TakeAway", order.get("TakeAway"));
                    list.add(row);
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                newestFirst.add(list.get(i));
            }
            JsonObject result = order == null ? status("No record found", 0) : status("Success", 1);
            result.add("objList", newestFirst);
            return wrap("AllOrderStatusResult", result);
        });
        server.on("OrderStatusGetByOrderNo", r -> {
            JsonObject order = find(data, "OrderNo", r.arg(0));
            JsonObject result = order == null ? status("Order not found", 0)
                    : status(statusName(data, statusId(order)), statusId(order));
            result.add("OrderDate", order == null ? null : order.get("OrderDate"));
            result.addProperty("Amount", order == null ? "" : money(order, "NetAmount"));
            return wrap("OrderStatusGetByOrderNoResult", result);
        });
        server.on("ParameterGetByPropertyId", r -> {
            JsonElement value = data.getAsJsonObject("parameters").get(r.arg(0));
            return wrap("ParameterGetByPropertyIdResult", value == null ? JsonNull.INSTANCE : value);
        });
        // CustomerCallingNew/{number to call}/{DBNo}/{OrderNo}: the executive is asked to call back.
        server.on("CustomerCallingNew", r -> {
            JsonObject order = find(data, "OrderNo", r.arg(2));
            if (order == null) {
                return StubServer.status("Order not found", 0);
            }
            JsonObject request = new JsonObject();
            request.addProperty("CustNo", r.arg(0));
            request.addProperty("DBNo", r.arg(1));
            request.add("OrderNo", order.get("OrderNo"));
            request.addProperty("UpdateDate", jsonDate(System.currentTimeMillis()));
            AppCalls.list(data, "callRequests").add(request);
            return StubServer.status("Our executive will call you on " + r.arg(0) + " shortly", 1);
        });
        server.on("OrderTrackZuwagonGetByOrderHeaderId", r -> {
            JsonObject order = find(data, "OrderHeaderId", r.arg(0));
            JsonArray items = new JsonArray();
            if (order != null && statusId(order) == 33 && order.has("Executive")) {
                JsonObject item = new JsonObject();
                item.add("KeyName", order.get("OrderNo"));
                item.add("UpdateDate", last(order).get("UpdateDate"));
                item.add("UserName", order.getAsJsonObject("Executive").get("Name"));
                item.addProperty("Link", server.apiUrl() + "OrderTrackPage/" + r.arg(0));
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("objdbmlStatus", items.size() > 0 ? status("Success", 1) : status("Tracking is not available for this order", 0));
            result.add("ObjdbmlOrderTrackZuwagon", items);
            return wrap("OrderTrackZuwagonGetByOrderHeaderIdResult", result);
        });
        // The page the tracking screen shows: where the executive carrying the order was last seen.
        server.on("OrderTrackPage", r -> {
            JsonObject order = find(data, "OrderHeaderId", r.arg(0));
            if (order == null || !order.has("Executive")) {
                return "<html><body><p>No tracking for this order</p></body></html>";
            }
            JsonObject executive = order.getAsJsonObject("Executive");
            return "<html><body><h3>" + text(executive, "Name") + " (" + text(executive, "Mobile") + ")</h3>"
                    + "<p>Order " + text(order, "OrderNo") + " is out for delivery.</p>"
                    + "<p>Last seen at " + text(executive, "Lat") + ", " + text(executive, "Long") + " on "
                    + format(last(order).get("UpdateDate"), "dd MMM yyyy hh:mm a") + "</p>"
                    + "<p><a href=\"geo:" + text(executive, "Lat") + "," + text(executive, "Long") + "\">Open in maps</a></p>"
                    + "</body></html>";
        });
    }

    /**
     * Stores a new order from the parts the app sends with OrderInsertAndroid: header =
     * objdbmlOrderHeader[0], lines = objdbmlOrderDetail, suppli = objdbmlOrderSuppli[0] (its Lat,
     * Long and OfferCode; may be null). Lines without ItemName or VendorName take them from the
     * menu. The order gets the next OrderHeaderId and its OrderNo, and is confirmed (status 24).
     * Returns the stored order.
     */
    public static JsonObject addOrder(JsonObject data, JsonObject header, JsonArray lines, JsonObject suppli) {
        int id = 5001;
        for (JsonObject order : orders(data)) {
            id = Math.max(id, order.get("OrderHeaderId").getAsInt() + 1);
        }
        JsonObject order = header.deepCopy();
        order.addProperty("OrderHeaderId", id);
        order.addProperty("OrderNo", "ORD" + id);
        order.addProperty("TakeAway", header.has("TakeAwayNew") && header.get("TakeAwayNew").getAsBoolean());
        order.addProperty("Lat", suppli == null ? "" : text(suppli, "Lat"));
        order.addProperty("Long", suppli == null ? "" : text(suppli, "Long"));
        String offer = suppli == null ? "" : text(suppli, "OfferCode");
        order.add("Coupon", offer.isEmpty() ? JsonNull.INSTANCE : suppli.get("OfferCode"));
        double charge = amount(header, "NetAmount") - amount(header, "Amount") - amount(header, "TaxAmount") + amount(header, "Discount");
        order.addProperty("ZZChargeAmount", Math.max(0, Math.round(charge * 100) / 100.0));
        JsonArray stored = lines.deepCopy();
        for (JsonElement e : stored) {
            JsonObject line = e.getAsJsonObject();
            JsonObject menu = data.getAsJsonObject("menu");
            if (!line.has("ItemName")) {
                line.add("ItemName", match(menu.getAsJsonArray("rows"), "ItemId", line.get("ItemId"), "ItemName"));
            }
            if (!line.has("VendorName")) {
                line.add("VendorName", match(menu.getAsJsonArray("vendors"), "VendorId", line.get("VendorId"), "VendorName"));
            }
        }
        order.add("Lines", stored);
        JsonObject confirmed = new JsonObject();
        confirmed.addProperty("OrderStatusId", 24);
        confirmed.addProperty("UpdateDate", jsonDate(System.currentTimeMillis()));
        JsonArray history = new JsonArray();
        history.add(confirmed);
        order.add("History", history);
        AppCalls.list(data, "orders").add(order);
        return order;
    }

    /** The orders, newest first. */
    static List<JsonObject> orders(JsonObject data) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : AppCalls.list(data, "orders")) {
            orders.add(0, e.getAsJsonObject());
        }
        return orders;
    }

    static JsonObject find(JsonObject data, String key, String value) {
        for (JsonObject order : orders(data)) {
            if (order.get(key).getAsString().equals(value)) {
                return order;
            }
        }
        return null;
    }

    static JsonObject last(JsonObject order) {
        JsonArray history = order.getAsJsonArray("History");
        return history.get(history.size() - 1).getAsJsonObject();
    }

    static int statusId(JsonObject order) {
        return last(order).get("OrderStatusId").getAsInt();
    }

    static String statusName(JsonObject data, int statusId) {
        JsonElement name = data.getAsJsonObject("orderStatuses").get(String.valueOf(statusId));
        return name == null ? "" : name.getAsString();
    }

    private static JsonElement match(JsonArray rows, String key, JsonElement value, String field) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).equals(value)) {
                return row.getAsJsonObject().get(field);
            }
        }
        return JsonNull.INSTANCE;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double amount(JsonObject object, String key) {
        return text(object, key).isEmpty() ? 0 : object.get(key).getAsDouble();
    }

    /** Amounts go out with at least one decimal ("250.0"): the app appends a "0" to some of them. */
    static String money(JsonObject object, String key) {
        return String.valueOf(amount(object, key));
    }

    static String jsonDate(long millis) {
        return "/Date(" + millis + "+0530)/";
    }

    static long millis(JsonElement jsonDate) {
        try {
            String text = jsonDate.getAsString();
            return Long.parseLong(text.substring(text.indexOf('(') + 1).split("[+)-]")[0]);
        } catch (Exception e) {
            return 0;
        }
    }

    static String format(JsonElement jsonDate, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new Date(millis(jsonDate)));
    }

    static JsonObject status(String status, int statusId) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", status);
        result.addProperty("StatusId", statusId);
        return result;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(key, value);
        return answer;
    }
}
