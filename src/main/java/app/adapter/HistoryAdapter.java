/*
 * Groups history entries into sections by local calendar day and shows them as cards under sticky
 * day headers, through the SectioningAdapter base class. setHistory rebuilds the section list and
 * notifies the adapter. The base class then calls getNumberOfSections, getNumberOfItemsInSection
 * and the bind methods, which all read from that list. Each card is filled according to its
 * entry's HistoryType, with up to four icon-and-text rows and up to two buttons. The buttons
 * either add a product or report detail fragment over the activity's content view, or open the
 * ticket URL through an ACTION_VIEW intent.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.catalog.detail.PeopleReportDetailFragment;
import app.catalog.detail.ProductDetailFragment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.model.history.Code16History;
import ir.dordezo.IRFDA.model.history.HistoryElement;
import ir.dordezo.IRFDA.model.history.HistoryType;
import ir.dordezo.IRFDA.model.history.PeopleReportHistory;
import ir.dordezo.IRFDA.model.peoplereport.PeopleReportTicket;
import ir.dordezo.IRFDA.utility.Clock;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class HistoryAdapter extends SectioningAdapter
{
	/**
	 * Ordered as setHistory builds it; each Section holds consecutive entries that share one
	 * daysAgo value.
	 */
	private ArrayList<Section> sections = new ArrayList<>();
	/**
	 * Used to reach the support fragment manager and to start the ticket intent.
	 */
	private FragmentActivity activity;
	
	public HistoryAdapter(FragmentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean doesSectionHaveHeader(int sectionIndex)
	{
		// Every section gets a header showing its day title; no section has a footer.
		return true;
	}
	
	@Override
	public int getNumberOfItemsInSection(int sectionIndex)
	{
		return sections.get(sectionIndex).getElements().size();
	}
	
	@Override
	public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType)
	{
		// The cast relies on onCreateItemViewHolder always creating an ItemViewHolder.
		final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
		// Buttons take the title's typeface so their text matches the card's font.
		itemViewHolder.firstButton.setTypeface(itemViewHolder.title.getTypeface());
		itemViewHolder.secondButton.setTypeface(itemViewHolder.title.getTypeface());
		// A recycled card still shows the previous entry's rows and buttons, so each bind starts with them hidden.
		for (View optional : new View[]{itemViewHolder.firstItemLayout, itemViewHolder.secondItemLayout, itemViewHolder.thirdItemLayout,
				itemViewHolder.fourthItemLayout, itemViewHolder.firstButton, itemViewHolder.secondButton})
			optional.setVisibility(View.GONE);
		
		final HistoryElement element = sections.get(sectionIndex).getElements().get(itemIndex);
		
		// Label prefixes that are put in front of each row's value below.
		String code16Title = itemViewHolder.title.getContext().getString(R.string.adapter_activity_history_inner_item_title_code_16_prefix);
		String dateTitle = itemViewHolder.title.getContext().getString(R.string.adapter_activity_history_inner_item_title_date_prefix);
		String statusMessageTitle = itemViewHolder.title.getContext().getString(R.string.adapter_activity_history_inner_item_title_status_message_prefix);
		String pathTitle = itemViewHolder.title.getContext().getString(R.string.adapter_activity_history_inner_item_title_path_prefix);
		String ticketTitle = itemViewHolder.title.getContext().getString(R.string.adapter_activity_history_inner_item_title_ticket_prefix);
		
		// Only CODE_16 and PEOPLE_REPORT entries fill rows or buttons; entries of any other type
		// leave them all hidden.
		if (element.getType() == HistoryType.CODE_16)
		{
			itemViewHolder.title.setText(R.string.adapter_activity_history_item_title_code_16);
			itemViewHolder.firstItemLayout.setVisibility(View.VISIBLE);
			itemViewHolder.firstItemIcon.setImageResource(R.drawable.ic_date_range_orange_400_36dp);
			itemViewHolder.firstItemTitle.setText(dateTitle + element.getCreatedDate().formatShamsiDate());
			// The cast relies on CODE_16 entries being Code16History instances.
			Code16History code16History = (Code16History) element;
			if (!TextUtils.isEmpty(code16History.getSixteenCode()))
			{
				itemViewHolder.secondItemLayout.setVisibility(View.VISIBLE);
				itemViewHolder.secondItemIcon.setImageResource(R.drawable.ic_code_16_orange_400_36dp);
				itemViewHolder.secondItemTitle.setText(code16Title + code16History.getSixteenCode());
			}
			// The status row needs both a catalog and a non-empty status message. A catalog with
			// an empty message still gets the detail button below.
			if (code16History.getProductCatalog() != null && !TextUtils.isEmpty(code16History.getProductCatalog().getStatusMessage()))
			{
				itemViewHolder.thirdItemLayout.setVisibility(View.VISIBLE);
				itemViewHolder.thirdItemIcon.setImageResource(R.drawable.ic_feedback_orange_400_36dp);
				itemViewHolder.thirdItemTitle.setText(statusMessageTitle + code16History.getProductCatalog().getStatusMessage());
			}
			// Without a catalog there is nothing to open, so binding stops here and the first
			// button stays hidden.
			if (code16History.getProductCatalog() == null)
			{
				return;
			}
			itemViewHolder.firstButton.setVisibility(View.VISIBLE);
			itemViewHolder.firstButton.setText(R.string.adapter_activity_history_inner_item_button_code_16_title);
			itemViewHolder.firstButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_yellow_18dp, 0);
			itemViewHolder.firstButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Reads the catalog from the captured element at click time. It is non-null
					// here, because binding returns before attaching this listener when it is
					// null.
					showCode16Detail(((Code16History) element).getProductCatalog());
				}
			});
		}
		else if (element.getType() == HistoryType.PEOPLE_REPORT)
		{
			itemViewHolder.firstItemLayout.setVisibility(View.VISIBLE);
			itemViewHolder.firstItemIcon.setImageResource(R.drawable.ic_date_range_orange_400_36dp);
			itemViewHolder.firstItemTitle.setText(dateTitle + element.getCreatedDate().formatShamsiDate());
			final PeopleReportHistory peopleReportHistory = (PeopleReportHistory) element;
			PeopleReportTicket peopleReportTicket;
			// The ticket is fetched once into peopleReportTicket, which the detail-button check
			// and its listener also use.
			if ((peopleReportTicket = peopleReportHistory.getPeopleReportDetail()) != null)
			{
				if (peopleReportTicket.getMenuItems() != null && !peopleReportTicket.getMenuItems().isEmpty())
				{
					StringBuilder builder = new StringBuilder();
					// Appends every title except the last, each followed by the separator, then
					// the last title alone, so n titles get n - 1 separators. Three titles A, B, C
					// give A, separator, B, separator, C.
					for (int j = 0; j < peopleReportTicket.getMenuItems().size() - 1; j++)
					{
						builder.append(peopleReportTicket.getMenuItems().get(j).getTitle() + "، ");
					}
					builder.append(peopleReportTicket.getMenuItems().get(peopleReportTicket.getMenuItems().size() - 1).getTitle());
					itemViewHolder.secondItemLayout.setVisibility(View.VISIBLE);
					itemViewHolder.secondItemIcon.setImageResource(R.drawable.ic_feedback_orange_400_36dp);
					itemViewHolder.secondItemTitle.setText(pathTitle + builder.toString());
				}
			}
			// The card title depends on whether a sixteen code is present; when there is one, the
			// code also fills the third row.
			if (!TextUtils.isEmpty(peopleReportHistory.getSixteenCode()))
			{
				itemViewHolder.title.setText(R.string.adapter_activity_history_item_title_code_16_people_report);
				itemViewHolder.thirdItemLayout.setVisibility(View.VISIBLE);
				itemViewHolder.thirdItemIcon.setImageResource(R.drawable.ic_code_16_orange_400_36dp);
				itemViewHolder.thirdItemTitle.setText(code16Title + peopleReportHistory.getSixteenCode());
			}
			else
			{
				itemViewHolder.title.setText(R.string.adapter_activity_history_item_title_people_report);
			}
			// The detail button appears only when the ticket exists and at least one of its detail
			// fields is non-null. A ticket that holds only menu items therefore gets no button.
			if (peopleReportTicket != null && (peopleReportTicket.getDrugName() != null || peopleReportTicket.getProductName() != null || peopleReportTicket.getDeviceName() != null || peopleReportTicket.getStoreName() != null || peopleReportTicket.getPurchasedPlaceName() != null || peopleReportTicket.getFactoryName() != null || peopleReportTicket.getPrice() != null || peopleReportTicket.getAddress() != null || peopleReportTicket.getExplanation() != null || peopleReportTicket.getDrugStore() != null || peopleReportTicket.getImageThumbnail() != null || peopleReportTicket.getLatitude() != null || peopleReportTicket.getLongitude() != null))
			{
				itemViewHolder.firstButton.setVisibility(View.VISIBLE);
				itemViewHolder.firstButton.setText(R.string.adapter_activity_history_inner_item_button_code_16_title);
				itemViewHolder.firstButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_yellow_18dp, 0);
				itemViewHolder.firstButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						showPeopleReportDetail(peopleReportTicket);
					}
				});
			}
			if (!TextUtils.isEmpty(element.getTicket()))
			{
				itemViewHolder.fourthItemLayout.setVisibility(View.VISIBLE);
				itemViewHolder.fourthItemIcon.setImageResource(R.drawable.ic_search_orange_400_36dp);
				// The ticket value is wrapped in a font tag so that Html.fromHtml renders it in
				// the normal face, while the prefix keeps the view's own typeface.
				itemViewHolder.fourthItemTitle.setText(Html.fromHtml(ticketTitle + "<font face=\"normal\">" + element.getTicket() + "</font>"));
				itemViewHolder.secondButton.setVisibility(View.VISIBLE);
				itemViewHolder.secondButton.setText(R.string.adapter_activity_history_inner_item_button_people_report_title);
				itemViewHolder.secondButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_cyan_400_18dp, 0);
				itemViewHolder.secondButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Any exception from parsing the URL or starting the activity, such as no
						// installed app being able to open it, is caught and ignored; the tap then
						// does nothing.
						try
						{
							Intent viewIntent =
									new Intent(Intent.ACTION_VIEW,
											Uri.parse(element.getTicketURL()));
							activity.startActivity(viewIntent);
						}
						catch (Exception e) {}
					}
				});
			}
		}
	}
	
	@Override
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int headerType)
	{
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_activity_history_header, viewGroup, false);
		return new HeaderViewHolder(view);
	}
	
	@Override
	public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType)
	{
		// The cast relies on onCreateHeaderViewHolder returning this class's HeaderViewHolder.
		HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.title.setText(sections.get(sectionIndex).getTitle());
	}
	
	@Override
	public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int itemType)
	{
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_activity_history, viewGroup, false);
		return new ItemViewHolder(view);
	}
	
	@Override
	public SectioningAdapter.GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent)
	{
		// Each ghost header is an empty, full-width view with no content.
		final View ghostHeader = new View(parent.getContext());
		ghostHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new SectioningAdapter.GhostHeaderViewHolder(ghostHeader);
	}
	
	@Override
	public boolean doesSectionHaveFooter(int sectionIndex)
	{
		return false;
	}
	
	@Override
	public int getNumberOfSections()
	{
		return sections.size();
	}
	
	/**
	 * Replaces all sections with ones built from elements, then redraws the whole list.
	 */
	public void setHistory(List<HistoryElement> elements)
	{
		sections.clear();
		// Day index is local milliseconds (the device's time-zone offset added) divided by
		// 86,400,000, so day boundaries fall at the device's midnight.
		long today = localDay((new Clock()).getTimeMillis());
		// Only the last section is compared, so grouping assumes that entries for the same day sit
		// next to each other in elements, as in a list sorted by date. Days-ago values 0, 0, 1, 3
		// build three sections holding 2, 1 and 1 entries. Values 0, 1, 0 build three sections,
		// two of them for the current day.
		for (int i = 0; i < elements.size(); i++)
		{
			// Entries dated after the current day give a negative value and keep their formatted
			// date as the title.
			int daysAgo = (int) (today - localDay(elements.get(i).getCreatedDate().getTimeMillis()));
			String title = elements.get(i).getCreatedDate().formatShamsiDate();
			// Fixed labels replace the date title for the current day (0) and the day before (1).
			if (daysAgo == 0)
				title = "امروز";
			if (daysAgo == 1)
				title = "دیروز";
			if (sections == null || sections.size() <= 0 || sections.get(sections.size() - 1).getDaysAgo() != daysAgo)
			{
				sections.add(new Section(daysAgo, elements.get(i), title));
			}
			else
			{
				sections.get(sections.size() - 1).getElements().add(elements.get(i));
			}
		}
		// Needed so that the base class recomputes the section and item counts from the new list.
		notifyAllSectionsDataSetChanged();
	}
	
	/**
	 * The offset is taken at the given instant, so daylight-saving changes apply per timestamp.
	 * Example: 10 days plus one hour after the epoch is 864,000,000 + 3,600,000 = 867,600,000 ms.
	 * With a device offset of minus two hours this becomes 860,400,000 ms, which divides to day 9,
	 * since that moment is 23:00 on the previous local day.
	 */
	private static long localDay(long timeMillis)
	{
		return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / (24 * 3600 * 1000);
	}
	
	/**
	 * Adds the fragment over the activity's content view rather than replacing it, and puts the
	 * transaction on the back stack so that Back removes the fragment and shows the history list
	 * again. setCustomAnimations comes before add because it only applies to operations added
	 * after it. The catalog is passed in the arguments bundle under key_product_catalog.
	 */
	private void showCode16Detail(ProductCatalogWebModel.InnerClass productCatalog)
	{
		final ProductDetailFragment fragment = new ProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_product_catalog", productCatalog);
		fragment.setArguments(bundle);
		final FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("history_code_16_detail_fragment");
		fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		fragmentTransaction.add(android.R.id.content, fragment, "history_code_16_detail_fragment");
		fragmentTransaction.commit();
	}
	
	/**
	 * Same steps as showCode16Detail, but it passes the ticket under key_people_report_ticket to a
	 * PeopleReportDetailFragment.
	 */
	private void showPeopleReportDetail(PeopleReportTicket peopleReportTicket)
	{
		final PeopleReportDetailFragment fragment = new PeopleReportDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_people_report_ticket", peopleReportTicket);
		fragment.setArguments(bundle);
		final FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("history_people_report_detail_fragment");
		fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		fragmentTransaction.add(android.R.id.content, fragment, "history_people_report_detail_fragment");
		fragmentTransaction.commit();
	}
	
	/**
	 * One day group: its daysAgo key, its entries in input order, and a header title taken from
	 * its first entry.
	 */
	private class Section
	{
		private int daysAgo;
		private ArrayList<HistoryElement> elements;
		private String title;
		
		public Section(int daysAgo, HistoryElement historyElement, String title)
		{
			this.daysAgo = daysAgo;
			elements = new ArrayList<>();
			elements.add(historyElement);
			this.title = title;
		}
		
		public int getDaysAgo()
		{
			return daysAgo;
		}
		
		public ArrayList<HistoryElement> getElements()
		{
			return elements;
		}
		
		public String getTitle()
		{
			return title;
		}
	}
	
	/**
	 * Holds the header layout's title view, which onBindHeaderViewHolder fills with the section
	 * title.
	 */
	public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder
	{
		private TextView title;
		
		public HeaderViewHolder(View itemView)
		{
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.adapter_activity_history_header_title_text_view);
		}
	}
	
	/**
	 * Holds the four icon and text rows plus the two buttons of a card. The visibility of each is
	 * set in onBindItemViewHolder.
	 */
	public class ItemViewHolder extends SectioningAdapter.ItemViewHolder
	{
		private LinearLayout firstItemLayout, secondItemLayout, thirdItemLayout, fourthItemLayout;
		private TextView title, firstItemTitle, secondItemTitle, thirdItemTitle, fourthItemTitle;
		private ImageView firstItemIcon, secondItemIcon, thirdItemIcon, fourthItemIcon;
		private Button firstButton, secondButton;
		
		public ItemViewHolder(View itemView)
		{
			super(itemView);
			firstItemLayout = (LinearLayout) itemView.findViewById(R.id.adapter_activity_history_inner_first_item_parent_linear_layout);
			secondItemLayout = (LinearLayout) itemView.findViewById(R.id.adapter_activity_history_inner_second_item_parent_linear_layout);
			thirdItemLayout = (LinearLayout) itemView.findViewById(R.id.adapter_activity_history_inner_third_item_parent_linear_layout);
			fourthItemLayout = (LinearLayout) itemView.findViewById(R.id.adapter_activity_history_inner_fourth_item_parent_linear_layout);
			title = (TextView) itemView.findViewById(R.id.adapter_activity_history_item_title_text_view);
			firstItemTitle = (TextView) itemView.findViewById(R.id.adapter_activity_history_inner_first_item_title_text_view);
			secondItemTitle = (TextView) itemView.findViewById(R.id.adapter_activity_history_inner_second_item_title_text_view);
			thirdItemTitle = (TextView) itemView.findViewById(R.id.adapter_activity_history_inner_third_item_title_text_view);
			fourthItemTitle = (TextView) itemView.findViewById(R.id.adapter_activity_history_inner_fourth_item_title_text_view);
			firstItemIcon = (ImageView) itemView.findViewById(R.id.adapter_activity_history_inner_first_item_icon_image_view);
			secondItemIcon = (ImageView) itemView.findViewById(R.id.adapter_activity_history_inner_second_item_icon_image_view);
			thirdItemIcon = (ImageView) itemView.findViewById(R.id.adapter_activity_history_inner_third_item_icon_image_view);
			fourthItemIcon = (ImageView) itemView.findViewById(R.id.adapter_activity_history_inner_fourth_item_icon_image_view);
			firstButton = (Button) itemView.findViewById(R.id.adapter_activity_history_inner_item_first_button);
			secondButton = (Button) itemView.findViewById(R.id.adapter_activity_history_inner_item_second_button);
		}
	}
}
