/*
 * Runs a multi-level support flow: it loads the signed-in customer's orders from the server, then
 * the list of support criteria, and lets the user drill from a criterion into nested detail rows
 * until a level has no rows, where ComplaintActivity is opened. Three AsyncTasks fetch JSON on a
 * background thread and return null; each records its outcome in its own status field and shows
 * the results in onPostExecute. Criteria and details are first written to local tables through
 * OrderDatabaseHelper and then read back as cursors for a single ListView, whose meaning is
 * switched by listMode. The order load starts from onCreate and starts the criteria load only when
 * it produced at least one order.
 */
package com.tordavan.oye24order.userprofile;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BookRecord;
import unnamed.DescriptionAdapter;
import unnamed.ErrorLogger;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.OrderSummaryAdapter;
import unnamed.ProgressHelper;

public class CustomerSupportActivityNew extends AppCompatActivity
{
    /**
     * Created in onCreate before any task starts; the criteria tasks and the list steps read and
     * write the local criteria tables through it.
     */
    OrderDatabaseHelper dbHelper;
    ProgressHelper dialogHelper;
    /**
     * Server Status text and StatusId of the last request, set by the request methods on the
     * background thread; the tasks' failure toasts display this outer status, not the task's own.
     */
    String status;
    int statusId;
    /**
     * Id of the criterion the user tapped; set by openCriteriaDetails and read when
     * CriteriaDetailLoadTask builds its URL.
     */
    int crmCriteriaId;
    /**
     * These per-row fields are overwritten for each parsed row before it is inserted, so after a
     * load they hold the last row's values.
     */
    int criteriaId;
    int criteriaDepartmentId;
    String criteriaDescription;
    int criteriaTypeId;
    String showCallCentre;
    String totalPoint;
    String updateDate;
    String updateId;
    String pendingText = "";
    String userName = "";
    String userId = "";
    String draftText = "";
    /**
     * Cursor over all stored criteria, read by position while listMode is 1; detailCursor holds
     * the detail level currently shown while listMode is 2.
     */
    Cursor criteriaCursor;
    Cursor detailCursor;
    ListView listView;
    RecyclerView recyclerView;
    ImageButton actionButton;
    int selectedIndex = 0;
    /**
     * Number of stored criteria after the last successful criteria load; while it is 0, taps on
     * the list only show a wait message.
     */
    int criteriaCount = 0;
    /**
     * CRMCriteriaDetailId of the last tapped detail row; it is 0 until a row is tapped, and the
     * first detail level is shown for that id.
     */
    int selectedDetailId = 0;
    int detailId;
    int detailCriteriaId;
    String detailDescription;
    int parentId;
    /**
     * 1 while the ListView shows criteria, 2 while it shows detail rows; the item click handler
     * branches on it and DescriptionAdapter receives it.
     */
    int listMode;
    /**
     * Replaced by a new list on each order load; null until the first load parses a response.
     */
    ArrayList<BookRecord> orderList;

    /**
     * Runs on a background thread from a task's doInBackground. Returns the response only when
     * StatusId is 1 and null for any other StatusId; as a side effect it stores Status and
     * StatusId in the outer fields that the failure toasts show.
     */
    public JSONObject requestCriteria(String restUrl)
    {
        JSONObject json = null;
        try
        {
            HttpJsonClient jsonClient = new HttpJsonClient(restUrl);
            json = jsonClient.fetchJson();

            status = json.getString("Status");
            statusId = json.getInt("StatusId");

            if (statusId == 1)
                return json;
            else
                return null;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return json;
    }
    /**
     * Same contract as requestCriteria, used for one criterion's detail rows.
     */
    public JSONObject requestCriteriaDetails(String restUrl)
    {
        JSONObject json = null;
        try
        {
            HttpJsonClient jsonClient = new HttpJsonClient(restUrl);
            json = jsonClient.fetchJson();

            status = json.getString("Status");
            statusId = json.getInt("StatusId");

            if (statusId == 1)
                return json;
            else
                return null;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return json;
    }

    /**
     * Here Status and StatusId sit inside the OrderHeaderGetByContactNoResult object, but the
     * whole outer response is returned, so the caller unwraps that object again.
     */
    public JSONObject requestOrderHeaders(String restUrl)
    {
        JSONObject json = null;

        try
        {
            HttpJsonClient jsonClient = new HttpJsonClient(restUrl);
            json = jsonClient.fetchJson();

            JSONObject result = json.getJSONObject("OrderHeaderGetByContactNoResult");

            status = result.getString("Status");
            statusId = result.getInt("StatusId");

            if (statusId == 1)
                return json;
            else
                return null;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return json;
    }

    /**
     * Raw AsyncTask: execute(new String[0]) passes that array itself as params, so the cast to
     * String[] in doInBackground holds. Its status field shadows the activity's, and only this one
     * decides success.
     */
    class CriteriaLoadTask extends AsyncTask
    {
        String status = null;

        private CriteriaLoadTask() {}

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try
            {
                // Shows the progress dialog on the UI thread; showCriteriaResult dismisses it.
                dialogHelper.show(CustomerSupportActivityNew.this);
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Always returns null; the outcome is carried in the task's status field instead.
         */
        protected String loadCriteria(String... arg0)
        {
            try
            {
                String restUrl = SplashNew_two.apiBaseUrl + "CRMCriteriaGetAll";
                JSONObject json = requestCriteria(restUrl);

                if (json == null)
                    status = "FAIL";
                else
                {
                    status = "SUCCESS";
                    // Collect JSON array
                    JSONArray jsonArray = json.getJSONArray("objListcrmcreteria");

                    // The table is cleared only after a response with StatusId 1, so a failed
                    // request leaves the previously stored criteria in place.
                    dbHelper.deleteCRMCriteria();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject row = jsonArray.getJSONObject(i);

                        criteriaId = row.getInt("CRMCriteriaId");
                        criteriaDepartmentId = row.getInt("CriteriaDepartmentId");
                        criteriaDescription = row.getString("CriteriaDescription");
                        criteriaTypeId = row.getInt("CriteriaTypeId");
                        showCallCentre = row.getString("ShowCallCentre");
                        totalPoint = row.getString("TotalPoint");
                        updateDate = row.getString("UpdateDate");
                        updateId = row.getString("UpdateId");

                        dbHelper.insertCRMCriteria(criteriaId, criteriaDepartmentId, criteriaDescription,
                                criteriaTypeId, showCallCentre, totalPoint, updateDate, updateId);
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadCriteria((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showCriteriaResult((String) result);
        }

        protected void showCriteriaResult(String result)
        {
            super.onPostExecute(result);

            try
            {
                dialogHelper.dismiss();
                // Compares the task's own status written in loadCriteria; if loadCriteria threw
                // before setting it, it is still null and the failure branch runs.
                if (status == "SUCCESS")
                {
                    // Load the stored criteria
                    criteriaCursor = dbHelper.getCRMCriteria();
                    criteriaCount = criteriaCursor.getCount();
                    if (criteriaCount > 0)
                    {
                        criteriaCursor.moveToFirst();
                        selectedIndex = 0;
                        showCriteriaList();
                    }
                    else
                    {
                        Toast toast = Toast.makeText(CustomerSupportActivityNew.this, "There is no Question....", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                else
                {
                    // Shows the activity's status, the server's Status text from requestCriteria,
                    // not this task's FAIL.
                    Toast toast = Toast.makeText(CustomerSupportActivityNew.this, CustomerSupportActivityNew.this.status, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }

    class CriteriaDetailLoadTask extends AsyncTask
    {
        String status = null;

        private CriteriaDetailLoadTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String loadCriteriaDetails(String... arg0)
        {
            try
            {
                // crmCriteriaId is read here on the background thread; e.g. tapping a criterion
                // whose CRMCriteriaId is 7 requests .../CRMCriteriaDetailGetByCRMCriteriaId/7.
                String restUrl = SplashNew_two.apiBaseUrl + "CRMCriteriaDetailGetByCRMCriteriaId/" + crmCriteriaId;
                JSONObject json = requestCriteriaDetails(restUrl);

                if (json == null)
                {
                    status = "FAIL";
                }
                else
                {
                    status = "SUCCESS";
                    // All stored details are replaced, so after a successful load only the tapped
                    // criterion's detail rows remain.
                    dbHelper.deleteCRMCriteriaDetails();

                    // Collect JSON array
                    JSONArray jsonArray = json.getJSONArray("objListcrmcreteria");

                    // The detail response uses the same array key as the criteria response,
                    // objListcrmcreteria.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject row = jsonArray.getJSONObject(i);

                        detailId = row.getInt("CRMCriteriaDetailId");
                        detailCriteriaId = row.getInt("CRMCriteriaId");
                        detailDescription = row.getString("DetailDescription");
                        parentId = row.getInt("ParentId");
                        // updateDate and updateId are the activity fields that CriteriaLoadTask
                        // also writes.
                        updateDate = row.getString("UpdateDate");
                        updateId = row.getString("UpdateId");

                        dbHelper.insertCRMCriteriaDetail(detailId, detailCriteriaId, detailDescription, parentId, updateDate, updateId);
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadCriteriaDetails((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showCriteriaDetailsResult((String) result);
        }

        protected void showCriteriaDetailsResult(String result)
        {
            super.onPostExecute(result);

            try
            {
                dialogHelper.dismiss();
                // On success the list switches to mode 2; on failure the toast is followed by
                // opening ComplaintActivity directly.
                if (status == "SUCCESS")
                {
                    // Show detail
                    listMode = 2;
                    // Uses selectedDetailId, the id set by the last tapped detail row (0 at
                    // first), not crmCriteriaId.
                    showCriteriaDetails(selectedDetailId);
                }
                else
                {
                    Toast toast = Toast.makeText(CustomerSupportActivityNew.this, CustomerSupportActivityNew.this.status, Toast.LENGTH_SHORT);
                    toast.show();

                    Intent intent = new Intent(CustomerSupportActivityNew.this, ComplaintActivity.class);
                    startActivity(intent);
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }

    class OrderHeaderLoadTask extends AsyncTask
    {
        String status = null;

        private OrderHeaderLoadTask() {}

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try
            {
                dialogHelper.show(CustomerSupportActivityNew.this);
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }

        protected String loadOrderHeaders(String... arg0)
        {
            try
            {
                // userId is the customer code read in onCreate, and onCreate only starts this task
                // when that code is non-empty.
                String restUrl = SplashNew_two.apiBaseUrl + "OrderHeaderGetByContactNo/" + userId;
                JSONObject json = requestOrderHeaders(restUrl);

                if (json == null)
                    status = "FAIL";
                else
                {
                    status = "SUCCESS";
                    // Collect JSON array (pick up the outer object first)
                    JSONObject jsonObject = json.getJSONObject("OrderHeaderGetByContactNoResult");
                    JSONArray jsonArray = jsonObject.getJSONArray("objOrderHeaderGetByContactNoResult");

                    // A fresh list per load, so repeated loads do not append to earlier results.
                    orderList = new ArrayList<BookRecord>();

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject row = jsonArray.getJSONObject(i);
                        BookRecord record = new BookRecord();

                        // BookRecord's setters are reused as slots: title holds NetAmount, author
                        // OrderCount, publisher the order date, isbn the delivery date, pages
                        // OrderHeaderId, url OrderItemStatus, thumbnail OrderNo and rating
                        // OrderStatusId; OrderSummaryAdapter receives these records.
                        record.setTitle(AppUtils.nullToEmpty(row.getString("NetAmount")));
                        record.setAuthor(AppUtils.nullToEmpty(row.getString("OrderCount")));

                        String orderDate = row.getString("OrderDate");
                        // Both dates go through dialogHelper.formatDate with the pattern
                        // dd/MM/yyyy-hh:mm a, which is day/month/year followed by 12-hour time and
                        // an AM/PM marker.
                        record.setPublisher(AppUtils.nullToEmpty(dialogHelper.formatDate(orderDate, "dd/MM/yyyy-hh:mm a")));

                        String orderDelivered = row.getString("OrderDelivered");
                        record.setIsbn(AppUtils.nullToEmpty(dialogHelper.formatDate(orderDelivered, "dd/MM/yyyy-hh:mm a")));

                        record.setPages(row.getInt("OrderHeaderId"));
                        record.setUrl(AppUtils.nullToEmpty(row.getString("OrderItemStatus")));
                        record.setThumbnail(AppUtils.nullToEmpty(row.getString("OrderNo")));
                        record.setRating(row.getInt("OrderStatusId"));

                        orderList.add(record);
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadOrderHeaders((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showOrderHeaders((String) result);
        }

        protected void showOrderHeaders(String result)
        {
            super.onPostExecute(result);

            try
            {
                dialogHelper.dismiss();
                // Checks this task's own status, while the toast text is the activity's status
                // from the server.
                if (status != "SUCCESS")
                {
                    Toast toast = Toast.makeText(CustomerSupportActivityNew.this, CustomerSupportActivityNew.this.status, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else
                {
                    // A missing or empty order list returns here, so the criteria list is never
                    // loaded for a customer with no orders.
                    if (orderList == null || orderList.size() <= 0)
                        return;

                    // Orders are shown first and the criteria load starts only afterwards; this
                    // task's dialog has already been dismissed when the criteria task shows its
                    // own.
                    OrderSummaryAdapter orderListAdapter = new OrderSummaryAdapter(CustomerSupportActivityNew.this, orderList);
                    recyclerView.setAdapter(orderListAdapter);

                    // Check network availability
                    if(AppUtils.isNetworkAvailable(CustomerSupportActivityNew.this))
                    {
                        // Load criteria
                        new CriteriaLoadTask().execute(new String[0]);
                    }
                    else
                    {
                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Called with the tapped position while listMode is 1: it moves criteriaCursor to that row,
     * stores the row's CRMCriteriaId in crmCriteriaId and starts the detail download if the device
     * is online. getColumnIndexOrThrow throws when the column is absent, and that is logged.
     */
    public void openCriteriaDetails(int index)
    {
        try
        {
            criteriaCursor.moveToPosition(index);
            crmCriteriaId = criteriaCursor.getInt(criteriaCursor.getColumnIndexOrThrow("CRMCriteriaId"));

            if (AppUtils.isNetworkAvailable(this))
            {
                new CriteriaDetailLoadTask().execute(new String[0]);
            }
            else
            {
                dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Queries the stored detail rows for the given id and, if there are any, binds them to the
     * shared ListView with the current listMode.
     */
    public void showCriteriaDetails(int selectedCriteriaId)
    {
        try
        {
            Cursor levelCursor = dbHelper.getCRMCriteriaDetails(selectedCriteriaId);
            // A null or empty cursor means the bottom level was reached, so the user goes to the
            // complaint screen instead, and the rows shown keep their cursor.
            if (levelCursor != null && levelCursor.getCount() > 0)
            {
                detailCursor = levelCursor;
                DescriptionAdapter adapter = new DescriptionAdapter(this, detailCursor, this.listMode);
                listView.setAdapter(adapter);
            }
            else {
                // No more level show raise complaint
                Intent intent = new Intent(this, ComplaintActivity.class);
                startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Sets mode 1 before binding, so later taps are treated as positions in criteriaCursor.
     */
    public void showCriteriaList()
    {
        listMode = 1;
        DescriptionAdapter adapter = new DescriptionAdapter(this, criteriaCursor, listMode);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support_new);

        try
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            // Both helpers must exist before any task starts, because the tasks' onPreExecute
            // methods and loaders use them.
            dbHelper = new OrderDatabaseHelper(this);
            dialogHelper = new ProgressHelper(this);

            this.userName = LoginPrefs.getCustomerName(this);
            this.userId = LoginPrefs.getCustomerCode(this);

            recyclerView = (RecyclerView) this.findViewById(R.id.list_order_summary);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            listView = (ListView) findViewById(R.id.list_descriptive_view);
            actionButton = (ImageButton) findViewById(R.id.btn_complaint_action);

            // An empty customer code stops the flow here: no task runs and both lists stay empty.
            if (userId.equals(""))
            {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(AppUtils.isNetworkAvailable(this))
                {
                    new OrderHeaderLoadTask().execute(new String[0]);
                }
                else
                {
                    dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                }
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // UI to load selected objCriteria
                    if (criteriaCount <= 0)
                    {
                        // Reached while no criteria are stored, including before the first
                        // criteria load has finished.
                        ProgressHelper helper = new ProgressHelper(CustomerSupportActivityNew.this);
                        helper.showMessage("DataBase is being updated by Service.. Please try after sometime.");
                        return;
                    }

                    if (position < 0)
                        return;

                    // In mode 1 the position indexes criteriaCursor; in mode 2 it indexes
                    // detailCursor, and the tapped row's CRMCriteriaDetailId becomes the id of the
                    // next level, e.g. a row with id 15 shows the rows stored under 15, or opens
                    // ComplaintActivity when there are none.
                    if (listMode == 1)
                    {
                        // Load detail
                        openCriteriaDetails(position);
                    }
                    else
                    {
                        if (detailCursor != null && detailCursor.getCount() > 0)
                        {
                            detailCursor.moveToPosition(position);
                            // selectedDetailId is kept, so a later CriteriaDetailLoadTask shows
                            // the level for this same row.
                            selectedDetailId = detailCursor.getInt(detailCursor.getColumnIndex("CRMCriteriaDetailId"));

                            showCriteriaDetails(selectedDetailId);
                        }
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The toolbar's up arrow acts as the back button; any other item goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
