/*
 * Downloads an image from a URL off the main thread and shows it in an ImageView. With
 * downsampling on, doInBackground opens the URL twice. The first pass reads only the dimensions,
 * computeSampleSize picks a power-of-two reduction toward 500 by 500, and a second download
 * decodes at that size. Failures are only logged and yield null, in which case the view keeps its
 * current image.
 */
package app.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import ir.dordezo.IRFDA.widgets.LoadingView;

import java.io.InputStream;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;
    private boolean downsample;

    public ImageLoadTask(ImageView imageView, LoadingView loadingView, boolean downsample) {
        this.imageView = imageView;
        this.downsample = downsample;
    }


    /**
     * For a 2000x1500 image the halves are 1000 and 750, so the loop doubles 1 to 2, then stops
     * because 750/2 is below 500, giving a 1000x750 decode. A 4000x4000 image ends at 8 (500x500),
     * and an image within 500x500 keeps 1.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int targetW, int targetH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > targetH || width > targetW) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= targetH
                    && (halfWidth / inSampleSize) >= targetW) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;

        try (InputStream in = new java.net.URL(params[0]).openStream()) {
            if (downsample) {
                // First pass reads only the dimensions; the image is fetched again for the real decode.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);

                options.inSampleSize = computeSampleSize(options, 500, 500);

                options.inJustDecodeBounds = false;
                try (InputStream inn = new java.net.URL(params[0]).openStream()) {
                    bitmap = BitmapFactory.decodeStream(inn, null, options);
                }

            } else
                bitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null or empty bitmap is skipped, so a failed load leaves whatever the view already
        // shows.
        if (result != null && result.getHeight() > 0 && result.getRowBytes() > 0)
            imageView.setImageBitmap(result);
    }
}
