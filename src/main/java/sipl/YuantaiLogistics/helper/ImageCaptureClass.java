package sipl.YuantaiLogistics.helper;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names the file that the camera writes a photo into.
 */
public class ImageCaptureClass {

    public static final int MEDIA_TYPE_IMAGE = 1;

    /** A file Uri in the public pictures folder, or null for another media type. */
    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "YuantaiLogistics");
        // A failed mkdirs is only logged, so the returned path may name a file in a folder that
        // does not exist.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("ImageCaptureClass", "failed to create directory");
        }
        // The type is checked after the folder is made, so the folder is created even when null is
        // returned.
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        // Names have one-second resolution, so two captures in the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
}
