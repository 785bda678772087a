/*
 * Renders inbox messages as list rows. A message with a non-empty image link gets a layout with an
 * image, and any other message gets a text-only layout. Both layouts are filled with title, body,
 * time, date and a new-message marker. For image rows the load is deferred through
 * ViewUtils.runOnPreDraw, and tapping a loaded image shows it in one ImageDialog that all rows
 * share.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ImageDialog;
import app.remote.ImageLoadTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.MessageItem;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.util.List;

public class InboxAdapter extends BaseAdapter
{
	private List<MessageItem> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created once in the constructor and reused for every image tap.
	 */
	private ImageDialog imageViewer;
	
	public InboxAdapter(Context con, List<MessageItem> items)
	{
		context = con;
		this.items = items;
		inflater = LayoutInflater.from(context);
		imageViewer = new ImageDialog(context);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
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
		// A new row is inflated on every call instead of reusing convertView, so a row built for
		// one layout is never given a message of the other kind.
		final MessageItem item = items.get(position);
		if (item.getImageLink() != null && !item.getImageLink().isEmpty())
		{
			convertView = inflater.inflate(R.layout.adapter_activity_inbox_list_item_with_image, parent, false);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
			TextView titleTextView = (FontTextView) convertView.findViewById(R.id.item_title);
			TextView stateTextView = (FontTextView) convertView.findViewById(R.id.item_state_new);
			TextView textTextView = (FontTextView) convertView.findViewById(R.id.item_text);
			TextView timeTextView = (FontTextView) convertView.findViewById(R.id.item_timeline_time);
			TextView dateTextView = (FontTextView) convertView.findViewById(R.id.item_timeline_date);
			titleTextView.setText(item.getTitle());
			textTextView.setText(item.getBody());
			timeTextView.setText(item.getTime());
			dateTextView.setText(item.getDate());
			if (item.isNewMessage())
			{
				stateTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				stateTextView.setVisibility(View.GONE);
			}
			// The image link goes in the id query parameter, appended to the messageImageLink
			// string resource.
			final String imageUrl = context.getString(R.string.messageImageLink) + "?id=" + item.getImageLink();
			// Deferring the work means getWidth is not read at inflation time, when the new view
			// has not been laid out yet and reports zero.
			ViewUtils.runOnPreDraw(imageView, new Runnable()
			{
				@Override
				public void run()
				{
					// The view's width is stored as its tag before the image is loaded. Each row
					// starts its own load task.
					imageView.setTag(imageView.getWidth());
					new ImageLoadTask(imageView, null, false).execute(imageUrl);
				}
			});
			
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// A tap does nothing while the view has no drawable. Otherwise the drawable is
					// cast to BitmapDrawable and its bitmap is shown in the shared dialog.
					if (imageView.getDrawable() != null)
					{
						imageViewer.setImage(((BitmapDrawable) imageView.getDrawable()).getBitmap(), false, 0);
						imageViewer.show();
					}
				}
			});
		}
		else
		{
			convertView = inflater.inflate(R.layout.adapter_activity_inbox_list_item_just_text, parent, false);
			TextView titleTextView = (FontTextView) convertView.findViewById(R.id.item_title);
			TextView stateTextView = (FontTextView) convertView.findViewById(R.id.item_state_new);
			TextView textTextView = (FontTextView) convertView.findViewById(R.id.item_text);
			TextView timeTextView = (FontTextView) convertView.findViewById(R.id.item_timeline_time);
			TextView dateTextView = (FontTextView) convertView.findViewById(R.id.item_timeline_date);
			titleTextView.setText(item.getTitle());
			textTextView.setText(item.getBody());
			timeTextView.setText(item.getTime());
			dateTextView.setText(item.getDate());
			if (item.isNewMessage())
			{
				stateTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				stateTextView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
