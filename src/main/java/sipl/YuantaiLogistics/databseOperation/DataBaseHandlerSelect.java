/*
 * Read-only queries over the app's local SQLite database, built on the table and column constants
 * inherited from DataBaseHandler. Each method opens a readable database, runs one raw query (two
 * in getDeliveredPacketStatus) and copies the rows into a string, a flag, a count, or a list of
 * PodGetterSetter, InvoiceEntryGetterSetter, AndroidLog, PODUser or PacketAddress objects. The
 * methods share no fields and can be called in any order. LoginDetail supplies session values, and
 * PodDetail rows are split into pending (isupdate 0) and updated (isupdate 1) sets. The
 * IsUpdatedOnLive columns of the POD, log and invoice tables pick the rows still waiting for
 * upload. Most methods catch exceptions and fall back to "", false, 0 or an empty list, while
 * those without a try pass query errors to the caller.
 */
package sipl.YuantaiLogistics.databseOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sipl.YuantaiLogistics.podlistClass.PacketAddress;
import sipl.YuantaiLogistics.properties.AndroidLog;
import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.properties.PODUser;
import sipl.YuantaiLogistics.properties.PodGetterSetter;

/**
 * Adds only query methods to DataBaseHandler; the constructor passes the Context straight to the
 * parent helper, which owns the database file.
 */
public class DataBaseHandlerSelect extends DataBaseHandler {

    public DataBaseHandlerSelect(Context context) {
        super(context);
    }

    /**
     * Returns the first LoginDetail UserID, or "" when the table is empty, the column is NULL, or
     * the query throws.
     */
    public String getUserID() {
        String strUserId = "";
        SQLiteDatabase db = getReadableDatabase();
        try {
            // ifnull turns a NULL UserID into "", and limit 1 means the do/while loop below runs
            // at most once.
            String selectQuery = "Select ifnull(UserID,'') as  UserID From LoginDetail  limit 1";
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    strUserId = c.getString(0);
                } while (c.moveToNext());
            }

            c.close();
            db.close();
        } catch (Exception e) {
        }

        return strUserId;

    }

    /**
     * Same single-row read as getUserID, but without ifnull, so the stored Password value is
     * returned as the cursor gives it; "" only when there is no row or the query fails.
     */
    public String getUserPassword() {
        String strPassword = "";
        SQLiteDatabase db = getReadableDatabase();
        try {
            String selectQuery = "Select Password From LoginDetail  limit 1";
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    strPassword = c.getString(0);
                } while (c.moveToNext());
            }

            c.close();
            db.close();
        } catch (Exception e) {
        }

        return strPassword;

    }

    /**
     * Asks SQLite rather than Java for today's date, so the result has the same dd-mm-yyyy text
     * form that the AndroidLog CreatedDate filters below compare against.
     */
    public String getCurrentDate() {
        String strDate = "";

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // DATE('now') is computed by SQLite in UTC, so near midnight this can differ from the
            // device's local calendar day.
            String selectQuery = "SELECT STRFTIME('%d-%m-%Y',DATE('now')) As CDATE";
            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    strDate = c.getString(0);
                } while (c.moveToNext());
            }

            c.close();
            db.close();
        } catch (Exception e) {
        }

        return strDate;
    }

    /**
     * Returns the ServerDate of the newest LoginDetail row; ordering by _id descending with limit
     * 1 selects the row inserted last, and the method returns "" when the table is empty.
     */
    public String getCurrentServerDate() {
        String strDate = "";

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            String selectQuery = "Select ServerDate From LoginDetail " +
                    " Order by _id Desc Limit 1";
            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    strDate = c.getString(0);
                } while (c.moveToNext());
            }

            c.close();
            db.close();
        } catch (Exception e) {
        }

        return strDate;
    }

    /**
     * Reports whether any PodDetail row already has exactly this awbno; the comparison is
     * case-sensitive, unlike GetPODListAwbNo, which upper-cases both sides.
     */
    public boolean checkAwbNoForDuplication(String strAwbNo) {
        boolean isDuplicate = false;

        String selectQuery = "Select * from PodDetail Where awbno=?";
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(strAwbNo)});
            // getCount forces the whole result to be read, so any number of matches, whether one
            // or several, gives true.
            if (cursor.getCount() > 0) {
                isDuplicate = true;
            }
            cursor.close();
        } catch (Exception e) {
        }

        return isDuplicate;
    }

    /**
     * Compares versionname case-insensitively with the AppVersion on the newest LoginDetail row,
     * for example "1.2A" matches "1.2a".
     */
    public boolean CheckVersion(String versionname) {
        boolean versionAvailable = false;
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            String selectQuery = "Select AppVersion From LoginDetail Order by _id Desc Limit 1 ";
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    // A null versionname throws here inside the try, so the catch path closes the
                    // database and the method returns false.
                    if (versionname.equalsIgnoreCase(c.getString(0))) {
                        versionAvailable = true;
                    } else {
                        versionAvailable = false;
                    }
                } while (c.moveToNext());
            }

            c.close();
            db.close();
        } catch (Exception e) {
            db.close();
        }
        return versionAvailable;
    }

    /**
     * Collects the PodDetail rows for one awbno that are marked updated locally (IsUpdate = 1) but
     * not yet on live (isUpdatedOnLive NULL or '0'), for sending to the server.
     */
    public List<PodGetterSetter> getPodInsertedResultForUpdateInLive(String awbno) {
        List<PodGetterSetter> listUpdate = new ArrayList<PodGetterSetter>();
        SQLiteDatabase db = null;
        String selectQuery = " SELECT _id,IFNULL(signature ,'') AS signature," +
                "IFNULL(PicInvoice ,'') AS PicInvoice ," +
                "awbno,IFNULL(pktstatus,'') AS pktstatus ,ecode," +
                "IFNULL(rcname,'') AS rcname," +
                "IfNull(deliverytime,'') As deliveryTime," +
                "IfNull(latitude,'') as latitude," +
                "IfNull(longitude,'') As longitude," +
                "IFNULL(rcremarks,'') rcremarks," +
                "IFNULL(imeino,'') As imeino," +
                "IFNULL(PodRemarks,'') As PodRemarks " +
                " FROM PODDetail Where IfNull(IsUpdate,'0')=1 And IfNull(isUpdatedOnLive,'0')='0' and awbno=?";

        // The database handle is taken inside the try, so the catch can still call close on it
        // when the query fails.
        try {
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(awbno)});
            if (cursor.moveToFirst()) {
                do {
                    PodGetterSetter objList = new PodGetterSetter();
                    // _id is read as text and parsed, so the row id must be numeric text or the
                    // catch returns the rows collected so far.
                    objList.setId(Integer.parseInt(cursor.getString(0)));
                    objList.setSignature(cursor.getString(1));
                    objList.setInvoicePic(cursor.getString(2));
                    objList.setAwbNo(cursor.getString(3));
                    objList.setPktStatus(cursor.getString(4));
                    // column 5 is ecode
                    objList.setRCName(cursor.getString(6));
                    objList.setDeliveryTime(cursor.getString(7));
                    objList.setLatitude(cursor.getString(8));
                    objList.setLongitude(cursor.getString(9));
                    objList.setRCRemarks(cursor.getString(10));
                    objList.setIMEINo(cursor.getString(11));
                    objList.setPODRemarks(cursor.getString(12));

                    listUpdate.add(objList);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            db.close();
        }

        return listUpdate;
    }

    /**
     * Counts every row of the named table by loading the full result; the name is joined straight
     * into the SQL, so it must be a literal table name. A missing table makes rawQuery throw, and
     * the method returns 0.
     */
    public int getRecordCount(String table_Name) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;

        try {
            String selectQuery = "SELECT  * FROM " + table_Name;
            Cursor cursor = db.rawQuery(selectQuery, null);
            count = cursor.getCount();

            cursor.close();
            db.close();
        } catch (Exception e) {
            db.close();
        }

        return count;
    }

    // Returns all AWB numbers as a quoted, comma separated list
    public String getIBCODE() {
        // Starts empty, so an empty POD table returns "".
        String returnIBCODE = "";

        try {
            String selectQuery = "SELECT " + Key_Awbno + " FROM " + Table_POD;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                returnIBCODE = "";
                do {
                    String awbNo = cursor.getString(0);
                    // The first value is written without a leading comma. For example, rows A1 and
                    // B2 build 'A1' and then 'A1','B2', ready to drop into an SQL IN (...) list.
                    if (returnIBCODE.equals("")) {
                        returnIBCODE = "'" + awbNo + "'";
                    } else {
                        returnIBCODE = returnIBCODE + ",'" + awbNo + "'";
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }

        return returnIBCODE;
    }

    /**
     * Lists the pending runsheet rows (isupdate '0') for display; every text column except
     * IsUpdatedOnLive is forced to "" when NULL, so callers see empty strings rather than nulls.
     */
    public List<PodGetterSetter> GetPODList() {
        List<PodGetterSetter> listRunsheet = new ArrayList<PodGetterSetter>();

        // Select All Query
        String selectQuery = "SELECT ifnull(UserName,'') as UserName,ifnull(awbno,'') as awbno," +
                "ifnull(address,'') as address,ifnull(phone,'') as phone," +
                "ifnull(RunsheetNo,'') as RunsheetNo," +
                "IsUpdatedOnLive,ifnull(runsheetdate,'') as runsheetdate," +
                "ifnull(PinCode,'') as PinCode,ifnull(rcname,'')as rcname FROM "
                + Table_POD + " WHERE isupdate='0' ";

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    PodGetterSetter l = new PodGetterSetter();
                    l.setUserName(cursor.getString(0));
                    l.setAwbNo(cursor.getString(1));
                    l.setAddress(cursor.getString(2));
                    l.setPhone(cursor.getString(3));
                    l.setRunsheetNo(cursor.getString(4));
                    // IsUpdatedOnLive is read raw, with no ifnull, so it comes through as stored.
                    l.setIsUpdatedOnLive(cursor.getString(5));
                    l.setRunsheetDate(cursor.getString(6));
                    l.setPinCode(cursor.getString(7));
                    l.setRCName(cursor.getString(8));
                    listRunsheet.add(l);
                } while (cursor.moveToNext());
            }
            db.close();
            cursor.close();
        } catch (Exception ex) {
            // Failures are swallowed, so the caller receives the rows added before the error, or
            // an empty list.
            ex.getMessage();
        }

        return listRunsheet;
    }

    /**
     * Builds the same pending (isupdate '0') list as GetPODList, but with consignee, invoice
     * amount and BranchAddress columns for the map screen; with no try, query errors reach the
     * caller.
     */
    public List<PodGetterSetter> GetPODListMAP(String strConsignee) {
        List<PodGetterSetter> listRunsheet = new ArrayList<PodGetterSetter>();

        // Select All Query
        String selectQuery = "SELECT ifnull(consignee,'') as consignee,ifnull(awbno,'') as awbno,ifnull(address,'') as address," +
                "ifnull(phone,'') as phone,ifnull(invoiceamount,'') as invoiceamount,IsUpdatedOnLive," +
                "ifnull(RunsheetNo,'') as RunsheetNo,ifnull(Runsheetdate,'') as Runsheetdate,BranchAddress,ifnull(PinCode,'') as PinCode FROM "
                + Table_POD + " WHERE isupdate='0' ";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Column indexes follow the select order: consignee 0, awbno 1, address 2, phone 3,
            // invoiceamount 4, IsUpdatedOnLive 5, RunsheetNo 6, Runsheetdate 7, BranchAddress 8,
            // PinCode 9.
            do {
                PodGetterSetter l = new PodGetterSetter();
                l.setConsignee(cursor.getString(0));
                l.setAwbNo(cursor.getString(1));
                l.setAddress(cursor.getString(2));
                l.setPhone(cursor.getString(3));
                l.setInvoiceAmount(cursor.getString(4));
                l.setIsUpdatedOnLive(cursor.getString(5));
                l.setRunsheetNo(cursor.getString(6));
                l.setRunsheetDate(cursor.getString(7));
                l.setBranchAddress(cursor.getString(8));
                l.setPinCode(cursor.getString(9));

                listRunsheet.add(l);
            } while (cursor.moveToNext());

            db.close();
        }
        cursor.close();

        return listRunsheet;
    }

    /**
     * Searches pending rows for one awbno, ignoring case. The argument is upper-cased and so is
     * the stored column, so "ab12" finds "AB12".
     */
    public List<PodGetterSetter> GetPODListAwbNo(String strAwbno) {
        List<PodGetterSetter> listRunsheet = new ArrayList<PodGetterSetter>();

        // Select All Query
        String selectQuery = "SELECT ifnull(UserName,'') as UserName,ifnull(awbno,'') as awbno,ifnull(address,'') as address," +
                "ifnull(phone,'') as phone,ifnull(RunsheetNo,'') as RunsheetNo,IsUpdatedOnLive," +
                "ifnull(Runsheetdate,'') as Runsheetdate,ifnull(PinCode,'') as PinCode," +
                "ifnull(rcname,'') as rcname FROM "
                + Table_POD + " WHERE isupdate=0 And UPPER(awbno)=?";

        SQLiteDatabase db = this.getReadableDatabase();

        // A null strAwbno throws before the query runs, and the exception reaches the caller
        // because there is no try here.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{strAwbno.toUpperCase()});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PodGetterSetter l = new PodGetterSetter();
                l.setUserName(cursor.getString(0));
                l.setAwbNo(cursor.getString(1));
                l.setAddress(cursor.getString(2));
                l.setPhone(cursor.getString(3));
                l.setRunsheetNo(cursor.getString(4));
                l.setIsUpdatedOnLive(cursor.getString(5));
                l.setRunsheetDate(cursor.getString(6));
                l.setPinCode(cursor.getString(7));
                l.setRCName(cursor.getString(8));

                listRunsheet.add(l);
            } while (cursor.moveToNext());

            db.close();
        }
        cursor.close();

        return listRunsheet;
    }

    /**
     * Lists updated rows (isupdate=1) whose pktstatus equals strPktStatus, in ascending
     * IsUpdatedOnLive order; strClientCode does not affect the query.
     */
    public List<PodGetterSetter> GetPODListDelivered(String strClientCode, String strPktStatus) {
        // Each text column except UserName is wrapped in IfNull, so only UserName can come back as
        // stored NULL.
        List<PodGetterSetter> listRunsheet = new ArrayList<PodGetterSetter>();

        // Select All Query
        String selectQuery = "SELECT UserName,IfNull(Awbno,'') As Awbno, IfNull(Address,'') As Address," +
                "IfNull(Phone,'') As Phone," +
                "IfNull(IsUpdatedOnLive,'') As IsUpdatedOnLive," +
                "IfNull(RunsheetNo,'') as RunsheetNo,IfNull(Runsheetdate,'') As Runsheetdate FROM "
                + Table_POD + " WHERE isupdate=1 and pktstatus=? order by IsUpdatedOnLive";

        SQLiteDatabase db = this.getReadableDatabase();

        // looping through all rows and adding to list
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(strPktStatus)});
        if (cursor.moveToFirst()) {
            do {
                PodGetterSetter l = new PodGetterSetter();
                l.setUserName(cursor.getString(0));
                l.setAwbNo(cursor.getString(1));
                l.setAddress(cursor.getString(2));
                l.setPhone(cursor.getString(3));
                l.setIsUpdatedOnLive(cursor.getString(4));
                l.setRunsheetNo(cursor.getString(5));
                l.setRunsheetDate(cursor.getString(6));
                listRunsheet.add(l);
            } while (cursor.moveToNext());

            db.close();
        }
        cursor.close();

        return listRunsheet;
    }

    /**
     * Returns the LoginDetail rows whose UserID and Password both equal the arguments exactly; the
     * default SQLite text comparison is case-sensitive, and an empty list means no match.
     */
    public List<PODUser> ValidateUser(String id, String password) {
        List<PODUser> lstLoginUsers = new ArrayList<PODUser>();

        String selectQuery = "Select  UserID,Password From LoginDetail where UserID=? and Password=?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(password)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PODUser lUser = new PODUser();
                lUser.setUserID(cursor.getString(0));
                lUser.setPassword(cursor.getString(1));
                lstLoginUsers.add(lUser);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();

        return lstLoginUsers;
    }

    /**
     * Builds a "delivered/total" string from two counts over the POD table; for example, 3 rows
     * with IsUpdate = 1 out of 10 rows give "3/10".
     */
    public String getDeliveredPacketStatus() {
        String returnTemp = "";
        String returndeliveredCount = "";

        try {
            returndeliveredCount = "SELECT " + Key_Ins_ID + " FROM " + Table_POD + " WHERE " + Key_IsUpdate + "=1 ";

            returnTemp = "SELECT " + Key_Ins_ID + " FROM " + Table_POD;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(returnTemp, null);
            Cursor cursor1 = db.rawQuery(returndeliveredCount, null);

            // The same variables first hold the SQL text and then the counts, so the query strings
            // are overwritten before the return.
            returnTemp = Integer.toString(cursor.getCount());
            returndeliveredCount = Integer.toString(cursor1.getCount());

            cursor.close();
            cursor1.close();
            db.close();
        } catch (Exception ex) {
            Log.e("Error ", ex.getMessage());
        }

        return returndeliveredCount + "/" + returnTemp;
    }

    /**
     * Returns every PktStatusCode in table order; with no ORDER BY, the order is whatever SQLite
     * returns.
     */
    public List<String> GetPacketStatus() {
        List<String> PacketStatus = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT PktStatusCode FROM PacketStatus";
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list

        if (c.moveToFirst()) {
            do {
                PacketStatus.add(c.getString(0));
            } while (c.moveToNext());
        }
        // closing connection
        c.close();
        db.close();
        return PacketStatus;
    }

    /**
     * Returns every RcRelation value for the relation picker, in the order SQLite returns them.
     */
    public List<String> GetRCRelation() {
        List<String> lRCRelataion = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT RcRelation FROM RcRelation";
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list

        if (c.moveToFirst()) {
            do {
                lRCRelataion.add(c.getString(0));
            } while (c.moveToNext());
        }
        // closing connection
        c.close();
        db.close();
        return lRCRelataion;
    }

    /**
     * Sorted alphabetically by remark text; each entry is "remark : code", for example remark X
     * with code 7 becomes "X : 7", so callers needing the code must split on " : ".
     */
    public List<String> GetRCRemarks() {
        List<String> lObjRemarks = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT RcRemarksCode,RcRemarks FROM RcRemarks" + " Order by RcRemarks ";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String code = c.getString(0);
                String remark = c.getString(1);
                lObjRemarks.add(remark + " : " + code);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return lObjRemarks;
    }

    /**
     * True when at least one POD row has a RunsheetDate equal to today's device date, formatted as
     * dd-MMM-yyyy.
     */
    public boolean IsRecordExistsInPodTable() {
        boolean isRecordExists = false;
        // SimpleDateFormat uses the default locale, so the MMM month abbreviation and the match
        // against stored text depend on the device language; this format also differs from the
        // dd-mm-yyyy text used by the SQLite-side date queries.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            String selectQuery = "SELECT " + Key_Id + " FROM " + Table_POD + " WHERE " + Key_RunsheetDate + "='" + df.format(date) + "'";
            Cursor cursor = db.rawQuery(selectQuery, null);
            int countValue = cursor.getCount();

            if (countValue > 0) {
                isRecordExists = true;
            }

            db.close();
            cursor.close();
        } catch (Exception ex) {
            db.close();
            isRecordExists = false;
        }

        return isRecordExists;
    }

    /**
     * Returns false when today's device status is "False" or missing, true otherwise.
     */
    public boolean GetStatusForDeviceID() {
        // When several device rows share today's date, each pass overwrites the flag, so the last
        // row read decides the result.
        boolean isDeviceIsDeleted = false;
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // The date is formatted as dd-MMM-yyyy in the default locale and must equal the stored
            // created-date text exactly; a row from another day is ignored and leaves the result
            // false.
            String selectQuery = "SELECT " + KEY_DEVICE_STATUS + " FROM " + TABLE_DEVICE_VERIFICATION + " WHERE " + KEY_DEVICE_CREATED_DATE + "='" + df.format(date) + "'";
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    String strDeviceStatus = cursor.getString(0);

                    // Any status other than "False", in any letter case, counts as true; for
                    // example "TRUE", "1" or "" all give true.
                    if (strDeviceStatus.equalsIgnoreCase("False")) {
                        isDeviceIsDeleted = false;
                    } else {
                        isDeviceIsDeleted = true;
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            db.close();
            isDeviceIsDeleted = false;
        }

        return isDeviceIsDeleted;
    }

    /**
     * Reads UserID from every LoginDetail row and keeps the last one returned; unlike getUserID
     * there is no limit and no ifnull.
     */
    public String GetEcode() {
        String strEcode = "";
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            String selectQuery = "SELECT UserID FROM LoginDetail;";

            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {

                    strEcode = c.getString(0);

                } while (c.moveToNext());
            }

            c.close();
            db.close();
        } catch (Exception e) {
            db.close();
        }

        return strEcode;
    }

    /**
     * True when at least one LoginDetail row has ServerDate equal to serdate, for example a count
     * of "2" parses to 2 and gives true.
     */
    public boolean funCheckLoginTable(String serdate) {
        boolean flag = false;
        int mcount = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String selectQuery = "SELECT COUNT (_id) FROM LoginDetail WHERE ServerDate= ? ";

            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(serdate)});

            if (c.moveToFirst()) {
                do {
                    // COUNT always returns exactly one row, so this loop runs once and an empty
                    // table yields 0, giving false.
                    mcount = Integer.parseInt(c.getString(0));
                    if (mcount > 0) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } while (c.moveToNext());
            }

            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Like checkAwbNoForDuplication, but the argument is trimmed first, so " AB12 " matches a
     * stored "AB12".
     */
    public boolean CheckAwbStatus(String awbno) {
        boolean flag = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select " + Key_Awbno + " from  " + Table_POD + " Where " + Key_Awbno + "=?";
        // trim is called before the try, so a null awbno throws straight to the caller instead of
        // returning false.
        String[] selectionArgs = new String[]{awbno.trim()};

        try {
            Cursor c = db.rawQuery(selectQuery, selectionArgs);
            int icnt = c.getCount();
            if (icnt > 0) {
                flag = true;
            }
            db.close();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }

        return flag;
    }

    public List<AndroidLog> getAndroidLog() {
        // CreatedDate is stored as dd-mm-yyyy text, so today's rows are found by comparing it with
        // SQLite's UTC date in the same format; _id descending lists the newest logs first.
        String selectQuery = "Select LogText,ServiceRequestTime,ServiceResponseTime,LogType,ConnectionTypeUsed,CreatedDate From AndroidLog Where CreatedDate=strftime('%d-%m-%Y',date('now')) Order by _id desc";
        List<AndroidLog> lLg = new ArrayList<AndroidLog>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cur = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list

            if (cur.moveToFirst()) {
                do {
                    AndroidLog l = new AndroidLog();
                    l.setLogText(cur.getString(0));
                    l.setServiceRequestTime(cur.getString(1));
                    l.setServiceResponseTime(cur.getString(2));
                    l.setLogType(cur.getString(3));
                    l.setConnectionUsed(cur.getString(4));
                    l.setCreatedDate(cur.getString(5));
                    lLg.add(l);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            db.close();
        }

        return lLg;
    }

    /**
     * Counts every AndroidLog row regardless of date or upload state, unlike getAndroidLog, which
     * keeps only today's rows.
     */
    public int getLogCount() {
        String selectQuery = "Select * From AndroidLog";
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            Cursor cur = db.rawQuery(selectQuery, null);
            count = cur.getCount();
            cur.close();
            db.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Getting today's logs not yet updated on live
     */
    public List<AndroidLog> getAndroidLogToUpdate() {

        // Ecode comes first here, so every later column index is one higher than in getAndroidLog;
        // a NULL isUpdatedOnLive is treated as 0, meaning not yet uploaded.
        String selectQuery = "Select Ecode, LogText,ServiceRequestTime,ServiceResponseTime,LogType,ConnectionTypeUsed,CreatedDate From AndroidLog Where CreatedDate=strftime('%d-%m-%Y',date('now')) And IfNull(isUpdatedOnLive,0)=0";
        List<AndroidLog> lLg = new ArrayList<AndroidLog>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cur = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list

            if (cur.moveToFirst()) {
                do {
                    AndroidLog l = new AndroidLog();
                    l.setEcode(cur.getString(0));
                    l.setLogText(cur.getString(1));
                    l.setServiceRequestTime(cur.getString(2));
                    l.setServiceResponseTime(cur.getString(3));
                    l.setLogType(cur.getString(4));
                    l.setConnectionUsed(cur.getString(5));
                    l.setCreatedDate(cur.getString(6));
                    lLg.add(l);

                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception e) {
        }

        return lLg;
    }

    /**
     * Lists every invoice entry with no filter; IsUpdatedOnLive defaults to '0' and modetype to ""
     * when NULL, while latitude and longitude are copied raw into public fields.
     */
    public List<InvoiceEntryGetterSetter> GetInvoiceList() {
        List<InvoiceEntryGetterSetter> listInvoice = new ArrayList<InvoiceEntryGetterSetter>();
        String selectQuery = "SELECT invoiceno,amountrecevied,recieptphoto,ifnull(IsUpdatedOnLive,'0') as IsUpdatedOnLive , latitude, longitude, ifnull(modetype,'') as modetype " +
                "FROM " + TABLE_INVOICE_ENTRY;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    InvoiceEntryGetterSetter l = new InvoiceEntryGetterSetter();
                    l.setInvoiceno(cursor.getString(0));
                    l.setAmtrecieve(cursor.getString(1));
                    l.setReciptImg(cursor.getString(2));
                    l.setIsUpdatedOnLive(cursor.getString(3));
                    l.Latitude = cursor.getString(4);
                    l.Longitude = cursor.getString(5);
                    // Column 6 is modetype and fills the payment mode.
                    l.setPaymentMode(cursor.getString(6));

                    listInvoice.add(l);
                } while (cursor.moveToNext());

                db.close();
            }
            cursor.close();

        } catch (Exception ex) {
            db.close();
            ex.getMessage();
        }

        return listInvoice;
    }

    /**
     * Returns the raw IsUpdatedOnLive value for the invoice, or null when no row matches; with
     * duplicate invoice numbers, the last row read wins.
     */
    public String checkInvoiceUpdate(String invoiceNo) {

        String selectQuery = "Select IsUpdatedOnLive from " + TABLE_INVOICE_ENTRY + " where invoiceno =?";

        SQLiteDatabase db = this.getReadableDatabase();
        String isupdate = null;

        // Unlike GetInvoice, there is no ifnull here, so a stored NULL flag and a missing invoice
        // both return null.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(invoiceNo)});

        if (cursor.moveToFirst()) {
            do {
                isupdate = cursor.getString(0);
            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return isupdate;
    }

    /**
     * Uses the same column mapping as GetInvoiceList, filtered to one invoice number; there is no
     * try, so query errors reach the caller.
     */
    public List<InvoiceEntryGetterSetter> GetInvoice(String invoiceNo) {

        List<InvoiceEntryGetterSetter> lstUpdateResult = new ArrayList<InvoiceEntryGetterSetter>();
        String selectQuery = "SELECT invoiceno,amountrecevied,recieptphoto,ifnull(IsUpdatedOnLive,'0') as IsUpdatedOnLive ," +
                "latitude,longitude, ifnull(modetype,'') as modetype FROM " + TABLE_INVOICE_ENTRY + " where invoiceno=?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(invoiceNo)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                InvoiceEntryGetterSetter objList = new InvoiceEntryGetterSetter();
                objList.setInvoiceno(cursor.getString(0));
                objList.setAmtrecieve(cursor.getString(1));
                objList.setReciptImg(cursor.getString(2));
                objList.setIsUpdatedOnLive(cursor.getString(3));
                objList.Latitude = cursor.getString(4);
                objList.Longitude = cursor.getString(5);
                objList.setPaymentMode(cursor.getString(6));
                lstUpdateResult.add(objList);
            } while (cursor.moveToNext());

            db.close();
        }
        cursor.close();
        return lstUpdateResult;
    }

    /**
     * Returns the UserGroup of the last LoginDetail row read, or "" when the table is empty.
     */
    public String getUserGroup() {
        String Usergroup = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String selectuser = "SELECT UserGroup FROM LoginDetail";
            Cursor cur = db.rawQuery(selectuser, null);
            if (cur.moveToFirst()) {
                do {
                    Usergroup = cur.getString(0);
                } while (cur.moveToNext());
                // The cursor and database are closed only inside the branch that found a row.
                cur.close();
                db.close();
            }
        } catch (Exception ex) {
            db.close();

            ex.getMessage();
        }
        return Usergroup;
    }

    /**
     * A NULL RememberMe becomes "0", while an empty LoginDetail table leaves "", so callers can
     * tell "no login row" from "not remembered".
     */
    public String getRememberMe() {

        String rememberMe = "";
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            String selectQuery = "Select ifNull(RememberMe,'0') As RememberMe From LoginDetail ";

            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {

                    rememberMe = c.getString(0);

                } while (c.moveToNext());
            }

            c.close();
            db.close();
        } catch (Exception e) {
        }

        return rememberMe;
    }

    /**
     * Wraps every POD row's address (NULL becomes "") in a PacketAddress; unlike GetPODList, rows
     * are not filtered by isupdate, so delivered packets are included.
     */
    public List<PacketAddress> GetAddressList() {
        List<PacketAddress> AddressList = new ArrayList<PacketAddress>();

        String selectQuery = "Select ifNull(address,'') As address From "
                + Table_POD;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    PacketAddress l = new PacketAddress();
                    l.setAddress(c.getString(0));
                    AddressList.add(l);

                } while (c.moveToNext());
            }
            db.close();
            c.close();
        } catch (Exception ex) {
            ex.getMessage();
        }
        return AddressList;
    }
}
