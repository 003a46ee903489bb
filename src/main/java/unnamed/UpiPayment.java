/*
 * Builds a payment URI with scheme upi and authority pay from builder fields, or checks a
 * caller-supplied one, then starts UpiOptionsActivity with it. Builder takes the required fields
 * in its constructor and the optional ones through chained setters. build copies them into a
 * UpiPayment, which passes the listener to UpiSdk. startPayment resets the shared Uri.Builder and
 * runs the checks. The first field that fails is reported through listener.onError, and then no
 * activity starts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.paytm.intentupi.activities.UpiOptionsActivity;

public class UpiPayment {

    private UpiSdkListener listener;
    /**
     * Reused across startPayment calls, so its query must be cleared before each build.
     */
    private Uri.Builder uriBuilder = new Uri.Builder();
    private String payeeVpa;
    private String payeeName;
    private String payeeMcc;
    private String txnId;
    private String txnRef;
    private String orderInfo;
    private String payableAmount;
    private String minimumAmount;
    private String currencyCode;
    private String url;
    /**
     * Set only by a successful buildDeeplink, and read by startPayment right after it.
     */
    private String upiUri;
    private String deeplink;

    private UpiPayment(Builder builder) {
        this.listener = builder.listener;
        this.payeeVpa = builder.payeeVpa;
        this.payeeName = builder.payeeName;
        this.payeeMcc = builder.payeeMcc;
        this.txnId = builder.txnId;
        this.txnRef = builder.txnRef;
        this.orderInfo = builder.orderInfo;
        this.payableAmount = builder.payableAmount;
        this.minimumAmount = builder.minimumAmount;
        this.currencyCode = builder.currencyCode;
        this.url = builder.url;
        this.deeplink = builder.deeplink;
        // This runs when build is called, before startPayment.
        UpiSdk.getInstance().setListener(listener);
    }

    private boolean buildDeeplink() throws IllegalArgumentException {
        // Errors are reported through the listener, so a null listener throws NullPointerException
        // here instead of returning false.
        if (listener == null) {
            throw new NullPointerException("SetPaytmUpiSdkListener cannot be null");
        }
        // A non-empty deeplink takes precedence over the individual fields, which are then
        // ignored.
        if (TextUtils.isEmpty(deeplink)) {
            // The checks run in a fixed order (pa, pn, mc, tr, am) and stop at the first failure.
            // Parameters already appended stay in uriBuilder until the next clearQuery.
            if (TextUtils.isEmpty(payeeVpa) || !isValidVpa(payeeVpa)) {
                listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid PayeeVpa");
                return false;
            } else {
                uriBuilder.appendQueryParameter("pa", payeeVpa);
            }
            if (TextUtils.isEmpty(payeeName)) {
                listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid PayeeName");
                return false;
            } else {
                uriBuilder.appendQueryParameter("pn", payeeName);
            }
            if (TextUtils.isEmpty(payeeMcc)) {
                listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid Merchant Code");
                return false;
            } else {
                uriBuilder.appendQueryParameter("mc", payeeMcc);
            }
            if (TextUtils.isEmpty(txnRef)) {
                listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid TransactionRefId");
                return false;
            } else {
                uriBuilder.appendQueryParameter("tr", txnRef);
            }
            // The null test comes first because matches would throw on null; an empty string fails
            // the pattern instead.
            if (payableAmount == null || !isValidAmount(payableAmount)) {
                listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid Amount. It should be upto 2 decimal places");
                return false;
            } else {
                uriBuilder.appendQueryParameter("am", payableAmount);
            }
            // Optional fields are appended only when non-empty, so they are left out of the URI
            // otherwise.
            if (!TextUtils.isEmpty(orderInfo)) {
                uriBuilder.appendQueryParameter("tn", orderInfo);
            }
            if (!TextUtils.isEmpty(minimumAmount)) {
                uriBuilder.appendQueryParameter("mam", minimumAmount);
            }
            if (!TextUtils.isEmpty(currencyCode)) {
                uriBuilder.appendQueryParameter("cu", currencyCode);
            }
            if (!TextUtils.isEmpty(url)) {
                uriBuilder.appendQueryParameter("url", url);
            }
            upiUri = uriBuilder.build().toString();
        } else {
            if (!validateDeeplink(deeplink)) return false;
            upiUri = deeplink;
        }
        return true;
    }

    private boolean validateDeeplink(String deeplink) {
        if (!deeplink.startsWith("upi://pay?")) {
            listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid Deeplink");
            return false;
        }
        Uri parse = Uri.parse(deeplink);
        String payeeVpa = parse.getQueryParameter("pa");
        if (TextUtils.isEmpty(payeeVpa) || !isValidVpa(payeeVpa)) {
            listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid PayeeVpa");
            return false;
        }
        String pn = parse.getQueryParameter("pn");
        if (TextUtils.isEmpty(pn)) {
            listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid PayeeName");
            return false;
        }
        String mc = parse.getQueryParameter("mc");
        if (TextUtils.isEmpty(mc)) {
            listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid Merchant Code");
            return false;
        }
        String tid = parse.getQueryParameter("tid");
        if (TextUtils.isEmpty(tid)) {
            listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid TransactionRefId");
            return false;
        }
        String am = parse.getQueryParameter("am");
        if (TextUtils.isEmpty(am) || !isValidAmount(am)) {
            listener.onError(UpiErrorCode.INVALID_PARAM, "Invalid Amount");
            return false;
        }
        // Only these five parameters are checked; any others in the deeplink pass through
        // unchanged.
        return true;
    }

    private boolean isValidAmount(String value) {
        // Needs digits, a dot and exactly two decimals: "10.50" passes, while "10.5", "10" and
        // ".50" fail.
        return value.matches("^\\d+\\.\\d{2}$");
    }

    // A VPA must contain exactly one '@' and must not end with it
    private boolean isValidVpa(String vpa) {
        // "a@b" passes, "a@b@c" and "ab@" fail, and "@b" passes, since only a trailing '@' is
        // rejected.
        if (!TextUtils.isEmpty(vpa)) {
            if (vpa.endsWith("@")) return false;
            int i = 0;
            for (int j = 0; j < vpa.length(); j++) {
                if (vpa.charAt(j) == '@') {
                    i++;
                }
            }
            if (i == 1) return true;
        }
        return false;
    }

    public void startPayment(Context context) throws IllegalArgumentException {
        // Scheme and authority are set before buildDeeplink, whose build() uses them. The query
        // parameters of an earlier call are cleared before buildDeeplink appends them again.
        uriBuilder.scheme("upi").authority("pay").clearQuery();
        // The amount extra is the builder's payableAmount even when a deeplink supplied the URI.
        if (buildDeeplink()) {
            Intent intent = new Intent(context, UpiOptionsActivity.class);
            intent.putExtra("data", upiUri);
            intent.putExtra("amount", payableAmount);
            context.startActivity(intent);
        }
    }

    /**
     * Each setter returns this for chaining. Each build call creates a new UpiPayment, which
     * passes its listener to UpiSdk again.
     */
    public static class Builder {
        private UpiSdkListener listener;
        private String payeeVpa;
        private String payeeName;
        private String payeeMcc;
        private String txnId;
        private String txnRef;
        private String orderInfo;
        private String payableAmount;
        private String minimumAmount;
        private String currencyCode;
        private String url;
        private String deeplink;

        public Builder(String payeeVpa, String payeeName, String payeeMcc,
                       String txnRef, String payableAmount,
                       UpiSdkListener listener) {
            this.payeeVpa = payeeVpa;
            this.payeeName = payeeName;
            this.payeeMcc = payeeMcc;
            this.txnRef = txnRef;
            this.payableAmount = payableAmount;
            this.listener = listener;
        }

        public Builder setTxnId(String txnId) {
            this.txnId = txnId;
            return this;
        }

        public UpiPayment build() {
            return new UpiPayment(this);
        }

        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setMinimumAmount(String minimumAmount) {
            this.minimumAmount = minimumAmount;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDeeplink(String deeplink) {
            this.deeplink = deeplink;
            return this;
        }
    }

}
