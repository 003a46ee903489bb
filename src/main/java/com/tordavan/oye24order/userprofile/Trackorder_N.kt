/*
 * Shows the tracking timeline and item details of a single order whose number, header id and
 * coordinates arrive as intent extras. On start, and on each tap of the refresh icon,
 * OrderStatusTask downloads the status history into timeLineList and binds it to
 * OrderTrackAdapter. Only after a successful, non-empty history does it start OrderDetailTask,
 * which downloads the line items into the local database, reads them back through a Cursor and
 * fills the totals. Both tasks and their fetch helpers share the activity's status, statusId and
 * order fields. The share button and the MAP_SYNC broadcast switch the location text between a map
 * view and a shared-location message.
 */
package com.tordavan.oye24order.userprofile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tordavan.oye24order.R
import com.tordavan.oye24order.activity.MapsActivity
import com.tordavan.oye24order.activity.SplashNew_two
import com.tordavan.oye24order.timeLine_Activity.TimeLineModel
import com.tordavan.oye24order.utils.ApiInterface
import java.util.Locale
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.AppSessionState
import unnamed.AppUtils
import unnamed.ErrorLogger
import unnamed.HttpJsonClient
import unnamed.ItemAdapter
import unnamed.ProgressHelper
import unnamed.OrderDatabaseHelper
import unnamed.OrderTrackAdapter

/**
 * Activity screen; every network or parse failure in it is caught and sent to ErrorLogger rather
 * than thrown.
 */
class Trackorder_N : AppCompatActivity() {
    /**
     * Views are looked up lazily on first use, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val tv_orderno by lazy { findViewById<TextView>(R.id.tv_orderno)!! }
    private val recyclerview_ordertrack by lazy { findViewById<RecyclerView>(R.id.recyclerview_ordertrack)!! }
    private val cardItemDetail by lazy { findViewById<RecyclerView>(R.id.cardItemDetail)!! }
    private val img_refresh by lazy { findViewById<ImageView>(R.id.img_refresh)!! }
    private val btnsharelocation by lazy { findViewById<Button>(R.id.btnsharelocation)!! }
    private val textshow by lazy { findViewById<TextView>(R.id.textshow)!! }
    private val txtCoupon by lazy { findViewById<TextView>(R.id.txtCoupon)!! }
    private val txtTotalTax by lazy { findViewById<TextView>(R.id.txtTotalTax)!! }
    private val txtnICSGST1 by lazy { findViewById<TextView>(R.id.txtnICSGST1)!! }
    private val txtShippingTime by lazy { findViewById<TextView>(R.id.txtShippingTime)!! }
    private val txtTotal by lazy { findViewById<TextView>(R.id.txtTotal)!! }
    private val txtSubtotal by lazy { findViewById<TextView>(R.id.txtSubtotal)!! }
    private val txtRemark by lazy { findViewById<TextView>(R.id.txtRemark)!! }
    private val txtDelivery by lazy { findViewById<TextView>(R.id.txtDelivery)!! }
    private var actionBar: ActionBar? = null
    /**
     * ProgressHelper serves here as the progress dialog, the alert dialog and the date formatter.
     */
    lateinit var uiDialog: ProgressHelper
    lateinit var apiService: ApiInterface
    lateinit var db: OrderDatabaseHelper

    lateinit var adapter: OrderTrackAdapter

    lateinit var rotateAnimation: RotateAnimation
    /**
     * Written by both fetchOrderStatus and fetchOrderDetail, so it always holds the status id of
     * whichever request parsed last.
     */
    private var statusId: Int = 0
    private var extraText: String = ""
    /**
     * Points at the stored item rows after OrderDetailTask finishes and is handed straight to
     * ItemAdapter.
     */
    var cursor: Cursor? = null
    var orderNo: String? = ""
    /**
     * Appended to both API URLs and passed to MapsActivity as its "OrderNo" extra.
     */
    var orderHeaderId: String? = ""
    /**
     * Replaced by OrderStatusTask on each run; the takeAway flag of its first entry decides how
     * the share button and its label behave.
     */
    var timeLineList: ArrayList<TimeLineModel>? = ArrayList<TimeLineModel>()
    /**
     * Holds the last Status message from a response and is shown as a toast when the status
     * request fails.
     */
    var status = ""
    /**
     * Kept as text from the extras and parsed to Double only when the share button opens the map.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Filled by fetchOrderDetail on the background thread and shown in
     * OrderDetailTask.onPostExecute.
     */
    var amount: String? = ""
    var netAmount: String? = ""
    var shippingTime: String? = ""
    var remark: String? = ""
    var coupon: String? = ""
    var taxAmount: String? = ""
    private var address: String? = ""
    private var location: String? = ""

    var chargeAmount: String? = ""
    private val logTag = "CallPermission"
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trackorder)
        try {

            setSupportActionBar(toolbar)
            actionBar = getSupportActionBar()
            actionBar!!.setHomeButtonEnabled(true)
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            actionBar!!.setDisplayShowTitleEnabled(false)
            actionBar!!.setDisplayShowHomeEnabled(false)
            uiDialog = ProgressHelper(this)
            apiService = ApiClient.getClient()!!.create(ApiInterface::class.java)
            db = OrderDatabaseHelper(this)
            // With no extras at all, the order fields keep their initial empty strings and the
            // URLs end in a bare slash.
            val bundle = intent.extras
            if (bundle != null) {
                orderNo = AppUtils.nullToEmpty(bundle.getString("OrderNo"))
                orderHeaderId = AppUtils.nullToEmpty(bundle.getString("strOrderHeaderID"))
                latitude = AppUtils.nullToEmpty((bundle.getString("Latitude")))
                longitude = AppUtils.nullToEmpty((bundle.getString("Longitude")))
            }
            // For an order number of 1234 the header reads "Order No:-1234".
            tv_orderno.text = "Order No:-$orderNo"



            // A staggered grid with one vertical span lays rows out as a plain list.
            val layoutManager1 = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)


            recyclerview_ordertrack!!.layoutManager = layoutManager1
            // Closes any open soft keyboard so the lists are not covered on entry.
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(recyclerview_ordertrack!!.windowToken, 0)
            val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

            cardItemDetail!!.layoutManager = layoutManager
            val imm1 = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm1.hideSoftInputFromWindow(cardItemDetail!!.windowToken, 0)

            // Half a turn around the icon's centre, run linearly over five seconds as refresh
            // feedback.
            rotateAnimation = RotateAnimation(
                0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.duration = 5000
            rotateAnimation.interpolator = LinearInterpolator()
            // Refresh reruns the whole chain: the status task and, if it succeeds, the detail
            // task.
            img_refresh.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        img_refresh!!.startAnimation(rotateAnimation)

                        if (AppUtils.isNetworkAvailable(this@Trackorder_N)) {
                            val task = OrderStatusTask()
                            task.execute()
                        } else {
                            uiDialog.showAlert(
                                "Attention!!", "Please Check Your Internet Connection"
                            )
                        }
                    }
                }
            )

            // Initial load; without a network no task runs and both lists stay empty.
            if (AppUtils.isNetworkAvailable(this)) {
                val task = OrderStatusTask()
                task.execute()
            } else {
                uiDialog.showAlert(
                    "Attention!!", "Please Check Your Internet Connection"
                )
            }

            // The button is shown only after a non-empty timeline has loaded, but an empty list
            // still throws here and the exception is logged.
            btnsharelocation.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    try {
                        // Take-away orders navigate to the stored coordinates in the external maps
                        // app, while delivery orders open MapsActivity.
                        if (timeLineList!!.get(0).takeAway == true) {
                            val lati = latitude.toDouble()
                            val longi = longitude.toDouble()

                            val uriBegin = "http://maps.google.com/maps?daddr=%f,%f (%s)"
                            val query: String = String.format(
                                Locale.ENGLISH, uriBegin, lati, longi, "Where the hub is at"

                            )
                            val uri = Uri.parse(query)
                            val intent: Intent = Intent(
                                Intent.ACTION_VIEW, uri
                            )
                            // Pinning the class targets the Google Maps app; if it is absent,
                            // startActivity throws and the catch below logs it.
                            intent.setClassName(
                                "com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity"
                            )
                            startActivity(intent)
                            // Returning here keeps the MapsActivity launch below from also
                            // running.
                            return
                        }
                        val intent = Intent(
                            this@Trackorder_N, MapsActivity::class.java
                        )
                        intent.putExtra("OrderNo", orderHeaderId)
                        intent.putExtra("Latitude", latitude)
                        intent.putExtra("Longitude", longitude)

                        // The value 3 tells MapsActivity which screen launched it.
                        intent.putExtra("From", 3)
                        startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        ErrorLogger.log(e);
                    }


                }
            })

            // On each "MAP_SYNC" broadcast the label and hint are reset from
            // AppSessionState.isReady, either to the map view or to the shared-location message.
            registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        if (AppSessionState.isReady == true) {
                            textshow.text = "You can see on Map"
                            btnsharelocation.text = "Show"
                        } else {
                            textshow.text = "Delivery Boy will reach at shared location, can update by pressing again..."
                            btnsharelocation.text = "Location shared"
                        }
                    } catch (e: java.lang.Exception) {
                        ErrorLogger.log(e);
                    }
                }
            }, IntentFilter("MAP_SYNC"))
        } catch (e: java.lang.Exception) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Runs the status request off the main thread and binds the timeline on the main thread.
     */
    inner class OrderStatusTask : AsyncTask<Any?, Any?, Any?>() {
        /**
         * This field, not the parameter of onPostExecute, carries the outcome, because
         * doInBackground always returns null.
         */
        private var result: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            try {
                uiDialog!!.show(this@Trackorder_N)
            } catch (e: java.lang.Exception) {
                ErrorLogger.log(e);
            }

        }

        override fun doInBackground(vararg params: Any?): Any? {


            try {

                var orderList: JSONObject? = null

                // With a header id of 57 the request goes to apiBaseUrl + "AllOrderStatus/57".
                val Url = SplashNew_two.apiBaseUrl + "AllOrderStatus/" + orderHeaderId

                orderList = fetchOrderStatus(Url)

                // A null here means the fetch failed or StatusId was not 1.
                if (orderList == null) {

                    result = "FAIL"
                } else {

                    // The flag is set before the array is read, so a later parse exception still
                    // reports SUCCESS with whatever rows were added.
                    result = "SUCCESS"
                    val orderListArry =
                        orderList.getJSONObject("AllOrderStatusResult").getJSONArray("objList")

                    // A fresh list on each run keeps repeated refreshes from duplicating entries.
                    timeLineList = ArrayList<TimeLineModel>()


                    // The range 0..length-1 is empty when the array has no entries, leaving the
                    // list empty.
                    for (i in 0..orderListArry.length() - 1) {
                        val items = orderListArry.getJSONObject(i)
                        val model = TimeLineModel()

                        // UpdateDate is reformatted for display, for example to "05/03/2021-02:30
                        // PM".
                        model.updateDate = uiDialog!!.formatDate(

                            items.getString("UpdateDate"), "dd/MM/yyyy-hh:mm a"
                        )

                        model.setOrderHeaderId(items.getInt("OrderHeaderId"))
                        model.orderStatusId= items.getInt("OrderStatusId")

                        model.takeAway = items.getBoolean("TakeAway")
                        timeLineList!!.add(model)

                    }
                }
            } catch (e: java.lang.Exception) {
                ErrorLogger.log(e);
            }

            return null
        }

        /**
         * Runs on the main thread, so it is the only place the views are updated from the status
         * result.
         */
        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result as String?)
            try {
                uiDialog.dismiss()
                if (this.result == "SUCCESS") {
                    if (timeLineList != null && timeLineList!!.size > 0) {
                        btnsharelocation.visibility = View.VISIBLE
                        val layoutManager1 = StaggeredGridLayoutManager(
                            1, StaggeredGridLayoutManager.VERTICAL
                        )
                        recyclerview_ordertrack!!.layoutManager = layoutManager1
                        adapter = OrderTrackAdapter(
                            timeLineList!!, this@Trackorder_N, this@Trackorder_N, orderNo!!, orderHeaderId!!
                        )
                        recyclerview_ordertrack.adapter = adapter

                        // Only the first entry's takeAway is checked; the remaining entries do not
                        // affect the label.
                        if (timeLineList!!.get(0).takeAway == true) {
                            textshow.text = "You can see on Map"
                            btnsharelocation.text = "Show"
                        }
                        // The detail request is chained here so it runs only after a non-empty
                        // timeline.
                        if (AppUtils.isNetworkAvailable(this@Trackorder_N)) {
                            val task = OrderDetailTask()
                            task.execute()
                        } else {
                            uiDialog.showAlert(
                                "Attention!!", "Please Check Your Internet Connection"
                            )
                        }
                    } else {
                        // SUCCESS with zero entries counts as no record, and the share button is
                        // hidden.
                        uiDialog!!.showAlert("Attention !", "No record found")
                        btnsharelocation.visibility = View.GONE
                    }
                } else {

                    // Shows the Status text of the last parsed response, which stays empty if no
                    // response was ever parsed.
                    Toast.makeText(this@Trackorder_N, this@Trackorder_N.status, Toast.LENGTH_SHORT).show()
                    btnsharelocation.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                ErrorLogger.log(e);
            }
        }


    }

    // Returns the response only when its status id is 1; on a parse error the fetched response is returned as is
    fun fetchOrderStatus(url: String): JSONObject? {
        var result: JSONObject? = null
        try {
            result = HttpJsonClient(url).fetchJson()
            val response = result!!.getJSONObject("AllOrderStatusResult")
            status = response.getString("Status")
            statusId = response.getInt("StatusId")
        } catch (e: java.lang.Exception) {
            ErrorLogger.log(e);
            return result
        }
        if (statusId == 1) {
            return result;
        }
        return null
    }

    /**
     * Downloads the order's line items into the local table and the totals into the activity
     * fields, then shows both.
     */
    inner class OrderDetailTask : AsyncTask<Any?, Any?, Any?>() {
        private var result: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            try {
                uiDialog!!.show(this@Trackorder_N)
            } catch (e: java.lang.Exception) {
                ErrorLogger.log(e);
            }

        }

        override fun doInBackground(vararg params: Any?): Any? {


            try {

                var orderList: JSONObject? = null

                val Url =
                    SplashNew_two.apiBaseUrl + "OrderDetailViewNewGetByOrderHeaderId/" + orderHeaderId

                // A null return makes the !! below throw, so result stays null and the "Something
                // went wrong" toast is shown.
                orderList = fetchOrderDetail(Url)
                val response =
                    orderList!!.getJSONObject("OrderDetailViewNewGetByOrderHeaderIdResult")

                result = "SUCCESS"
                // Clearing the table before inserting leaves only this order's items, even after a
                // refresh.
                db.deleteOrderHistoryItemDetails();

                val orderListArry =
                    response.getJSONArray("objOrderDetailViewNewGetByOrderHeaderIdResult")



                // Each item is stored as six strings in the order the insert method expects; a
                // missing key aborts the loop and leaves only the rows inserted so far.
                for (i in 0..orderListArry.length() - 1) {
                    val items = orderListArry.getJSONObject(i)


                    db.insertOrderHistoryItemDetail(
                        items.getString("Amount"),
                        items.getString("ItemName"),
                        items.getString("ItemNetAmount"),
                        items.getString("ItemQty"),
                        items.getString("VendorName"),
                        items.getString("Rate")

                    );
                }

            } catch (e: java.lang.Exception) {
                ErrorLogger.log(e);
            }

            return null
        }

        override fun onPostExecute(result: Any?) {

            super.onPostExecute(result as String?)
            try {
                uiDialog.dismiss()
                if (this.result == "SUCCESS") {
                    // The cursor is read back from the database rather than from the JSON, so the
                    // list shows exactly what was stored.
                    cursor = db.orderHistoryItemDetails
                    if (cursor!!.getCount() > 0) {

                        val layoutManager1 = StaggeredGridLayoutManager(
                            1, StaggeredGridLayoutManager.VERTICAL
                        )
                        cardItemDetail!!.layoutManager = layoutManager1

                        val itemAdapter = ItemAdapter(
                            this@Trackorder_N, cursor
                        )


                        cardItemDetail.adapter = itemAdapter
                    }




                    // A JSON null read with getString comes back as the text "null", which is why
                    // that text is treated as no coupon.
                    if (coupon == null || coupon.equals("null", ignoreCase = true)) {
                        txtCoupon!!.text = "No"
                    } else {
                        txtCoupon.text = coupon
                    }
                    if (taxAmount == "" || taxAmount.equals(
                            "null", ignoreCase = true
                        )
                    ) {
                        txtTotalTax.text = getString(R.string.rupees) + taxAmount
                    } else {
                        txtTotalTax.setText(getString(R.string.rupees) + taxAmount)

                        // The tax is split evenly, so "18.0" gives "(IGST=0 , CGST=9.0,
                        // SGST=9.0)".
                        val cgst = taxAmount!!.toDouble() / 2
                        val sgst = taxAmount!!.toDouble() / 2
                        txtnICSGST1.text =
                            "(IGST=0 , " + "CGST=" + cgst.toString() + ", SGST=" + sgst.toString() + ")"
                    }
                    txtShippingTime.text = shippingTime
                    // A "0" is appended to the API value, so "125.5" is shown after the rupee sign
                    // as "125.50".
                    txtTotal.setText(getString(R.string.rupees) + netAmount + "0")
                    txtSubtotal.setText(getString(R.string.rupees) + amount + "0")
                    txtRemark.text = remark
                    txtDelivery.setText(getString(R.string.rupees) + chargeAmount);
                } else {
                    Toast.makeText(this@Trackorder_N, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            } catch (e: java.lang.Exception) {
                ErrorLogger.log(e);
            }
        }
    }

    // Stores the order totals and returns the response for status ids 1, 4 and 2; on a parse error the fetched response is returned as is
    fun fetchOrderDetail(url: String): JSONObject? {
        var result: JSONObject? = null
        try {
            result = HttpJsonClient(url).fetchJson()
            val response = result!!.getJSONObject("OrderDetailViewNewGetByOrderHeaderIdResult")
            status = response.getString("Status")
            statusId = response.getInt("StatusId")

            amount = response.getString("Amount")
            coupon = response.getString("Coupon")
            netAmount = response.getString("NetAmount")
            shippingTime = response.getString("StrOrderDeliveryScheduleTime")
            remark = response.getString("Remark")
            taxAmount = response.getString("TaxAmount")
            address = response.getString("Address")
            location = response.getString("Location")
            // A missing ZZChargeAmount key throws before this assignment completes, and the catch
            // returns the whole response.
            chargeAmount = AppUtils.nullToEmpty(response.getString("ZZChargeAmount"))

            if (statusId == 1) {

                return result;
            } else if (statusId == 4) {

                return result;
            } else if (statusId == 2) {


                return result;
            }

        } catch (e: java.lang.Exception) {
            ErrorLogger.log(e);
            return result
        }
        return null
    }


    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handles only request code 101 and forwards the decision to the adapter as a boolean.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, which can happen when the request is interrupted, is treated
            // as a denial.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // PERMISSION GRANTED
                Log.i(logTag, "Permission has been granted by user")
                // The adapter must already have been created by OrderStatusTask, or this lateinit
                // access throws.
                adapter.applyFlag(true);
            } else { // PERMISSION NOT GRANTED
                Log.i(logTag, "Permission has been denied by user")
                adapter.applyFlag(false);
            }
        }
    }




    companion object {
        private const val PERMISSION_REQUEST_CODE = 101

        /**
         * Exposes the request code so that the result is matched here no matter which class
         * started the request.
         */
        fun getRequestCode(): Int {
            return PERMISSION_REQUEST_CODE
        }
    }
}
