/*
 * Changes existing rows in the same local tables that DataBaseHandlerInsert fills. Each method
 * builds a ContentValues and updates either the rows matching one AWB or invoice number through an
 * "=?" argument, or every LoginDetail row through a null where clause. The long results are
 * affected-row counts, with a preset -1 or 0 left in place when an exception is swallowed. Several
 * methods set the IsUpdate and IsUpdatedOnLive flags that new POD rows start at "0".
 */
package sipl.YuantaiLogistics.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sipl.YuantaiLogistics.properties.PodGetterSetter;

public class DataBaseHandlerUpdate extends DataBaseHandler{

	public DataBaseHandlerUpdate(Context context) {
		super(context);
	}

	/**
	 * Returns the number of POD rows with this AWB, 0 if none match, or -1 if opening or updating
	 * throws. Setting IsUpdate to "1" together with the status marks the shipment as handled
	 * locally.
	 */
	public long upDatePodDetailTable(String awbno, String pktstatus){
		long  c = -1;
		try
		{
			SQLiteDatabase db = this. getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put(Key_PktStatus,pktstatus);
			v.put(Key_IsUpdate,"1");
			c = db.update(Table_POD, v, Key_Awbno+"=?", new String[]{awbno});
			db.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * A null where clause updates every LoginDetail row, so with one stored login the count is 1.
	 * This method leaves the database open.
	 */
	public long updateLoginServerDate(String ServerDate){
		long c = -1;
		try
		{
			SQLiteDatabase db= this.getWritableDatabase();
			ContentValues v=new ContentValues();
			v.put("ServerDate", ServerDate);
			c=db.update("LoginDetail",v,null,null);
		}catch(Exception e)
		{
			
		}
		return c;
	}
	
	public long upDateLoginTableForChangePassword(String Password)
	{
		long  c = -1;
		try
		{
			SQLiteDatabase db = this. getWritableDatabase();
			ContentValues v = new ContentValues();
			
			v.put( "Password", Password);
			
			// Every LoginDetail row gets the new password, since no user is selected.
			c = db.update("LoginDetail", v, null,null );
			db.close();
			
		}catch(Exception e)
		{
			
		}
		return c;
		
	}
	
	
	/**
	 * Marks every POD row with this AWB as sent to the server; a failure is neither logged nor
	 * returned.
	 */
	public void funToUpdatePODDetail(String awbno){
		SQLiteDatabase db= this.getWritableDatabase();
		ContentValues v=new ContentValues();
		try{
			v.put(Key_IsUpdatedOnLive,"1");
			db.update(Table_POD, v, Key_Awbno+"=?", new String[]{awbno});
			db.close();
		}catch(Exception e)
		{
			
		}
		
	}
	
	public void updateAndroidVersion(String AndroidVersion){
		SQLiteDatabase db= this.getWritableDatabase();
		ContentValues v=new ContentValues();
		try{
			v.put("AppVersion",AndroidVersion);
			// Overwrites AppVersion on all login rows at once.
			db.update("LoginDetail", v, null, null);
			db.close();
		}catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * c starts at 0, so a thrown exception and an AWB with no match both return 0.
	 */
	public long updatePODInsertTable(String awb){
		SQLiteDatabase db = this. getWritableDatabase();				
		ContentValues v = new ContentValues();
		long c = 0;
		try {
			v.put(Key_Ins_IsUpdatedOnLive,"1");
			c = db.update(Table_Insert_POD, v, Key_Ins_AWBNo+"=?", new String[]{awb});
		} catch (Exception e) {
			 
		}
		return c;
	}
	
	/**
	 * Records the delivery details for one AWB, and the count of changed rows becomes the result.
	 * The count is 0 when no row matches and -1 on an exception.
	 */
	public long updatePODDetailTable( PodGetterSetter _podclass ){
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf =new SimpleDateFormat("HH:mm");
		SQLiteDatabase db = this. getWritableDatabase();				
		ContentValues v = new ContentValues();
		long c;
		try {
			v.put( Key_Signature, _podclass.getSignature());
			v.put( Key_POD_PicInvoice, _podclass.getInvoicePic());
			v.put( Key_RC_Name, _podclass.getRCName());
			v.put( Key_RC_Phone, _podclass.getRCPhone());
			v.put(Key_PacketStatus, _podclass.getPktStatus());
			v.put(Key_Remarks, _podclass.getRCRemarks());
			v.put(Key_IMEINo, _podclass.getIMEINo());
			v.put( Key_Latitude, _podclass.getLatitude());
			v.put( Key_Longitude, _podclass.getLongitude());
			// Delivery time is the device's current 24-hour hour and minute, such as "14:05", with
			// no date part.
			v.put(Key_DeliveryTime,sdf.format(cal.getTime()));
			v.put(Key_PODRemarks, _podclass.getPODRemarks());
			v.put(Key_Ecode, _podclass.getECode());
			// Resetting the flag to "0" puts the row back in the not-sent state after
			// funToUpdatePODDetail may already have set it to "1".
			v.put(Key_IsUpdatedOnLive, "0");// 0 for not updated else 1 for updated
			c = db.update(Table_POD, v, Key_Awbno+"=?", new String[]{_podclass.getAwbNo()});
		} catch (Exception e) {
			e.printStackTrace( );
			c=-1;
		}
		return c;
	}				
	
	/**
	 * Marks each invoice entry with this number as sent; the result is the affected-row count, or
	 * -1 after an exception.
	 */
	public long funToUpdateInvoiceDetail(String InvoiceNo){
		SQLiteDatabase db = this. getWritableDatabase();				
		ContentValues v = new ContentValues();
		long c = -1;
		try {
			v.put(Key_IsUpdatedOnLive,"1");
			c = db.update(TABLE_INVOICE_ENTRY, v, KEY_INVOICE_NO+"=?", new String[]{InvoiceNo});
			db.close( );
		} catch (Exception e) {
			 
		}
		return c;
	}

	//Remember Me
	public long upDateRememberMePass(boolean rememberPass ){
		long c = -1;
		try
		{
			SQLiteDatabase db = this. getWritableDatabase();
			ContentValues v = new ContentValues();
			// SQLite stores the boolean as 1 or 0, and it is written to every LoginDetail row.
			v.put("RememberMe",rememberPass);
			c = db.update("LoginDetail", v, null,null);
			db.close( );
		}catch(Exception e)
		{
		}
		return c;
	}
	
	
}
