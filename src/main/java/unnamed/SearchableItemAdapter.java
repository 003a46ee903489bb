/*
 * Shows LocationEntry rows in list_socialprofile views and filters them by name. The list passed
 * in is the one the ArrayAdapter displays; allItems is a copy taken at construction, and filter
 * rebuilds the displayed list from that copy, then notifies the view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.util.ArrayList;
import java.util.Locale;

public class SearchableItemAdapter extends ArrayAdapter<LocationEntry>
{
  Context context;
  /**
   * Snapshot taken at construction; entries added to the shown list later are dropped on the next
   * filter.
   */
  private ArrayList<LocationEntry> allItems;
  ArrayList<LocationEntry> items = new ArrayList();

  public SearchableItemAdapter(Context context,int textViewResourceId,ArrayList<LocationEntry> items)
  {
    super(context, textViewResourceId, items);
    this.context = context;
    this.items = items;
    this.allItems = new ArrayList<LocationEntry>();
    this.allItems.addAll(this.items);
  }

  /**
   * Case-insensitive substring match on location name in the default locale, and empty text
   * restores every entry; e.g. "park" keeps "Central Park". Null text throws before the list is
   * cleared, so it is logged and the list stays as it was.
   */
  public void filter(String text) {
    try {
      text = text.toLowerCase(Locale.getDefault());
      this.items.clear();
      if (text.length() == 0) {
        this.items.addAll(allItems);
      } else {
        for (LocationEntry item : this.allItems) {
          if (item.getLocationName().toLowerCase(Locale.getDefault()).contains(text))
          {
            this.items.add(item);
          }
        }
      }
      notifyDataSetChanged();
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    try
    {
      ItemRowHolder row = null;
      LocationEntry item = getItem(position);
      LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Recycled views carry their ItemRowHolder as the tag.
      if (convertView != null) {
        row = (ItemRowHolder)convertView.getTag();
      } else {
        convertView = localLayoutInflater.inflate(R.layout.list_socialprofile, null);
        row = new ItemRowHolder();
        row.titleText = ((TextView)convertView.findViewById(R.id.list_socialprofile_title));
        row.subtitleText = ((TextView)convertView.findViewById(R.id.menu_subtitle));
        row.priceText = ((TextView)convertView.findViewById(R.id.menu_price));
        convertView.setTag(row);
      }
      // Latitude and longitude text go into the subtitle and price views.
      row.titleText.setText(item.getLocationName());
      row.subtitleText.setText(item.getLatitude());
      row.priceText.setText(item.getLongitude());
      return convertView;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
    return convertView;
  }

  private class ItemRowHolder
  {
    TextView priceText;
    TextView subtitleText;
    TextView titleText;

    private ItemRowHolder() {}
  }
}
