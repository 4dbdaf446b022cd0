/*
 * Collects a pickup payment entry and posts it with the device position to a remote stored
 * procedure. The invoice number and amount are prefilled from the launching intent, and the user
 * adds the amount received, a payment mode (Cash or Cheque) and a receipt photo. The receipt
 * button goes through PickupEntryFormActivityPermissionsDispatcher, which calls back into
 * captureImage or one of the permission dialog methods. The camera result is decoded from
 * photoFile, shrunk and kept as Base64 in Image. Saving needs a connection and a passing
 * valdiateform, then sends the request on an AsyncTask and returns to PickUpActivity on success.
 */
package sipl.YuantaiLogistics.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

import sipl.YuantaiLogistics.CommonClasses.AlertDialogManager;
import sipl.YuantaiLogistics.helper.ConnectionDetector;
import sipl.YuantaiLogistics.CommonClasses.ICustomClickListener;
import sipl.YuantaiLogistics.CommonClasses.Messages;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.gpstracker.GPSTracker;
import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.webservice.ServiceRequestResponse;

public class PickupEntryFormActivity extends Activity implements View.OnClickListener {

    //region Initialization of variables
    Button btnReciept;
    ImageView ImgViewInvoice;
    EditText edtInvoiceAmt, txtInvoiceNo, txtAmountRecieved;
    private Uri fileUri;     // file url to store image/video
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Used both as the log tag and as the name of the photo subfolder under the app's pictures
     * directory.
     */
    public final String APP_TAG = PickupEntryFormActivity.class.getSimpleName();
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    GPSTracker gps;
    ProgressDialog pDialog;

    TextView tvUserID;

    TableLayout tblBackCEF, tblSaveRecordCEF;
    Spinner spnPamentType;
    List<String> Payment;

    /**
     * Set when the receipt button starts a capture and cleared after the preview, so a camera
     * result only updates the receipt when the capture began from that button.
     */
    boolean Invoice = false;

    Bitmap bitmapRecvInvoice;
    AlertDialogManager alertDialogManager;
    String latitude = "";
    String longitude = "";
    /**
     * Base64 PNG of the receipt photo; it stays empty until a capture decodes, and valdiateform
     * treats empty as "no photo taken".
     */
    String Image = "";
    String INVOICENO = "";
    String AMOUNTREC = "";
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_entry_form);

        // Must run before the intent extras are applied, because it binds the text fields they are
        // written into.
        getControl();

        if (getIntent() != null) {

            // Each extra is applied only when present, so a missing extra leaves both the field
            // and its copy empty.
            if (getIntent().getStringExtra("INVOICENO") != null) {
                INVOICENO = getIntent().getStringExtra("INVOICENO");
                txtInvoiceNo.setText(INVOICENO);
            }

            if (getIntent().getStringExtra("AMOUNT") != null) {
                AMOUNTREC = getIntent().getStringExtra("AMOUNT");
                edtInvoiceAmt.setText(AMOUNTREC);
            }
        }
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(this);
        // The same user ID is sent as @DriverCode when saving.
        tvUserID.setText("User ID [" + db.getUserID() + "]");
        btnReciept.setOnClickListener(this);
        //region for checking gps status.
        CheckGPS();
        //endregion
    }

    //region For Getting Control ID's
    public void getControl() {
        alertDialogManager = new AlertDialogManager(this);
        edtInvoiceAmt = findViewById(R.id.edtInvoiceAmt);
        tvUserID = findViewById(R.id.tvUserID);
        btnReciept = findViewById(R.id.btnReciept);
        ImgViewInvoice = findViewById(R.id.ImgViewInvoice);
        tblBackCEF = findViewById(R.id.tblBackCEF);
        tblSaveRecordCEF = findViewById(R.id.tblSaveRecordCEF);
        txtInvoiceNo = findViewById(R.id.txtInvoiceNo);
        txtAmountRecieved = findViewById(R.id.txtAmountRecieved);
        spnPamentType = findViewById(R.id.spnPamentType);

        // List order fixes the spinner positions: clearForm resets to position 0, which is "Cash".
        Payment = new ArrayList<String>();
        Payment.add("Cash");
        Payment.add("Cheque");
        BindSpinner(Payment, spnPamentType);

        // Both tables act as buttons, and onClick tells them apart by view id.
        tblBackCEF.setOnClickListener(this);
        tblSaveRecordCEF.setOnClickListener(this);
    }

    /**
     * Wraps the given list in an ArrayAdapter using the platform's simple spinner layouts and
     * attaches it to the spinner.
     */
    protected void BindSpinner(List<String> drpItems, Spinner SpnName) {

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, drpItems);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        SpnName.setAdapter(dataAdapter);
    }
    //endregion

    //region Click Event Of Button or Controls.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReciept:
                // Set before the permission check because the capture may only start later, from
                // onRequestPermissionsResult, and onActivityResult reads this flag.
                Invoice = true;
                // Either starts the camera at once, shows the rationale dialog, or asks the system
                // for the permissions.
                PickupEntryFormActivityPermissionsDispatcher.captureImageWithCheck(this);
                break;

            case R.id.tblBackCEF:
                onBackPressed();
                break;

            case R.id.tblSaveRecordCEF:
                // Connectivity is checked before validation, so an offline user sees only the
                // internet message even when fields are empty.
                ConnectionDetector connectionDetector = new ConnectionDetector(this);
                if (connectionDetector.isConnectingToInternet()) {
                    if (valdiateform()) {
                        saveInvoiceToLive();
                    }
                } else {
                    Toast.makeText(this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    //endregion

    //region form Validation
    private boolean valdiateform() {
        // All three checks run without stopping at the first failure, so several toasts can queue
        // up; when both text fields are empty, focus ends on the amount field because it is
        // requested last.
        boolean returnBoolean = true;

        if (txtInvoiceNo.getText().toString().trim().equalsIgnoreCase("") && txtInvoiceNo.getText().toString().trim().isEmpty()) {
            txtInvoiceNo.requestFocusFromTouch();
            Toast.makeText(this, "Please Enter InvoiceNo.", Toast.LENGTH_SHORT).show();
            returnBoolean = false;
        }
        if (txtAmountRecieved.getText().toString().trim().equalsIgnoreCase("") && txtAmountRecieved.getText().toString().trim().isEmpty()) {
            txtAmountRecieved.requestFocusFromTouch();
            Toast.makeText(this, "Please Enter Amount Recieved", Toast.LENGTH_SHORT).show();
            returnBoolean = false;
        }
        // Fails until previewCapturedInvoiceImage has stored a Base64 string from a successful
        // capture.
        if (Image.equalsIgnoreCase("") && Image.isEmpty()) {
            Toast.makeText(this, "Please Take Reciept Photo", Toast.LENGTH_SHORT).show();
            returnBoolean = false;
        }
        return returnBoolean;
    }
    //endregion

    //region camera region
    public String photoFileName = "photo.jpg"; // file name for photo
    /**
     * Written by captureImage and read back by previewCapturedInvoiceImage; the fixed name
     * photoFileName means each capture overwrites the previous file.
     */
    File photoFile;


    // Returns the File for a photo stored on disk given the fileName
    public File getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(APP_TAG, "failed to create directory");
            }

            // Return the file target for the photo based on filename
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);

            return file;
        }
        return null;
    }

    // Returns true if external storage for photos is available
    public boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only storage is treated as unavailable.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The camera app writes the full-size image to photoFile through a FileProvider content URI,
     * and the result arrives in onActivityResult under CAMERA_CAPTURE_IMAGE_REQUEST_CODE. If no
     * app handles the intent, nothing starts and no message is shown.
     */
    public void captureImage() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create a photo file reference
        photoFile = getPhotoFileUri(photoFileName);

        // wrap File object into a content provider
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PickupEntryFormActivity.this, "com.sipl.YuantaiLogistics.provider", photoFile));


        // if the intent resolves to have some component to handle it (should always resolve unless there's no camera)
        if (intent.resolveActivity(getPackageManager()) != null) {
            // start the camera app
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Called by the dispatcher when the system advises a rationale: the positive button requests
     * the permissions again, and the negative one cancels, which ends in showDeniedForCamera.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        });
    }

    void showDeniedForCamera() {
        // Only informs the user; no further action is attached to the buttons.
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED, true, null, null);

    }

    void showNeverAskForCamera() {
        // Reached after "never ask again": the positive button opens this app's settings page, and
        // the negative one leaves the form through onBackPressed.
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                goToAppSetting();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher ignores request codes other than its own.
        PickupEntryFormActivityPermissionsDispatcher.onRequestPermissionsResult(PickupEntryFormActivity.this, requestCode, grantResults);
    }

    public void goToAppSetting() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's name selects this app's details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful camera result with the Invoice flag set leads to a preview; a
        // cancelled capture leaves Image and the view as they were.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // if the result is capturing Image
            if (resultCode == RESULT_OK) {
                if (Invoice == true) {
                    previewCapturedInvoiceImage();
                }
            }
        }
    }
    //end region

    //region Bitmap
    private void previewCapturedInvoiceImage() {
        try {
            ImgViewInvoice.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // resizing image
            options.inSampleSize = 8;
            bitmapRecvInvoice = BitmapFactory.decodeFile(photoFile.getPath(), options);
            Image = BitMapToString(bitmapRecvInvoice);
            ImgViewInvoice.setImageBitmap(bitmapRecvInvoice);
            ImgViewInvoice.setBackgroundResource(R.drawable.imageborder);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Reset on both paths, so a later unrelated camera result will not reuse it.
        Invoice = false;
    }
    //endregion

    //region Base64 Image Conversion function
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the encoded size depends
        // on the downsampled dimensions.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(b, Base64.DEFAULT);

    }
    //endregion

    //region Save Invoice Info Live
    public void saveInvoiceToLive() {
        // The field values are copied on the UI thread before the background task starts; the text
        // is trimmed.
        final InvoiceEntryGetterSetter invoice = new InvoiceEntryGetterSetter();
        invoice.invoiceno = txtInvoiceNo.getText().toString().trim();
        invoice.amtrecieve = txtAmountRecieved.getText().toString().trim();
        // The spinner list is never empty, so a selected item is present.
        invoice.PaymentMode = spnPamentType.getSelectedItem().toString().trim();
        invoice.reciptImg = Image;
        invoice.Latitude = latitude;
        invoice.Longitude = longitude;

        DataBaseHandlerSelect db = new DataBaseHandlerSelect(this);
        final String Ecode = db.getUserID();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The non-cancelable progress dialog blocks the form until the response is
                // handled.
                pDialog = new ProgressDialog(PickupEntryFormActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();

            }

            @Override
            protected String doInBackground(Void... params) {
                // The parameter names and values pair by position, so both arrays must keep the
                // same order; the receipt photo goes in its own name and value arrays.
                return new ServiceRequestResponse(PickupEntryFormActivity.this).getJSONString("SP_Android_InvoiceEntry",
                        new String[]{"@InvoiceNo", "@InvoiceAmount", "@DriverCode", "@Latitude", "@Longitude", "@PaymentMode"},
                        new String[]{invoice.getInvoiceno(), invoice.getAmtrecieve(), Ecode, invoice.Latitude, invoice.Longitude, invoice.getPaymentMode()}, new String[]{"@RecieptPhoto"}, new String[]{invoice.getReciptImg()}, null, "Request", null, null);
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                // Dismissed first, so the result dialogs appear over the form.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A null or empty response only dismisses the progress dialog and shows nothing
                // else.
                if (json != null && !json.isEmpty()) {
                    try {
                        JSONArray jsonArrayResult = new JSONArray(json);
                        // Only the first element is read. It must have "Res" text and a boolean
                        // "Status", or the exception is logged and shown.
                        JSONObject response = jsonArrayResult.getJSONObject(0);
                        String res = response.getString("Res");
                        boolean status = response.getBoolean("Status");
                        // On success, the dialog's button clears the form, opens PickUpActivity
                        // and finishes this one.
                        if (status == true) {
                            new AlertDialogManager(PickupEntryFormActivity.this).showDialog("STATUS!", res, false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    clearForm();
                                    Intent intent = new Intent(PickupEntryFormActivity.this, PickUpActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, null);
                        } else {
                            // On failure, the server's message is shown and the form keeps its
                            // values for a retry.
                            new AlertDialogManager(PickupEntryFormActivity.this).showDialog("STATUS!", res, false, null, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Missing keys or malformed JSON are shown to the user as the exception
                        // text.
                        new AlertDialogManager(PickupEntryFormActivity.this).showDialog("STATUS!", ex.toString(), false, null, null);
                    }
                }
            }
        }.execute();
    }
    //endregion

    public void clearForm() {
        txtInvoiceNo.getText().clear();
        txtAmountRecieved.getText().clear();
        // Clears the visible fields and the preview image; the Image string itself is not reset.
        spnPamentType.setSelection(0);
        ImgViewInvoice.setImageResource(0);
    }

    //region For getting latitude and longitude
    private boolean CheckGPS() {
        // Reads the position only when called, and onCreate is the only caller, storing each
        // coordinate as Double.toString text, e.g. 28.6139 becomes "28.6139". Without a location,
        // latitude and longitude stay empty, and the dialog's OK opens the location settings and
        // finishes this activity.
        gps = new GPSTracker(this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            this.latitude = Double.toString(latitude);
            this.longitude = Double.toString(longitude);
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("GPS Error.");
            alertDialog.setMessage("Sorry GPS not enabled,Please enable and Try Again.");
            alertDialog.setIcon(R.drawable.fail);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    finish();
                }
            });
            Dialog dialogDisplay = alertDialog.create();
            // A tap outside does not dismiss it; the dialog itself stays cancelable, so the back
            // key can still close it.
            dialogDisplay.setCanceledOnTouchOutside(false);
            dialogDisplay.show();
            return false;
        }
        return true;
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Back always opens a fresh PickUpActivity and finishes this one, rather than returning to
        // whatever was below on the stack.
        Intent intent = new Intent(PickupEntryFormActivity.this, PickUpActivity.class);
        startActivity(intent);
        finish();
    }
}
