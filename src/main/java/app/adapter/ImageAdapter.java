/*
 * Shows a list of images identified by URL, backed by a URL-to-bitmap map that the caller passes
 * in. The constructor starts a CachedImageLoadTask for each URL not yet in the map and hands it
 * this adapter and the ListView. getView shows a loading view for a URL until the map holds its
 * bitmap, then shows the bitmap.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.remote.CachedImageLoadTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.LoadingView;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter
{
	private Map<String, Bitmap> bitmaps;
	private List<String> urls;
	private LayoutInflater inflater;
	
	public ImageAdapter(Context context, List<String> urls, ListView listView, Map<String, Bitmap> bitmaps)
	{
		this.urls = urls;
		this.bitmaps = bitmaps;
		inflater = LayoutInflater.from(context);
		// The map is checked before any task finishes, so a URL that appears twice and is not yet
		// cached starts two tasks.
		for (String url : urls)
		{
			if (!bitmaps.containsKey(url))
				new CachedImageLoadTask(url, bitmaps, this, listView).execute();
		}
	}
	
	@Override
	public int getCount()
	{
		return urls.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_dialog_activity_show_result_images, parent, false);
			ImageHolder imageHolder = new ImageHolder();
			imageHolder.loadingView = (LoadingView) convertView.findViewById(R.id.item_loading_view);
			imageHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			convertView.setTag(imageHolder);
		}
		
		ImageHolder holder = (ImageHolder) convertView.getTag();
		if (bitmaps.containsKey(urls.get(position)))
		{
			holder.loadingView.setVisibility(View.GONE);
			holder.imageView.setImageBitmap(bitmaps.get(urls.get(position)));
		}
		else
		{
			holder.loadingView.setVisibility(View.VISIBLE);
			// Clearing the image stops a recycled row from showing another URL's bitmap while this
			// one is still loading.
			holder.imageView.setImageDrawable(null);
		}
		return convertView;
	}
	
	class ImageHolder
	{
		LoadingView loadingView;
		ImageView imageView;
	}
}
