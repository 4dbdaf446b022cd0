/*
 * Writes new rows into the app's local SQLite tables, with one method per kind of record. Each
 * method opens the inherited writable database and copies getter values into a ContentValues keyed
 * by column names, which are either string literals or constants from DataBaseHandler. It then
 * calls insert with no null-column hack and closes the database in the try or the catch.
 * Exceptions are swallowed, so callers learn of a failure only through the two methods that pass
 * on insert's row id. POD rows start with IsUpdate and IsUpdatedOnLive flags that
 * DataBaseHandlerUpdate later sets to "1".
 */
package sipl.YuantaiLogistics.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.YuantaiLogistics.properties.AndroidLog;
import sipl.YuantaiLogistics.properties.DeviceInfo;
import sipl.YuantaiLogistics.properties.DeviceVerificationGetterSetter;
import sipl.YuantaiLogistics.properties.GetRcRelationGetterSetter;
import sipl.YuantaiLogistics.properties.GetRemarksGetterSetter;
import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.properties.PODUser;
import sipl.YuantaiLogistics.properties.PacketStatusGetterSetter;
import sipl.YuantaiLogistics.properties.PodGetterSetter;
import sipl.YuantaiLogistics.properties.PodInsertGetterSetter;

public class DataBaseHandlerInsert extends DataBaseHandler{

	/**
	 * Needs a Context only to build the inherited SQLite helper, and opens no database itself.
	 */
	public DataBaseHandlerInsert(Context context) {
		super(context);
	}

	// Always returns -1; the insert result is not reported.
	public long addRecordIntoLogin(PODUser loginGetterSetter)
	{
		// Uses two-digit day and month and a four-digit year, joined by hyphens, in the default
		// locale. The device verification insert uses a different pattern, so the two tables hold
		// dates in different text forms.
		DateFormat _sdf =new SimpleDateFormat("dd-MM-yyyy");
        Date _dCreatedDate=new Date();
        
		long r=-1;
		SQLiteDatabase db=this.getWritableDatabase();
		try
		{
			ContentValues v=new ContentValues();
			v.put("UserID", loginGetterSetter.getUserID());
			v.put("Password",loginGetterSetter.getPassword());
			v.put("IMEINo", loginGetterSetter.getIEMEINO());
			v.put("AppVersion", loginGetterSetter.get_AppVersion());
			v.put("CreatedDate",_sdf.format(_dCreatedDate));
			v.put("ServerDate", loginGetterSetter.get_ServerDate());
			v.put("UserGroup", loginGetterSetter.get_UserGroup());
			// The row id from insert is dropped, which is why r never changes.
			db.insert("LoginDetail", null, v);
			db.close();
		}catch(Exception e)
		{
			db.close();
		}
		return r;
	}
	
	/**
	 * Adds one runsheet shipment row to Table_POD, keyed by AWB number. upDatePodDetailTable,
	 * funToUpdatePODDetail and updatePODDetailTable later find the row through that AWB column.
	 * Nothing here checks for an existing row with the same AWB, so calling it twice stores two
	 * rows.
	 */
	public void addRecordIntoPODdetail(PodGetterSetter _podclass)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		try
		{
			ContentValues v=new ContentValues();
			v.put(Key_Awbno, _podclass.getAwbNo());
			v.put( Key_InvoiceAmount, _podclass.getInvoiceAmount());
			v.put( Key_Consignee, _podclass.getConsignee());
			v.put( Key_RunsheetDate, _podclass.getRunsheetDate());
			v.put(Key_IsDownOnPDA,_podclass.getIsDownonPDA());
			v.put( Key_Address, _podclass.getAddress());
			v.put( Key_Phone,_podclass.getPhone());
			// Both flags start at "0": upDatePodDetailTable sets IsUpdate to "1" when a status is
			// recorded, and funToUpdatePODDetail sets IsUpdatedOnLive to "1".
			v.put( Key_IsUpdate,"0");
			v.put( Key_IsUpdatedOnLive,"0");
			v.put( Key_P_CreatedDate, _podclass.getCreatedDate());
			v.put(Key_P_ServerDate, _podclass.getServerdate());
			v.put( Key_RunsheetNo, _podclass.getRunsheetNo());
			v.put(Key_POD_TransporterContactNo, _podclass.getTransporterContactNo());
			v.put(Key_POD_DriverName, _podclass.getDriverName());
			v.put( Key_POD_VehicleNo, _podclass.getVehicleNo());
			v.put( Key_POD_ContactNo, _podclass.getContactNo());
			v.put( Key_BranchAddress, _podclass.getBranchAddress()); 
			v.put( Key_OTPNo, _podclass.getOTPNo());//OTP
			v.put( Key_PinCode, _podclass.getPinCode());//PinCode
			v.put( Key_PolyPackage, _podclass.getPolyPackage());//PolyPackage
			v.put( Key_BoxPackage, _podclass.getBoxPackage());//BoxPackage
			v.put(Key_TotalPackage, _podclass.getTotalPackage());//TotalPackage
			v.put( Key_PackageType, _podclass.getPackageType());//PackageType
			// The insert result is ignored, so a failed insert, which returns -1, looks the same
			// to the caller as a success.
			db.insert(Table_POD, null, v);	
			db.close();
		}catch(Exception e)
		{
			db.close();
		}
	}
	
	/**
	 * Writes to the same Table_POD as addRecordIntoPODdetail with the same starting flags. It also
	 * stores the RC name plus the invoice value, dealer, runsheet, city, user and LR number
	 * columns, which stay empty in rows added by the shorter method.
	 */
	public void addRecordIntoPODPendingDetail(PodGetterSetter _podclass)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		try
		{
			ContentValues v=new ContentValues();
			v.put(Key_Awbno, _podclass.getAwbNo());
			v.put( Key_InvoiceAmount, _podclass.getInvoiceAmount());
			v.put( Key_Consignee, _podclass.getConsignee());
			v.put( Key_RunsheetDate, _podclass.getRunsheetDate());
			v.put(Key_IsDownOnPDA,_podclass.getIsDownonPDA());
			v.put( Key_Address, _podclass.getAddress());
			v.put( Key_Phone,_podclass.getPhone());
			v.put( Key_IsUpdate,"0");
			v.put( Key_RC_Name, _podclass.getRCName());
			v.put( Key_IsUpdatedOnLive,"0");
			v.put( Key_P_CreatedDate, _podclass.getCreatedDate());
			v.put(Key_P_ServerDate, _podclass.getServerdate());
			v.put( Key_RunsheetNo, _podclass.getRunsheetNo());
			v.put(Key_POD_TransporterContactNo, _podclass.getTransporterContactNo());
			v.put(Key_POD_DriverName, _podclass.getDriverName());
			v.put( Key_POD_VehicleNo, _podclass.getVehicleNo());
			v.put( Key_POD_ContactNo, _podclass.getContactNo());
			v.put( Key_BranchAddress, _podclass.getBranchAddress()); 
			v.put( Key_OTPNo, _podclass.getOTPNo());//OTP
			v.put( Key_PinCode, _podclass.getPinCode());//PinCode
			v.put( Key_PolyPackage, _podclass.getPolyPackage());//PolyPackage
			v.put( Key_BoxPackage, _podclass.getBoxPackage());//BoxPackage
			v.put(Key_TotalPackage, _podclass.getTotalPackage());//TotalPackage
			v.put( Key_PackageType, _podclass.getPackageType());//PackageType
			v.put( Key_InvoiceValue, _podclass.getInvoiceValue());//InvoiceValue
			v.put( Key_DealerName, _podclass.getDealerName());//DealerName
			v.put( Key_RunSheet, _podclass.getRunSheet());//RunSheet
			v.put( Key_CityName, _podclass.getCityName());//CityName
			v.put( Key_UserName, _podclass.getUserName());//User Name
			v.put( Key_LRNumber, _podclass.getLRNumber());//LR Number
			db.insert(Table_POD, null, v);	
			db.close();
		}catch(Exception e)
		{
			db.close();
		}
	}
	
	//POD STATUS
	public void addRecordIntoPacketStatusTable(PacketStatusGetterSetter _statusClass)
	{
		// Stores one packet status code and label pair in the PacketStatus lookup table; no check
		// for an existing code is made here.
		SQLiteDatabase db=this.getWritableDatabase();
		try
		{
			ContentValues v=new ContentValues();
			v.put("PktStatusCode", _statusClass.getPacketStatusCode());
			v.put("PktStatus",_statusClass.getPacketStatus());
			db.insert("PacketStatus", null, v);
			db.close();
		}catch(Exception e)
		{
			db.close();
		}
	}
	
	//RcRelation
		public void addRecordIntoRcRelationTable(GetRcRelationGetterSetter _relationClass)
		{
			// Stores one code and label pair in the RcRelation lookup table; repeated calls with
			// the same code each add a row.
			SQLiteDatabase db=this.getWritableDatabase();
			try
			{
				ContentValues v=new ContentValues();
				v.put("RcRelationCode", _relationClass.getRcRelationCode());
				v.put("RcRelation",_relationClass.getRcRelation());
				db.insert("RcRelation", null, v);
				db.close();
			}catch(Exception e)
			{
				db.close();
			}
		}
		
		//Remarks
		public void addRecordIntoRemarksTable(GetRemarksGetterSetter _remarksClass)
		{
			// Stores one remark code and text pair in RcRemarks; the insert result is not
			// returned.
			SQLiteDatabase db=this.getWritableDatabase();
			try
			{
				ContentValues v=new ContentValues();
				v.put("RcRemarksCode", _remarksClass.getRcRemarkCode());
				v.put("RcRemarks",_remarksClass.getRcRemark());
				db.insert("RcRemarks", null, v);
				db.close();
			}catch(Exception e)
			{
				db.close();
			}
		}
	
	
	
	/**
	 * Queues a scanned shipment in Table_Insert_POD and returns the outcome. The result is 0 if an
	 * exception is thrown before insert returns, -1 if insert reports a failure, or else the new
	 * row id, which starts at 1.
	 */
	public long addRecordIntoPodInsertTable(PodInsertGetterSetter _uninsertClass)  {

		SQLiteDatabase db=this.getWritableDatabase();
		long r = 0;
		try
		{
			ContentValues v=new ContentValues();
			v.put(Key__Ins_CONSIGNEE, _uninsertClass.getConsignee());
			v.put(Key_Ins_AWBNo, _uninsertClass.getAwbNo());
			v.put(Key_Ins_Address,_uninsertClass.getAddress());
			v.put(Key_Ins_Phone,_uninsertClass.getPhone());
			v.put(Key_PktStatus,_uninsertClass.getPktStatus());
			// Starts at "0" so the row counts as not yet sent; updatePODInsertTable sets it to "1"
			// by AWB number.
			v.put(Key_Ins_IsUpdatedOnLive,"0");
			v.put(Key_Ins_RunsheetDate,_uninsertClass.getRunSheetDate());
			v.put(Key_Ins_CreatedDate,_uninsertClass.getCreatedDate());
			v.put(Key_Ins_ServerDate,_uninsertClass.getServerDate());
			r=db.insert(Table_Insert_POD, null, v);
			db.close();
		}catch(Exception e)
		{
			db.close();
		}
		return r;
	}
	
	public void addRecordIntoDeviceVeri(DeviceVerificationGetterSetter _deviceClass)  {
		
		SQLiteDatabase db = this.getWritableDatabase( );				
		// MMM writes the month as a short name in the default locale, unlike the all-numeric
		// pattern in addRecordIntoLogin.
		DateFormat _sdf = new SimpleDateFormat("dd-MMM-yyyy"); 
		Date _createdDate = new Date();
		try {
			ContentValues v = new ContentValues();
			// The created date is taken from the device clock at insert time, not from the passed
			// object.
			v.put(KEY_DEVICE_CREATED_DATE, _sdf.format(_createdDate ));
			v.put(KEY_DEVICE_STATUS, _deviceClass.getDeviceStatus());				
			db.insert(TABLE_DEVICE_VERIFICATION, null, v);	
			db.close( );
		} catch (Exception e) {
			db.close( );
		}
	}
	
	/**
	 * Records one snapshot of the device's storage sizes and name against an employee code. The
	 * values are stored exactly as the getters return them.
	 */
	public void addRecordInDeviceInfo(DeviceInfo _deviceClass){
		SQLiteDatabase db = this. getWritableDatabase();
		try
		{
			ContentValues v = new ContentValues();
			v.put(KEY_DEVICEINFO_ECODE,_deviceClass.getEcode());
			v.put(KEY_DEVICEINFO_IMEINO,_deviceClass.getIMEINo());
			v.put(KEY_DEVICEINFO_DEVICENAME,_deviceClass.getDeviceName());
			v.put(KEY_DEVICEINFO_INTERNALSTORAGE,_deviceClass.getInternalStorage());
			v.put(KEY_DEVICEINFO_AVAILABEL_INTERNALSTORAGE,_deviceClass.getAvailableInternaleStorage());
			v.put(KEY_DEVICEINFO_EXTERNALSTORAGE,_deviceClass.getExternalStorage());
			v.put(KEY_DEVICEINFO_AVAILABEL_EXTERNALSTORAGE,_deviceClass.getAvailableExternalStorage());
			v.put(KEY_DEVICEINFO_CREATEDDATE,_deviceClass.getCreatedDate());
			// The insert result is not checked, and the caller gets no signal of failure.
			db.insert(TABLE_DEVICEINFO, null, v);
		}catch(Exception e)
		{
			db.close();
		}
	}
	
		/**
		 * Unlike the POD inserts, the sync flag comes from the caller rather than being fixed at
		 * "0", so a log row can be saved as already sent.
		 */
		public void addRecordInAndroidLog(AndroidLog _androidLogClass){
			SQLiteDatabase db = this. getWritableDatabase();
			try
			{
				ContentValues v = new ContentValues();
				v.put(Key_L_Ecode,_androidLogClass.getEcode());
				v.put(Key_L_LogText,_androidLogClass.getLogText());
				v.put(Key_L_ServiceRequestTime,_androidLogClass.getServiceRequestTime());
				v.put(Key_L_ServiceResponseTime,_androidLogClass.getServiceResponseTime());
				v.put(Key_L_LogType,_androidLogClass.getLogType());
				v.put(Key_L_IsUpdatedOnLive,_androidLogClass.getIsUpdatedOnLive());
				v.put(Key_L_ConnectionTypeUsed,_androidLogClass.getConnectionUsed());
				v.put(Key_L_CreatedDate,_androidLogClass.getCreatedDate());
				db.insert(TABLE_AndroidLog, null, v);
			}catch(Exception e)
			{
				db.close();
			}
	}
	

		
	//Invoice Entry
		public long addRecordIntoInvoiceEntry(InvoiceEntryGetterSetter _entryClass)
		{
			// r stays -1 when an exception occurs, matching the -1 that insert returns on a failed
			// write, so callers can treat any negative result as failure.
			SQLiteDatabase db = this.getWritableDatabase( );				
			long r = -1;
			try {
				ContentValues v = new ContentValues();
				v.put(KEY_INVOICE_NO, _entryClass.getInvoiceno());
				v.put(KEY_AMT_REC, _entryClass.getAmtrecieve());
				v.put(KEY_Reciept_Photo, _entryClass.getReciptImg());
				// Latitude and Longitude are read straight from the object's fields rather than
				// through getters.
				v.put(Key_Invoice_Latitude, _entryClass.Latitude);
				v.put(Key_Invoice_Longitude, _entryClass.Longitude);
				v.put(Key_PaymentMode, _entryClass.getPaymentMode());
				// The receipt photo is stored in the same row as the amount and payment mode;
				// funToUpdateInvoiceDetail later finds the row by invoice number.
				r=db.insert(TABLE_INVOICE_ENTRY, null, v);	
				db.close( );
			} catch (Exception e) {
				db.close( );
			}
			return r;
		}
		
		
		/**
		 * Inserts a POD row that is already marked as updated and synced, with both flags set to
		 * "1". The packet status is written at insert time, so the later status and sync updates
		 * are not needed for this row.
		 */
		public void DeliveredUnList(PodGetterSetter _podclass)
		{
			SQLiteDatabase db=this.getWritableDatabase();
			try
			{
				ContentValues v=new ContentValues();
				v.put(Key_Awbno, _podclass.getAwbNo());
				v.put( Key_UserName, _podclass.getUserName());
				v.put( Key_Address, _podclass.getAddress());
				v.put( Key_Phone,_podclass.getPhone());
				v.put( Key_IsUpdate,"1");
				v.put( Key_IsUpdatedOnLive,"1");
				v.put( Key_RunsheetDate, _podclass.getRunsheetDate());
				v.put(Key_RunsheetNo, _podclass.getRunsheetNo());
				v.put(Key_BranchAddress, _podclass.getBranchAddress());
				v.put( Key_PacketStatus, _podclass.getPktStatus());
				db.insert(Table_POD, null, v);	
				db.close();
			}catch(Exception e)
			{
				db.close();
			}
		}

}
