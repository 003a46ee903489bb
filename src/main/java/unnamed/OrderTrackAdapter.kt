/*
 * Shows the current status of one order as a single RecyclerView row and turns that row's taps
 * into tracking or calling actions. Binding reads the status id of the first timeline entry and
 * uses it to set the status label, the action text and, for one status, the call text. Tapping the
 * action text opens the web tracking screen. Tapping the marker either calls the executive through
 * the backend or opens the phone dialer with the support number, depending on whether the call
 * text reads "Call Executive". Backend calls go through placeCall, which chains two Retrofit
 * requests, and one Dialog created per adapter is reused on every marker tap.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import at.markushi.ui.CircleButton

import com.tordavan.oye24order.R
import com.tordavan.oye24order.timeLine_Activity.TimeLineModel
import com.tordavan.oye24order.userprofile.TrackOrderWeblook
import com.tordavan.oye24order.userprofile.Trackorder_N
import com.tordavan.oye24order.utils.ApiInterface

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor values are copied into fields in init, but the property initializers below run
 * first and use the constructor parameter context directly. A context that is not an Activity
 * therefore fails the cast on the ProgressHelper line when the adapter is built.
 */
class OrderTrackAdapter(
    timeline: ArrayList<TimeLineModel>,
    context: Context,
    activity: Activity,
    strOrderNo: String,
    strOrderHeaderID: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The empty list is replaced in init by the caller's own list, so it is the same reference and
     * not a copy. Binding reads index 0, so the list must hold at least one entry by the time the
     * row is bound.
     */
    private var orders = ArrayList<TimeLineModel>()
    val context: Context
    val activity: Activity
    val strOrderHeaderID: String
    val orderNo: String
    /**
     * Number put into the dialer's tel: URI when the marker is tapped and the call text is not
     * "Call Executive".
     */
    val supportPhone = "05550000000"
    val alertHelper = ProgressHelper(context as Activity)
    /**
     * Retrofit proxy for ApiInterface, created once per adapter; placeCall sends both of its
     * requests through it.
     */
    val apiService= ApiClient.getClient().create(ApiInterface::class.java)
    /**
     * One dialog is kept for the life of the adapter, so each marker tap sets its content again
     * and rebinds its click listeners instead of building a new dialog.
     */
    val dialog=Dialog(context)

    /**
     * The property initializers above, including the one that creates the dialog, have already run
     * at this point. That is why the dialog exists when its title is removed here, before any
     * setContentView call as Android requires.
     */
    init {
        orders = timeline
        this.context = context
        this.activity = activity
        this.strOrderHeaderID = strOrderHeaderID
        this.orderNo = strOrderNo
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

    }

    /**
     * The count is fixed at 1, so only position 0 is ever bound and only orders[0] is shown,
     * however long the list is.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Caches the four views of order_status_row; each lookup is cast, so the layout must contain
     * every one of these ids with the matching view type.
     */
    inner class TimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val circleButton = itemView.findViewById<View>(R.id.marker) as CircleButton
        val statusText = itemView.findViewById<View>(R.id.orderstatus) as TextView
        val actionText = itemView.findViewById<View>(R.id.actiontext) as TextView
        val callText = itemView.findViewById<View>(R.id.callsupport) as TextView
    }

    fun createHolder(parent: ViewGroup, viewType: Int): TimeLineViewHolder {
        // The view is inflated without being attached to the parent, which is what RecyclerView
        // expects so it can attach the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_status_row, parent, false)
        return TimeLineViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }


    /**
     * Sets the texts from the first order's status, then attaches both click listeners again on
     * every bind, so the listeners always capture this holder's views.
     */
    fun bindHolder(holder: TimeLineViewHolder, position: Int) {


        // A status id matching none of the four checks leaves the texts as the layout or a
        // recycled holder had them. For example, id 33 shows "OUT FOR DELIVERY", makes the action
        // text visible and sets the call text to "Call Executive", which is the exact string the
        // marker listener compares against.
        if (position == 0) {
            if (orders[0].orderStatusId == 24) {
                holder.statusText.text = "ORDER CONFIRMED"

                holder.actionText.text = "Edit or Cancel Order"
                holder.actionText.visibility = View.GONE
            }
            // Ids 146 and 148 both show the same label, and like ids 24 and 21 they hide the
            // action text.
            if (orders[0].orderStatusId == 146 || orders[0].orderStatusId == 148) {
                holder.statusText.text = "FOOD PREPARING"

                holder.actionText.text = "Edit or Cancel Order"
                holder.actionText.visibility = View.GONE

            }
            if (orders[0].orderStatusId == 21) {
                holder.statusText.text = "READY FOR DISPATCH"

                holder.actionText.text = "Cancel Order or support"
                holder.actionText.visibility = View.GONE

            }
            if (orders[0].orderStatusId == 33) {
                holder.statusText.text = "OUT FOR DELIVERY"

                holder.actionText.text = "Track Executive on Map"
                holder.callText.text = "Call Executive"
                holder.actionText.visibility = View.VISIBLE
            }


        }

        // The order number and header id are passed as extras under the keys "OrderNo" and
        // "strOrderHeaderID", so the tracking screen has to read those same keys.
        holder.actionText.setOnClickListener {
            val intent = Intent(context, TrackOrderWeblook::class.java)
            intent.putExtra("OrderNo", orderNo)
            intent.putExtra("strOrderHeaderID", strOrderHeaderID)
            context.startActivity(intent)

        }

        // The branch is chosen from the text the view is showing, which couples this listener to
        // the string set for status 33 above.
        holder.circleButton.setOnClickListener {
            if (holder.callText.text.toString().trim()
                == "Call Executive") {
                try {
                    // The stored numbers are read only when a network is available; otherwise the
                    // user just gets the connection alert.
                    if (AppUtils.isNetworkAvailable(context)) {
                        var alternateNumber = LoginPrefs.getAlternateNo(context)
                        alternateNumber = AppUtils.nullToEmpty(alternateNumber)
                        // The primary number comes from the customer code preference, and the
                        // alternate number comes from its own preference.
                        var primarynumber = LoginPrefs.getCustomerCode(context)
                        primarynumber = AppUtils.nullToEmpty(primarynumber)

                        // When an alternate number exists, the dialog lets the user choose between
                        // the two numbers. With no alternate number, the primary number is called
                        // directly and the dialog is never shown.
                        if(alternateNumber!=null && alternateNumber.length>0){
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.setContentView(R.layout.dialog_callexecutive)
                            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            dialog.window!!.setGravity(Gravity.CENTER)
                            val decorView = dialog.window!!.decorView
                            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                            dialog.show()

                            // These lookups only work after setContentView has put the
                            // dialog_callexecutive views into the dialog.
                            val primarytxt  = dialog.findViewById<View>(R.id.primarynumbertxt) as TextView
                            val secondarytxt  = dialog.findViewById<View>(R.id.secondarynumbertxt) as TextView
                            val primary  = dialog.findViewById<View>(R.id.btn_primary) as Button
                            val secondary  = dialog.findViewById<View>(R.id.btn_secondary) as Button
                            val primary_layout  = dialog.findViewById<View>(R.id.primary) as LinearLayout
                            val secondary_layout  = dialog.findViewById<View>(R.id.secondary) as LinearLayout

                            primarytxt.text= primarynumber
                            secondarytxt.text= alternateNumber

                            // Connectivity is checked again when the row is tapped, because the
                            // dialog can stay open long after the first check.
                            primary_layout.setOnClickListener {
                                try {
                                    if (AppUtils.isNetworkAvailable(context)) {
                                        // The second argument is always the fixed string "0" in
                                        // every placeCall call in this adapter.
                                        placeCall(primarynumber, "0", orderNo)
                                    } else {
                                        alertHelper.showAlert(
                                            "Attention!!",
                                            "Internet connection issue, \n Please check your internet connection."
                                        )
                                    }
                                } catch (ex: Exception) {
                                    ErrorLogger.log(ex)
                                }

                            }
                            secondary_layout.setOnClickListener {
                                try {
                                    if (AppUtils.isNetworkAvailable(context)) {
                                        placeCall(alternateNumber, "0", orderNo)
                                    } else {
                                        alertHelper.showAlert(
                                            "Attention!!",
                                            "Internet connection issue, \n Please check your internet connection."
                                        )
                                    }
                                } catch (ex: Exception) {
                                    ErrorLogger.log(ex)
                                }

                            }

                        }
                        else{
                            try {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    placeCall(primarynumber, "0", orderNo)
                                } else {
                                    alertHelper.showAlert(
                                        "Attention!!",
                                        "Internet connection issue, \n Please check your internet connection."
                                    )
                                }
                            } catch (ex: Exception) {
                                ErrorLogger.log(ex)
                            }
                        }

                    }else {
                        alertHelper.showAlert(
                            "Attention!!",
                            "Internet connection issue, \n Please check your internet connection."
                        )
                    }

                }catch (ex: Exception) {
                    ErrorLogger.log(ex)
                }

            }
            else {
                // Runtime permission checks apply only from Android M onward; older versions take
                // the else branch and dial with no check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {

                        // The explanatory toast appears only when Android reports that a rationale
                        // should be shown, while the permission request that follows is made
                        // whenever the permission is missing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.CALL_PHONE
                            )
                        ) {
                            Toast.makeText(
                                context,
                                "App requires Phone Call permission." + "\n" + "Please allow that in the device settings.",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }

                        // The result goes to the activity under Trackorder_N.requestCode(); the
                        // dialer needs no such permission, so it opens below either way.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.CALL_PHONE),
                            Trackorder_N.getRequestCode()
                        )
                    }

                    val navigationIntent = Intent(
                        Intent.ACTION_DIAL, Uri.parse(
                            "tel:" + supportPhone
                        )
                    )

                    context.startActivity(navigationIntent)
                } else {
                    // Same dial intent as the branch above, without any permission handling.
                    val navigationIntent = Intent(
                        Intent.ACTION_DIAL, Uri.parse(
                            "tel:" + supportPhone
                        )
                    )
                    context.startActivity(navigationIntent)
                }
            }

        }
    }


    /**
     * The cast holds because onCreateViewHolder returns only TimeLineViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as TimeLineViewHolder, position)
    }

    /**
     * Makes two requests in sequence. The first fetches the property value for the tracking
     * property id, and only a non-empty value equal to "Y" leads to the calling request with the
     * phone number, the dbno and the order number. The outcome is reported through toasts.
     */
    fun placeCall(strphoneno: String, dbno: String, strorderno: String) {
        try {
            apiService.getParameterGetByPropertyId(AppSessionState.trackingPropertyId.toString() + "").enqueue(object : Callback<PropertyValue> {
                override fun onFailure(call: Call<PropertyValue>, t: Throwable) {
                    Toast.makeText(context, "Something Went Wrong " + t, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<PropertyValue>, response: Response<PropertyValue>) {
                    alertHelper.dismiss()
                    // Any HTTP code other than 200 shows the server's message and stops here, so
                    // the calling request is never sent.
                    if (response.code() != 200) {
                        Toast.makeText(context, response.message().toString().trim { it <= ' ' }, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }

                    // A 200 response is expected to carry a body; the value in it is normalised
                    // with nullToEmpty before it is checked.
                    var strPropertyConfigurationValue = response.body()!!.value

                    strPropertyConfigurationValue =
                        AppUtils.nullToEmpty(strPropertyConfigurationValue)

                    // Traced values: "Y" sends the calling request, "N" shows the "can't call"
                    // toast, and an empty value does nothing at all, with no toast.
                    if (strPropertyConfigurationValue != null && strPropertyConfigurationValue.length > 0) {
                        if (strPropertyConfigurationValue != "Y") {
                            Toast.makeText(context, "You Can't call at this time!!", Toast.LENGTH_SHORT)
                                .show()
                            return
                        } else {
                            apiService.getCustomerCallingNew(
                                strphoneno,
                                dbno,
                                strorderno
                            ).enqueue(object : Callback<StatusResponse.StatusData> {
                                override fun onFailure(call: Call<StatusResponse.StatusData>, t: Throwable) {
                                    Toast.makeText(context, "Something Went Wrong " + t, Toast.LENGTH_SHORT).show()
                                }

                                override fun onResponse(
                                    call: Call<StatusResponse.StatusData>,
                                    response: Response<StatusResponse.StatusData>
                                ) {
                                    alertHelper.dismiss()

                                    // A non-200 code on the calling request shows the message and
                                    // returns before the dialog is dismissed.
                                    if (response.code() != 200) {
                                        Toast.makeText(
                                            context,
                                            "Something Went Wrong " + response.message().toString().trim { it <= ' ' },
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                        return
                                    }

                                    // The status text is normalised before being shown, while
                                    // statusId must be non-null or the !! throws.
                                    var strStatus = response.body()!!.status

                                    strStatus = AppUtils.nullToEmpty(strStatus)

                                    if (response.body()!!.statusId!! == 1) {
                                        Toast.makeText(
                                            context,
                                            strStatus.trim { it <= ' ' },
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()

                                    } else {
                                        Toast.makeText(
                                            context,
                                            strStatus.trim { it <= ' ' },
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()

                                    }
                                    // Runs after every 200 response to the calling request,
                                    // including direct primary calls where the shared dialog was
                                    // never shown.
                                    dialog.dismiss()

                                }

                            })
                        }

                    }
                }

            })

        } catch (ex: Exception) {
            // Only exceptions thrown while building and enqueueing the first request are caught
            // here; the callbacks run later, outside this try.
            ErrorLogger.log(ex)
        }

    }

    // Does nothing.
    fun applyFlag(flag: Boolean) {}


}
