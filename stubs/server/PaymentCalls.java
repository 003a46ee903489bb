package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Payment and after: the gateways' stand-in pages (the PayU page and its PayUMoney return pages,
 * the PayPal page; each sends the browser on with location.href), the PayPal return call, the
 * ICICI and Paytm status checks, the gateway transactions
 * and their update, the order insert, the customer record with its wallet balance, and the
 * franchise GSTIN. A gateway answers unpaid or failed unless a test has called setPaid.
 * Gateway transactions: StatusId 0 pending, 1 paid, 2 failed. What a known payer pays goes into
 * their wallet (the customer's BalanceLimit) and the order that takes the payment takes it out.
 */
public class PaymentCalls {

    private static final Set<String> paid = new HashSet<>();

    /** Makes the gateways answer the transaction with this id as paid (tests only). */
    public static synchronized void setPaid(String gatewayTransId) {
        paid.add(gatewayTransId);
    }

    private static synchronized boolean isPaid(String gatewayTransId) {
        return paid.contains(gatewayTransId);
    }

    static void register(StubServer server) {
        JsonObject data = server.data;
        JsonObject gateways = data.getAsJsonObject("gateways");

        // The PayU page takes the posted form, checks its hash and returns to surl or furl.
        server.on("PayU", r -> {
            // PayU itself shows its own checkout page, where the customer pays, and then posts its
            // result to surl or furl. This stub shows no page and decides at once: the payment
            // fails unless setPaid named the txnid. It then sends the browser on with a script,
            // with only txnid and mihpayid (or error) in the query string.
            String txnId = r.query.get("txnid");
            String hash = sha512(gateways.get("payuKey").getAsString() + "|" + txnId + "|" + r.query.get("amount") + "|"
                    + r.query.get("productinfo") + "|" + r.query.get("firstname") + "|" + r.query.get("email") + "|||||||||||"
                    + gateways.get("payuSalt").getAsString());
            if (!hash.equals(r.query.get("hash"))) {
                return goTo(r.query.get("furl") + "?txnid=" + txnId + "&error=Invalid+hash");
            }
            JsonObject trans = transaction(data, txnId, "PayUMoney");
            trans.addProperty("CustomerMobileNo", r.query.get("phone"));
            trans.addProperty("Amount", r.query.get("amount"));
            if (!isPaid(txnId)) {
                setStatus(data, trans, 2, "Failed");
                return goTo(r.query.get("furl") + "?txnid=" + txnId + "&error=Payment+not+completed");
            }
            setStatus(data, trans, 1, "Paid");
            return goTo(r.query.get("surl") + "?txnid=" + txnId + "&mihpayid=" + (400000 + list(data, "gatewayTransactions").size()));
        });
        // PayUMoney/mobileapp/payumoney/success.php and failure.php: the pages that call the app's bridge.
        server.on("PayUMoney", r -> r.arg(2).equals("success.php")
                ? "<html><body><script>PayUMoney.success(" + r.query.get("txnid") + ", \"" + r.query.get("mihpayid") + "\");</script></body></html>"
                : "<html><body><script>PayUMoney.failure(" + r.query.get("txnid") + ", \"" + r.query.get("error") + "\");</script></body></html>");
        // PayPal/cgi-bin/webscr?item_number=..&amount=..&return=..: returns to the return address.
        server.on("PayPal", r -> {
            // PayPal itself shows its own checkout and returns to the return address only after
            // the buyer pays or cancels. This stub shows nothing and sends the browser back at
            // once. The payment counts as Completed only if setPaid named the item_number;
            // otherwise it is Failed.
            String id = r.query.get("item_number");
            JsonObject trans = transaction(data, id, "PayPal");
            trans.addProperty("Amount", r.query.get("amount"));
            setStatus(data, trans, isPaid(id) ? 1 : 2, isPaid(id) ? "Paid" : "Failed");
            return goTo(r.query.get("return") + "?item_number=" + id + "&st=" + (isPaid(id) ? "Completed" : "Failed"));
        });
        // The PayPal return address: the server's own check of the transaction.
        server.on("PayPalReturn", r -> {
            JsonObject trans = find(data, r.query.get("item_number"));
            if (trans == null || trans.get("StatusId").getAsInt() != 1) {
                return StubServer.status("Payment not completed", 0);
            }
            return StubServer.status("Payment received", 1);
        });
        // GatewayTransUpdate/{GatewayTransId}/{StatusId}/{StatusDescription}/{RefGateway}/{Amount}
        server.on("GatewayTransUpdate", r -> {
            JsonObject trans = find(data, r.arg(0));
            JsonObject result;
            if (trans == null || trans.get("StatusId").getAsInt() != 1) {
                result = status("Payment not received for transaction " + r.arg(0), 0);
            } else {
                trans.addProperty("StatusDescription", r.arg(2));
                trans.addProperty("RefGateway", r.arg(3));
                result = status("Transaction updated", 1);
            }
            JsonObject answer = new JsonObject();
            answer.add("GatewayTransUpdateResult", result);
            return answer;
        });
        // ICICI: a pending transaction's status; paid at the gateway turns it paid here.
        server.on("ChkICICIStatusForPending", r -> {
            JsonObject trans = find(data, r.query.get("transid"));
            if (trans == null) {
                return StubServer.status("Transaction not found", 0);
            }
            if (!isPaid(r.query.get("transid"))) {
                return StubServer.status("Transaction is still pending", 0);
            }
            setStatus(data, trans, 1, "Paid");
            return StubServer.status("Payment received", 1);
        });
        // The UPI apps' payment as Paytm reports it.
        server.on("PaytMStatusCheckMobile", r -> {
            JsonObject trans = find(data, r.arg(0));
            if (trans != null && isPaid(r.arg(0))) {
                setStatus(data, trans, 1, "Paid");
            }
            JsonObject result = new JsonObject();
            result.addProperty("ORDERID", r.arg(0));
            result.addProperty("STATUS", isPaid(r.arg(0)) ? "TXN_SUCCESS" : "TXN_FAILURE");
            JsonObject answer = new JsonObject();
            answer.add("PaytMStatusCheckMobileResult", result);
            return answer;
        });
        // GatewayTransGetByContactNoStatusPaymentType?ContactNo=: the contact's pending UPI transactions.
        server.on("GatewayTransGetByContactNoStatusPaymentType", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list(data, "gatewayTransactions")) {
                JsonObject trans = e.getAsJsonObject();
                if (trans.get("CustomerMobileNo").getAsString().equals(r.query.get("ContactNo"))
                        && trans.get("StatusId").getAsInt() == 0 && trans.get("PaymentType").getAsString().equals("ICICIUPI")) {
                    rows.add(trans);
                }
            }
            JsonObject answer = status(rows.size() > 0 ? "Success" : "No pending transaction", 1);
            answer.add("Result", rows);
            return answer;
        });
        server.on("CustomerMasterGetByCustomerCodeForLogin", r -> {
            JsonObject customer = customer(data, r.arg(0));
            if (customer == null) {
                return StubServer.status("Customer not found", 0);
            }
            JsonObject answer = status("Success", 1);
            JsonArray customers = new JsonArray();
            customers.add(customer);
            answer.add("objdbmlCustomerMaster", customers);
            return answer;
        });
        // FranchiseWalletGetByHubId/{HubId}: the app sends its HubId pref, which holds the kitchen's id.
        server.on("FranchiseWalletGetByHubId", r -> {
            JsonArray wallets = new JsonArray();
            for (JsonElement e : list(data, "franchiseWallets")) {
                if (e.getAsJsonObject().get("KitchenId").getAsString().equals(r.arg(0))) {
                    wallets.add(e);
                }
            }
            JsonObject result = new JsonObject();
            result.add("objdbmlStatus", status(wallets.size() > 0 ? "Success" : "No franchise wallet", wallets.size() > 0 ? 1 : 2));
            result.add("obj", wallets);
            JsonObject answer = new JsonObject();
            answer.add("FranchiseWalletGetByHubIdResult", result);
            return answer;
        });
        server.on("OrderInsertAndroid", r -> insertOrder(data, r.body));
    }

    /** Refuses an order without lines or with an item not on the menu; else stores it (OrderCalls) and it takes the payment. */
    static Object insertOrder(JsonObject data, JsonObject body) {
        JsonArray lines = body.getAsJsonArray("objdbmlOrderDetail");
        if (lines == null || lines.size() == 0) {
            return StubServer.status("No items in the order", 0);
        }
        for (JsonElement e : lines) {
            boolean onMenu = false;
            for (JsonElement m : data.getAsJsonObject("menu").getAsJsonArray("rows")) {
                onMenu |= m.getAsJsonObject().get("ItemId").equals(e.getAsJsonObject().get("ItemId"))
                        && m.getAsJsonObject().get("VendorId").equals(e.getAsJsonObject().get("VendorId"));
            }
            if (!onMenu) {
                return StubServer.status("Item " + e.getAsJsonObject().get("ItemId") + " is not on the menu", 0);
            }
        }
        JsonObject header = body.getAsJsonArray("objdbmlOrderHeader").get(0).getAsJsonObject().deepCopy();
        String now = OrderCalls.jsonDate(System.currentTimeMillis());
        header.addProperty("OrderDate", now);
        if (!header.has("OrderDeliveryScheduleTime")) {
            header.addProperty("OrderDeliveryScheduleTime", now);
        }
        JsonObject suppli = body.getAsJsonArray("objdbmlOrderSuppli").get(0).getAsJsonObject().deepCopy();
        JsonObject order = OrderCalls.addOrder(data, header, lines, suppli);
        takePayment(data, order);

        JsonObject stored = order.deepCopy();
        stored.remove("Lines");
        stored.remove("History");
        for (String key : new String[] {"OrderNo", "OrderDate", "PaymentMode", "OrderHeaderId", "OrderDeliveryScheduleTime", "Remark", "NetAmount", "Discount", "Amount", "TaxAmount"}) {
            if (!stored.has(key)) {
                stored.add(key, JsonNull.INSTANCE);
            }
        }
        suppli.add("OrderHeaderId", order.get("OrderHeaderId"));
        JsonObject customer = customer(data, header.get("ContactNo").getAsString());
        JsonObject answer = status("Order placed", 1);
        answer.add("objdbmlOrderDetail", order.getAsJsonArray("Lines"));
        answer.add("objdbmlOrderHeader", one(stored));
        answer.add("objdbmlCustomerMaster", one(customer != null ? customer : body.getAsJsonArray("objdbmlCustomerMaster").get(0)));
        answer.add("objdbmlOrderSuppli", one(suppli));
        return answer;
    }

    /** The order takes the latest paid, untaken transaction of its payer (or of no known payer). */
    private static void takePayment(JsonObject data, JsonObject header) {
        JsonObject taken = null;
        for (JsonElement e : list(data, "gatewayTransactions")) {
            JsonObject trans = e.getAsJsonObject();
            String payer = trans.has("CustomerMobileNo") ? trans.get("CustomerMobileNo").getAsString() : "";
            if (trans.get("StatusId").getAsInt() == 1 && trans.get("OrderHeaderId").getAsInt() == 0
                    && (payer.isEmpty() || payer.equals(header.get("ContactNo").getAsString()))) {
                taken = trans;
            }
        }
        if (taken != null) {
            credit(data, taken, -1);
            taken.add("OrderHeaderId", header.get("OrderHeaderId"));
            taken.add("OrderNo", header.get("OrderNo"));
            taken.add("CustomerMobileNo", header.get("ContactNo"));
        }
    }

    private static JsonObject transaction(JsonObject data, String id, String paymentType) {
        JsonObject trans = find(data, id);
        if (trans == null) {
            trans = new JsonObject();
            trans.addProperty("GatewayTransId", id);
            trans.addProperty("OrderHeaderId", 0);
            trans.addProperty("OrderNo", "");
            trans.addProperty("CustomerMobileNo", "");
            trans.addProperty("RefGateway", "");
            list(data, "gatewayTransactions").add(trans);
        }
        trans.addProperty("TransDate", "/Date(" + System.currentTimeMillis() + "+0530)/");
        trans.addProperty("PaymentType", paymentType);
        return trans;
    }

    /** A gateway page that sends the browser on to the address, as the gateways return to the app. */
    private static String goTo(String address) {
        return "<html><body><script>location.href = \"" + address + "\";</script></body></html>";
    }

    private static JsonObject find(JsonObject data, String id) {
        for (JsonElement e : list(data, "gatewayTransactions")) {
            if (e.getAsJsonObject().get("GatewayTransId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void setStatus(JsonObject data, JsonObject trans, int statusId, String description) {
        if (statusId == 1 && (!trans.has("StatusId") || trans.get("StatusId").getAsInt() != 1)) {
            credit(data, trans, 1);
        }
        trans.addProperty("StatusId", statusId);
        trans.addProperty("StatusDescription", description);
    }

    /** Moves the transaction's amount into (+1) or out of (-1) its payer's wallet, when the payer is a customer. */
    private static void credit(JsonObject data, JsonObject trans, int sign) {
        JsonObject customer = customer(data, trans.get("CustomerMobileNo").getAsString());
        if (customer != null) {
            customer.addProperty("BalanceLimit", customer.get("BalanceLimit").getAsDouble() + sign * trans.get("Amount").getAsDouble());
        }
    }

    private static JsonObject customer(JsonObject data, String customerCode) {
        for (JsonElement e : list(data, "customers")) {
            if (e.getAsJsonObject().get("CustomerCode").getAsString().equals(customerCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(String status, int statusId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("StatusId", statusId);
        return answer;
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonArray list(JsonObject data, String name) {
        return AppCalls.list(data, name);
    }

    private static String sha512(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0128x", new BigInteger(1, digest));
    }
}
