/*
 * Keeps the app's local SQLite copy of menu, cart, address, order history, take-away,
 * notification, key and CRM criteria data, with one create statement per table and, for most
 * tables, an insert, a delete and a select method. SQLiteOpenHelper calls onCreate the first time
 * the file is opened and onUpgrade when the stored version is below DATABASE_VERSION, and
 * onUpgrade drops every table and runs onCreate again, so local rows do not survive a version
 * change. Each public method first fetches the helper's connection into the shared database field,
 * then builds ContentValues or a where clause from the table and column name constants. Select
 * methods hand back an open Cursor that the caller must close, and several of them return null
 * instead when the query throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class OrderDatabaseHelper extends SQLiteOpenHelper {

	// to set the database name and its path
	private static String databaseName = "NewOye24Order.sqlite";
	private static String databasePath = StorageUtils.getDatabasePath("databases") + "/";

	/**
	 * Connection handle shared by all methods; every public method overwrites it with
	 * getReadableDatabase() before use, so it only ever holds what the helper last returned. The
	 * helper caches its open connection, so repeated calls normally give back the same object, and
	 * cursors handed out earlier stay usable until the helper is closed.
	 */
	private SQLiteDatabase database;
	/**
	 * Stored in the database file itself; raising it makes the next open call onUpgrade, which
	 * empties all thirteen tables. Setting it below the value already on a device makes
	 * SQLiteOpenHelper call onDowngrade, whose default throws, so the file could no longer be
	 * opened.
	 */
	private static final int DATABASE_VERSION = 5;
	/**
	 * Kept only so the CRM criteria, CRM criteria detail and notification inserts can show a toast
	 * when they fail.
	 */
	private Context context;

	/**
	 * Opens nothing yet: SQLiteOpenHelper waits to create or upgrade the file until the first
	 * getReadableDatabase or getWritableDatabase call, which every public method here makes.
	 * Because the name has no directory part, the file goes in the app's default database
	 * directory.
	 */
	public OrderDatabaseHelper(Context context) {
		super(context, databaseName, null, Integer.valueOf(DATABASE_VERSION));
		this.context = context;
	}

	// database tables names
	private static final String LocationTable = "LocationTable";
	private static final String AddressTable = "AddressTable";
	private static final String MenuTable = "MenuTable";
	private static final String OrderTable = "OrderTable";
	private static final String AddressTypeTable = "AddressTypeTable";
	private static final String OrderHistoryTable = "OrderHistoryTable";
	private static final String TakeAwayTable = "TakeAwayTable";
	private static final String OrderSummaryTable = "OrderSummaryTable";
	private static final String OrderHistoryItemDetailTable = "OrderHistoryItemDetailTable";
	private static final String KeyTable = "KeyTable";
	private static final String NotificateTable = "NotificateTable";
	private static final String CRMCriteriaTable = "CRMCriteriaTable";
	private static final String CRMCriteriaDetailTable = "CRMCriteriaDetailTable";

	// primary key
	private static final String _id = "_id";
	// LocationTable Table
	private static final String CityId = "CityId";
	private static final String GroupId = "GroupId";
	private static final String LocationId = "LocationId";
	private static final String LocationName = "LocationName";
	private static final String StateId = "StateId";

	// AddressTable Table
	private static final String ContactNo = "ContactNo";
	private static final String CustomerAddress = "CustomerAddress";
	private static final String CustomerName = "CustomerName";
	private static final String Email = "Email";
	private static final String Lendmark = "Lendmark";
	private static final String AddressType = "AddressType";
	private static final String Lat = "Lat";
	/**
	 * Inside this class the simple name Long, used in an expression, refers to this String field
	 * and not to java.lang.Long, so static calls on the boxed type must be written with the full
	 * name java.lang.Long.
	 */
	private static final String Long = "Long";
	private static final String AddressId = "AddressId";
	private static final String AddSequence = "AddSequence";
	private static final String DBLat = "DBLat";
	private static final String DBLong = "DBLong";
	private static final String CustLat = "CustLat";
	private static final String CustLong = "CustLong";
	private static final String AlternateNumber = "AlternateNumber";
	private static final String FinalLat = "FinalLat";
	private static final String FinalLong = "FinalLong";

	// MenuTable Table
	private static final String ActiveDeactive = "ActiveDeactive";
	private static final String Category = "Category";
	private static final String CategoryId = "CategoryId";
	private static final String CategoryWiseSequence = "CategoryWiseSequence";
	private static final String City = "City";
	private static final String FullVendorCode = "FullVendorCode";
	private static final String HubId = "HubId";
	private static final String HubName = "HubName";
	private static final String ItemCode = "ItemCode";
	private static final String ItemId = "ItemId";
	private static final String ItemName = "ItemName";
	private static final String ItemSpecification = "ItemSpecification";
	private static final String ItemWiseSequence = "ItemWiseSequence";
	private static final String KitchenCounterAddress = "KitchenCounterAddress";
	private static final String KitchenCounterId = "KitchenCounterId";
	private static final String KitchenCounterName = "KitchenCounterName";
	private static final String KitchenCounterTypeId = "KitchenCounterTypeId";
	private static final String KitchenId = "KitchenId";
	private static final String MenuDate = "MenuDate";
	private static final String MenuTableId = "MenuTableId";
	private static final String Remark = "Remark";
	private static final String State = "State";
	private static final String Stock = "Stock";
	private static final String SubCategory = "SubCategory";
	private static final String SubCategoryId = "SubCategoryId";
	private static final String VendorId = "VendorId";
	private static final String VendorName = "VendorName";
	private static final String VendorType = "VendorType";
	private static final String VendorTypePropertyId = "VendorTypePropertyId";
	private static final String Rate = "Rate";
	/**
	 * The Java name differs from the column name: the column is called LocationTime, so any raw
	 * SQL written against MenuTable or OrderTable must use that spelling.
	 */
	private static final String OrderLocationTime = "LocationTime";
	private static final String DeliveryTime = "DeliveryTime";
	private static final String VendorRate = "VendorRate";
	private static final String FromDate = "FromDate";
	private static final String ToDate = "ToDate";
	private static final String Sequence = "Sequence";
	private static final String TaxAmount = "TaxAmount";
	private static final String TaxRate = "TaxRate";

	// OrderTable Table
	private static final String Quantity = "Quantity";
	private static final String TotalAmount = "TotalAmount";
	private static final String Tax = "Tax";
	private static final String TotalTax = "TotalTax";

	// AddressTypeTable Table
	private static final String Property = "Property";
	private static final String PropertyId = "PropertyId";
	private static final String PropertyType = "PropertyType";

	// OrderHistoryTable Table
	private static final String NetAmount = "NetAmount";
	private static final String OrderCount = "OrderCount";
	private static final String OrderDate = "OrderDate";
	private static final String OrderDelivered = "OrderDelivered";
	private static final String OrderHeaderId = "OrderHeaderId";
	private static final String OrderItemStatus = "OrderItemStatus";
	private static final String OrderNo = "OrderNo";
	private static final String OrderStatusId = "OrderStatusId";

	// TakeAwayTable Table
	private static final String Log = "Log";
	private static final String OfficialEndDate = "OfficialEndDate";
	private static final String OfficialStartDate = "OfficialStartDate";

	// OrderSummaryTable and OrderHistoryItemDetailTable Tables
	private static final String ItemQty = "ItemQty";
	/**
	 * Holds the same column name as Rate, so OrderSummaryTable and OrderHistoryItemDetailTable
	 * each get a column named Rate, and either constant reads it back.
	 */
	private static final String RatePrice = "Rate";
	private static final String Amount = "Amount";
	private static final String ItemNetAmount = "ItemNetAmount";

	// KeyTable Table
	private static final String MerChantKey = "MerchantKey";
	private static final String SaltId = "SaltId";
	// NotificateTable Table
	private static final String Message = "Message";
	private static final String Duration = "Duration";
	private static final String Image = "Image";

	// CRMCriteriaTable
	private static final String CRMCriteriaId = "CRMCriteriaId";
	private static final String CriteriaDepartmentId = "CriteriaDepartmentId";
	private static final String CriteriaDescription = "CriteriaDescription";
	/**
	 * The column is named CriteriaTypeId even though the constant is CriteriaType, so raw SQL
	 * against CRMCriteriaTable and getColumnIndex calls must use CriteriaTypeId.
	 */
	private static final String CriteriaType = "CriteriaTypeId";
	private static final String ShowCallCentre = "ShowCallCentre";
	private static final String TotalPoint = "TotalPoint";
	private static final String UpdateDate = "UpdateDate";
	private static final String UpdateId = "UpdateId";

	// CRMCriteriaDetailTable
	private static final String CRMCriteriaDetailId = "CRMCriteriaDetailId";
	private static final String DetailDescription = "DetailDescription";
	private static final String ParentId = "ParentId";

	/**
	 * Runs when the file has no version yet and again from onUpgrade; SQLiteOpenHelper wraps it in
	 * a transaction, so if any statement throws, none of the tables are kept and the open fails.
	 * Every table gets an INTEGER PRIMARY KEY AUTOINCREMENT _id, so row ids start at 1 and deleted
	 * ids are not reused. All other columns are TEXT, so integers passed in through ContentValues
	 * are stored, compared and sorted as strings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// creation of LocationTable table
		String createLocationTable = "create table " + LocationTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (CityId + " TEXT NOT NULL, ") + (GroupId + " TEXT NOT NULL, ") + (LocationId + " TEXT NOT NULL, ") + (LocationName + " TEXT NOT NULL, ")
				+ (StateId + " TEXT NOT NULL);");
		// These statements use plain create table without if not exists, so any table added here
		// must also be dropped in onUpgrade, or the onCreate call at the end of a later upgrade
		// fails on the table that already exists. No table references another, so the order of the
		// statements does not matter.
		db.execSQL(createLocationTable);

		// creation of AddressTable table
		String createAddressTable = "create table " + AddressTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (ContactNo + " TEXT NOT NULL, ") + (CustomerAddress + " TEXT NOT NULL, ") + (CustomerName + " TEXT NOT NULL, ")
				+ (Email + " TEXT NOT NULL, ") + (Lendmark + " TEXT NOT NULL, ") + (LocationId + " TEXT NOT NULL, ") + (LocationName + " TEXT NOT NULL, ") + (AddressType + " TEXT NOT NULL, ") + (Lat + " TEXT NOT NULL, ") + (Long + " TEXT NOT NULL, ")
				+ (AddressId + " TEXT NOT NULL, ") + (AddSequence + " TEXT NOT NULL, ") + (DBLat + " TEXT NOT NULL, ") + (DBLong + " TEXT NOT NULL, ") + (CustLat + " TEXT NOT NULL, ") + (CustLong + " TEXT NOT NULL, ")
				+ (AlternateNumber + " TEXT NOT NULL, ") + (FinalLat + " TEXT NOT NULL, ") + (FinalLong + " TEXT NOT NULL);");
		db.execSQL(createAddressTable);

		// creation of MenuTable table
		String createMenuTable = "create table " + MenuTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (ActiveDeactive + " TEXT, ") + (Category + " TEXT, ") + (CategoryId + " TEXT, ") + (CategoryWiseSequence + " TEXT, ") + (City + " TEXT, ")
				+ (CityId + " TEXT, ") + (FullVendorCode + " TEXT, ") + (HubId + " TEXT, ") + (HubName + " TEXT, ") + (ItemCode + " TEXT, ") + (ItemId + " TEXT, ") + (ItemName + " TEXT, ") + (ItemSpecification + " TEXT, ")
				+ (ItemWiseSequence + " TEXT, ") + (KitchenCounterAddress + " TEXT, ") + (KitchenCounterId + " TEXT, ") + (KitchenCounterName + " TEXT, ") + (KitchenCounterTypeId + " TEXT, ") + (KitchenId + " TEXT, ") + (LocationId + " TEXT, ")
				+ (MenuDate + " TEXT, ") + (MenuTableId + " TEXT, ") + (Remark + " TEXT, ") + (State + " TEXT, ") + (StateId + " TEXT, ") + (Stock + " TEXT, ") + (SubCategory + " TEXT, ") + (SubCategoryId + " TEXT, ") + (VendorId + " TEXT ") + ", "
				+ (VendorName + " TEXT ") + ", " + (VendorType + " TEXT ") + ", " + (VendorTypePropertyId + " TEXT ") + ", " + (Rate + " TEXT ") + ", " + (OrderLocationTime + " TEXT ") + ", " + (DeliveryTime + " TEXT ") + ", " + (VendorRate + " TEXT ")
				+ ", " + (FromDate + " TEXT ") + ", " + (ToDate + " TEXT ") + ", " + (Sequence + " TEXT ") + ", " + (TaxAmount + " TEXT ") + ", " + (TaxRate + " TEXT") + ");";
		// Unlike every other table, MenuTable's columns allow null. From VendorId on, each column
		// adds its comma as a separate piece, giving text like "TEXT , ", which SQLite accepts; an
		// edit must still leave exactly one comma between columns and none before the closing
		// parenthesis.
		db.execSQL(createMenuTable);

		// creation of OrderTable table
		String createOrderTable = "create table " + OrderTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (CategoryId + " TEXT NOT NULL, ") + (ItemId + " TEXT NOT NULL, ") + (SubCategoryId + " TEXT NOT NULL, ") + (VendorId + " TEXT NOT NULL, ")
				+ (Rate + " TEXT NOT NULL, ") + (Quantity + " TEXT NOT NULL, ") + (TotalAmount + " TEXT NOT NULL, ") + (OrderLocationTime + " TEXT NOT NULL, ") + (DeliveryTime + " TEXT NOT NULL, ") + (VendorName + " TEXT NOT NULL, ")
				+ (VendorRate + " TEXT NOT NULL, ") + (ItemName + " TEXT NOT NULL, ") + (Tax + " TEXT NOT NULL, ") + (TotalTax + " TEXT NOT NULL, ") + (TaxRate + " TEXT NOT NULL);");
		// All fifteen data columns are NOT NULL, so insertOrder needs a non-null value for each of
		// its String arguments or SQLite rejects the row.
		db.execSQL(createOrderTable);

		// creation of AddressTypeTable table
		String createAddressTypeTable = "create table " + AddressTypeTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (Property + " TEXT NOT NULL, ") + (PropertyId + " TEXT NOT NULL, ") + (PropertyType + " TEXT NOT NULL);");
		db.execSQL(createAddressTypeTable);

		// creation of OrderHistoryTable table
		String createOrderHistoryTable = "create table " + OrderHistoryTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (NetAmount + " TEXT NOT NULL, ") + (OrderCount + " TEXT NOT NULL, ") + (OrderDate + " TEXT NOT NULL, ")
				+ (OrderDelivered + " TEXT NOT NULL, ") + (OrderHeaderId + " TEXT NOT NULL, ") + (OrderItemStatus + " TEXT NOT NULL, ") + (OrderNo + " TEXT NOT NULL, ") + (OrderStatusId + " TEXT NOT NULL);");
		db.execSQL(createOrderHistoryTable);

		// creation of TakeAwayTable table
		String createTakeAwayTable = "create table " + TakeAwayTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (HubName + " TEXT NOT NULL, ") + (KitchenCounterAddress + " TEXT NOT NULL, ") + (KitchenCounterId + " TEXT NOT NULL, ")
				+ (KitchenCounterName + " TEXT NOT NULL, ") + (KitchenCounterTypeId + " TEXT NOT NULL, ") + (KitchenId + " TEXT NOT NULL, ") + (Lat + " TEXT NOT NULL, ") + (Log + " TEXT NOT NULL, ") + (OfficialEndDate + " TEXT NOT NULL, ")
				+ (OfficialStartDate + " TEXT NOT NULL);");
		db.execSQL(createTakeAwayTable);

		// creation of OrderSummaryTable
		String createOrderSummaryTable = "create table " + OrderSummaryTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (NetAmount + " TEXT NOT NULL, ") + (RatePrice + " TEXT NOT NULL, ") + (ItemQty + " TEXT NOT NULL, ")
				+ (ItemId + " TEXT NOT NULL, ") + (VendorId + " TEXT NOT NULL, ") + (CategoryId + " TEXT NOT NULL, ") + (SubCategoryId + " TEXT NOT NULL);");
		db.execSQL(createOrderSummaryTable);

		// creation of OrderHistoryItemDetailTable
		String createOrderHistoryItemDetailTable = "create table " + OrderHistoryItemDetailTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (Amount + " TEXT NOT NULL, ") + (ItemName + " TEXT NOT NULL, ")
				+ (ItemNetAmount + " TEXT NOT NULL, ") + (ItemQty + " TEXT NOT NULL, ") + (VendorName + " TEXT NOT NULL, ") + (RatePrice + " TEXT NOT NULL);");
		db.execSQL(createOrderHistoryItemDetailTable);

		// creation of KeyTable
		String createKeyTable = "create table " + KeyTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (MerChantKey + " TEXT NOT NULL, ") + (SaltId + " TEXT NOT NULL);");
		db.execSQL(createKeyTable);

		// creation of NotificateTable
		String createNotificationTable = "create table " + NotificateTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (Message + " TEXT NOT NULL, ") + (Image + " TEXT NOT NULL, ") + (Duration + " TEXT NOT NULL);");
		db.execSQL(createNotificationTable);

		// creation of CRMCriteriaTable
		String createCRMCriteriaTable = "create table " + CRMCriteriaTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (CRMCriteriaId + " TEXT NOT NULL, ") + (CriteriaDepartmentId + " TEXT NOT NULL, ")
				+ (CriteriaDescription + " TEXT NOT NULL, ") + (CriteriaType + " TEXT NOT NULL, ") + (ShowCallCentre + " TEXT NOT NULL, ") + (TotalPoint + " TEXT NOT NULL, ") + (UpdateDate + " TEXT NOT NULL, ") + (UpdateId + " TEXT NOT NULL);");
		db.execSQL(createCRMCriteriaTable);

		// creation of CRMCriteriaDetailTable
		String createCRMCriteriaDetailTable = "create table " + CRMCriteriaDetailTable + "(" + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + (CRMCriteriaDetailId + " TEXT NOT NULL, ") + (CRMCriteriaId + " TEXT NOT NULL, ")
				+ (DetailDescription + " TEXT NOT NULL, ") + (ParentId + " TEXT NOT NULL, ") + (UpdateDate + " TEXT NOT NULL, ") + (UpdateId + " TEXT NOT NULL);");
		db.execSQL(createCRMCriteriaDetailTable);
	}

	/**
	 * Ignores oldVersion and newVersion: any upgrade, from any earlier version, drops all thirteen
	 * tables and rebuilds them empty, so menu, cart, address, history and notification rows are
	 * gone afterwards. If exists keeps a drop from failing when an older file lacks one of the
	 * tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("Drop table if EXISTS " + LocationTable);
		db.execSQL("Drop table if EXISTS " + AddressTable);
		db.execSQL("Drop table if EXISTS " + MenuTable);
		db.execSQL("Drop table if EXISTS " + OrderTable);
		db.execSQL("Drop table if EXISTS " + AddressTypeTable);
		db.execSQL("Drop table if EXISTS " + OrderHistoryTable);
		db.execSQL("Drop table if EXISTS " + TakeAwayTable);
		db.execSQL("Drop table if EXISTS " + OrderSummaryTable);
		db.execSQL("Drop table if EXISTS " + OrderHistoryItemDetailTable);
		db.execSQL("Drop table if EXISTS " + KeyTable);
		db.execSQL("Drop table if EXISTS " + NotificateTable);
		db.execSQL("Drop table if EXISTS " + CRMCriteriaTable);
		db.execSQL("Drop table if EXISTS " + CRMCriteriaDetailTable);
		// Recreating through onCreate makes the schema after an upgrade the same as the one a
		// fresh install gets.
		onCreate(db);
	}

	// Insert OrderSummary
	public long insertOrderSummary(String _NetAmount, String _Rate, String _ItemQty, String _ItemId, String _VendorId, String _CategoryId, String _SubCategoryId) {
		// All seven values go into NOT NULL columns, so a null argument makes insert return -1,
		// since insert reports SQL errors that way instead of throwing. 0 comes back only when
		// some other exception reaches the catch and is logged. AUTOINCREMENT ids start at 1, so
		// callers can treat any result below 1 as a failed insert.
		ContentValues contentValues = new ContentValues();
		// Whichever method runs first triggers onCreate or onUpgrade through this call. It sits
		// outside the try, so a failure to open the file reaches the caller instead of turning
		// into 0.
		this.database = getReadableDatabase();
		contentValues.put(NetAmount, _NetAmount);
		contentValues.put(RatePrice, _Rate);
		contentValues.put(ItemQty, _ItemQty);
		contentValues.put(ItemId, _ItemId);
		contentValues.put(VendorId, _VendorId);
		contentValues.put(CategoryId, _CategoryId);
		contentValues.put(SubCategoryId, _SubCategoryId);
		try {
			return database.insert(OrderSummaryTable,null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return 0;
	}

	// delete OrderSummary
	public int deleteOrderSummaries() {

		// A null where clause deletes every row. The AUTOINCREMENT counter is kept, so rows
		// inserted afterwards continue numbering from the old highest _id instead of restarting at
		// 1.
		this.database = getReadableDatabase();
		int value = database.delete(OrderSummaryTable, null, null);
		return value;
	}

	// Insert OrderHistoryItemDetail
	public long insertOrderHistoryItemDetail(String _Amount, String _ItemName, String _ItemNetAmount, String _ItemQty, String _VendorName, String _Rate) {
		// Follows the same pattern as insertOrderSummary: all six columns are NOT NULL, -1 means
		// SQLite rejected the row, and 0 means the catch ran.
		ContentValues contentValues = new ContentValues();
		this.database = getReadableDatabase();
		contentValues.put(Amount, _Amount);
		contentValues.put(ItemName, _ItemName);
		contentValues.put(ItemNetAmount, _ItemNetAmount);
		contentValues.put(ItemQty, _ItemQty);
		contentValues.put(VendorName, _VendorName);
		contentValues.put(RatePrice, _Rate);
		try {
			return database.insert(OrderHistoryItemDetailTable,null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}
		return 0;
	}

	// delete OrderHistoryItemDetail
	public int deleteOrderHistoryItemDetails() {

		this.database = getReadableDatabase();
		int value = database.delete(OrderHistoryItemDetailTable, null, null);
		return value;
	}

	// select all OrderHistoryItemDetail
	public Cursor getOrderHistoryItemDetails() {
		try {
			// No orderBy is given, so rows come back in whatever order SQLite scans them. Null is
			// returned only when the query throws, which the catch logs, so callers must test for
			// null as well as for an empty cursor, and must close a cursor they receive.
			this.database = getReadableDatabase();
			String[] Col = { _id, Amount, ItemName, ItemNetAmount, ItemQty, VendorName, RatePrice };
			return database.query(OrderHistoryItemDetailTable, Col, null, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// Insert TakeAway
	public long insertTakeAway(String _HubName, String _KitchenCounterAddress, String _KitchenCounterId, String _KitchenCounterName,
			String _KitchenCounterTypeId, int _KitchenId, String _Lat, String _Log, String _OfficialEndDate, String _OfficialStartDate) {
		ContentValues contentValues = new ContentValues();
		this.database = getReadableDatabase();
		contentValues.put(HubName, _HubName);
		contentValues.put(KitchenCounterAddress, _KitchenCounterAddress);
		contentValues.put(KitchenCounterId, _KitchenCounterId);
		contentValues.put(KitchenCounterName, _KitchenCounterName);
		contentValues.put(KitchenCounterTypeId, _KitchenCounterTypeId);
		// KitchenId is the only int in this insert; the TEXT column stores it as a string, so it
		// reads back as text such as "12" and compares as text in any later where clause.
		contentValues.put(KitchenId, _KitchenId);

		contentValues.put(Lat, _Lat);
		contentValues.put(Log, _Log);
		contentValues.put(OfficialEndDate, _OfficialEndDate);
		contentValues.put(OfficialStartDate, _OfficialStartDate);
		try {
			return database.insert(TakeAwayTable,null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}
		return 0;
	}

	// delete TakeAway
	public int deleteTakeAway() {
		this.database = getReadableDatabase();
		int value = database.delete(TakeAwayTable, null, null);
		return value;
	}

	// select all TakeAway
	public Cursor getTakeAway() {
		try {
			this.database = getReadableDatabase();
			String[] Col = { _id, HubName, KitchenCounterAddress, KitchenCounterId, KitchenCounterName,
					KitchenCounterTypeId, KitchenId, Lat, Log, OfficialEndDate, OfficialStartDate };
			return database.query(TakeAwayTable, Col, null, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// Insert CRMCriteria
	public long insertCRMCriteria(int _CRMCriteriaId, int _CriteriaDepartmentId, String _CriteriaDescription, int _CriteriaTypeId,
			String _ShowCallCentre, String _TotalPoint, String _UpdateDate, String _UpdateId) {
		// The three ids come in as ints and are kept as text. On failure this method logs and also
		// shows the exception message in a long toast through the stored context, while most other
		// inserts only log.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CRMCriteriaId, _CRMCriteriaId);
		contentValues.put(CriteriaDepartmentId, _CriteriaDepartmentId);
		contentValues.put(CriteriaDescription, _CriteriaDescription);
		contentValues.put(CriteriaType, _CriteriaTypeId);
		contentValues.put(ShowCallCentre, _ShowCallCentre);
		contentValues.put(TotalPoint, _TotalPoint);
		contentValues.put(UpdateDate, _UpdateDate);
		contentValues.put(UpdateId, _UpdateId);
		try {
			return database.insert(CRMCriteriaTable, null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			Toast.makeText(context, "" + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		return 0;
	}

	// delete CRMCriteria
	public int deleteCRMCriteria() {
		this.database = getReadableDatabase();
		int value = database.delete(CRMCriteriaTable, null, null);
		return value;
	}

	// select all CRMCriteria
	public Cursor getCRMCriteria() {
		// CriteriaType resolves to the CriteriaTypeId column, so the cursor exposes that column
		// under the name CriteriaTypeId.
		try {
			this.database = getReadableDatabase();
			String[] Col = { _id, CRMCriteriaId, CriteriaDepartmentId, CriteriaDescription, CriteriaType,
					ShowCallCentre, TotalPoint, UpdateDate, UpdateId };
			return database.query(CRMCriteriaTable, Col, null, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// Insert CRMCriteriaDetail
	public long insertCRMCriteriaDetail(int _CRMCriteriaDetailId, int _CRMCriteriaId, String _DetailDescription, int _ParentId,
			String _UpdateDate, String _UpdateId) {
		// ParentId is stored as text like the other ids; getCRMCriteriaDetails finds detail rows
		// only through this value, so a detail inserted with the wrong parent id never shows under
		// the intended parent.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CRMCriteriaDetailId, _CRMCriteriaDetailId);
		contentValues.put(CRMCriteriaId, _CRMCriteriaId);
		contentValues.put(DetailDescription, _DetailDescription);
		contentValues.put(ParentId, _ParentId);
		contentValues.put(UpdateDate, _UpdateDate);
		contentValues.put(UpdateId, _UpdateId);
		try {
			return database.insert(CRMCriteriaDetailTable, null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			Toast.makeText(context, "" + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		return 0;
	}

	// delete CRMCriteriaDetail
	public int deleteCRMCriteriaDetails() {
		this.database = getReadableDatabase();
		int value = database.delete(CRMCriteriaDetailTable, null, null);
		return value;
	}

	// select CRMCriteriaDetail rows of the given parent
	public Cursor getCRMCriteriaDetails(int parentId) {
		try {
			this.database = getReadableDatabase();
			// parentId is an int, so only digits and a minus sign reach the SQL. The TEXT column
			// makes SQLite compare the number as text, so parentId 7 matches rows stored as "7". A
			// parent with no details gives an empty cursor, not null.
			String w = "ParentId = " + parentId;
			String[] Col = { _id, CRMCriteriaDetailId, CRMCriteriaId, DetailDescription, ParentId, UpdateDate, UpdateId };
			return database.query(CRMCriteriaDetailTable, Col, w, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// Insert AddressType
	public long insertAddressType(String _Property, int _PropertyId, String _PropertyType) {
		// Property and PropertyType are NOT NULL, so a null in either gives -1; PropertyId is an
		// int and is stored as text.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(Property, _Property);
		contentValues.put(PropertyId, _PropertyId);
		contentValues.put(PropertyType, _PropertyType);
		try {
			return database.insert(AddressTypeTable, null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return 0;
	}

	// delete AddressType
	public int deleteAddressTypes() {
		this.database = getReadableDatabase();
		int value = database.delete(AddressTypeTable, null, null);
		return value;
	}

	// select all AddressType
	public Cursor getAddressTypes() {
		try {
			this.database = getReadableDatabase();
			String[] Col = { _id, Property, PropertyId, PropertyType };
			return database.query(AddressTypeTable, Col, null, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// Insert Notification
	public long insertNotification(String _Message, String _Image, String _Duration) {
		// All three columns are NOT NULL. Duration is stored as TEXT, which decides how
		// getNotifications orders the rows.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(Message, _Message);
		contentValues.put(Image, _Image);
		contentValues.put(Duration, _Duration);
		try {
			return database.insert(NotificateTable, null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			Toast.makeText(context, "" + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		return 0;
	}

	// delete a Notification by its row id
	public int deleteNotification(int id) {
		this.database = getReadableDatabase();
		// _id is the INTEGER primary key, so this removes at most one row and returns 0 when no
		// row has that id.
		int value = database.delete(NotificateTable, "_id = " + id, null);
		return value;
	}

	// select all Notifications ordered by duration, highest first
	public Cursor getNotifications() {
		try {
			this.database = getReadableDatabase();
			String[] Col = { _id, Message, Image, Duration };
			// Duration is TEXT, so DESC sorts by string, not by number: "9" comes before "30", and
			// "30" before "120".
			return database.query(NotificateTable, Col, null, null, null, null, "Duration DESC ");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// select the lowest Notification row id
	public Cursor getMinNotificationId() {
		// An aggregate with no GROUP BY yields exactly one row, so the cursor has a row even when
		// the table is empty; MinId is then null. The table name is written out instead of taken
		// from the NotificateTable constant, so a change to that constant's value needs this
		// string changed too.
		this.database = getReadableDatabase();
		try {
			return database.rawQuery("SELECT min(_id) as MinId FROM NotificateTable", null);
		} catch (Exception ex) {
			// Unlike the other catches, this one does not call ErrorLogger, so a failure returns
			// null without a log entry.
			ex.getStackTrace();
		}
		return null;
	}

	// select all merchant keys
	public Cursor getKeys() {
		try {
			// Returns every stored MerchantKey and SaltId pair, with no filter or order, under the
			// column names MerchantKey and SaltId.
			this.database = getReadableDatabase();
			String[] Col = { _id, MerChantKey, SaltId };
			return database.query(KeyTable, Col, null, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// Insert OrderHistory
	public long insertOrderHistory(String _NetAmount, String _OrderCount, String _OrderDate, String _OrderDelivered, int _OrderHeaderId,
			String _OrderItemStatus, String _OrderNo, int _OrderStatusId) {
		// _OrderHeaderId and _OrderStatusId are ints stored as text; all eight columns are NOT
		// NULL, so a null String argument gives -1.
		ContentValues contentValues = new ContentValues();
		this.database = getReadableDatabase();
		contentValues.put(NetAmount, _NetAmount);
		contentValues.put(OrderCount, _OrderCount);
		contentValues.put(OrderDate, _OrderDate);
		contentValues.put(OrderDelivered, _OrderDelivered);
		contentValues.put(OrderHeaderId, _OrderHeaderId);
		contentValues.put(OrderItemStatus, _OrderItemStatus);
		contentValues.put(OrderNo, _OrderNo);
		contentValues.put(OrderStatusId, _OrderStatusId);
		try {
			return database.insert(OrderHistoryTable, null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return 0;
	}

	// delete OrderHistory
	public int deleteOrderHistory() {
		this.database = getReadableDatabase();
		int value = database.delete(OrderHistoryTable, null, null);
		return value;
	}

	// select all OrderHistory
	public Cursor getOrderHistory() {
		try {
			this.database = getReadableDatabase();
			String[] Col = { _id, NetAmount, OrderCount, OrderDate, OrderDelivered, OrderHeaderId,
					OrderItemStatus, OrderNo, OrderStatusId };
			return database.query(OrderHistoryTable, Col, null, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// Insert an item into the order (cart) table
	public long insertOrder(int _CategoryId, int _ItemId, int _SubCategoryId, int _VendorId, String _Rate, int _Quantity,
			String _TotalAmount, int _LocationTime, int _DeliveryTime, String _VendorName, String _VendorRate, String _ItemName,
			String _Tax, String _TotalTax, String _TaxRate) {
		// Each call appends a new row, even when a row with the same ItemId and VendorId already
		// exists, because the table has no unique constraint; updateOrderQuantity and
		// deleteOrderItem then act on all such rows. _LocationTime and _DeliveryTime are ints kept
		// as text, which affects the MAX in getLatestOrder.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CategoryId, _CategoryId);
		contentValues.put(ItemId, _ItemId);
		contentValues.put(SubCategoryId, _SubCategoryId);
		contentValues.put(VendorId, _VendorId);
		contentValues.put(Rate, _Rate);
		contentValues.put(Quantity, _Quantity);
		contentValues.put(TotalAmount, _TotalAmount);
		contentValues.put(OrderLocationTime, _LocationTime);
		contentValues.put(DeliveryTime, _DeliveryTime);
		contentValues.put(VendorName, _VendorName);
		contentValues.put(VendorRate, _VendorRate);
		contentValues.put(ItemName, _ItemName);
		contentValues.put(Tax, _Tax);
		contentValues.put(TotalTax, _TotalTax);
		contentValues.put(TaxRate, _TaxRate);
		try {
			return database.insert(OrderTable, null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return 0;
	}

	// update quantity and totals of an ordered item of a vendor
	public int updateOrderQuantity(int itemId, int vendorId, int quantity, String totalAmount, String totalTax) {
		// Only Quantity, TotalAmount and TotalTax change; Rate, Tax and the other columns keep
		// their inserted values, so the caller must pass totals it has already worked out. The
		// result is the number of rows changed, which is 0 when that item and vendor are not in
		// the table.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(Quantity, quantity);
		contentValues.put(TotalAmount, totalAmount);
		contentValues.put(TotalTax, totalTax);
		// The ints are concatenated into the where clause, so only digits and a minus sign enter
		// it, and they are compared with the TEXT columns as text. Category is not part of the
		// match, so the same item and vendor are updated in every category.
		return database.update(OrderTable, contentValues, "ItemId = " + itemId + " and VendorId = " + vendorId, null);
	}

	// delete an ordered item of a vendor
	public int deleteOrderItem(int itemId, int vendorId) {
		// Removes every row for that item and vendor, whatever its category;
		// deleteOrderItemsByVendor instead removes all items of one vendor inside one category and
		// sub category.
		this.database = getReadableDatabase();
		String w = "ItemId = " + itemId + " and VendorId = " + vendorId;
		return database.delete(OrderTable, w, null);
	}

	// delete ordered items of a vendor in a category and sub category
	public int deleteOrderItemsByVendor(int vendorId, int categoryId, int subCategoryId) {
		this.database = getReadableDatabase();
		String w = "VendorId = " + vendorId + " and CategoryId = " + categoryId + " and SubCategoryId = " + subCategoryId;
		return database.delete(OrderTable, w, null);
	}

	// delete all ordered items
	public int deleteOrderItems() {
		this.database = getReadableDatabase();
		int value = database.delete(OrderTable, null, null);
		return value;
	}

	// select ordered items by item, category and sub category
	public Cursor getOrderItemsByItem(int itemId, int categoryId, int subCategoryId) {
		// VendorId is not in the filter, so an item ordered from several vendors gives one row per
		// vendor line.
		this.database = getReadableDatabase();
		String w = "ItemId = " + itemId + " and CategoryId = " + categoryId + " and SubCategoryId = " + subCategoryId;
		String[] Col = { _id, CategoryId, ItemId, SubCategoryId, VendorId, Rate, Quantity, TotalAmount,
				OrderLocationTime, DeliveryTime, VendorName, VendorRate, ItemName, Tax, TotalTax, TaxRate };
		return database.query(OrderTable, Col, w, null, null, null, null);
	}

	// select an ordered item by item, vendor, sub category and category
	public Cursor getOrderItem(int itemId, int vendorId, int subCategoryId, int categoryId) {
		try {
			// An empty cursor means no order line has these four keys; if insertOrder ran twice
			// for the same keys, both rows come back.
			this.database = getReadableDatabase();
			String w = "ItemId = " + itemId + " and VendorId = " + vendorId + " and SubCategoryId = " + subCategoryId + " and CategoryId = "
					+ categoryId;
			String[] Col = { _id, CategoryId, ItemId, SubCategoryId, VendorId, Rate, Quantity,
					TotalAmount, OrderLocationTime, DeliveryTime, VendorName, VendorRate, ItemName, Tax,
					TotalTax, TaxRate };
			return database.query(OrderTable, Col, w, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// select ordered items by vendor, category and sub category
	public Cursor getOrderItemsByVendor(int vendorId, int categoryId, int subCategoryId) {
		try {
			this.database = getReadableDatabase();
			String w = "VendorId = " + vendorId + " and CategoryId = " + categoryId + " and SubCategoryId = " + subCategoryId;
			String[] Col = { _id, CategoryId, ItemId, SubCategoryId, VendorId, Rate, Quantity,
					TotalAmount, OrderLocationTime, DeliveryTime, VendorName, VendorRate, ItemName, Tax,
					TotalTax, TaxRate };
			return database.query(OrderTable, Col, w, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// select ordered items by rate
	public Cursor getOrderItemsByRate(int rate) {
		try {
			this.database = getReadableDatabase();
			// rate is compared with the TEXT Rate column as text, so 40 matches a stored "40" but
			// not "40.0" or "40.00".
			String w = "Rate = " + rate;
			String[] Col = { _id, CategoryId, ItemId, SubCategoryId, VendorId, Rate, Quantity,
					TotalAmount, OrderLocationTime, DeliveryTime, VendorName, VendorRate, ItemName, Tax,
					TotalTax, TaxRate };
			return database.query(OrderTable, Col, w, null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// select ordered items with a non zero quantity
	public Cursor getCartItems() {
		try {
			this.database = getReadableDatabase();
			String[] Col = { _id, CategoryId, ItemId, SubCategoryId, VendorId, Rate, Quantity,
					TotalAmount, OrderLocationTime, DeliveryTime, VendorName, VendorRate, ItemName, Tax,
					TotalTax, TaxRate };
			// Quantity is TEXT, so the literal 0 is compared as the text "0": a stored "0" is left
			// out, while "00" or "0.0" would still count as non-zero.
			return database.query(OrderTable, Col, "Quantity != 0", null, null, null, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// sum of ordered quantities
	public Cursor getTotalQuantity() {
		this.database = getReadableDatabase();
		// SUM reads each text value as a number and, because its inputs are not integers, returns
		// a floating value, so rows "2" and "3" give 5.0. With no rows the single result row holds
		// null, not 0. The alias keeps the result under the column name Quantity, and the table
		// name is written out instead of taken from the constant.
		return database.rawQuery("SELECT SUM(Quantity) AS Quantity from OrderTable", null);
	}

	// sum of ordered amounts
	public Cursor getTotalAmount() {
		this.database = getReadableDatabase();
		// Follows the same rules as getTotalQuantity: amounts "120.50" and "80" add up to 200.5,
		// and an empty order gives one row holding null.
		return database.rawQuery("SELECT SUM(TotalAmount) AS TotalAmount from OrderTable", null);
	}

	// sum of ordered taxes
	public Cursor getTotalTax() {
		this.database = getReadableDatabase();
		// Also follows getTotalQuantity's rules; the alias lets callers read the sum under the
		// column name TotalTax.
		return database.rawQuery("SELECT SUM(TotalTax) AS TotalTax from OrderTable", null);
	}

	// select all ordered items
	public Cursor getAllOrders() {
		this.database = getReadableDatabase();
		// SELECT * returns the columns in the order onCreate declares them, _id first, so a caller
		// that reads by index depends on that column order staying the same.
		return database.rawQuery("SELECT * from OrderTable ", null);
	}

	// Insert a menu item
	public long insertMenuItem(String _ActiveDeactive, String _Category, int _CategoryId, int _CategoryWiseSequence, String _City,
			int _CityId, String _FullVendorCode, int _HubId, String _HubName, int _ItemCode, int _ItemId, String _ItemName,
			String _ItemSpecification, String _ItemWiseSequence, String _KitchenCounterAddress, int _KitchenCounterId,
			String _KitchenCounterName, int _KitchenCounterTypeId, int _KitchenId, int _LocationId, String _MenuDate,
			int _MenuTableId, String _Remark, String _State, int _StateId, String _Stock, String _SubCategory,
			int _SubCategoryId, int _VendorId, String _VendorName, String _VendorType, int _VendorTypePropertyId,
			String _Rate, int _LocationTime, int _DeliveryTime, String _VendorRate, String _FromDate, String _ToDate,
			int _Sequence, String _TaxAmount, String _TaxRate) {
		// MenuTable has no NOT NULL columns, so null Strings are stored as null instead of being
		// rejected, and -1 here points to some other SQL error. Rows that differ only in VendorId
		// or Rate are stored separately; the grouped queries below fold them together.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(ActiveDeactive, _ActiveDeactive);
		contentValues.put(Category, _Category);
		contentValues.put(CategoryId, _CategoryId);
		contentValues.put(CategoryWiseSequence, _CategoryWiseSequence);
		contentValues.put(City, _City);
		contentValues.put(CityId, _CityId);
		contentValues.put(FullVendorCode, _FullVendorCode);
		contentValues.put(HubId, _HubId);
		contentValues.put(HubName, _HubName);
		contentValues.put(ItemCode, _ItemCode);
		contentValues.put(ItemId, _ItemId);
		contentValues.put(ItemName, _ItemName);
		contentValues.put(ItemSpecification, _ItemSpecification);
		contentValues.put(ItemWiseSequence, _ItemWiseSequence);
		contentValues.put(KitchenCounterAddress, _KitchenCounterAddress);
		contentValues.put(KitchenCounterId, _KitchenCounterId);
		contentValues.put(KitchenCounterName, _KitchenCounterName);
		contentValues.put(KitchenCounterTypeId, _KitchenCounterTypeId);
		contentValues.put(KitchenId, _KitchenId);
		contentValues.put(LocationId, _LocationId);
		contentValues.put(MenuDate, _MenuDate);
		contentValues.put(MenuTableId, _MenuTableId);
		contentValues.put(Remark, _Remark);
		contentValues.put(State, _State);
		contentValues.put(StateId, _StateId);
		contentValues.put(Stock, _Stock);
		contentValues.put(SubCategory, _SubCategory);
		contentValues.put(SubCategoryId, _SubCategoryId);
		contentValues.put(VendorId, _VendorId);
		contentValues.put(VendorName, _VendorName);
		contentValues.put(VendorType, _VendorType);
		contentValues.put(VendorTypePropertyId, _VendorTypePropertyId);
		contentValues.put(Rate, _Rate);
		contentValues.put(OrderLocationTime, _LocationTime);
		contentValues.put(DeliveryTime, _DeliveryTime);
		contentValues.put(VendorRate, _VendorRate);
		contentValues.put(FromDate, _FromDate);
		contentValues.put(ToDate, _ToDate);
		contentValues.put(Sequence, _Sequence);
		contentValues.put(TaxAmount, _TaxAmount);
		contentValues.put(TaxRate, _TaxRate);
		try {
			return database.insert(MenuTable, null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return 0;
	}

	/**
	 * search menu items whose name contains the given text
	 */
	public Cursor searchMenuItems(CharSequence constraint) {
		// constraint.toString() is evaluated inside the try, so a null constraint ends in the
		// catch and the method returns null. The text is bound as a parameter between two % signs;
		// SQLite's LIKE ignores ASCII case, so "pan" matches "Paneer", and any % or _ typed by the
		// user acts as a wildcard.
		this.database = getReadableDatabase();
		Cursor c = null;
		try {
			// GROUP BY folds rows that share the grouped columns but differ elsewhere, such as
			// VendorId or Rate, into one. Each scalar subquery looks up FromDate, ToDate or
			// Sequence for the row's CategoryId, SubCategoryId and ItemId; when several rows
			// match, SQLite takes the first one it finds, so rows with different sequences depend
			// on storage order. The outer query sorts on that Sequence as text.
			c = database.rawQuery(
			"select  x.* from (select ItemSpecification,ItemName,ItemId,ItemCode,Category,CategoryId,SubCategoryId,City,CityId,HubId,KitchenCounterId,LocationId,State,StateId,(Select  FromDate from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as FromDate ,(Select  ToDate from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as ToDate ,(Select  Sequence from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as Sequence  from MenuTable  where ItemName LIKE ? GROUP BY ItemSpecification,ItemName,ItemId,ItemCode,Category,CategoryId,SubCategoryId,City,CityId,HubId,KitchenCounterId,LocationId,State,StateId)x order by x.Sequence  ",
					new String[] { "%" + constraint.toString() + "%" });
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return c;
	}

	/**
	 * get distinct categories
	 */
	public Cursor getCategories() {

		this.database = getReadableDatabase();

		try {
			// Distinct works on the pair, so one CategoryId stored with two spellings of Category
			// gives two rows. There is no order by, so row order is whatever SQLite produces.
			Cursor c = database.rawQuery("select Distinct Category,CategoryId from " + MenuTable, null);

			return c;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return null;
	}

	/**
	 * get categories other than the given one
	 * 
	 * @param ID
	 */
	public Cursor getCategories(int ID) {

		this.database = getReadableDatabase();

		// ID is an int compared with the TEXT column as text, so only the exact text of that id is
		// left out. Rows whose CategoryId is null are also left out, because != against null is
		// never true.
		String sqlQuery = "select Distinct Category,CategoryId from " + MenuTable + " where CategoryId !=" + ID;
		try {
			Cursor c = database.rawQuery(sqlQuery, null);
			return c;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return null;
	}

	/**
	 * distinct menu items of a category, ordered by sequence
	 */
	public Cursor getNewData(int CatID) {
		this.database = getReadableDatabase();
		Cursor c = null;
		try {
			// The subqueries work as in searchMenuItems: one FromDate, ToDate and Sequence per CategoryId,
			// SubCategoryId and ItemId, so GROUP BY leaves one row per item. Sequence and
			// CategoryWiseSequence are TEXT columns, so the ordering is by string, which puts "10"
			// before "9". CatID is an int, so only digits and a minus sign enter the SQL. This
			// query text is the same as the one in getMenuItemsByCategory, and the two must be
			// changed together.
			c = database
					.rawQuery(
							"select distinct y.ItemSpecification as ItemSpecification, y.ItemId as ItemId, y.ItemName as ItemName,y.City as City,y.CityId as CityId,y.State as State,y.StateId as StateId, y.ItemCode as ItemCode, y.Category as Category, y.CategoryId as CategoryId, y.SubCategoryId as SubCategoryId, y.HubId as HubId, y.KitchenCounterId as KitchenCounterId, y.LocationId as LocationId,y.FromDate  as FromDate ,y.ToDate as ToDate,y.Sequence  as Sequence from (select  x.*  from (select ItemSpecification,ItemId,ItemName,ItemCode,Category,State,StateId,CategoryId,SubCategoryId,City,CityId,HubId,KitchenCounterId,LocationId,CategoryWiseSequence,(Select  FromDate from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as FromDate ,(Select  ToDate from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as ToDate ,(Select  Sequence from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as Sequence  from MenuTable where CategoryId="
									+ String.valueOf(CatID)
									+ " GROUP BY ItemSpecification,ItemName,ItemId,ItemCode,Category,CategoryId,SubCategoryId,HubId,KitchenCounterId,City,CityId,State,StateId,LocationId,CategoryWiseSequence)x order by x.Sequence,x.CategoryWiseSequence) y",
							null);

			return c;
		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}

		return null;
	}

	/**
	 * distinct menu items of a category, ordered by sequence
	 */
	public Cursor getMenuItemsByCategory(int CatID) {
		// Returns the same rows as getNewData. The outer distinct drops CategoryWiseSequence from
		// the result, so inner rows that differ only in that column become one row.
		this.database = getReadableDatabase();
		try {
			return database
					.rawQuery(
							"select distinct y.ItemSpecification as ItemSpecification, y.ItemId as ItemId, y.ItemName as ItemName,y.City as City,y.CityId as CityId,y.State as State,y.StateId as StateId, y.ItemCode as ItemCode, y.Category as Category, y.CategoryId as CategoryId, y.SubCategoryId as SubCategoryId, y.HubId as HubId, y.KitchenCounterId as KitchenCounterId, y.LocationId as LocationId,y.FromDate  as FromDate ,y.ToDate as ToDate,y.Sequence  as Sequence from (select  x.*  from (select ItemSpecification,ItemId,ItemName,ItemCode,Category,State,StateId,CategoryId,SubCategoryId,City,CityId,HubId,KitchenCounterId,LocationId,CategoryWiseSequence,(Select  FromDate from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as FromDate ,(Select  ToDate from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as ToDate ,(Select  Sequence from MenuTable A where A.CategoryId=MenuTable.CategoryId and A.SubCategoryId=MenuTable.SubCategoryId and  A.ItemId=MenuTable.ItemId) as Sequence  from MenuTable where CategoryId="
									+ String.valueOf(CatID)
									+ " GROUP BY ItemSpecification,ItemName,ItemId,ItemCode,Category,CategoryId,SubCategoryId,HubId,KitchenCounterId,City,CityId,State,StateId,LocationId,CategoryWiseSequence)x order by x.Sequence,x.CategoryWiseSequence) y",
							null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return null;
	}

	/**
	 * select menu rows of a category
	 */
	public Cursor getMenuRowsByCategory(int id) {
		this.database = getReadableDatabase();
		// A null column list returns every MenuTable column, and the id is bound as a string,
		// which matches the TEXT column directly. Rows are not grouped, so an item stored under
		// three VendorId values appears three times.
		return database.query(MenuTable, null, CategoryId + " = ?", new String[] { String.valueOf(id) }, null, null, null);
	}

	/**
	 * select menu items with respect to category and item name
	 * 
	 * @param category
	 * @param name
	 */
	public Cursor getMenuItemsByName(String category, String name) {
		this.database = getReadableDatabase();
		// Both values are bound. String.valueOf on a null String gives the text "null", so a null
		// argument matches only rows holding that literal text, never rows whose column is SQL
		// null. = compares exactly, so case and spaces must match.
		String w = "Category =? and " + ItemName + "=?";
		String[] Col = { _id, ActiveDeactive, Category, CategoryId, CategoryWiseSequence, City, CityId,
				FullVendorCode, HubId, HubName, ItemCode, ItemId, ItemName, ItemSpecification,
				ItemWiseSequence, KitchenCounterAddress, KitchenCounterId, KitchenCounterName,
				KitchenCounterTypeId, KitchenId, LocationId, MenuDate, MenuTableId, Remark, State,
				StateId, Stock, SubCategory, SubCategoryId, VendorId, VendorName, VendorType,
				VendorTypePropertyId, Rate, OrderLocationTime, DeliveryTime, VendorRate, FromDate, ToDate,
				Sequence, TaxAmount, TaxRate };
		return database.query(MenuTable, Col, w, new String[] { String.valueOf(category), String.valueOf(name) }, null, null, null);
	}

	/**
	 * select menu items with respect to categoryId, item id and rate
	 * 
	 * @param catId
	 * @param itemId
	 * @param rate
	 */
	public Cursor getMenuItemsByRate(int catId, int itemId, String rate) {
		this.database = getReadableDatabase();

		// catId and itemId are concatenated as ints, while rate is bound, so rate must equal the
		// stored text exactly: "50" does not find "50.00". A null rate becomes the text "null"
		// through String.valueOf.
		String w = "CategoryId =" + catId + " and " + ItemId + " = " + itemId + " and " + Rate + "=?";
		String[] Col = { _id, ActiveDeactive, Category, CategoryId, CategoryWiseSequence, City, CityId,
				FullVendorCode, HubId, HubName, ItemCode, ItemId, ItemName, ItemSpecification,
				ItemWiseSequence, KitchenCounterAddress, KitchenCounterId, KitchenCounterName,
				KitchenCounterTypeId, KitchenId, LocationId, MenuDate, MenuTableId, Remark, State,
				StateId, Stock, SubCategory, SubCategoryId, VendorId, VendorName, VendorType,
				VendorTypePropertyId, Rate, OrderLocationTime, DeliveryTime, VendorRate, FromDate, ToDate,
				Sequence, TaxAmount, TaxRate };
		return database.query(MenuTable, Col, w, new String[] { String.valueOf(rate) }, null, null, null);
	}

	/**
	 * insert data to database
	 */
	public long insertAddress(String _ContactNo, String _CustomerAddress, String _CustomerName, String _Email,
			String _LendMark, int _LocationId, String _LocationName, String _AddressType, String _Lat, String _Long,
			int _AddressId, int _Addsequence, String _DBLat, String _DBLog, String _CustLat, String _CustLog,
			String _AlternateNumber, String _FinalLat, String _FinalLong) {

		// All nineteen columns are NOT NULL, so any null String argument makes insert return -1.
		// _DBLog and _CustLog go into the DBLong and CustLong columns.
		this.database = getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(ContactNo, _ContactNo);
		contentValues.put(CustomerAddress, _CustomerAddress);
		contentValues.put(CustomerName, _CustomerName);
		contentValues.put(Email, _Email);
		contentValues.put(Lendmark, _LendMark);
		contentValues.put(LocationId, _LocationId);
		contentValues.put(LocationName, _LocationName);
		contentValues.put(AddressType, _AddressType);
		contentValues.put(Lat, _Lat);
		contentValues.put(Long, _Long);
		contentValues.put(AddressId, _AddressId);
		contentValues.put(AddSequence, _Addsequence);
		contentValues.put(DBLat, _DBLat);
		contentValues.put(DBLong, _DBLog);
		contentValues.put(CustLat, _CustLat);
		contentValues.put(CustLong, _CustLog);
		contentValues.put(AlternateNumber, _AlternateNumber);
		contentValues.put(FinalLat, _FinalLat);
		contentValues.put(FinalLong, _FinalLong);

		try {
			return database.insert(AddressTable,null, contentValues);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return 0;
	}

	/**
	 * delete entire record from address table
	 */
	public int deleteAddresses() {

		this.database = getReadableDatabase();
		int value = database.delete(AddressTable, null, null);
		return value;
	}

	/**
	 * delete entire record from MenuTables
	 */
	public int deleteMenuItems() {

		// After this the category and menu queries return empty cursors until insertMenuItem runs
		// again; cart rows in OrderTable are not touched.
		this.database = getReadableDatabase();
		int value = database.delete(MenuTable, null, null);
		return value;
	}

	/**
	 * select all addresses from Address table
	 */
	public Cursor getAddresses() {
		// No orderBy is given, so AddSequence plays no part in ordering here and rows come back in
		// SQLite's own order.
		this.database = getReadableDatabase();

		String[] Col = { _id, ContactNo, CustomerAddress, CustomerName, Email, Lendmark, LocationId,
				LocationName, AddressType, Lat, Long, AddressId, AddSequence, DBLat, DBLong, CustLat,
				CustLong, AlternateNumber, FinalLat, FinalLong };
		// This query has no try, so an error reaches the caller instead of turning into null. The
		// same is true of getOrderItemsByItem, getMenuItemsByName, getMenuItemsByRate,
		// getLatestOrder and the three sums.
		Cursor c = database.query(AddressTable, Col, null, null, null, null, null);

		return c;
	}

	/**
	 * select latest order from ordertables
	 */
	public Cursor getLatestOrder() {
		this.database = getReadableDatabase();
		// DeliveryTime is TEXT, so MAX picks the largest string: "9" beats "30". Every row tied at
		// that value comes back. On an empty table the subquery yields null, which matches
		// nothing, so the cursor is empty. The table name inside the subquery is written out, not
		// taken from the constant.
		String w = "DeliveryTime = (SELECT MAX(DeliveryTime) FROM OrderTable)";

		String[] Col = { _id, CategoryId, ItemId, SubCategoryId, VendorId, Rate, Quantity, TotalAmount,
				OrderLocationTime, DeliveryTime, VendorName, VendorRate, ItemName, Tax, TotalTax, TaxRate };
		Cursor c = database.query(OrderTable, Col, w, null, null, null, null);

		return c;
	}
}
