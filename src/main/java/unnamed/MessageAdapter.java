/*
 * Turns each row of a database Cursor into a message card for a list. getView moves the shared
 * cursor to the requested position and reads the "Message", "Duration" and "Image" columns. It
 * splits the duration into date and time parts, fills the card, and loads the image with Glide
 * when a URL is present. The row count comes straight from the cursor, so the cursor must stay
 * open while the list is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tordavan.oye24order.R;

public class MessageAdapter extends BaseAdapter {
	private final Context context;

	Cursor cursor;
	String dateFormat = "mm/dd/yyyy hh:mm:ss a";
	OrderDatabaseHelper db;
	ProgressHelper activityHelper;
	String day,month,hour,minute,second,amPm;

	/**
	 * The context must be an Activity, because it is cast to one for ProgressHelper; any other
	 * Context fails here with a ClassCastException.
	 */
	public MessageAdapter(Context context, Cursor mCursor) {
		this.context = context;
		cursor = mCursor;
		db = new OrderDatabaseHelper(context);
		activityHelper = new ProgressHelper((Activity) context);
	}

	@Override
	public int getCount() {

		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		// Ids are the row positions, not values read from the cursor.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			// One cursor serves all rows, so it must be moved to this position before any column
			// below is read.
			cursor.moveToPosition(position);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.list_item_message, null);

			ImageView pic = (ImageView) view
					.findViewById(R.id.image_message_display);
			TextView title = (TextView) view
					.findViewById(R.id.text_message_msg);
			TextView shortDesc = (TextView) view
					.findViewById(R.id.text_message_title);
			TextView pubDate = (TextView) view.findViewById(R.id.text_message_time);

			CardView card = (CardView) view
					.findViewById(R.id.card_view_message);
			FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame_message);

			String msg = cursor.getString(cursor.getColumnIndex("Message"));
			String date = cursor.getString(cursor.getColumnIndex("Duration"));
			
			title.setText(msg);

			shortDesc.setText("QuickShop");

			// "Duration" holds three date parts followed by a hh:mm:ss time
			if (date.contains(" ")) {
				// For example "12 Mar PM 10:30:15" gives day "12", month "Mar", amPm "PM" and time
				// "10:30:15", and the card shows "12 Mar 10:30"; seconds and amPm are parsed but
				// not displayed.
				String[] dateAndTime = date.split(" ");
				day = dateAndTime[0];
				month = dateAndTime[1];
				amPm = dateAndTime[2];
				String[] time = dateAndTime[3].split(":");
				hour = time[0];
				minute = time[1];
				second = time[2];
			}

			pubDate.setText(day + " " + month + " " + hour + ":" + minute);

			final String imageHttp = cursor.getString(cursor
					.getColumnIndex("Image"));
			// The frame is hidden for a missing, empty or literal "null" URL, so the card shows no
			// blank image area.
			if (imageHttp == null || imageHttp.isEmpty()
					|| imageHttp.equals("null") || imageHttp.equals("")){
				frame.setVisibility(View.GONE);
			} else {
				frame.setVisibility(View.VISIBLE);
				Glide.with(context).load(imageHttp)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(pic);
			}

		} catch (Exception e) {
			// Any failure while building the row is logged and the view built so far is returned,
			// which is null if inflation itself failed.
			ErrorLogger.log(e);
		}
		return view;
	}

}
