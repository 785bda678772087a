/*
 * One task is made per picture, with its image view and progress bar, and executed with one URL.
 * doInBackground downloads and decodes on a worker thread. onPostExecute hides the bar and, on
 * success, resizes and fills the view on the UI thread. The activity is used only for the display
 * density.
 */
package ir.dordezo.IRFDA;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one product picture for the old result screen into its image view, showing the
 * picture's progress bar until it is there. A picture that cannot be loaded leaves the view empty.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final Activity activity;
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public ImageLoadTask(Activity activity, ImageView imageView, ProgressBar progressBar) {
        this.activity = activity;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            InputStream input = connection.getInputStream();
            // decodeStream gives null for data it cannot decode as an image, which then takes the
            // same empty-view path as a network failure.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The bar is hidden before the null check, so it disappears even when the picture fails.
        progressBar.setVisibility(View.GONE);
        if (bitmap == null)
            return;
        // Full width with the picture's own proportions, 10 dp apart from its neighbours.
        final float scale = activity.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 10 dp to pixels by the density. At density 2.0 that is 20 px above and below;
        // at 1.5 it is 15 px.
        params.setMargins(0, (int) (10 * scale), 0, (int) (10 * scale));
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
    }
}
