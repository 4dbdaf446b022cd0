package sipl.YuantaiLogistics.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseHandlerDelete extends DataBaseHandler {

	public DataBaseHandlerDelete(Context context) {
		super(context);
	}

	/**
	 * Deletes every row of the named table and returns the number deleted, or -1 when the delete
	 * fails (for example, no such table).
	 */
	public long deleteAnyTable(String tableName) {
		long c = -1;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			c = db.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The delete's exception is caught above, so this close runs on every path. When the
		// delete threw, c is still -1.
		db.close();
		return c;
	}

	/**
	 * Deletes the delivered, undelivered and RTO rows (IsUpdate 1) that are already on the server
	 * (IsUpdatedOnLive 1); rows still waiting for upload are kept.
	 */
	public long deleteOldDeliveredList() {
		long c = -1;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// Both flags must be "1" for a row to go. A row with either flag set to anything else
			// is kept.
			c = db.delete(Table_POD, Key_IsUpdate + "=? And " + Key_IsUpdatedOnLive + "=?", new String[]{"1", "1"});
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return c;
	}
}
