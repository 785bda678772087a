/*
 * Downloads an image, caches it on disk and posts a notification whose expanded view shows a
 * downscaled copy. doInBackground first tries to decode the cached file for the URL passed to
 * execute, and downloads into that file only when the decode yields nothing. Decoding reads the
 * file twice, once for its size and once with a power-of-two sample factor aimed at 150 by 150
 * pixels. onPostExecute posts the notification only for a usable bitmap, and the imageUrl field
 * given to the constructor decides just whether the image layout is attached.
 */
package app.remote;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.imageloader.FileCache;
import app.imageloader.IoUtils;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.InboxActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class NotificationImageTask extends AsyncTask<String,Void,Bitmap> {

    private String title;
    private String message;
    private String imageUrl;
    private FileCache imageCache;
    private Context context;


    public NotificationImageTask(Context context, String title, String message, String imageUrl){

        this.context = context;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;

        this.imageCache = new FileCache(context);
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request.
     * For 1200x800 and 150x150: halves are 600x400, giving 2, then 300x200 gives 4, then 150x100
     * fails on height, so 4 is returned and the bitmap decodes at 300x200.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Any error, including a missing cache file, returns null, which doInBackground treats as a
     * cache miss.
     */
    private Bitmap decodeSampledBitmap(File file){
        try {
            Bitmap bitmap = null;
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass fills outWidth and outHeight without allocating pixels, so
            // calculateInSampleSize can run on them.
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            // Calculate inSampleSize
            options.inSampleSize = this.calculateInSampleSize(options,150,150);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            return bitmap;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(String title,String message, String imageUrl, Bitmap image) {

        Intent intent = new Intent(this.context, InboxActivity.class);
        intent.setAction("ir.dordezo.IRFDA.cloudmessage.LAUNCH_ACTIVITIES");

        // FLAG_ONE_SHOT lets the tap fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        // With a null imageUrl the notification is text only, even though a bitmap was loaded.
        if (imageUrl != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                RemoteViews expView = new RemoteViews(this.context.getPackageName(), R.layout.layout_image_notification);//custom notification layout
                notification.bigContentView = expView;
                expView.setTextViewText(R.id.item_notification_title, title);
                expView.setViewVisibility(R.id.item_ttac_logo, View.GONE);
                expView.setImageViewBitmap(R.id.item_image, image);
            }
        }

        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 replaces any earlier notification posted by this task.
        notifManager.notify(0, notification);

    }

    @Override
    protected Bitmap doInBackground(String... args) {
        Bitmap bitmap = null;

        // The cache file is chosen from the URL passed to execute, so a repeat URL reuses the
        // stored image.
        File imageFile = imageCache.getFile(args[0]);
        bitmap = this.decodeSampledBitmap(imageFile);

        if(bitmap != null){
            return bitmap;
        }

        try {
            // Try-with-resources closes both streams before the file is decoded again.
            try (InputStream is = new URL(args[0]).openStream();
                 OutputStream os = new FileOutputStream(imageFile)) {
                IoUtils.copyStream(is, os);
            }

            bitmap = this.decodeSampledBitmap(imageFile);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result){
        // Skips the notification when loading failed or the bitmap has no rows.
        if (result != null && result.getHeight() > 0 && result.getRowBytes() > 0) {
            this.showNotification(this.title,this.message,this.imageUrl,result);
        }
    }
}
