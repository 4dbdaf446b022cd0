/*
 * BaseAdapter over a list of PodGetterSetter rows; it reuses pod_list_row views and resets texts,
 * status and both listeners on every getView. Two constructor values steer it. isPending picks the
 * status text and hides the upload button, and only a pending adapter of type "P" opens EntryForm
 * on a row tap. The upload button starts UpdateRecordOnLive with that row's AWB number.
 */
package sipl.YuantaiLogistics.dataadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.backgroundservices.UpdateRecordOnLive;
import sipl.YuantaiLogistics.base.EntryForm;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.properties.PodGetterSetter;

/**
 * Rows of the case list. A pending row opens the proof-of-delivery form for its packet; a
 * delivered, undelivered or RTO row that is not yet on the server (IsUpdatedOnLive "0") offers
 * its upload.
 */
public class PodListDataAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, not copied, so the owner's changes show once the adapter is notified.
     */
    private final List<PodGetterSetter> list;
    private final boolean isPending;
    private final String type;

    public PodListDataAdapter(Context context, List<PodGetterSetter> list, boolean isPending, String type) {
        this.context = context;
        this.list = list;
        this.isPending = isPending;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A reused view keeps its old texts, visibility and listeners, so every one of them is set
        // again below for the current row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pod_list_row, parent, false);
        }
        final PodGetterSetter pod = list.get(position);
        ((TextView) view.findViewById(R.id.tvRowAwbNo)).setText("AWB No. : " + pod.getAwbNo());
        ((TextView) view.findViewById(R.id.tvRowName)).setText(pod.getUserName());
        ((TextView) view.findViewById(R.id.tvRowAddress)).setText(pod.getAddress());
        ((TextView) view.findViewById(R.id.tvRowPhone)).setText("Phone : " + pod.getPhone());
        ((TextView) view.findViewById(R.id.tvRowRunsheet)).setText("Runsheet : " + pod.getRunsheetNo() + " [" + pod.getRunsheetDate() + "]");
        TextView tvStatus = (TextView) view.findViewById(R.id.tvRowStatus);
        ImageButton btnUpload = (ImageButton) view.findViewById(R.id.btnRowUpload);
        // Only the exact string "0" counts as not uploaded; null or any other value shows
        // "Uploaded" and hides the button.
        final boolean notUploaded = "0".equals(pod.getIsUpdatedOnLive());
        // Visible only when both hold, for example isPending false and IsUpdatedOnLive "0".
        btnUpload.setVisibility(!isPending && notUploaded ? View.VISIBLE : View.GONE);
        if (isPending) {
            tvStatus.setText("Pending");
        } else {
            tvStatus.setText(notUploaded ? "Saved on device, not uploaded" : "Uploaded");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing in other adapters. The form gets the user code from the local
                // database, plus this row's fields as extras.
                if (isPending && "P".equals(type)) {
                    Intent intent = new Intent(context, EntryForm.class);
                    intent.putExtra("UserId", new DataBaseHandlerSelect(context).GetEcode());
                    intent.putExtra("RcName", pod.getRCName());
                    intent.putExtra("AwbNo", pod.getAwbNo());
                    intent.putExtra("ConsigneeName", pod.getUserName());
                    intent.putExtra("RunsheetDate", pod.getRunsheetDate());
                    intent.putExtra("Address", pod.getAddress());
                    intent.putExtra("Phone", pod.getPhone());
                    context.startActivity(intent);
                }
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here rebuilds the row afterwards, so the status text changes only when
                // the list is reloaded.
                new UpdateRecordOnLive(context, pod.getAwbNo());
            }
        });
        return view;
    }
}
