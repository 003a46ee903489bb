/*
 * Lists pending payment transactions and lets the user re-check each one against a remote status
 * endpoint. bindHolder fills a row from OrderDetails. On a button tap it stores the row's id and
 * total in the fields transId and amount, then starts PendingStatusTask if the network is up. The
 * task shows the progress dialog and calls requestStatus in the background, which records the
 * server's Status text and StatusId in adapter fields. When it finishes, it dismisses the dialog
 * and either refreshes the list or toasts the status text. Because transId, amount, statusMessage
 * and statusId are shared fields, a second tap before a task finishes overwrites them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderStatusAdapter extends RecyclerView.Adapter {

    Context context;

    private ArrayList<OrderDetails> orders;

    ProgressHelper dialog;

    /**
     * The pay button writes transId and amount, and the task's URL reads them; requestStatus
     * writes statusId.
     */
    int transId, amount, statusId;

    /**
     * Set from the response's "Status" field and shown as a toast when the check does not succeed.
     */
    String statusMessage;


    /**
     * Leaves orders, context and dialog null, so this instance can't report a count until those
     * are set.
     */
    public OrderStatusAdapter() {

    }

    /**
     * ctx must be an Activity, since it is cast for ProgressHelper.
     */
    public OrderStatusAdapter(Context ctx, ArrayList<OrderDetails> order) {
        this.context = ctx;
        dialog = new ProgressHelper((Activity) this.context);
        this.orders = order;

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderStatusViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }


    public class OrderStatusViewHolder extends RecyclerView.ViewHolder {


        TextView orderId, orderDate, orderAmount;
        Button payButton;

        public OrderStatusViewHolder(View itemView) {
            super(itemView);
            orderId = (TextView) itemView.findViewById(R.id.txt_trans_id);
            orderDate = (TextView) itemView.findViewById(R.id.txt_order_date);
            orderAmount = (TextView) itemView.findViewById(R.id.txt_amount);
            payButton = (Button) itemView.findViewById(R.id.btn_check_status);

        }
    }


    public OrderStatusAdapter.OrderStatusViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_transaction_row, parent, false);

        OrderStatusAdapter.OrderStatusViewHolder viewHolder = new OrderStatusViewHolder(v);
        return viewHolder;
    }

    public void bindHolder(OrderStatusViewHolder holder, final int position) {

        try {


            holder.orderId.setText("" + orders.get(position).getOrderId());
            // getAddress supplies the date text, which ProgressHelper.formatDate reformats into
            // the day/month/year-hour:minute pattern.
            String dateVal = orders.get(position).getAddress();

            String formatDate = dialog.formatDate(dateVal, "dd/MM/yyyy-hh:mm");
            holder.orderDate.setText(formatDate);

            // For example, a total of 250 shows as the rupee sign, a space, then 250.
            holder.orderAmount.setText(context.getResources().getString(R.string.rupee_sign) + " " + orders.get(position).getTotal());

            holder.payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {

                        // Copied into the shared fields so the background task can build its URL
                        // from them.
                        transId = orders.get(position).getOrderId();
                        amount = orders.get(position).getTotal();

                        if (AppUtils.isNetworkAvailable(context)) {
                            // The empty String array only satisfies the varargs signature; the
                            // task reads transId and amount from the adapter, not from params.
                            new PendingStatusTask().execute(new String[0]);
                        } else {

                            dialog.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");


                        }


                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                }
            });


        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * The steps run in this order: onPreExecute on the main thread shows the dialog,
     * doInBackground runs on a worker thread, and onPostExecute runs back on the main thread.
     */
    class PendingStatusTask extends AsyncTask {
        /**
         * Holds "SUCCESS" or "FAIL" once the background step sets it, and stays null if that step
         * threw first.
         */
        String resultStatus = null;

        private PendingStatusTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPendingStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }


        protected String fetchPendingStatus(String... params) {

            try {
                JSONObject jsonResponse = null;

                String baseUrl = SplashNew_two.gatewayBaseUrl;
                // For example, transId 1024 and amount 500 append transid=1024&amount=500 as query
                // parameters to the base URL.
                String url = baseUrl + "ChkICICIStatusForPending?transid=" + transId + "&amount=" + amount;

                jsonResponse = requestStatus(url);

                // requestStatus returns null both for a StatusId other than 1 and when nothing
                // could be read, so both count as FAIL.
                if (jsonResponse == null)
                    resultStatus = "FAIL";
                else {
                    resultStatus = "SUCCESS";
                }


            } catch (Exception e) {
                ErrorLogger.log(e);

            }

            // The outcome travels through resultStatus rather than the return value, so
            // onPostExecute receives null.
            return null;

        }

        /**
         * The message argument is not consulted; the branch uses resultStatus and statusMessage,
         * which were set during the background step.
         */
        protected void showResult(String message) {
            super.onPostExecute(message);

            try {

                dialog.dismiss();

                // On success, notifyDataSetChanged rebinds every row from the same orders list;
                // nothing here removes or changes the checked entry.
                if (resultStatus == "SUCCESS") {
            notifyDataSetChanged();

                } else {

                    // statusMessage is the server's Status text from the latest requestStatus
                    // call.
                    Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }


        }

        @Override
        protected void onPreExecute() {


            super.onPreExecute();

            try {

                // The dialog is shown before the request and dismissed in showResult.
                dialog.show(context);

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }



    /**
     * Runs on the task's worker thread. It returns the parsed object only when StatusId is 1 and
     * null otherwise. Along the way it stores Status and StatusId in adapter fields, which
     * showResult reads later.
     */
    public JSONObject requestStatus(String uri) {
        JSONObject jsonObject = null;
        try {
            HttpJsonClient jsonClient = new HttpJsonClient(uri);
            jsonObject = jsonClient.fetchJson();

            statusMessage = jsonObject.getString("Status");
            statusId = jsonObject.getInt("StatusId");

            if(statusId==1){
                return jsonObject;
            }
            else{
                return null;
            }

        } catch (Exception e) {
            // Network and parse errors are logged, and the method then falls through to return
            // jsonObject.
            ErrorLogger.log(e);
        }
        return jsonObject;
    }



}
