/*
 * Lets the signed-in user change a password. onCreate binds the views, prepares a blocking
 * progress dialog and shows the stored user ID. changePassword(View) runs validation(), and only
 * if every field passes does the no-argument changePassword() post the old and new passwords
 * through CustomVolley. The response callback reads the first row of a Table array. It then shows
 * either a success dialog that opens CaseListActivity and finishes this screen, or the server
 * message or an error through alertDialogManager.
 */
package sipl.YuantaiLogistics.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.YuantaiLogistics.CommonClasses.AlertDialogManager;
import sipl.YuantaiLogistics.CommonClasses.CustomAlertDialog;
import sipl.YuantaiLogistics.CommonClasses.CustomNetworkConnectivity;
import sipl.YuantaiLogistics.CommonClasses.CustomVolley;
import sipl.YuantaiLogistics.CommonClasses.ICustomClickListener;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.configuration.ApplicationConfiguration;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;

public class ChangePasswordActivity extends AppCompatActivity {

    TextView tvUserID;
    TableLayout tblBackCEF;
    EditText editCurPassword,editNewPassword,editConfirmPassword;
    Button btnChngePassword;
    /**
     * Shared by onCreate, changePassword() and both response callbacks; it is shown before the
     * post and dismissed on success or error.
     */
    ProgressDialog pd;
    private DataBaseHandlerSelect DBObjSel;
    private AlertDialogManager alertDialogManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getControls();
        pd = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending; only the
        // callbacks close it.
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");
        DBObjSel = new DataBaseHandlerSelect(this);
        alertDialogManager = new AlertDialogManager(this);
        // Shows getUserID() here, whereas the request body sends GetEcode() as UserID.
        tvUserID.setText("UserID  :- "+DBObjSel.getUserID());
        tblBackCEF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the back table behaves like the system back key.
                onBackPressed();
            }
        });

    }

    private void getControls() {
        tvUserID=(TextView)findViewById(R.id.tvUserID);
        tblBackCEF=(TableLayout)findViewById(R.id.tblBackCEF);
        editCurPassword=(EditText)findViewById(R.id.editCurPassword);
        editNewPassword=(EditText)findViewById(R.id.editNewPassword);
        editConfirmPassword=(EditText)findViewById(R.id.editConfirmPassword);

    }

    /**
     * Runs the request only when validation() returns true; otherwise the toast from validation()
     * is the only feedback.
     */
    public void changePassword(final View view){
        if (validation()){
            changePassword();
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with a toast: current, new, confirm,
     * then whether new and confirm match.
     */
    private boolean validation() {
        if (editCurPassword.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "Please Enter Old Password .", Toast.LENGTH_SHORT).show();
            return false;
        }else  if (editNewPassword.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "Please Enter New Password .", Toast.LENGTH_SHORT).show();
            return false;
        }else  if (editConfirmPassword.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "Please Enter Confirm Password .", Toast.LENGTH_SHORT).show();
            return false;
        }else  if (!editConfirmPassword.getText().toString().trim().equals(editNewPassword.getText().toString().trim())){
            Toast.makeText(this, "New Password and Confirm Password should be same .", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public  void changePassword(){
        // With no connection nothing is sent and the network dialog is shown instead.
        boolean isConnected = CustomNetworkConnectivity.getInstance().checkInternetConnection(this);
        if (isConnected) {
            HashMap<String, String> map = new HashMap<>();
            map.put("AccessKey",ApplicationConfiguration.AccessKey);
            map.put("UserID",DBObjSel.GetEcode());
            // The trimmed text checked in validation() is sent, as the login screen sends it.
            map.put("Password",editCurPassword.getText().toString().trim());
            map.put("CallType",ApplicationConfiguration.CChangePassword);
            map.put("NewPassword",editNewPassword.getText().toString().trim());
            if (pd != null) {
                pd.show();
            }
            // The request is asynchronous; the activity stays open and the result arrives in one
            // of the two callbacks below.
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.CommonAPI, map, "",
                    new CustomVolley.IRequestCallbacks() {
                        @Override
                        public void onStringResponse(String response) {
                            if (pd != null && pd.isShowing())
                                pd.dismiss();

                            // A null or empty body is reported as an error instead of being
                            // parsed.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    JSONArray array = obj.getJSONArray("Table");
                                    // Only the first row is read; a missing Table key or an empty
                                    // array throws a JSONException, which is caught below and
                                    // shown via showMessage.
                                    JSONObject jobj = array.getJSONObject(0);
                                    // Status "1" alone shows nothing; a dialog appears only when
                                    // Msg is also "UPD", compared case-insensitively.
                                    if (jobj.getString("Status").equalsIgnoreCase("1")) {

                                        if (jobj.getString("Msg").equalsIgnoreCase("UPD")) {
                                            alertDialogManager.showDialog("Status", "Change Password Successfully .", false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                    // Confirming the success dialog opens
                                                    // CaseListActivity and finishes this screen so back
                                                    // does not return here.
                                                    startActivity(new Intent(ChangePasswordActivity.this, CaseListActivity.class));
                                                    finish();
                                                }
                                            }, null);
                                        }

                                    } else {
                                        // Any other status shows the server's Msg text with an
                                        // empty click handler, so the user stays on this screen to
                                        // retry.
                                        alertDialogManager.showDialog("Status", jobj.getString("Msg"), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMessage(e.toString());
                                }
                            } else {
                                showMessage("Response is Empty .");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            // Network or server failures from Volley are shown as the error's
                            // text.
                            showMessage(error.toString());
                        }
                    });
        } else {
            // show alert for no internet connection
            CustomAlertDialog.getInstance().customNetworkDialog(this);
        }
    }

    /**
     * Shared error path for parse failures, empty responses and Volley errors; the title is always
     * "Error" and the click handler does nothing.
     */
    public void showMessage(String msg) {
        alertDialogManager.showDialog("Error", msg, false, new ICustomClickListener() {
            @Override
            public void onClick() {
            }
        }, null);
    }
}
