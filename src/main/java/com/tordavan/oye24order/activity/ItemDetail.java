/*
 * Shows one past order: its items come from the local order-history table, and its amounts,
 * coupon, remark and delivery time come from intent extras. A single ListView also offers
 * complaint criteria in two modes. In mode 1 it lists the stored top-level criteria. Tapping one
 * starts FetchCriteriaTask, which downloads that criterion's details, replaces the stored detail
 * rows and switches to mode 2. In mode 2 a tap loads the stored rows for the tapped row's id. If
 * the download fails, a toast is shown and the complaint screen opens.
 */
package com.tordavan.oye24order.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.userprofile.ComplaintActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HttpJsonClient;
import unnamed.OrderDatabaseHelper;
import unnamed.DescriptionAdapter;
import unnamed.ErrorLogger;
import unnamed.ItemAdapter;
import unnamed.ProgressHelper;
import unnamed.AppUtils;
import android.support.v7.app.AppCompatActivity;

public class ItemDetail extends AppCompatActivity {

	/**
	 * Number of stored criteria rows. While it is 0, taps on the list only show a wait message.
	 */
	int updateCount;
	OrderDatabaseHelper cartDb;
	Cursor itemsCursor;
	RecyclerView itemsList;
	TextView totalView,couponView,remarkView,netView,chargeView,taxView,taxDetailView, deliveredView;
	String totalAmount,coupon,deliveredIn, netAmount,remark,taxAmount,location,address,orderNo;
	String defaultTextF = "",defaultTextG = "",defaultTextH = "",defaultTextI = "",defaultTextJ = "",defaultTextK = "";
	ProgressHelper alertHelper;
	int countS;
	int statusId;
	String status;
	int detailId,criteriaId,parentId;
	String detailDescription, updateDate, updateId;
	Cursor criteriaCursor, detailCursor;
	int selectedCriteriaId,selectedDetailId;
	/**
	 * Selects what a list tap does: 1 means top-level criteria and 2 means criterion details. It
	 * is also passed to DescriptionAdapter.
	 */
	int mode;
	ListView criteriaList;
	String chargeAmount = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemdetail);
		try {
			countS=0;
			selectedDetailId = 0;
			updateCount=0;
			cartDb=new OrderDatabaseHelper(this);
			itemsList=(RecyclerView) findViewById(R.id.itemsList);
			totalView=(TextView) findViewById(R.id.totalView);
			chargeView=(TextView) findViewById(R.id.chargeView);
			taxView=(TextView) findViewById(R.id.taxView);
			taxDetailView=(TextView) findViewById(R.id.taxDetailView);
			couponView=(TextView) findViewById(R.id.couponView);
			remarkView=(TextView) findViewById(R.id.remarkView);
			netView=(TextView) findViewById(R.id.netView);
			deliveredView=(TextView) findViewById(R.id.deliveredView);
			alertHelper=new ProgressHelper(this);
			criteriaList = (ListView) findViewById(R.id.criteriaList);
			itemsList.setHasFixedSize(true);
			LinearLayoutManager llm = new LinearLayoutManager(this);
	        llm.setOrientation(LinearLayoutManager.VERTICAL);
	        itemsList.setLayoutManager(llm);
	        itemsCursor=cartDb.getOrderHistoryItemDetails();
	        // With no history rows, no adapter is set and the item list stays empty.
	        if (itemsCursor.getCount()>0){
			ItemAdapter adapter=new ItemAdapter(this,itemsCursor);
			itemsList.setAdapter(adapter);
	        }
	        Intent intent=getIntent();
			if(intent!=null){
			totalAmount=intent.getStringExtra("TotalAmount");
			coupon=intent.getStringExtra("Coupon");
			deliveredIn=intent.getStringExtra("Deliveredin");
			remark=intent.getStringExtra("Remark");
			netAmount=intent.getStringExtra("NetAmount");
			taxAmount=intent.getStringExtra("TaxAmount");
			location=intent.getStringExtra("Location");
			address=intent.getStringExtra("Address");
			orderNo=intent.getStringExtra("OrderNo");
			chargeAmount=intent.getStringExtra("ZZChargeAmount");
			}
	        // A missing extra and the literal text "null" are both shown as "No".
	        if (coupon!=null && !coupon.equalsIgnoreCase("null")){
	        	couponView.setText(coupon);
	        }
	        else{
	        	couponView.setText("No");
	        }
	        if (!taxAmount.equals("")&& !taxAmount.equalsIgnoreCase("null")){
	        	taxView.setText(getString(R.string.rupee) + taxAmount);
		        // The tax is split evenly between CGST and SGST. For example, a TaxAmount of "18"
		        // gives "(IGST=0 , CGST=9.0, SGST=9.0)".
		        Double halfTax=Double.valueOf(taxAmount)/2;
				taxDetailView.setText("(IGST=0 , CGST="+halfTax+", SGST="+halfTax+")");
	        }
	        else{
	        	taxView.setText(getString(R.string.rupee) + taxAmount);
	        }
			deliveredView.setText(deliveredIn);
	        // Appends a literal "0" to the amount text, so "150.5" is shown as the rupee string
	        // followed by "150.50".
	        netView.setText(getString(R.string.rupee) +netAmount + "0");
	        totalView.setText(getString(R.string.rupee)+totalAmount+ "0");
	        remarkView.setText(remark);
	        chargeView.setText(getString(R.string.rupee) + chargeAmount);
	        // The complaint criteria stored by the support screen; none stored counts as not updated yet.
	        criteriaCursor=cartDb.getCRMCriteria();
	        updateCount=criteriaCursor.getCount();
	        mode=1;
	        criteriaList.setAdapter(new DescriptionAdapter(this,criteriaCursor,mode));
			criteriaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if (updateCount<=0){
						new ProgressHelper(ItemDetail.this).showMessage("DataBase is being updated by Service.. Please try after sometime.");
						return;
					}
					if (i>=0){
						if (mode==1){
							selectCriteria(i);
						}
						else{
							if (detailCursor!=null && detailCursor.getCount()>0){
								detailCursor.moveToPosition(i);
								// Reads the id of the tapped detail row, then lists the stored
								// rows for that id.
								selectedDetailId=detailCursor.getInt(detailCursor.getColumnIndex("CRMCriteriaDetailId"));
								loadCriteriaDetails(selectedDetailId);
							}
						}
					}
				}
			});
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns the parsed response only when StatusId is 1 and null for other ids. It also stores
	 * Status and StatusId in the activity's fields, which the failure toast later shows.
	 */
	public  JSONObject fetchOrderDetail(String url){
		JSONObject jobj = null;
		try{
			jobj = new HttpJsonClient(url).fetchJson();
			status = jobj.getString("Status");
			statusId = jobj.getInt("StatusId");
			if (statusId == 1){
				return jobj;
			}else {
				return null;
			}
		}catch(Exception e){
			ErrorLogger.log(e);
		}
		return jobj;
	}

	/**
	 * Its own status field records SUCCESS or FAIL for onPostExecute. The toast on failure shows
	 * the activity's status field instead, as filled from the server response.
	 */
	private class FetchCriteriaTask extends AsyncTask<String, Void, String> {

		String status = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The URL ends with selectedCriteriaId, which selectCriteria sets before starting
				// this task.
				String url = SplashNew_two.apiBaseUrl + "CRMCriteriaDetailGetByCRMCriteriaId/" +selectedCriteriaId;
				JSONObject jsonObject = fetchOrderDetail(url);
				if (jsonObject == null){
					status = "FAIL";
				} else{
					status = "SUCCESS";
					// All stored detail rows are deleted before the new set is inserted, so the
					// table holds only the chosen criterion's details.
					cartDb.deleteCRMCriteriaDetails();
					JSONArray array = jsonObject.getJSONArray("objListcrmcreteria");
					for (int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						detailId=obj.getInt("CRMCriteriaDetailId");
						criteriaId=obj.getInt("CRMCriteriaId");
						detailDescription=obj.getString("DetailDescription");
						parentId=obj.getInt("ParentId");
						updateDate=obj.getString("UpdateDate");
						updateId=obj.getString("UpdateId");
						cartDb.insertCRMCriteriaDetail(detailId,criteriaId,detailDescription,parentId,updateDate,updateId);
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				alertHelper.dismiss();
			if (status == "SUCCESS"){
				// Mode 2 is set before loading, so the new adapter and later taps both work on
				// detail rows. The load uses selectedDetailId, which is 0 until a detail row has
				// been tapped.
				mode = 2;
				loadCriteriaDetails(selectedDetailId);
			}else{
				Toast.makeText(ItemDetail.this, ItemDetail.this.status, Toast.LENGTH_SHORT).show();
				Intent complaintIntent = new Intent(ItemDetail.this, ComplaintActivity.class);
				startActivity(complaintIntent);
			}
			}
			catch (Exception e){
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Reads CRMCriteriaId from the tapped row and downloads its details only when a network is
	 * available; otherwise it shows an alert and leaves the list unchanged.
	 */
	public void selectCriteria(int index) {

		try {
			criteriaCursor.moveToPosition(index);
			selectedCriteriaId=criteriaCursor.getInt(criteriaCursor.getColumnIndexOrThrow("CRMCriteriaId"));
			if (AppUtils.isNetworkAvailable(this)){
				new FetchCriteriaTask().execute();
			}
			else{
				alertHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Swaps the adapter only when rows exist for the given id, so an empty result keeps the
	 * current list on screen.
	 */
	public void loadCriteriaDetails(int criteriaId){
			try{
				detailCursor=cartDb.getCRMCriteriaDetails(criteriaId);
				if (detailCursor!=null && detailCursor.getCount()>0){
					DescriptionAdapter adapter=new DescriptionAdapter(this,detailCursor,mode);
					criteriaList.setAdapter(adapter);
				}
			}catch(Exception e){
				ErrorLogger.log(e);
			}
	}
}
