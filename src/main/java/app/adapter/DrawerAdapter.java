/*
 * Builds the rows of a navigation drawer list from one of two resource-defined menus, chosen by
 * menuType 0 or 1 in the constructor. getView inflates each row once and keeps its views in a
 * DrawerItemHolder stored as the row's tag. On every call it then rebinds the title, icon, count
 * badge and divider. The badge count comes from setNewCount and the click callback from
 * setListener, and taps report the row position together with menuType.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.FontTextView;

public class DrawerAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private String[] titles;
	/**
	 * Drawables are read by row index, so this array needs at least as many entries as titles.
	 */
	private TypedArray icons;
	private DrawerItemListener listener;
	private int menuType;
	private int newCount = 0;
	
	public DrawerAdapter(Context context, int menuType)
	{
		this.menuType = menuType;
		inflater = LayoutInflater.from(context);
		// Only menuType 0 and 1 load resources; for any other value titles and icons stay null.
		if (menuType == 0)
		{
			icons = context.getResources().obtainTypedArray(R.array.adapter_main_menu_activity_drawer_list_logged_out_items_image);
			titles = context.getResources().getStringArray(R.array.adapter_main_menu_activity_drawer_list_logged_out_items_title);
		}
		else if (menuType == 1)
		{
			icons = context.getResources().obtainTypedArray(R.array.adapter_main_menu_activity_drawer_list_logged_in_items_image);
			titles = context.getResources().getStringArray(R.array.adapter_main_menu_activity_drawer_list_logged_in_items_title);
		}
	}
	
	@Override
	public int getCount()
	{
		return titles.length;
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_main_menu_activity_drawer_list, parent, false);
			DrawerItemHolder drawerItemHolder = new DrawerItemHolder();
			drawerItemHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_parent);
			drawerItemHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			drawerItemHolder.titleView = (FontTextView) convertView.findViewById(R.id.item_title);
			drawerItemHolder.newCountView = (FontTextView) convertView.findViewById(R.id.item_new_count);
			drawerItemHolder.dividerView = (FrameLayout) convertView.findViewById(R.id.item_divider);
			convertView.setTag(drawerItemHolder);
		}
		
		DrawerItemHolder holder = (DrawerItemHolder) convertView.getTag();
		holder.titleView.setText(titles[position]);
		holder.iconView.setImageDrawable(icons.getDrawable(position));
		updateNewCount(holder, position);
		updateDivider(holder, position);
		// The listener is replaced on every bind so that a recycled row reports its current
		// position. The listener field is read at click time, so a listener set after binding
		// still gets the click.
		holder.itemLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (listener != null)
				{
					listener.onItemClick(position, menuType);
				}
			}
		});
		return convertView;
	}
	
	public int getMenuType()
	{
		return menuType;
	}
	
	/**
	 * Shows the badge on one fixed row per menu, and only while newCount is above zero: position 1
	 * when menuType is 0, position 0 when menuType is 1. For example, newCount 3 with menuType 1
	 * shows "3" on row 0 and hides the badge on every other row.
	 */
	private void updateNewCount(DrawerItemHolder drawerItemHolder, int position)
	{
		if (newCount > 0 && ((menuType == 0 && position == 1) || (menuType == 1 && position == 0)))
		{
			drawerItemHolder.newCountView.setText(newCount + "");
			drawerItemHolder.newCountView.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hiding is needed because a recycled row may still show the badge from another
			// position.
			drawerItemHolder.newCountView.setVisibility(View.GONE);
		}
	}
	
	private void updateDivider(DrawerItemHolder drawerItemHolder, int position)
	{
		// Unknown menu types leave the divider untouched
		if (menuType != 0 && menuType != 1)
		{
			return;
		}
		// Dividers show on rows 0 and 2 of menu 0 and on row 1 of menu 1.
		if ((menuType == 0 && position == 0) || (menuType == 0 && position == 2) || (menuType == 1 && position == 1))
		{
			drawerItemHolder.dividerView.setVisibility(View.VISIBLE);
		}
		else
		{
			drawerItemHolder.dividerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only stores the count, so rows already on screen keep the old badge until the list rebinds
	 * them, for example after notifyDataSetChanged.
	 */
	public void setNewCount(int count)
	{
		newCount = count;
	}
	
	public void setListener(DrawerItemListener listener)
	{
		this.listener = listener;
	}
	
	public interface DrawerItemListener
	{
		public void onItemClick(int position, int menuType);
	}
	
	class DrawerItemHolder
	{
		LinearLayout itemLayout;
		ImageView iconView;
		FontTextView titleView, newCountView;
		FrameLayout dividerView;
	}
}
