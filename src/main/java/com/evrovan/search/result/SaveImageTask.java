/*
 * Saves one bitmap into the device media store on a background thread and reports progress and
 * outcome with toasts. saveBitmap inserts the image, resolves the returned content URI to a file
 * path through getImagePath, and asks for a media scan of that path. Any exception during saving
 * becomes a false result, which onPostExecute shows as a failure toast.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrovan.utils.IntentUtils;
import com.evrovan.utils.async.BaseAsyncTask;
import com.taltevel.common.util.ToastUtils;

public class SaveImageTask extends BaseAsyncTask<Bitmap, Void, Boolean> {

    private Context context;

    public SaveImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        showToast("正在保存...");
    }

    @Override
    protected Boolean doInBackground(Bitmap... params) {
        // Only the first bitmap is saved. A null array or a null first bitmap reports failure
        // without touching storage.
        if (params == null || params[0] == null) {
            return false;
        }
        return saveBitmap(params[0]);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            showToast("保存成功");
        } else {
            showToast("保存失败");
        }
    }

    private boolean saveBitmap(Bitmap bitmap) {
        try {
            // The current time in the title keeps titles distinct between saves. insertImage
            // returns null when it fails; Uri.parse then throws, and the catch turns that into a
            // false result.
            String imageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, "acme" + System.currentTimeMillis(), "");
            Uri uri = Uri.parse(imageUrl);
            IntentUtils.scanMedia(context, getImagePath(uri));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private String getImagePath(Uri uri) {
        String path = null;
        String[] columns = {MediaStore.Images.Media.DATA};
        // The path comes from the DATA column of the inserted row.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        // This returns null when the query gives no cursor or no row.
        return path;
    }

    private void showToast(String msg) {
        ToastUtils.showToast(context, msg);
    }
}
