/*
 * Downloads one image off the main thread. Back on the main thread, it stores the image in the
 * caller's URL-keyed bitmap map and refreshes the given list so rows pick it up. A failed,
 * undecodable or empty download leaves the map unchanged.
 */
package app.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class CachedImageLoadTask extends AsyncTask<String,Void,Bitmap> {

    private String url;
    private Map<String,Bitmap> bitmapCache;
    private ListView listView;
    private BaseAdapter adapter;


    public CachedImageLoadTask(String url, Map<String,Bitmap> bitmapCache, BaseAdapter adapter, ListView listView){
        this.url = url;
        this.bitmapCache = bitmapCache;
        this.adapter = adapter;
        this.listView = listView;
    }


    @Override
    protected Bitmap doInBackground(String... args) {
        // Stays null when the URL is malformed, the download fails, or BitmapFactory cannot decode
        // the bytes.
        Bitmap bitmap = null;
        try {
            // Uses the URL given to the constructor; arguments passed to execute are ignored.
            URL urlObj = new URL(url);
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = urlObj.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result){
        // Rejects empty bitmaps so a zero-size image never enters the cache.
        if (result != null && result.getHeight() > 0 && result.getRowBytes() > 0) {

            // The map is shared with the adapter. put runs on the main thread, the same thread on
            // which getView reads it.
            bitmapCache.put(url, result);

            // The bitmap is cached even without an adapter or list; only the refresh is skipped.
            if(adapter != null && listView != null){
                // Rows read from the cache when rebuilt, so the adapter must be notified and the
                // visible rows redrawn.
                adapter.notifyDataSetChanged();
                listView.invalidateViews();
            }
        }
    }
}
