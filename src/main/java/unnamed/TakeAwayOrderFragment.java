/*
 * Lets a customer pick a city and a take-away counter, then loads that counter's menu either for
 * now or for a later slot picked in a dialog. City names come from a Retrofit call. The counters
 * for the chosen city are fetched as JSON on a background task, written to a local table whose
 * first row is a placeholder, and shown in a cursor-backed spinner. The hub_button click runs a
 * blocklist check, then a server-time refresh, then the menu load for the current time. The
 * proceed_button click runs a blocklist check and then a date, hour and minute dialog whose button
 * starts the same menu load, which stores each item with an availability flag and opens
 * FlipViewActivity. The tasks share the fragment's fields, and the chosen counter also travels
 * through LoginPrefs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.FlipViewActivity;
import com.tordavan.oye24order.activity.SplashNew_two;
import com.tordavan.oye24order.utils.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.CityResponse.CityItem;

/**
 * The fragment is the click listener for both buttons. The inner AsyncTask classes are non-static,
 * so they read and write the fragment's fields directly, and their UI-thread steps call
 * getContext() on the attached fragment.
 */
public class TakeAwayOrderFragment extends Fragment implements View.OnClickListener{

    /**
     * A copy of cityList. The city listener indexes it with the spinner position minus one,
     * because position 0 is the placeholder.
     */
    public ArrayList<CityItem> cities;
    ApiInterface api;
    int cityId;
     public List<CityItem> cityList;
    /**
     * One progress helper is shared by all tasks: each onPreExecute shows it, and each result
     * handler dismisses it before doing anything else.
     */
    ProgressHelper dialogHelper;

    /**
     * Holds the seven preorder dates. The dialog's date adapter wraps this same list, so its
     * contents decide what the dialog shows.
     */
    ArrayList<String> dateList = new ArrayList<String>();
    TextView timeText;
    /**
     * hour holds the 24-hour text used in URLs, and hourValue holds the 12-hour text used to build
     * nowDateTime. Both are set from serverDateTime.
     */
    String hour,minute,second, day, month, year,hourValue;
    String pickedDateText,pickedHour,pickedMinute;
    /**
     * hubName also acts as a marker: ordering paths compare it with the placeholder text and stop
     * with a toast when it matches.
     */
    String selectedDateTime, hubName, hubCode, kitchenName;
    /**
     * statusMessage is written by the parse helpers on worker threads and read by the result
     * handlers on the UI thread, so each handler sees whatever the last helper stored. nowDateTime
     * holds the server time in the shape MenuLoadTask parses.
     */
    String savedLatitude,savedLongitude,latitude, longitude, serverDateTime, statusMessage, itemSpecification, contactNo, nowDateTime, kitchenAddress;
    String menuUrl;
    ArrayAdapter hourAdapter;
    ArrayAdapter minuteAdapter;
    /**
     * The spinner adapters wrap these same list instances, so clearing and refilling a list and
     * then calling notifyDataSetChanged updates the dialog in place.
     */
    ArrayList<String> hourList = new ArrayList<String>();
    ArrayList<String> minuteList=new ArrayList<String>();
    Spinner citySpinner,hubSpinner;
    Button hubsButton,proceedButton;
    Dialog preorderDialog;

    ImageView mapImage;
    Date orderDate, fromDate, toDate,pickedDate,todayDate;
    SimpleDateFormat timestampFormat,dfdate;
    /**
     * blockId keeps the last BlockId read. An empty blocklist leaves the value from an earlier
     * run, which is 0 at first. statusId is shared like statusMessage, and availability is
     * recomputed for each menu item.
     */
    int kitchenCounterId,availability,blockId,statusId;
    TextView hubNameText, addressText;
    /**
     * Starts at -1, so the first date pick builds fresh hour and minute adapters. Nothing resets
     * it when a new dialog is built.
     */
    int lastDateIndex = -1;
    /**
     * Built by VisitorInsertTask and read by parsePostResponse as the request body, so it must be
     * set before that call.
     */
    JSONObject visitorJson;

   /**
    * Filled only when the map image is tapped.
    */
   double parsedLatitude = 0;
    double parsedLongitude = 0;

    LinearLayout hubDetailsLayout;
    /**
     * A local store shared by all tasks: take-away counters, menu items, order items and
     * categories.
     */
    OrderDatabaseHelper hubDbHelper;
    /**
     * Backs the hub spinner and is replaced each time that adapter is rebuilt.
     */
    Cursor hubCursor;
    View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // spinner entries: a "Select City" placeholder followed by the city names
    private String[] buildCityNames(ArrayList<CityItem> cityData) {
        // The array has one slot more than the list, so index 0 holds the placeholder. For cities
        // A and B the result is Select City, A, B, which matches the listener's position-minus-one
        // lookup. An empty list gives a one-element array whose slot is null. loadCities calls
        // this only with a non-empty list.
        String[] cityNames = new String[cityData.size() + 1];

        if (cityData != null && cityData.size() > 0) {
            for (int i = 0; i < cityData.size() + 1; i++) {
                if (i == 0) {
                    cityNames[i] = "Select City";
                } else {
                    cityNames[i] = cityData.get(i - 1).getCity();
                }
            }
        }

        return cityNames;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied.
        // The fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.activity_take_away_order, null);
        citySpinner =(Spinner) rootView.findViewById(R.id.city_spinner);

        hubSpinner = (Spinner) rootView.findViewById(R.id.hub_spinner);

        hubsButton = (Button) rootView.findViewById(R.id.hub_button);
        proceedButton = (Button) rootView.findViewById(R.id.proceed_button);
        hubNameText = (TextView) rootView.findViewById(R.id.hub_text);
        addressText = (TextView) rootView.findViewById(R.id.address_text);
        timeText = (TextView)rootView.findViewById(R.id.time_text);
        mapImage =(ImageView) rootView.findViewById(R.id.map_image);
        hubDetailsLayout=(LinearLayout) rootView.findViewById(R.id.hub_details_layout);
        // This Retrofit service is used only by loadCities. The other requests go through
        // HttpJsonClient, with URLs built from SplashNew_two.apiBaseUrl.
        api = ApiClient.getClient().create(ApiInterface.class);

        // Stored coordinates are cleared on every view creation. The hub listener writes them
        // again when a counter is picked.
        LoginPrefs.clearLatitude(getContext());
        LoginPrefs.clearLongitude(getContext());

        dialogHelper = new ProgressHelper(getContext());

        hubDbHelper = new OrderDatabaseHelper(getContext());

        // Starts the asynchronous city request. Its callback fills the city spinner and may
        // reselect the saved city, which in turn starts the counter load.
        loadCities();

        // Creating a dialog here lets handleMenuResult dismiss the field on the order-now path
        // before any preorder dialog has been built.
        preorderDialog = new Dialog(getContext());
        hubsButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        // The customer code. Both blocklist tasks put it in their URL.
        contactNo = LoginPrefs.getCustomerCode(getContext());
        // serverDateTime holds the server clock as three space-separated parts: a month/day/year date,
        // an "hh:mm:ss" time and an AM/PM marker. The indexing below needs all three parts and
        // three colon-separated time fields. The date is read only when it contains "/".
        String serverTime = AppSessionState.serverDateTime;
        // Without a space the whole parse is skipped, so day, month, year, hour and minute stay
        // null and appear as the text null in the counter URL.
        if (serverTime.contains(" ")) {
            String parts[] = serverTime.split(" ");
            String datePart = parts[0];
            if (datePart.contains("/")) {
                String date[] = datePart.split("/");
                month = date[0];
                day = date[1];
                year = date[2];
            }
            String time[] = parts[1].split(":");
            // hour becomes the 24-hour text for PM: "03" PM gives "15", and "12" PM stays "12". AM
            // hours keep their text, but "12" AM gives "00". hourValue keeps the original 12-hour text.
            hour = time[0];
            hourValue=hour;
            minute = time[1];
            second = time[2];
            String pm = parts[2];
            if (pm.equals("PM") && Integer.parseInt(hour)<12) {
                hour= (String.valueOf(Integer.parseInt(hour)+12));

            }
            else if (pm.equals("AM") && Integer.parseInt(hour)==12){

                hour= "00";
            }

            // There is no space between the year and the hour, and none before the marker. A time
            // of 03:05 PM yields the date text followed by 03:05PM, the shape MenuLoadTask parses
            // with MM/dd/yyyyhh:mma.
            nowDateTime=month+"/"+day+"/"+year+hourValue+":"+minute+pm;

        }

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                int position = citySpinner.getSelectedItemPosition();

                // Position 0 is the placeholder and does nothing, so counters loaded for an
                // earlier city stay in the hub spinner.
                if(position>0){
                    cityId = cities.get(position-1).getCityId();

                    // The city id and name are saved so that the next loadCities can restore this
                    // selection.
                    LoginPrefs.setCityId(getContext(), cityId);
                    LoginPrefs.setCity(getContext(),cities.get(position-1).getCity());
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        // The task puts the city id in the request URL.
                        new TakeawayLoadTask(cityId).execute();
                    }
                    else {
                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs on every hub selection, position 0 included. It clears AppSessionState.locationChosen,
        // which both buttons check before rebuilding this spinner's adapter.
        hubSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AppSessionState.locationChosen=false;

                    String openingTime = "";
                    String closingTime = "";

                    // get kitchen counter list from db
                    Cursor kitchenCounterCursor = hubDbHelper.getTakeAway();
                    // Position 0 hides the details and sets hubName to the placeholder, leaving
                    // kitchenCounterId and the other fields from the previous pick.
                    if(position>0){
                        // Cursor rows and spinner positions line up because TakeawayLoadTask
                        // inserts the placeholder row before the counters, so position 2 reads the
                        // second counter.
                        kitchenCounterCursor.moveToPosition(position);
                        hubName = kitchenCounterCursor.getString(kitchenCounterCursor.getColumnIndex("HubName"));
                        kitchenCounterId = kitchenCounterCursor.getInt(kitchenCounterCursor.getColumnIndex("KitchenCounterId"));
                        kitchenAddress = kitchenCounterCursor.getString(kitchenCounterCursor.getColumnIndex("KitchenCounterAddress"));
                        kitchenName = kitchenCounterCursor.getString(kitchenCounterCursor.getColumnIndex("KitchenCounterName"));
                        latitude = kitchenCounterCursor.getString(kitchenCounterCursor.getColumnIndex("Lat"));
                        longitude = kitchenCounterCursor.getString(kitchenCounterCursor.getColumnIndex("Log"));

                        // Stored times have the form MM/dd/yyyy-hh:mm a, written by
                        // TakeawayLoadTask. Splitting on the hyphen leaves the clock part at index
                        // 1, so 09:30 AM is what gets shown. An empty value skips the split and
                        // leaves that side blank.
                        String endTime = AppUtils.nullToEmpty(kitchenCounterCursor.getString(kitchenCounterCursor.getColumnIndex("OfficialEndDate")));
                        String startTime = AppUtils.nullToEmpty(kitchenCounterCursor.getString(kitchenCounterCursor.getColumnIndex("OfficialStartDate")));

                        if (endTime != null && endTime.length() > 0) {
                            String end[] = endTime.split("-");
                            if (!end.equals("")) {
                                closingTime = end[1];
                            }
                        }

                        if (startTime != null && startTime.length() > 0) {
                            String start[] = startTime.split("-");
                            if (!start.equals("")) {
                                openingTime = start[1];
                            }
                        }

                        hubNameText.setText(hubName);
                        addressText.setText(kitchenAddress);
                        // With one side empty the text still shows the hyphen, for example 09:30
                        // AM-.
                        timeText.setText(openingTime+ "-" + closingTime);

                        // Both id keys receive the same counter. CounterBlocklistTask reads the
                        // first key and BlocklistPreorderTask reads the second.
                        LoginPrefs.setKitchenCounterId(getContext(), kitchenCounterId);
                        LoginPrefs.setTakeAwayKitchenCounterId(getContext(), kitchenCounterId);
                        LoginPrefs.setLatitude(getContext(), latitude);
                        LoginPrefs.setLongitude(getContext(), longitude);
                        LoginPrefs.setAddress(getContext(), kitchenAddress);
                        LoginPrefs.setLandmark(getContext(), kitchenName);

                        hubDetailsLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        // This text is what the ordering paths compare against. kitchenCounterId
                        // and the stored preferences keep the previous pick.
                        hubName = "Select TakeAway Counter";
                        hubDetailsLayout.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    // A thrown exception is logged. Fields assigned before the throw keep their
                    // new values.
                    ErrorLogger.log(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Set on every tap, even when the placeholder is selected.
                    AppSessionState.isReady=true;
                    // hubName is null until the hub spinner first reports a selection. In that
                    // case equals throws and the catch below logs it.
                    if(hubName.equals("Select TakeAway Counter")){
                        Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        // The coordinates come as text from the last picked counter. Text that is
                        // not a number throws, and the tap only logs.
                        parsedLatitude = Double.parseDouble(latitude);
                        parsedLongitude = Double.parseDouble(longitude);
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // locale. %f prints six decimals, so 12.5 becomes 12.500000.
                        String map = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                parsedLatitude, parsedLongitude, "Where the order is at");
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                        // Pins the intent to one maps activity. If that app is absent,
                        // startActivity throws ActivityNotFoundException, which the catch logs.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                }
            }
        });


        return rootView;

    }

    /**
     * Called on a worker thread by TakeawayLoadTask. It returns the fetched object for StatusId 1
     * and null for any other status, storing Status and StatusId in the shared fields either way.
     * If the fetch succeeds but reading either key throws, the catch falls through and the fetched
     * object is returned, so the caller treats it as success.
     */
    public JSONObject parseAvailableResponse(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jp = new HttpJsonClient(url);
            json = jp.fetchJson();
            statusMessage = json.getString("Status");
            statusId = json.getInt("StatusId");
            if (statusId == 1) {
                return json;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return json;
    }


    /**
     * Offline, this does nothing: no alert is shown and the city spinner stays empty. Otherwise
     * the request is enqueued and the callback runs later. Retrofit on Android delivers callbacks
     * on the main thread, so the callback sets the spinner directly.
     */
    public void loadCities() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            try {
                Call<CityResponse> call = api.getCityGetAll();
                call.enqueue(new Callback<CityResponse>() {
                    @Override
                    public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {

                        dialogHelper.dismiss();

                        int code = response.code();
                        // Only HTTP 200 is read. Any other code shows the response's reason phrase
                        // in a toast.
                        if (code == 200) {
                            // A StatusId other than 1 shows the server's Status text instead of a
                            // list.
                            if (response.body().getResult().getStatus().getStatusId() == 1) {

                                cityList = response.body().getResult().getCities();
                                // The listener indexes this copy. cityList keeps the list from the
                                // response.
                                cities = new ArrayList<CityItem>(cityList);
                                if (cities != null) {
                                    if (cities.size() <= 0) {
                                        dialogHelper.showAlert("Attention", "No Data Found");
                                    } else {
                                        // populate city list
                                        String[] cityItems = buildCityNames(cities);
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                                getContext(), R.layout.spinner_item, cityItems);
                                        adapter.setDropDownViewResource(R.layout.spinner_item);
                                        citySpinner.setAdapter(adapter);

                                        // select city if it was set
                                        int cityId = LoginPrefs.getCityId(getContext());
                                        // A saved id of 0 or less means no city was picked before.
                                        // On a match, setSelection(i + 1) skips the placeholder
                                        // offset, and the city listener then starts the counter
                                        // load for that city without a tap.
                                        if (cityId > 0) {
                                            for (int i = 0; i < cities.size(); i++) {
                                                if (cities.get(i).getCityId().equals(cityId)) {
                                                    citySpinner.setSelection(i + 1);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {


                                dialogHelper.showMessage(response.body().getResult().getStatus().getStatus());

                            }
                        } else {
                            Toast.makeText(getContext(), response.message().toString(), Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(Call<CityResponse> call, Throwable t) {
                        // Failures reach only the log. The user sees no message and the city
                        // spinner stays empty.
                        Log.e("Oye24", t.toString());
                    }
                });
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }


    /**
     * Loads one city's counters into the local table on a worker thread, then binds them to the
     * hub spinner on the UI thread. doInBackground returns null, so the handler works from the
     * status field and not from its argument.
     */
    class TakeawayLoadTask extends AsyncTask {
        /**
         * Set only to the literals SUCCESS or FAIL and compared by identity with those literals.
         * The comparisons match because Java interns string literals. A null value means an
         * exception came before the check.
         */
        String status = null;
        /**
         * Shadows the fragment's cityId, so each task keeps the id it was started with.
         */
        int cityId = 0;


        public TakeawayLoadTask(int cityId) {

            this.cityId = cityId;
        }

        protected String loadTakeaways(String... args) {
            try {
                // Date and time segments come from the serverDateTime parse in onCreateView, with hour
                // in 24-hour form. The id segment is the city id given to the constructor.
                String url = SplashNew_two.apiBaseUrl + "TakeawayGetAllbyDate/" + day + "/" + month + "/" + year + "/"
                        + hour+ "/" + minute + "/" + cityId + "/87";
                JSONObject json = parseAvailableResponse(url);
                // Rows are deleted before the response is checked, so a failed load leaves the
                // table empty and the old counters gone.
                hubDbHelper.deleteTakeAway();
                if (json == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    hubDbHelper.deleteTakeAway();
                    // The placeholder row goes in first, so cursor row 0 is the prompt and row n
                    // is the nth counter, matching the hub listener's positions.
                    hubDbHelper.insertTakeAway("Select TakeAway Counter", "", "", "", "", 0, "", "", "","");
                    JSONArray kitchenArray = json.getJSONArray("objdbmlKichanCounterView");
                    for (int i = 0; i < kitchenArray.length(); i++) {
                        JSONObject kitchenObject = kitchenArray.getJSONObject(i);
                        String hubName = kitchenObject.getString("HubName");
                        String kitchenCounterAddress = kitchenObject.getString("KitchenCounterAddress");
                        // These locals shadow the fragment fields of the same names.
                        String kitchenCounterId = kitchenObject.getString("KitchenCounterId");
                        String kitchenCounterName = kitchenObject.getString("KitchenCounterName");
                        String kitchenCounterTypeId = kitchenObject.getString("KitchenCounterTypeId");
                        int kitchenId = kitchenObject.getInt("KitchenId");
                        String latitude = kitchenObject.getString("Lat");
                        String longitude = kitchenObject.getString("Log");
                        String endTimeWithAmOrPm = kitchenObject.getString("OfficialEndDate");
                        // Times are reformatted to MM/dd/yyyy-hh:mm a, the hyphenated shape the
                        // hub listener splits on.
                        String officialEndDate = dialogHelper.formatDate(endTimeWithAmOrPm, "MM/dd/yyyy-hh:mm a");
                        String startTimeWithAmOrPm = kitchenObject.getString("OfficialStartDate");
                        String officialStartDate = dialogHelper.formatDate(startTimeWithAmOrPm, "MM/dd/yyyy-hh:mm a");
                        // A missing key or a parse error in one counter ends the loop. Earlier
                        // rows stay, later ones are skipped, and status stays SUCCESS.
                        hubDbHelper.insertTakeAway(hubName, kitchenCounterAddress, kitchenCounterId, kitchenCounterName, kitchenCounterTypeId, kitchenId, latitude, longitude, officialEndDate, officialStartDate);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        protected void handleTakeawayResult(String result) {
            // The base onPostExecute is empty in AsyncTask, so this call adds nothing. The work
            // follows.
            super.onPostExecute(result);
            try {
                dialogHelper.dismiss();
                // Any status other than SUCCESS, including null after an exception, clears the
                // spinner and hides the details.
                if (status != "SUCCESS") {
                    hubSpinner.setAdapter(null);
                    hubDetailsLayout.setVisibility(View.GONE);

                } else {
                    hubCursor = hubDbHelper.getTakeAway();
                    // After a successful load the placeholder row makes the count at least 1, so
                    // the adapter is bound even for a city with no counters.
                    if (hubCursor.getCount() > 0) {
                        String[] from = {"HubName"};
                        int[] to = {R.id.name_text};
                        SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(getContext(), R.layout.spinner_item,hubCursor, from, to, 0);
                        cursorAdapter.setDropDownViewResource(R.layout.spinner_item);
                        hubSpinner.setAdapter(cursorAdapter);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Calls loadTakeaways with an empty varargs array. The task takes no inputs beyond its
            // constructor.
            return loadTakeaways();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleTakeawayResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shown before the request. handleTakeawayResult dismisses it first thing.
                dialogHelper.show(getContext());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }


    /**
     * Used by MenuLoadTask. StatusId 1 and 4 return the object and so count as success. 5 and
     * every other value return null and leave statusId for handleMenuResult, which branches on 5
     * and 7.
     */
    public JSONObject parseOrderStatusResponse(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jp = new HttpJsonClient(url);
            json = jp.fetchJson();
            statusMessage = json.getString("Status");
            statusId = json.getInt("StatusId");
            if (statusId == 1) {

                return json;
            } else if (statusId == 4) {

                return json;
            } else if (statusId == 5) {

                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }

    /**
     * Posts the fragment's visitorJson, so VisitorInsertTask fills that field before calling.
     * Success is StatusId 1 only.
     */
    public JSONObject parsePostResponse(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jp = new HttpJsonClient(url);
            json = jp.postJson(url, visitorJson);
            statusMessage = json.getString("Status");
            statusId = json.getInt("StatusId");
            if (statusId == 1) {

                return json;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }

    /**
     * Unlike the other helpers, success here is StatusId 0. The Status text is kept in
     * statusMessage, and handleVersionResult splits it on the bar to get the server time.
     */
    public JSONObject parseVersionResponse(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jp = new HttpJsonClient(url);
            json = jp.fetchJson();
            statusMessage = json.getString("Status");
            statusId = json.getInt("StatusId");
            if (statusId == 0) {

                return json;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }

    /**
     * Status sits inside the nested BlocklistGetByNoResult object, but the whole outer object is
     * returned, so callers step into the nested object again to reach the list.
     */
    public JSONObject parseCounterBlocklist(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jp = new HttpJsonClient(url);
            json = jp.fetchJson();
            JSONObject jsonBlocklist = json.getJSONObject("BlocklistGetByNoResult");
            statusMessage = jsonBlocklist.getString("Status");
            statusId = jsonBlocklist.getInt("StatusId");
            if (statusId == 1) {

                return json;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }

    /**
     * Same body as parseCounterBlocklist, used by BlocklistPreorderTask. It returns the outer
     * object on StatusId 1 and null otherwise.
     */
    public JSONObject parseHubBlocklist(String url) {
        JSONObject json = null;
        try {
            HttpJsonClient jp = new HttpJsonClient(url);
            json = jp.fetchJson();
            JSONObject jsonBlocklist = json.getJSONObject("BlocklistGetByNoResult");
            statusMessage = jsonBlocklist.getString("Status");
            statusId = jsonBlocklist.getInt("StatusId");
            if (statusId == 1) {

                return json;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return json;
    }


    // ui listener
    @Override
    public void onClick(View view) {
        try {
        // The catch around the switch means any exception in either case is logged and the click
        // goes no further.
        switch (view.getId()) {
            // Starts the order-now chain: CounterBlocklistTask, then VersionCheckTask, then
            // MenuLoadTask, then FlipViewActivity.
            case R.id.hub_button:{

                if(citySpinner.getSelectedItemPosition()>0){
                    // While locationChosen is set, the hub spinner is first rebuilt from the stored
                    // rows. The hub listener clears the flag on any selection.
                    if(AppSessionState.locationChosen){
                        hubCursor = hubDbHelper.getTakeAway();
                        if (hubCursor.getCount() > 0) {
                            String[] from = {"HubName"};
                            int[] to = {R.id.name_text};
                            SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(getContext(), R.layout.spinner_item,
                                    hubCursor, from, to, 0);
                            cursorAdapter.setDropDownViewResource(R.layout.spinner_item);
                            hubSpinner.setAdapter(cursorAdapter);
                        }
                    }
                    // The blocklist check runs whether or not the adapter was rebuilt above.
                    if (!AppUtils.isNetworkAvailable(getContext())) {
                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    } else {
                        new CounterBlocklistTask().execute();
                    }


                }
                else {
                    dialogHelper.showMessage("Please select City first");
                    citySpinner.performClick();
                }
                break;
            }
            // Starts the preorder chain: BlocklistPreorderTask opens the date and time dialog, and
            // that dialog's button starts MenuLoadTask.
            case R.id.proceed_button: {
                if(citySpinner.getSelectedItemPosition()>0){
                    // While locationChosen is set, this only rebuilds the hub list and asks for a
                    // counter. The preorder lookup goes out only after a hub selection has cleared
                    // the flag.
                    if(AppSessionState.locationChosen){
                        hubCursor = hubDbHelper.getTakeAway();
                        if (hubCursor.getCount() > 0) {
                            String[] from = {"HubName"};
                            int[] to = {R.id.name_text};
                            SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(getContext(), R.layout.spinner_item,
                                    hubCursor, from, to, 0);
                            cursorAdapter.setDropDownViewResource(R.layout.spinner_item);
                            hubSpinner.setAdapter(cursorAdapter);
                        }
                        Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Checked before the network test, so the placeholder stops the preorder
                        // check even offline.
                        if(hubName.equals("Select TakeAway Counter")){
                            Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (!AppUtils.isNetworkAvailable(getContext())) {
                                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            } else {
                                new BlocklistPreorderTask().execute();
                            }
                        }
                    }
                }
                else {
                    dialogHelper.showMessage("Please select City first");
                    citySpinner.performClick();
                }
                break;
            }
        }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Checks the customer's number against the blocklist before an order-now menu load. The result
     * handler decides whether to go on to VersionCheckTask.
     */
    class CounterBlocklistTask extends AsyncTask {
        String status = null;

        private CounterBlocklistTask() {
        }

        protected String fetchCounterBlocklist(String... args) {
            try {
                String url = SplashNew_two.apiBaseUrl + "BlocklistGetByNo/" + contactNo;
                JSONObject json = parseCounterBlocklist(url);
                if (json == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    // The loop keeps only the last entry's BlockId. For entries 159 then 161 the
                    // handler sees 161.
                    JSONArray blocklistArray = json.getJSONObject("BlocklistGetByNoResult").getJSONArray("objdbmlBlocklist");
                    for (int i = 0; i < blocklistArray.length(); i++) {
                        JSONObject blocklistObject = blocklistArray.getJSONObject(i);
                        blockId = blocklistObject.getInt("BlockId");
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        protected void handleCounterBlocklistResult(String result) {
            super.onPostExecute(result);
            try {
                dialogHelper.dismiss();
                // On success, 161 shows the unavailable message and stops, and 159 or 160
                // continue. Any other value stops with only the progress dismissed. A failed
                // check, or a null status after an exception, takes the else branch, which
                // continues just as 159 does.
                if (status == "SUCCESS") {
                    if(blockId==161){
                        dialogHelper.showMessage("Our services are temporarily unavailable. please try again later");
                    }
                    else if(blockId==159 || blockId==160){

                        // orderType Now steers VersionCheckTask and MenuLoadTask to the
                        // current-time path.
                        AppSessionState.orderType="Now";
                        AppSessionState.isReady=true;
                        // Read from the key the hub listener wrote. After a pick it holds the same
                        // value as the field.
                        kitchenCounterId = LoginPrefs.getKitchenCounterId(getContext());
                        savedLatitude = LoginPrefs.getLatitude(getContext());
                        savedLongitude = LoginPrefs.getLongitude(getContext());
                        if (hubName.equals("Select TakeAway Counter")) {
                            Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                        }
                        else if (AppUtils.isNetworkAvailable(getContext())) {
                            new VersionCheckTask().execute();
                        }
                        else {

                            dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    }
                } else {

                    // Same steps as the continuing branch above, reached on FAIL and on a null
                    // status.
                    AppSessionState.orderType="Now";
                    AppSessionState.isReady=true;
                    kitchenCounterId = LoginPrefs.getKitchenCounterId(getContext());
                    savedLatitude = LoginPrefs.getLatitude(getContext());
                    savedLongitude = LoginPrefs.getLongitude(getContext());
                    if (hubName.equals("Select TakeAway Counter")) {
                        Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                    }
                    else if (AppUtils.isNetworkAvailable(getContext())) {
                        new VersionCheckTask().execute();
                    }
                    else {


                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchCounterBlocklist();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleCounterBlocklistResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(getContext());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Refreshes the server clock before a menu load. With orderType "Now" it parses the fresh
     * time and goes on to MenuLoadTask. Any other value builds the preorder dialog.
     */
    class VersionCheckTask extends AsyncTask {
        String status = null;

        private VersionCheckTask() {
        }

        /**
         * The request has no parameters. Only success or failure is kept here, and the message
         * stays in statusMessage.
         */
        protected String checkVersion(String... args) {
            try {
                String url = SplashNew_two.apiBaseUrl + "CheckAPPVersion";
                JSONObject json = parseVersionResponse(url);
                if (json == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        protected void handleVersionResult(String result) {
            super.onPostExecute(result);
            try {
                dialogHelper.dismiss();
                if (status == "SUCCESS") {
                    // statusMessage holds tokens separated by a bar: the first goes into version
                    // and the second is the server time. With fewer than two tokens, nextToken
                    // throws NoSuchElementException, the catch logs it, and no menu loads.
                    StringTokenizer st = new StringTokenizer(statusMessage, "|");
                    String version = st.nextToken();
                     serverDateTime = st.nextToken();

                    // Later parses of serverDateTime see this server time.
                    AppSessionState.serverDateTime=serverDateTime;
                    // Both callers in CounterBlocklistTask set orderType to Now just before
                    // starting this task.
                    if(AppSessionState.orderType.equals("Now")){

                        // Same parse as in onCreateView, now on the fresh time, so hour, minute
                        // and nowDateTime match the server.
                        String serverTime = AppSessionState.serverDateTime;
                        if (serverTime.contains(" ")) {
                            String parts[] = serverTime.split(" ");
                            String datePart = parts[0];
                            if (datePart.contains("/")) {
                                String date[] = datePart.split("/");
                                month = date[0];
                                day = date[1];
                                year = date[2];
                            }
                            String time[] = parts[1].split(":");
                            hour = time[0];
                            hourValue=hour;
                            minute = time[1];
                            second = time[2];
                            String pm = parts[2];
                            if (pm.equals("PM") && Integer.parseInt(hour)<12) {
                                hour= (String.valueOf(Integer.parseInt(hour)+12));

                            }
                            else if (pm.equals("AM") && Integer.parseInt(hour)==12){

                                hour= "00";
                            }

                            // MenuLoadTask parses this with MM/dd/yyyyhh:mma to get orderDate.
                            nowDateTime=month+"/"+day+"/"+year+hourValue+":"+minute+pm;

                            // MenuLoadTask starts only when the time contained a space. Without
                            // one nothing further happens.
                            if (AppUtils.isNetworkAvailable(getContext())) {
                                new MenuLoadTask().execute();
                            }
                            else {
                                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                            }

                        }
                    }
                    else {

                        // Date-only parse. The hour limit comes from the device clock inside the
                        // date listener below.
                        String serverTime = AppSessionState.serverDateTime;
                        if (serverTime.contains(" ")) {
                            String parts[] = serverTime.split(" ");
                            String datePart = parts[0];
                            if (datePart.contains("/")) {
                                String date[] = datePart.split("/");
                                month = date[0];
                                day = date[1];
                                year = date[2];
                            }
                        }

                        // Rebuilt as day/month/year for dfdate: server month 03 and day 09 give
                        // 09/03/ followed by the year.
                        String date = day + "/" + month + "/" + year;
                        dfdate = new SimpleDateFormat("dd/MM/yyyy");
                        todayDate = dfdate.parse(date);

                        // Seven entries starting from the server day: offset 0 is that day and
                        // offset 6 is the sixth day after it.
                        for (int i = 0; i < 7; i++) {
                            Calendar c = Calendar.getInstance();
                            // Parsed afresh on each pass, so each offset counts from the server
                            // day and not from the previous result.
                            Date d = dfdate.parse(date);

                            c.setTime(d);
                            c.add(Calendar.DATE, i);
                            String dateString = dfdate.format(c.getTime());
                            dateList.add(dateString);
                        }

                        // A new Dialog replaces the one from onCreateView. MenuLoadTask dismisses
                        // whichever instance the field holds at that time.
                        preorderDialog = new Dialog(getContext());
                        // The platform accepts feature requests only before setContentView.
                        preorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Tapping outside closes the dialog without a menu load.
                        preorderDialog.setCanceledOnTouchOutside(true);
                        preorderDialog.setContentView(R.layout.activity_preorder_layout);
                        preorderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        preorderDialog.getWindow().setGravity(Gravity.CENTER);
                        preorderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        // Shown before the lookups below. findViewById on a Dialog works once
                        // setContentView has run.
                        preorderDialog.show();


                        final Spinner dateSpinner = (Spinner) preorderDialog.findViewById(R.id.date_spinner);
                        final Spinner hourSpinner = (Spinner) preorderDialog.findViewById(R.id.hour_spinner);
                        final Spinner minuteSpinner = (Spinner) preorderDialog.findViewById(R.id.minute_spinner);

                        final Button preOrderButton = (Button) preorderDialog.findViewById(R.id.preorder_button);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dateList);

                        dateSpinner.setPrompt("Select Date");
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dateSpinner.setAdapter(adapter);
                        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int pos, long id) {
                                try {
                                    // Kept in dd/MM/yyyy form. MenuLoadTask splits it on slashes
                                    // for the preorder URL.
                                    pickedDateText = parent.getItemAtPosition(pos).toString();
                                    pickedDate = new Date();
                                    pickedDate = dfdate.parse(pickedDateText);
                                    // Cleared on every date pick and refilled below, so hours from
                                    // the last date never carry over.
                                    hourList.clear();
                                    // A pick of a different index builds fresh adapters over the
                                    // same shared lists. Picking the same index again keeps the
                                    // current ones.
                                    if (lastDateIndex != pos) {

                                        hourAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hourList);

                                        hourSpinner.setPrompt("Select Time");
                                        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        hourSpinner.setAdapter(hourAdapter);


                                        minuteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, minuteList);

                                        hourSpinner.setPrompt("Select Minute");
                                        minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                        minuteSpinner.setAdapter(minuteAdapter);
                                    }
                                    lastDateIndex = pos;
                                    Calendar rightNow = Calendar.getInstance();
                                    // earliest hour offered for today is three hours from now
                                    int min = rightNow.get(Calendar.HOUR_OF_DAY) + 3;

                                    // todayDate and pickedDate are both midnight from dfdate, so
                                    // the server's today is not after itself and takes the else
                                    // branch. For today, a device hour of 10 gives 13 to 23 and a
                                    // device hour of 21 or later gives an empty list. Later dates
                                    // offer 0 to 23.
                                    if (pickedDate.after(todayDate)) {
                                        for (int i = 0; i < 24; i++) {
                                            hourList.add(String.valueOf(i));

                                        }
                                    } else {

                                        for (int i = min; i < 24; i++) {
                                            hourList.add(String.valueOf(i));
                                        }
                                    }
                                    ((ArrayAdapter) hourSpinner.getAdapter()).notifyDataSetChanged();
                                } catch (ParseException e) {
                                    ErrorLogger.log(e);
                                }
                            }

                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        ArrayAdapter<String> adapterT1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hourList);

                        hourSpinner.setPrompt("Select Time");
                        adapterT1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        hourSpinner.setAdapter(adapterT1);
                        hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int pos, long id) {
                                try {
                                    pickedHour = parent.getItemAtPosition(pos).toString();
                                    minuteList.clear();

                                    // The concatenation runs left to right: 1 + "" + 5 gives 15,
                                    // not 6. Every hour pick therefore resets the list to 00, 15,
                                    // 30, 45.
                                    minuteList.add(0+""+0);
                                    minuteList.add(1+""+5);
                                    minuteList.add(3+""+0);
                                    minuteList.add(4+""+5);
                                    ((ArrayAdapter) minuteSpinner.getAdapter()).notifyDataSetChanged();


                                } catch (Exception ex) {
                                    ErrorLogger.log(ex);
                                }
                            }

                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        ArrayAdapter<String> adapterT2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, minuteList);

                        hourSpinner.setPrompt("Select Minute");
                        adapterT2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        minuteSpinner.setAdapter(adapterT2);
                        minuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int pos, long id) {


                                // Only stored here. MenuLoadTask reads pickedHour and pickedMinute
                                // for the URL and the display texts.
                                pickedMinute = parent.getItemAtPosition(pos).toString();


                            }

                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });


                        preOrderButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    AppSessionState.orderType="Pre";
                                    // pickedHour and pickedMinute keep values from an earlier
                                    // dialog until new picks replace them. The checks below read
                                    // the fields as they stand.
                                    if (hubName.equals("Select TakeAway Counter")) {
                                        preorderDialog.dismiss();
                                        Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                                    }
                                    else if(pickedHour.equals("Select Time") && pickedMinute.equals("Minute")) {
                                        preorderDialog.dismiss();
                                        Toast.makeText(getActivity(), "Please Select time first for Preorder", Toast.LENGTH_SHORT).show();
                                    }
                                    else if (AppUtils.isNetworkAvailable(getContext())) {
                                        new MenuLoadTask().execute();
                                    }
                                    else {

                                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                                    }
                                } catch (Exception ex) {
                                    ErrorLogger.log(ex);
                                }
                            }
                        });
                    }
                }
                else {
                    // Shown for FAIL and for a null status after an exception in checkVersion.
                    Toast.makeText(getContext(), "Something went wrong please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return checkVersion();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleVersionResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(getContext());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Posts a visitor record after MenuLoadTask reports StatusId 7, carrying the hub code taken
     * from that status text.
     */
    class VisitorInsertTask extends AsyncTask {
        String status = null;

        private VisitorInsertTask() {
        }

        protected String insertVisitor(String... args) {
            try {
                // This local shadows the field. Both hold the customer code.
                String contactNo = LoginPrefs.getCustomerCode(getContext());

                visitorJson = new JSONObject();
                visitorJson.put("ContactNo", contactNo);
                visitorJson.put("Ordered", true);
                // Embeds hubCode from handleMenuResult: code ABC gives 105-ABC-Hub Suspend. A
                // status text without a hyphen leaves hubCode from an earlier run, or null, which
                // appears as the text null.
                visitorJson.put("Remark", "105-" + hubCode + "-Hub Suspend");
                visitorJson.put("UpdateDate", AppUtils.toJsonDate());
                visitorJson.put("UpdateId", 1);
                visitorJson.put("VisitDate", AppUtils.toJsonDate());
                visitorJson.put("VisitorId", 0);

                String url = SplashNew_two.apiBaseUrl + "VisitorInsertClass";
                JSONObject json = parsePostResponse(url);
                if (json == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        protected void handleVisitorResult(String result) {
            super.onPostExecute(result);
            try {
                dialogHelper.dismiss();
                // Only a failure is reported, with the server's Status text. Success adds nothing
                // to the alert already shown.
                if (status != "SUCCESS") {
                    Toast.makeText(getContext(), statusMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return insertVisitor();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleVisitorResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(getContext());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Fetches the menu for the selected counter, either for now or for the picked slot, stores
     * each item with an availability flag, and then opens the menu screen.
     */
    class MenuLoadTask extends AsyncTask {
        String status = null;

        private MenuLoadTask() {
        }

        protected String loadMenu(String... args) {
            try {
                // Order items are cleared on every attempt, before the response is known, so a
                // failed load empties them too.
                hubDbHelper.deleteOrderItems();
                if (AppSessionState.orderType.equals("Now")) {
                    // Order-now sends zeros for day, month, year, hour and minute, so only the
                    // counter id selects the menu.
                    menuUrl = SplashNew_two.apiBaseUrl + "MenuGetByKitchenCounterFinalMenuSetAndroid/0/0/0/0/0/" + kitchenCounterId + "/v-0/0";
                }
                else {
                    // pickedDateText is dd/MM/yyyy, so words[0] is the day. This overwrites the
                    // day, month and year parsed from serverDateTime.
                    String words[]=pickedDateText.split("/");
                    day=words[0];
                    month=words[1];
                    year=words[2];

                     // Keeps the 24-hour pick: the date text, a hyphen, then for example 15:30.
                     AppSessionState.deliveryScheduleTime=pickedDateText+"-"+pickedHour+":"+pickedMinute;
                    // Converts the 24-hour pick to 12-hour text: hour 15 with minute 30 gives 3:30
                    // PM, hour 9 with minute 15 stays 9:15 AM, and hour 12 gives 0 with PM.
                    if(Integer.parseInt(pickedHour)>=12){
                        int hh= Integer.parseInt(pickedHour)-12;
                        // sortText joins year and hour without a space so it fits MM/dd/yyyyhh:mma
                        // in the orderDate parse below. titleText keeps spaces for display.
                        AppSessionState.sortText=month+"/"+day+"/"+year+hh+":"+pickedMinute+"PM";
                        AppSessionState.titleText=month+"/"+day+"/"+year+" "+hh+":"+pickedMinute+" "+"PM";
                    }
                    else {

                        AppSessionState.sortText=month+"/"+day+"/"+year+pickedHour+":"+pickedMinute+"AM";
                        AppSessionState.titleText=month+"/"+day+"/"+year+" "+pickedHour+":"+pickedMinute+" "+"AM";
                    }
                    // The URL carries the 24-hour pickedHour, not the 12-hour form.
                    menuUrl = SplashNew_two.apiBaseUrl + "MenuGetByKitchenCounterFinalMenuSetAndroid/" + day + "/" + month + "/" + year + "/" + pickedHour + "/" +
                            pickedMinute + "/" + kitchenCounterId + "/v-0/0";


                }


                JSONObject json = parseOrderStatusResponse(menuUrl);
                if (json == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    // Menu items are replaced only after a successful response. Order items were
                    // already cleared above.
                    hubDbHelper.deleteMenuItems();
                    JSONArray jsonArray = json.getJSONArray("objMenuTableGetForItemResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemsObject = jsonArray.getJSONObject(i);
                        String activeDeactive = itemsObject.getString("ActiveDeactive");
                        String category = itemsObject.getString("Category");
                        int categoryId = itemsObject.getInt("CategoryId");
                        int categoryWiseSequence = itemsObject.getInt("CategoryWiseSequence");
                        String city = itemsObject.getString("City");
                        int cityId = itemsObject.getInt("CityId");
                        String fullVendorCode = itemsObject.getString("FullVendorCode");
                        int hubId = itemsObject.getInt("HubId");
                        String hubName = itemsObject.getString("HubName");
                        int itemCode = itemsObject.getInt("ItemCode");
                        int itemId = itemsObject.getInt("ItemId");
                        String itemName = itemsObject.getString("ItemName");
                        itemSpecification = itemsObject.getString("ItemSpecification");
                        // org.json returns a JSON null as the text null from getString, so that
                        // text is stored as empty.
                        if (itemSpecification.equalsIgnoreCase("null")) {
                            itemSpecification = "";
                        }
                        String itemWiseSequence = itemsObject.getString("ItemWiseSequence");
                        String kitchenCounterAddress = itemsObject.getString("KitchenCounterAddress");
                        int kitchenCounterIds = itemsObject.getInt("KitchenCounterId");
                        String kitchenCounterName = itemsObject.getString("KitchenCounterName");
                        int kitchenCounterTypeId = itemsObject.getInt("KitchenCounterTypeId");
                        int kitchenId = itemsObject.getInt("KitchenId");
                        int locationId = itemsObject.getInt("LocationId");
                        String menuDate = itemsObject.getString("MenuDate");
                        int menuTableId = itemsObject.getInt("MenuTableId");
                        String Remark = itemsObject.getString("Remark");
                        String state = itemsObject.getString("State");
                        int stateId = itemsObject.getInt("StateId");
                        String stock = itemsObject.getString("Stock");
                        String subCategory = itemsObject.getString("SubCategory");
                        int subCategoryId = itemsObject.getInt("SubCategoryId");
                        String taxAmount = itemsObject.getString("TaxAmount");
                        String taxRate = itemsObject.getString("TaxRate");
                        int vendorId = itemsObject.getInt("VendorId");
                        String vendorName = itemsObject.getString("VendorName");
                        String vendorType = itemsObject.getString("VendorType");
                        int vendorTypePropertyId = itemsObject.getInt("VendorTypePropertyId");
                        int vendorRate = itemsObject.getInt("Rate");
                        int locationTime = itemsObject.getInt("LocationTime");
                        int deliveryTime = itemsObject.getInt("DeliveryTime");
                        String vendorRates = itemsObject.getString("VendorRate");


                        String fromDateWithAm = itemsObject.getString("FromDate");
                        String pattern = "MM/dd/yyyy";
                        SimpleDateFormat simpleDateformat = new SimpleDateFormat(pattern);
                        Date now = new Date();
                        String todaysDate = simpleDateformat.format(now);

                        // Each window bound is formatted twice: the spaced form is stored for
                        // display, and the unspaced form is parsed into a Date.
                        String fromDateText = dialogHelper.formatDate(fromDateWithAm, "MM/dd/yyyy hh:mm a");
                        String fromdateParse=dialogHelper.formatDate(fromDateWithAm, "MM/dd/yyyyhh:mma");

                        String toatDateWithAm = itemsObject.getString("ToDate");

                        String toDateText = dialogHelper.formatDate(toatDateWithAm, "MM/dd/yyyy hh:mm a");
                        String todateParse=dialogHelper.formatDate(toatDateWithAm, "MM/dd/yyyyhh:mma");

                        timestampFormat = new SimpleDateFormat("MM/dd/yyyyhh:mma");
                            fromDate = timestampFormat.parse(fromdateParse);
                        timestampFormat = new SimpleDateFormat("MM/dd/yyyyhh:mma");
                        toDate = timestampFormat.parse(todateParse);

                        // Order-now compares against nowDateTime from the last server-time parse,
                        // and a preorder compares against sortText.
                        if (AppSessionState.orderType.equalsIgnoreCase("Now")) {
                            selectedDateTime=nowDateTime;
                            timestampFormat = new SimpleDateFormat("MM/dd/yyyyhh:mma",Locale.US);
                            orderDate = timestampFormat.parse(selectedDateTime);
                        }
                        else {
                            selectedDateTime=AppSessionState.sortText;
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyyhh:mma",Locale.US);
                            orderDate = sdf.parse(selectedDateTime);
                        }
                        // 1 = orderable at the chosen time, 2 = outside the item's availability window
                        if (orderDate.before(toDate) && orderDate.after(fromDate)) {
                            // Both bounds are strict, so an order time equal to FromDate or ToDate
                            // gets 2. For a window from 11:00 AM to 3:00 PM, an order at 1:15 PM
                            // gets 1.
                            availability = 1;
                        } else {
                            availability = 2;
                        }
                        // Written for each item, so the stored hub id ends up as the last item's
                        // kitchen id.
                        LoginPrefs.setHubId(getContext(), kitchenId);
                        // An exception on any item stops the loop with the earlier items stored
                        // and status still SUCCESS, so the menu screen opens with those items.
                        hubDbHelper.insertMenuItem(activeDeactive,category,categoryId,categoryWiseSequence,city,cityId,fullVendorCode,hubId,hubName,itemCode,itemId,itemName,itemSpecification,itemWiseSequence,kitchenCounterAddress,
                                kitchenCounterIds,kitchenCounterName,kitchenCounterTypeId,kitchenId,locationId,menuDate,menuTableId,Remark,state,stateId,stock,subCategory,subCategoryId,vendorId,vendorName,vendorType,
                                vendorTypePropertyId,String.valueOf(vendorRate), locationTime, deliveryTime, vendorRates,fromDateText,toDateText,availability,taxAmount,taxRate);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        /**
         * On success, closes the preorder dialog; on the order-now path that dialog is not
         * showing, and dismissing it does nothing. It then stores the count of distinct categories
         * in categoryCount and opens FlipViewActivity.
         */
        protected void handleMenuResult(String result) {
            super.onPostExecute(result);
            try {
                dialogHelper.dismiss();
                if (status == "SUCCESS") {
                    preorderDialog.dismiss();

                    // Only the cursor's count is used. It becomes categoryCount for the next
                    // screen.
                    Cursor cursor = hubDbHelper.getCategories();
                    LoginPrefs.setLocation(getContext(), "");
                    AppSessionState.categoryCount=cursor.getCount();
                    Intent intent = new Intent(getContext(), FlipViewActivity.class);
                    startActivity(intent);
                }
                else {
                    // statusId is left by parseOrderStatusResponse. For 5, the server text is
                    // shown and the app's store page is opened.
                    if (statusId == 5) {
                        preorderDialog.dismiss();
                        Toast.makeText(getContext(), statusMessage, Toast.LENGTH_SHORT).show();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tordavan.oye24order"));
                        startActivity(browserIntent);
                    }
                    else if (statusId == 7){
                        // The status text is split at hyphens: ABC-Closed now gives hubCode ABC
                        // and shows Closed now. The visitor post runs even without a hyphen, and
                        // the preorder dialog stays open in this branch.
                        if (statusMessage.contains("-")) {
                            String[] allDetails = statusMessage.split("-");
                            hubCode = allDetails[0];
                            String message = allDetails[1];
                            dialogHelper.showAlert("", message);
                        }
                        if (AppUtils.isNetworkAvailable(getContext())) {
                            new VisitorInsertTask().execute();
                        }
                        else {
                            dialogHelper.showAlert("Attention!!", "Internet connection issue, \n Please check your internet connection.");
                        }
                    }
                    else {
                        preorderDialog.dismiss();
                        dialogHelper.showAlert("Attention!!",statusMessage);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadMenu();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleMenuResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(getContext());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }


    }

    /**
     * Sends the same blocklist request as CounterBlocklistTask, but goes on to the preorder dialog
     * instead of the server-time refresh.
     */
    class BlocklistPreorderTask extends AsyncTask {
        String status = null;

        private BlocklistPreorderTask() {
        }

        protected String fetchBlocklist(String... args) {
            try {
                String url = SplashNew_two.apiBaseUrl + "BlocklistGetByNo/" + contactNo;
                JSONObject json = parseHubBlocklist(url);
                if (json == null) {
                    status = "FAIL";
                } else {
                    status = "SUCCESS";
                    JSONArray blocklistArray = json.getJSONObject("BlocklistGetByNoResult").getJSONArray("objdbmlBlocklist");
                    for (int i = 0; i < blocklistArray.length(); i++) {
                        JSONObject blocklistObject = blocklistArray.getJSONObject(i);
                        blockId = blocklistObject.getInt("BlockId");
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        protected void handleBlocklistResult(String result) {
            super.onPostExecute(result);
            try {
                dialogHelper.dismiss();

                if (status == "SUCCESS") {

                    if(blockId==161){
                        dialogHelper.showMessage("Our services are temporarily unavailable. please try again later");
                    }
                    else if(blockId==159 || blockId==160){

                        // The shared lists are cleared first. Without this, each run would add
                        // another seven dates to the dialog.
                        dateList.clear();
                        hourList.clear();
                        AppSessionState.orderType="Pre";
                        AppSessionState.isReady=true;
                        // Reads the take-away key. The hub listener writes both keys with the same
                        // id.
                        kitchenCounterId = LoginPrefs.getTakeAwayKitchenCounterId(getContext());
                        savedLatitude = LoginPrefs.getLatitude(getContext());
                        savedLongitude = LoginPrefs.getLongitude(getContext());

                        // Only the date part of serverDateTime is used here. The current hour comes
                        // from the device clock in the date listener.
                        String serverTime = AppSessionState.serverDateTime;
                        if (serverTime.contains(" ")) {
                            String parts[] = serverTime.split(" ");
                            String datePart = parts[0];
                            if (datePart.contains("/")) {
                                String date[] = datePart.split("/");
                                month = date[0];
                                day = date[1];
                                year = date[2];
                            }
                        }

                        // A new dfdate instance. The dialog's date listener below parses picked
                        // dates with it.
                        String date = day + "/" + month + "/" + year;
                        dfdate = new SimpleDateFormat("dd/MM/yyyy");
                        todayDate = dfdate.parse(date);

                        for (int i = 0; i < 7; i++) {
                            Calendar c = Calendar.getInstance();
                            Date d = dfdate.parse(date);

                            c.setTime(d);
                            c.add(Calendar.DATE, i);
                            String dateString = dfdate.format(c.getTime());
                            dateList.add(dateString);
                        }

                        // Replaces the field's dialog. Tapping outside dismisses it without
                        // loading.
                        preorderDialog = new Dialog(getContext());
                        preorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        preorderDialog.setCanceledOnTouchOutside(true);
                        preorderDialog.setContentView(R.layout.activity_preorder_layout);
                        preorderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        preorderDialog.getWindow().setGravity(Gravity.CENTER);
                        preorderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        preorderDialog.show();


                        final Spinner dateSpinner = (Spinner) preorderDialog.findViewById(R.id.date_spinner);
                        final Spinner hourSpinner = (Spinner) preorderDialog.findViewById(R.id.hour_spinner);
                        final Spinner minuteSpinner = (Spinner) preorderDialog.findViewById(R.id.minute_spinner);

                        final Button preOrderButton = (Button) preorderDialog.findViewById(R.id.preorder_button);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dateList);

                        dateSpinner.setPrompt("Select Date");
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dateSpinner.setAdapter(adapter);
                        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int pos, long id) {
                                try {
                                    pickedDateText = parent.getItemAtPosition(pos).toString();
                                    pickedDate = new Date();
                                    pickedDate = dfdate.parse(pickedDateText);
                                    hourList.clear();
                                    if (lastDateIndex != pos) {

                                        hourAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hourList);

                                        hourSpinner.setPrompt("Select Time");
                                        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        hourSpinner.setAdapter(hourAdapter);


                                        minuteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, minuteList);

                                        hourSpinner.setPrompt("Select Minute");
                                        minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                        minuteSpinner.setAdapter(minuteAdapter);
                                    }
                                    lastDateIndex = pos;
                                    Calendar rightNow = Calendar.getInstance();
                                    // earliest hour offered for today is three hours from now
                                    int min = rightNow.get(Calendar.HOUR_OF_DAY) + 3;

                                    // pickedDate.after(todayDate) is false for the server's today,
                                    // because both are midnight of the same day, so today gets the
                                    // shortened hour list.
                                    if (pickedDate.after(todayDate)) {
                                        for (int i = 0; i < 24; i++) {
                                            hourList.add(String.valueOf(i));

                                        }
                                    } else {

                                        for (int i = min; i < 24; i++) {
                                            hourList.add(String.valueOf(i));
                                        }
                                    }
                                    ((ArrayAdapter) hourSpinner.getAdapter()).notifyDataSetChanged();
                                } catch (ParseException e) {
                                    ErrorLogger.log(e);
                                }
                            }

                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        ArrayAdapter<String> adapterT1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hourList);

                        hourSpinner.setPrompt("Select Time");
                        adapterT1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        hourSpinner.setAdapter(adapterT1);
                        hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int pos, long id) {
                                try {
                                    pickedHour = parent.getItemAtPosition(pos).toString();
                                    minuteList.clear();

                                    // Refilled on each hour pick. The minute spinner's adapter
                                    // wraps this same list.
                                    minuteList.add(0+""+0);
                                    minuteList.add(1+""+5);
                                    minuteList.add(3+""+0);
                                    minuteList.add(4+""+5);
                                    ((ArrayAdapter) minuteSpinner.getAdapter()).notifyDataSetChanged();


                                } catch (Exception ex) {
                                    ErrorLogger.log(ex);
                                }
                            }

                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        ArrayAdapter<String> adapterT2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, minuteList);

                        hourSpinner.setPrompt("Select Minute");
                        adapterT2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        minuteSpinner.setAdapter(adapterT2);
                        minuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int pos, long id) {


                                pickedMinute = parent.getItemAtPosition(pos).toString();


                            }

                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });


                        preOrderButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    AppSessionState.orderType="Pre";
                                    if (hubName.equals("Select TakeAway Counter")) {
                                        preorderDialog.dismiss();
                                        Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                                    }
                                    else if(pickedHour.equals("Select Time") || pickedMinute.equals("Minute")) {
                                        // Reached when either value equals its placeholder text.
                                        preorderDialog.dismiss();
                                        Toast.makeText(getActivity(), "Please Select PreOrder date first", Toast.LENGTH_SHORT).show();
                                    }
                                    else if (AppUtils.isNetworkAvailable(getContext())) {
                                        new MenuLoadTask().execute();
                                    }
                                    else {

                                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                                    }
                                } catch (Exception ex) {
                                    ErrorLogger.log(ex);
                                }
                            }
                        });
                    }

                } else {
                    // Reached on FAIL or on a null status after an exception. The dialog is built
                    // just as in the 159 or 160 branch.
                    dateList.clear();
                    hourList.clear();
                    AppSessionState.orderType="Pre";
                    AppSessionState.isReady=true;
                    kitchenCounterId = LoginPrefs.getTakeAwayKitchenCounterId(getContext());
                    savedLatitude = LoginPrefs.getLatitude(getContext());
                    savedLongitude = LoginPrefs.getLongitude(getContext());

                    String serverTime = AppSessionState.serverDateTime;
                    if (serverTime.contains(" ")) {
                        String parts[] = serverTime.split(" ");
                        String datePart = parts[0];
                        if (datePart.contains("/")) {
                            String date[] = datePart.split("/");
                            month = date[0];
                            day = date[1];
                            year = date[2];
                        }
                    }

                    String date = day + "/" + month + "/" + year;
                    dfdate = new SimpleDateFormat("dd/MM/yyyy");
                    // If serverDateTime has no space, the fields keep earlier values. When those
                    // are still null, parse throws ParseException, and the outer catch logs it
                    // without opening the dialog.
                    todayDate = dfdate.parse(date);

                    for (int i = 0; i < 7; i++) {
                        Calendar c = Calendar.getInstance();
                        Date d = dfdate.parse(date);

                        c.setTime(d);
                        c.add(Calendar.DATE, i);
                        String dateString = dfdate.format(c.getTime());
                        dateList.add(dateString);
                    }

                    preorderDialog = new Dialog(getContext());
                    preorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    preorderDialog.setCanceledOnTouchOutside(true);
                    preorderDialog.setContentView(R.layout.activity_preorder_layout);
                    preorderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    preorderDialog.getWindow().setGravity(Gravity.CENTER);
                    preorderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    preorderDialog.show();


                    final Spinner dateSpinner = (Spinner) preorderDialog.findViewById(R.id.date_spinner);
                    final Spinner hourSpinner = (Spinner) preorderDialog.findViewById(R.id.hour_spinner);
                    final Spinner minuteSpinner = (Spinner) preorderDialog.findViewById(R.id.minute_spinner);

                    final Button preOrderButton = (Button) preorderDialog.findViewById(R.id.preorder_button);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dateList);

                    dateSpinner.setPrompt("Select Date");
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dateSpinner.setAdapter(adapter);
                    dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int pos, long id) {
                            try {
                                pickedDateText = parent.getItemAtPosition(pos).toString();
                                pickedDate = new Date();
                                pickedDate = dfdate.parse(pickedDateText);
                                hourList.clear();
                                if (lastDateIndex != pos) {

                                    hourAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hourList);

                                    hourSpinner.setPrompt("Select Time");
                                    hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    hourSpinner.setAdapter(hourAdapter);


                                    minuteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, minuteList);

                                    hourSpinner.setPrompt("Select Minute");
                                    minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                    minuteSpinner.setAdapter(minuteAdapter);
                                }
                                lastDateIndex = pos;
                                Calendar rightNow = Calendar.getInstance();
                                // earliest hour offered for today is three hours from now
                                int min = rightNow.get(Calendar.HOUR_OF_DAY) + 3;

                                if (pickedDate.after(todayDate)) {
                                    for (int i = 0; i < 24; i++) {
                                        hourList.add(String.valueOf(i));

                                    }
                                } else {

                                    for (int i = min; i < 24; i++) {
                                        hourList.add(String.valueOf(i));
                                    }
                                }
                                ((ArrayAdapter) hourSpinner.getAdapter()).notifyDataSetChanged();
                            } catch (ParseException e) {
                                ErrorLogger.log(e);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    ArrayAdapter<String> adapterT1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hourList);

                    hourSpinner.setPrompt("Select Time");
                    adapterT1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    hourSpinner.setAdapter(adapterT1);
                    hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int pos, long id) {
                            try {
                                pickedHour = parent.getItemAtPosition(pos).toString();
                                minuteList.clear();

                                minuteList.add(0+""+0);
                                minuteList.add(1+""+5);
                                minuteList.add(3+""+0);
                                minuteList.add(4+""+5);
                                ((ArrayAdapter) minuteSpinner.getAdapter()).notifyDataSetChanged();


                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    ArrayAdapter<String> adapterT2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, minuteList);

                    hourSpinner.setPrompt("Select Minute");
                    adapterT2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    minuteSpinner.setAdapter(adapterT2);
                    minuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int pos, long id) {


                            pickedMinute = parent.getItemAtPosition(pos).toString();


                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });


                    preOrderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AppSessionState.orderType="Pre";
                                if (hubName.equals("Select TakeAway Counter")) {
                                    preorderDialog.dismiss();
                                    Toast.makeText(getActivity(), "Please Select TakeAway Counter", Toast.LENGTH_SHORT).show();
                                }
                                else if(pickedHour.equals("Select Time") && pickedMinute.equals("Minute")) {
                                    // Reached only when both values equal their placeholder texts.
                                    preorderDialog.dismiss();
                                    Toast.makeText(getActivity(), "Please Select PreOrder date first", Toast.LENGTH_SHORT).show();
                                }
                                else if (AppUtils.isNetworkAvailable(getContext())) {
                                    // Starts the same MenuLoadTask as the other dialogs. It reads
                                    // pickedDateText, pickedHour and pickedMinute from the fields.
                                    new MenuLoadTask().execute();
                                }
                                else {

                                    dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                                }
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchBlocklist();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleBlocklistResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(getContext());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }
    /**
     * Only calls the base class. City and counter lists are not reloaded when the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
