/*
 * SQLiteOpenHelper that builds the whole schema in onCreate; on an upgrade it drops every table
 * and builds them again, which loses all local data. Table and column names are protected
 * constants, so subclasses in this package use the same strings. Nine of the ten tables come from
 * createTable, which adds an autoincrement _id and makes columns TEXT unless a type is given.
 * LoginDetail and the three lookup tables exist only as string literals here, in onCreate and
 * onUpgrade.
 */
package sipl.YuantaiLogistics.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: login details, the packet (POD) list, packets to upload, the lookup
 * lists downloaded from the server, device details, the Android log and invoice entries.
 * DataBaseHandlerInsert, DataBaseHandlerSelect, DataBaseHandlerUpdate and DataBaseHandlerDelete
 * share these table and column names.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    /**
     * A different name opens a new, empty file; the old file stays on the device.
     */
    private static final String DATABASE_NAME = "YuantaiLogistics.db";
    /**
     * Raising this runs onUpgrade, which drops and rebuilds every table, so packets not yet
     * uploaded from the device would be lost.
     */
    private static final int DATABASE_VERSION = 1;

    // Packet (POD) list: pending rows (IsUpdate 0), delivered/undelivered/RTO rows (IsUpdate 1)
    protected static final String Table_POD = "PODDetail";
    /**
     * createTable uses it as the key column of every table it builds.
     */
    protected static final String Key_Id = "_id";
    /**
     * Same column name as Key_Id, so either constant addresses the _id key.
     */
    protected static final String Key_Ins_ID = "_id";
    protected static final String Key_Awbno = "AwbNo";
    protected static final String Key_InvoiceAmount = "InvoiceAmount";
    protected static final String Key_Consignee = "Consignee";
    protected static final String Key_RunsheetDate = "RunsheetDate";
    protected static final String Key_IsDownOnPDA = "IsDownOnPDA";
    protected static final String Key_Address = "Address";
    protected static final String Key_Phone = "Phone";
    protected static final String Key_IsUpdate = "IsUpdate";
    /**
     * TEXT column; the list adapter treats only the exact value "0" as not yet uploaded.
     */
    protected static final String Key_IsUpdatedOnLive = "IsUpdatedOnLive";
    protected static final String Key_P_CreatedDate = "CreatedDate";
    protected static final String Key_P_ServerDate = "ServerDate";
    protected static final String Key_RunsheetNo = "RunsheetNo";
    protected static final String Key_POD_TransporterContactNo = "TransporterContactNo";
    protected static final String Key_POD_DriverName = "DriverName";
    protected static final String Key_POD_VehicleNo = "VehicleNo";
    protected static final String Key_POD_ContactNo = "ContactNo";
    protected static final String Key_BranchAddress = "BranchAddress";
    protected static final String Key_OTPNo = "OTPNo";
    protected static final String Key_PinCode = "PinCode";
    protected static final String Key_PolyPackage = "PolyPackage";
    protected static final String Key_BoxPackage = "BoxPackage";
    protected static final String Key_TotalPackage = "TotalPackage";
    protected static final String Key_PackageType = "PackageType";
    protected static final String Key_InvoiceValue = "InvoiceValue";
    protected static final String Key_DealerName = "DealerName";
    protected static final String Key_RunSheet = "RunSheet";
    protected static final String Key_CityName = "CityName";
    protected static final String Key_UserName = "UserName";
    protected static final String Key_LRNumber = "LRNumber";
    protected static final String Key_RC_Name = "RCName";
    protected static final String Key_RC_Phone = "RCPhone";
    // The list queries filter on pktstatus, so the status of a packet has one column
    protected static final String Key_PktStatus = "PktStatus";
    /**
     * Same string as Key_PktStatus, so writing through either constant changes the one PktStatus
     * column.
     */
    protected static final String Key_PacketStatus = "PktStatus";
    protected static final String Key_Signature = "Signature";
    protected static final String Key_POD_PicInvoice = "PicInvoice";
    protected static final String Key_Remarks = "RCRemarks";
    protected static final String Key_PODRemarks = "PodRemarks";
    protected static final String Key_IMEINo = "IMEINo";
    protected static final String Key_Latitude = "Latitude";
    protected static final String Key_Longitude = "Longitude";
    protected static final String Key_DeliveryTime = "DeliveryTime";
    protected static final String Key_Ecode = "ECode";

    // Packets entered on the device, waiting to go to the server
    protected static final String Table_Insert_POD = "PODInsert";
    /**
     * Table_Insert_POD reuses the POD table's column names (Consignee, AwbNo, Address, Phone,
     * RunsheetDate and the dates).
     */
    protected static final String Key__Ins_CONSIGNEE = "Consignee";
    protected static final String Key_Ins_AWBNo = "AwbNo";
    protected static final String Key_Ins_Address = "Address";
    protected static final String Key_Ins_Phone = "Phone";
    protected static final String Key_Ins_IsUpdatedOnLive = "IsUpdatedOnLive";
    protected static final String Key_Ins_RunsheetDate = "RunsheetDate";
    protected static final String Key_Ins_CreatedDate = "CreatedDate";
    protected static final String Key_Ins_ServerDate = "ServerDate";

    /**
     * Stores only a creation date and a status per row.
     */
    protected static final String TABLE_DEVICE_VERIFICATION = "DeviceVerification";
    protected static final String KEY_DEVICE_CREATED_DATE = "CreatedDate";
    protected static final String KEY_DEVICE_STATUS = "DeviceStatus";

    /**
     * All these columns are TEXT, so storage sizes are stored in whatever form the writer
     * supplies.
     */
    protected static final String TABLE_DEVICEINFO = "DeviceInfo";
    protected static final String KEY_DEVICEINFO_ECODE = "ECode";
    protected static final String KEY_DEVICEINFO_IMEINO = "IMEINo";
    protected static final String KEY_DEVICEINFO_DEVICENAME = "DeviceName";
    protected static final String KEY_DEVICEINFO_INTERNALSTORAGE = "InternalStorage";
    protected static final String KEY_DEVICEINFO_AVAILABEL_INTERNALSTORAGE = "AvailableInternalStorage";
    protected static final String KEY_DEVICEINFO_EXTERNALSTORAGE = "ExternalStorage";
    protected static final String KEY_DEVICEINFO_AVAILABEL_EXTERNALSTORAGE = "AvailableExternalStorage";
    protected static final String KEY_DEVICEINFO_CREATEDDATE = "CreatedDate";

    protected static final String TABLE_AndroidLog = "AndroidLog";
    protected static final String Key_L_Ecode = "Ecode";
    protected static final String Key_L_LogText = "LogText";
    protected static final String Key_L_ServiceRequestTime = "ServiceRequestTime";
    protected static final String Key_L_ServiceResponseTime = "ServiceResponseTime";
    protected static final String Key_L_LogType = "LogType";
    protected static final String Key_L_IsUpdatedOnLive = "IsUpdatedOnLive";
    protected static final String Key_L_ConnectionTypeUsed = "ConnectionTypeUsed";
    protected static final String Key_L_CreatedDate = "CreatedDate";

    // Payment receipts; IsUpdatedOnLive (Key_IsUpdatedOnLive) marks the uploaded ones
    protected static final String TABLE_INVOICE_ENTRY = "InvoiceEntry";
    protected static final String KEY_INVOICE_NO = "InvoiceNo";
    protected static final String KEY_AMT_REC = "AmountRecevied";
    protected static final String KEY_Reciept_Photo = "RecieptPhoto";
    protected static final String Key_Invoice_Latitude = "Latitude";
    protected static final String Key_Invoice_Longitude = "Longitude";
    protected static final String Key_PaymentMode = "ModeType";

    /**
     * The file and tables are created by onCreate only on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Written out by hand, not through createTable, but with the same shape: an _id key and
        // TEXT columns.
        db.execSQL("CREATE TABLE LoginDetail (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserID TEXT, Password TEXT,"
                + " IMEINo TEXT, AppVersion TEXT, CreatedDate TEXT, ServerDate TEXT, UserGroup TEXT, RememberMe TEXT)");
        // Only IsUpdate gets an explicit type; every other POD column, including amounts,
        // coordinates and the signature, is TEXT.
        db.execSQL(createTable(Table_POD, Key_Awbno, Key_InvoiceAmount, Key_Consignee, Key_RunsheetDate,
                Key_IsDownOnPDA, Key_Address, Key_Phone, Key_IsUpdate + " INTEGER", Key_IsUpdatedOnLive, Key_P_CreatedDate,
                Key_P_ServerDate, Key_RunsheetNo, Key_POD_TransporterContactNo, Key_POD_DriverName, Key_POD_VehicleNo,
                Key_POD_ContactNo, Key_BranchAddress, Key_OTPNo, Key_PinCode, Key_PolyPackage, Key_BoxPackage,
                Key_TotalPackage, Key_PackageType, Key_InvoiceValue, Key_DealerName, Key_RunSheet, Key_CityName,
                Key_UserName, Key_LRNumber, Key_RC_Name, Key_RC_Phone, Key_PktStatus, Key_Signature,
                Key_POD_PicInvoice, Key_Remarks, Key_PODRemarks, Key_IMEINo, Key_Latitude, Key_Longitude,
                Key_DeliveryTime, Key_Ecode));
        // Reuses Key_PktStatus as the status column of the insert table.
        db.execSQL(createTable(Table_Insert_POD, Key__Ins_CONSIGNEE, Key_Ins_AWBNo, Key_Ins_Address, Key_Ins_Phone,
                Key_PktStatus, Key_Ins_IsUpdatedOnLive, Key_Ins_RunsheetDate, Key_Ins_CreatedDate, Key_Ins_ServerDate));
        // Each lookup table is a code column plus a text column; the second column has the same
        // name as its table, which SQLite allows.
        db.execSQL(createTable("PacketStatus", "PktStatusCode", "PktStatus"));
        db.execSQL(createTable("RcRelation", "RcRelationCode", "RcRelation"));
        db.execSQL(createTable("RcRemarks", "RcRemarksCode", "RcRemarks"));
        db.execSQL(createTable(TABLE_DEVICE_VERIFICATION, KEY_DEVICE_CREATED_DATE, KEY_DEVICE_STATUS));
        db.execSQL(createTable(TABLE_DEVICEINFO, KEY_DEVICEINFO_ECODE, KEY_DEVICEINFO_IMEINO, KEY_DEVICEINFO_DEVICENAME,
                KEY_DEVICEINFO_INTERNALSTORAGE, KEY_DEVICEINFO_AVAILABEL_INTERNALSTORAGE, KEY_DEVICEINFO_EXTERNALSTORAGE,
                KEY_DEVICEINFO_AVAILABEL_EXTERNALSTORAGE, KEY_DEVICEINFO_CREATEDDATE));
        // INTEGER affinity, so a value written as the text "0" or "1" is stored as a number.
        db.execSQL(createTable(TABLE_AndroidLog, Key_L_Ecode, Key_L_LogText, Key_L_ServiceRequestTime,
                Key_L_ServiceResponseTime, Key_L_LogType, Key_L_IsUpdatedOnLive + " INTEGER", Key_L_ConnectionTypeUsed, Key_L_CreatedDate));
        // Reuses Key_IsUpdatedOnLive, so the invoice upload flag is TEXT like the packets' flag.
        db.execSQL(createTable(TABLE_INVOICE_ENTRY, KEY_INVOICE_NO, KEY_AMT_REC, KEY_Reciept_Photo, Key_IsUpdatedOnLive,
                Key_Invoice_Latitude, Key_Invoice_Longitude, Key_PaymentMode));
    }

    /**
     * CREATE TABLE statement with an integer _id key and one column per name, of type TEXT unless
     * the name carries its type. IsUpdate is INTEGER because the queries compare IfNull(IsUpdate,'0')
     * with 1; IsUpdatedOnLive of the packets stays TEXT because they compare it with '0'.
     */
    private static String createTable(String table, String... columns) {
        // For example, createTable("RcRelation", "RcRelationCode", "RcRelation") gives CREATE
        // TABLE RcRelation (_id INTEGER PRIMARY KEY AUTOINCREMENT, RcRelationCode TEXT, RcRelation
        // TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (" + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns) {
            // A space means a type is already attached, so "IsUpdate INTEGER" is appended as is,
            // while a bare name gets " TEXT". Duplicate names are not checked here; SQLite rejects
            // such a statement.
            sql.append(", ").append(column).append(column.contains(" ") ? "" : " TEXT");
        }
        return sql.append(")").toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This list must name every table onCreate builds; otherwise a leftover table makes the
        // rebuilt CREATE TABLE fail with "already exists".
        for (String table : new String[]{"LoginDetail", Table_POD, Table_Insert_POD, "PacketStatus", "RcRelation",
                "RcRemarks", TABLE_DEVICE_VERIFICATION, TABLE_DEVICEINFO, TABLE_AndroidLog, TABLE_INVOICE_ENTRY}) {
            // IF EXISTS keeps the drop from failing on a table that was never created.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // The rebuilt tables are all empty; no rows are carried over.
        onCreate(db);
    }
}
