/*
 * Lists the rows returned by DataBaseHandlerSelect.getAndroidLog as two-line text items, and puts
 * the "UserID" extra in the title. Which rows appear, and in what order, is decided by that query.
 */
package sipl.YuantaiLogistics.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.properties.AndroidLog;

/**
 * Today's server calls from the Android log table, newest first, for the user in the "UserID"
 * extra.
 */
public class ViewListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_list);
        ((TextView) findViewById(R.id.tvLogTitle)).setText("Log List [" + getIntent().getStringExtra("UserID") + "]");
        List<String> rows = new ArrayList<String>();
        for (AndroidLog log : new DataBaseHandlerSelect(this).getAndroidLog()) {
            // The first line is the log text. The second joins type, request time " - " response
            // time, connection used and creation date with two spaces between them.
            rows.add(log.getLogText() + "\n" + log.getLogType() + "  " + log.getServiceRequestTime() + " - "
                    + log.getServiceResponseTime() + "  " + log.getConnectionUsed() + "  " + log.getCreatedDate());
        }
        ((ListView) findViewById(R.id.listLog)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // The empty-state text shows only when the query returned no rows; the list is still
        // attached, just empty.
        findViewById(R.id.tvNoLog).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
