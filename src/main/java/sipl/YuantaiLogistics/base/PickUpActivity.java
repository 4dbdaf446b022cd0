/*
 * Shows a courier's pickup invoices in one RecyclerView that switches between two tabs. The
 * pending tab shows a search row: a typed invoice number is sent to a stored procedure through
 * ServiceRequestResponse on an AsyncTask, and the JSON reply fills pendingNewList. The delivered
 * tab instead requests every invoice tied to this device's identifier and fills deliveredOldList.
 * Tapping a pending card opens PickupEntryFormActivity with that invoice's number and amount and
 * closes this screen. A delivered card's button decodes a Base64 receipt photo into a dialog. A
 * static reference to the running activity is published in onStart and withdrawn in onDestroy.
 */
package sipl.YuantaiLogistics.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.YuantaiLogistics.helper.ConnectionDetector;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerDelete;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.gpstracker.GPSTracker;
import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.sharedpreference.SharedPreferenceManger;
import sipl.YuantaiLogistics.webservice.ServiceRequestResponse;

/**
 * View fields are bound in getControl, so they stay null until onCreate has called it; the two
 * lists are each owned by this activity and handed by reference to their adapters.
 */
public class PickUpActivity extends Activity {
    LinearLayout LinearInvoiceSearch;
    Button btnPending, btnDelivered;
    TableLayout tblBackCaseList;
    ImageButton btnRefreshCaseList, btnSearchAwbNo;
    CardView cardView;
    ConnectionDetector cd;
    TextView txtCaseTitle;
    ProgressDialog progress;
    EditText edtSearchinvoiceNo;

    RecyclerView recyclerview_invoice;

    RecyclerViewPendingInvoiceList pendingNewAdapter;
    RecyclerViewInvoiceList deliveredOldAdapter;
    /**
     * Public and shared with the pending adapter by reference; each search clears and refills this
     * same instance instead of replacing it.
     */
    public List<InvoiceEntryGetterSetter> pendingNewList = new ArrayList<>();
    List<InvoiceEntryGetterSetter> deliveredOldList = new ArrayList<>();
    GPSTracker gps;
    /**
     * Filled only by CheckGPS when a location can be obtained; otherwise both stay null.
     */
    String latitude, longitude;
    /**
     * Holds at most one activity at a time; see onStart and onDestroy for when it is set and
     * cleared.
     */
    private static PickUpActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);
        // Must run first: CheckGPS, the title and every listener below use fields that getControl
        // assigns, and calling them earlier would throw a NullPointerException.
        getControl();
        // The boolean result is discarded, so setup goes on whether or not a location was read;
        // the dialog CheckGPS may show is the only effect when GPS is off.
        CheckGPS();
        // Two separate database reads build the title; for a user ID of 17 in group Driver it
        // reads "Pickup List[17][Driver]".
        txtCaseTitle.setText("Pickup List" + "[" + new DataBaseHandlerSelect(PickUpActivity.this).getUserID() + "]" + "[" + new DataBaseHandlerSelect(PickUpActivity.this).getUserGroup() + "]");
        // The back area opens the logout confirmation rather than just closing the screen.
        tblBackCaseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logout();
            }
        });
        // Puts the tabs back in the pending look and detaches the adapter, so the list shows
        // blank; connectivity is only checked to warn the user, and rows come back through a new
        // search.
        btnRefreshCaseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPending.setBackgroundResource(R.drawable.tabborder);
                recyclerview_invoice.setAdapter(null);
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(PickUpActivity.this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starting state matches the pending tab: tabborder marks the selected tab and the list is
        // empty until the first search.
        btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
        btnPending.setBackgroundResource(R.drawable.tabborder);
        recyclerview_invoice.setAdapter(null);
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(PickUpActivity.this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks before logging out; everything happens in the OK handler, and Cancel leaves the screen
     * as it was.
     */
    public void Logout() {
        AlertDialog.Builder alertlogout = new AlertDialog.Builder(PickUpActivity.this);
        alertlogout.setTitle("Logout Confirmation.");
        alertlogout.setIcon(R.drawable.fail);
        alertlogout.setMessage("Logout From Application.?");
        alertlogout.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored credentials are removed from shared preferences first, whatever the
                // remember-me setting.
                SharedPreferenceManger.removeSharedPreferenceLoginCredintals(PickUpActivity.this);
                String strRmBer = new DataBaseHandlerSelect(PickUpActivity.this).getRememberMe();
                // With remember-me set to "1" the LoginDetail table is kept so the saved login can
                // be reused; any other value deletes the whole table.
                if (strRmBer.equalsIgnoreCase("1")) {
                    Toast.makeText(PickUpActivity.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    long result = new DataBaseHandlerDelete(PickUpActivity.this).deleteAnyTable("LoginDetail");
                    // A result of -1 is treated as a failed delete: no toast is shown, but the
                    // user is still sent out of the app below.
                    if (result != -1) {
                        Toast.makeText(PickUpActivity.this, "Logout Successfully.", Toast.LENGTH_SHORT).show();
                    }

                }
                // Sending a HOME intent and then calling finishAffinity leaves the user on the
                // home screen with every activity of this task finished, so Back cannot return to
                // the list.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                finishAffinity();
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        alertlogout.setNegativeButton("Cancel", null);
        alertlogout.show();
    }

    /**
     * Binds every view field and wires the search and tab listeners; the refresh and back
     * listeners are wired in onCreate after this returns.
     */
    public void getControl() {
        LinearInvoiceSearch = (LinearLayout) findViewById(R.id.LinearInvoiceSearch);
        recyclerview_invoice = (RecyclerView) findViewById(R.id.recyclerview_invoice);
        cd = new ConnectionDetector(this);
        txtCaseTitle = (TextView) findViewById(R.id.txtCaseTitle);
        tblBackCaseList = (TableLayout) findViewById(R.id.tblBackCaseList);
        btnRefreshCaseList = (ImageButton) findViewById(R.id.btnRefreshCaseList);
        btnPending = (Button) findViewById(R.id.btnPending);
        btnDelivered = (Button) findViewById(R.id.btnDelivered);
        btnSearchAwbNo = (ImageButton) findViewById(R.id.btnSearchAwbNo);
        edtSearchinvoiceNo = (EditText) findViewById(R.id.edtSearchinvoiceNo);
        btnSearchAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the emptiness check uses trim; the raw text is what gets sent, so an entry
                // of " 123 " goes to the service with its spaces.
                String strInvno = edtSearchinvoiceNo.getText().toString();
                if (!edtSearchinvoiceNo.getText().toString().trim().equals("")) {
                    getNewInvoiceListFromLive(strInvno);
                } else {
                    Toast.makeText(PickUpActivity.this, "Please enter InvoiceNo to search.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Pending tab: shows the search row, gives this tab the tabborder look and empties the
        // list; nothing is fetched until a search is made.
        btnPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearInvoiceSearch.setVisibility(View.VISIBLE);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPending.setBackgroundResource(R.drawable.tabborder);
                recyclerview_invoice.setAdapter(null);
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(PickUpActivity.this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Delivered tab: hides the search row, swaps the two backgrounds so tabborder now marks
        // this tab, and fetches at once when online.
        btnDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearInvoiceSearch.setVisibility(View.GONE);
                btnDelivered.setBackgroundResource(R.drawable.tabborder);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                recyclerview_invoice.setAdapter(null);
                if (cd.isConnectingToInternet()) {
                    getOldInvoiceListFromLive();
                } else {
                    Toast.makeText(PickUpActivity.this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //CHECK GPS ENABLED OR NOT
    private boolean CheckGPS() {
        // A new tracker is created on every call, and its coordinates are read once here.
        gps = new GPSTracker(this);
        // Check if GPS enabled
        if (gps.canGetLocation()) {
            double latitude1 = gps.getLatitude();
            double longitude1 = gps.getLongitude();

            // Stored as text, so a latitude of 28.6 becomes "28.6".
            latitude = Double.toString(latitude1);
            longitude = Double.toString(longitude1);
            return true;
        } else {
            // When no location is available, a dialog that outside touches cannot dismiss offers
            // the location settings.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PickUpActivity.this);
            // Setting Dialog Title
            alertDialogBuilder.setTitle("GPS Error.");
            // Setting Dialog Message
            alertDialogBuilder.setMessage("Sorry GPS not enabled,Please enable and Try Again.");
            alertDialogBuilder.setIcon(R.drawable.fail);
            // On pressing OK open the location settings
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);
                    // Finishing right after opening settings means this screen is not resumed when
                    // the user comes back from them.
                    finish();
                }
            });
            //Create alert dialog from builder
            AlertDialog alertDialog = alertDialogBuilder.create();
            //Setting outside touch property to false of alert dailog
            alertDialog.setCanceledOnTouchOutside(false);
            //finally show alert dialog
            alertDialog.show();
        }
        // Reached only through the else branch, after the dialog is shown.
        return false;
    }

    /**
     * Returns whatever getDeviceId gives; if the call throws, for example without the phone-state
     * permission, the exception is dropped and the empty string is returned.
     */
    public String getImeiNo() {
        String deviceId = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            e.getMessage();
        }
        return deviceId;
    }

    /**
     * Runs one search for the given invoice number; the progress dialog field is shared with
     * getOldInvoiceListFromLive and is replaced by each call.
     */
    public void getNewInvoiceListFromLive(final String strInvNum) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Not cancellable, so the screen stays blocked until onPostExecute dismisses it.
                progress = new ProgressDialog(PickUpActivity.this);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
            }

            @Override
            protected String doInBackground(Void... strings) {
                // The response is parsed on the UI thread in onPostExecute; only the service call
                // runs in the background.
                // The invoice number typed by the user is sent as the @AwbNo parameter.
                return new ServiceRequestResponse(PickUpActivity.this).getJSONString("SP_Android_GetInvoicePacketsOnIEMI",
                        new String[]{"@AwbNo"},
                        new String[]{strInvNum},
                        null, null,
                        null, "request",
                        null, null);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Dismissed before any parsing, so the dialog closes even if parsing throws below.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // The shared list is cleared before parsing, so a failed or empty response leaves
                // it empty rather than holding the previous search's rows; the adapter that shows
                // it is told at once.
                pendingNewList.clear();
                if (pendingNewAdapter != null) {
                    pendingNewAdapter.notifyDataSetChanged();
                }
                // The search box is emptied after every reply, whether or not rows were found.
                edtSearchinvoiceNo.getText().clear();
                try {
                    // A null or empty reply ends here with no message and an empty list.
                    if (result != null && !result.isEmpty()) {
                        JSONArray array = new JSONArray(result);
                        // Only the first element is checked: an object holding an "Error" key
                        // there is how the service reports no match. An empty array "[]" makes
                        // getJSONObject(0) throw, which the catch below absorbs.
                        if (array.getJSONObject(0).has("Error")) {
                            Toast.makeText(PickUpActivity.this, "No Record of Invoice Found.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Every row must have AwbNo, Invoice_Value and PaymentMode; a missing
                            // key throws, leaving earlier rows in the list but never attached to
                            // the view.
                            for (int i = 0; i < array.length(); i++) {
                                InvoiceEntryGetterSetter invObj = new InvoiceEntryGetterSetter();
                                JSONObject invjson = array.getJSONObject(i);
                                String strInvoiceNo = invjson.getString("AwbNo");
                                String strAmount = invjson.getString("Invoice_Value");
                                String ModeOfPayment = invjson.getString("PaymentMode");
                                // AwbNo is kept as the invoice number and Invoice_Value as the
                                // amount shown on the card.
                                invObj.invoiceno = strInvoiceNo;
                                invObj.amtrecieve = strAmount;
                                invObj.PaymentMode = ModeOfPayment;
                                pendingNewList.add(invObj);
                            }
                            // With no rows the adapter is left as set before the call: null after
                            // the tab and refresh handlers, or the previous search's, now emptied,
                            // so the list shows blank.
                            if (pendingNewList.size() > 0) {
                                // The adapter holds this same list instance, so later clear()
                                // calls on pendingNewList also empty what this adapter shows.
                                pendingNewAdapter = new RecyclerViewPendingInvoiceList(PickUpActivity.this, pendingNewList);
                                recyclerview_invoice.setAdapter(pendingNewAdapter);
                                // A fresh layout manager is set with every new adapter.
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(PickUpActivity.this);
                                recyclerview_invoice.setLayoutManager(mLayoutManager);
                                pendingNewAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Lists delivered invoices for this device; the identifier is read inside doInBackground, so
     * getImeiNo runs on the worker thread.
     */
    public void getOldInvoiceListFromLive() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = new ProgressDialog(PickUpActivity.this);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
            }

            @Override
            protected String doInBackground(Void... strings) {
                return new ServiceRequestResponse(PickUpActivity.this).getJSONString("SP_Android_GetInvoiceMadePacketsOnIEMI",
                        new String[]{"@IEMINo"},
                        new String[]{getImeiNo()},
                        null, null,
                        null, "request",
                        null, null);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Unlike the search path, no adapter is notified here: the delivered tab handler
                // detaches the adapter before calling this method.
                deliveredOldList.clear();
                try {
                    if (result != null && !result.isEmpty()) {
                        JSONArray array = new JSONArray(result);
                        // Same no-record signal as the pending search: an "Error" key on the first
                        // element.
                        if (array.getJSONObject(0).has("Error")) {
                            Toast.makeText(PickUpActivity.this, "No Record of Invoice Found.", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                InvoiceEntryGetterSetter invObj = new InvoiceEntryGetterSetter();
                                JSONObject invjson = array.getJSONObject(i);
                                String strInvoiceNo = invjson.getString("AwbNo");
                                String strAmount = invjson.getString("Invoice_Value");
                                String strPayMode = invjson.getString("PaymentMode");
                                // The receipt photo is kept as Base64 text and decoded only when
                                // its button is tapped, so parsing the list builds no bitmaps.
                                String strPHoto = invjson.getString("base64Img");
                                invObj.invoiceno = strInvoiceNo;
                                invObj.amtrecieve = strAmount;
                                invObj.PaymentMode = strPayMode;
                                invObj.reciptImg = strPHoto;
                                deliveredOldList.add(invObj);
                            }
                            // With no rows the list stays detached and blank.
                            if (deliveredOldList.size() > 0) {
                                deliveredOldAdapter = new RecyclerViewInvoiceList(PickUpActivity.this, deliveredOldList);
                                recyclerview_invoice.setAdapter(deliveredOldAdapter);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(PickUpActivity.this);
                                recyclerview_invoice.setLayoutManager(mLayoutManager);
                                deliveredOldAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Adapter for search results; it reads the list it was given live, so getItemCount follows
     * every clear and add made to pendingNewList.
     */
    public class RecyclerViewPendingInvoiceList extends RecyclerView.Adapter<RecyclerViewPendingInvoiceList.ViewHolder> {
        Context context;
        List<InvoiceEntryGetterSetter> newList;



        public RecyclerViewPendingInvoiceList(Context context, List<InvoiceEntryGetterSetter> list) {
            super();
            this.context = context;
            this.newList = list;

        }

        /**
         * Caches the card and its two text views so binding avoids repeated lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView txt_invoice_no;
            TextView txt_amount;


            public ViewHolder(CardView v) {
                super(v);
                cardView = v;
                txt_invoice_no = (TextView) cardView.findViewById(R.id.txt_invoice_no);
                txt_amount = (TextView) cardView.findViewById(R.id.txt_amount);



            }
        }

        @Override
        public RecyclerViewPendingInvoiceList.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            //Inflate the layout, initialize the View Holder
            CardView card = (CardView) inflater
                    .inflate(R.layout.adapter_pickup_list, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(card);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewPendingInvoiceList.ViewHolder viewHolder, int i) {
            final CardView cardView = viewHolder.cardView;
            final InvoiceEntryGetterSetter info = newList.get(i);
            viewHolder.txt_invoice_no.setText("Invoice No. : " + info.invoiceno);
            viewHolder.txt_amount.setText("Amount : " + info.amtrecieve);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry form receives the invoice number under INVOICENO and the amount
                    // under AMOUNT.
                    Intent cardintent = new Intent(context, PickupEntryFormActivity.class);
                    cardintent.putExtra("INVOICENO", info.invoiceno);
                    cardintent.putExtra("AMOUNT", info.amtrecieve);
                    context.startActivity(cardintent);
                    ((Activity) context).finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return newList.size();
        }
    }

    /**
     * Adapter for delivered invoices; the bitmap field is shared by all rows and replaced on each
     * photo tap.
     */
    public class RecyclerViewInvoiceList extends RecyclerView.Adapter<RecyclerViewInvoiceList.ViewHolder> {
        Context context;
        List<InvoiceEntryGetterSetter> oldList;
        Bitmap bitmap;

        public RecyclerViewInvoiceList(Context context, List<InvoiceEntryGetterSetter> list) {
            super();
            this.context = context;
            this.oldList = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvInvoiceno;
            TextView tvAmtRecv;
            TextView tvmodetype;
            ImageButton btnimgphoto;

            /**
             * Unlike the pending holder, no reference to the card itself is kept, since no
             * card-wide click is needed.
             */
            public ViewHolder(CardView v) {
                super(v);
                tvInvoiceno = (TextView) v.findViewById(R.id.tvInvoiceno);
                tvAmtRecv = (TextView) v.findViewById(R.id.tvAmtRecv);
                tvmodetype = (TextView) v.findViewById(R.id.tvmodetype);
                btnimgphoto = (ImageButton) v.findViewById(R.id.btnimgphoto);
            }
        }

        @Override
        public RecyclerViewInvoiceList.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            CardView card = (CardView) inflater
                    .inflate(R.layout.invoiclist, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(card);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewInvoiceList.ViewHolder viewHolder, int i) {
            // Shows number, amount and payment mode; the photo is not touched until the button is
            // pressed.
            final InvoiceEntryGetterSetter info = oldList.get(i);
            viewHolder.tvInvoiceno.setText("Invoice No. : " + info.invoiceno);
            viewHolder.tvAmtRecv.setText("Amount Received : " + info.amtrecieve);
            viewHolder.tvmodetype.setText("Payment Mode : " + info.PaymentMode);
            viewHolder.btnimgphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on each tap with a new ImageView holding the decoded
                    // receipt.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Reciept Photo");
                    final ImageView input = new ImageView(context);
                    try {
                        // Invalid Base64 makes decode throw, and the catch keeps the dialog with
                        // an empty image; bytes that are not an image make decodeByteArray return
                        // null, which also leaves it blank.
                        byte[] decodedByteArray = Base64.decode(info.getReciptImg(), Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
                        input.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    builder.setView(input);
                    // OK shows a toast; the dialog closes on its own because AlertDialog buttons
                    // dismiss it by default.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context, "Reciept Photo", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog without the toast.
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return oldList.size();
        }
    }

    /**
     * Returns null before the first onStart and after that activity is destroyed; callers must
     * handle that case.
     */
    public static PickUpActivity getInstance() {
        return instance;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the most recently started copy of this activity
        // is the one returned.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this copy is the one registered, so destroying an older copy does not
        // wipe a newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
