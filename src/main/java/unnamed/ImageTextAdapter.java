/*
 * Feeds a list widget from two parallel arrays, giving each row a label and an image resource. The
 * row count comes from the labels array. getView inflates a fresh row on each call and fills its
 * title and icon by position.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavan.oye24order.R;

public class ImageTextAdapter extends BaseAdapter {

    private Activity activity;
    private String[] labels;
    private int[] imageIds;
    /**
     * Static, so each new adapter replaces the inflater that all instances share. The constructor
     * sets it before any getView call can use it.
     */
    private static LayoutInflater inflater = null;

    public ImageTextAdapter(Activity activit, int[] res, String[] text) {
        activity = activit;
        imageIds = res;
        labels = text;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * imageIds must be at least as long as labels; otherwise getView throws
     * ArrayIndexOutOfBoundsException on the trailing rows.
     */
    public int getCount() {
        return labels.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row. The holder only groups
        // the two views for the duration of this call.
        final ViewHolder holder = new ViewHolder();
        final View rowView = inflater.inflate(R.layout.main_item, null);
        holder.title = (TextView) rowView.findViewById(R.id.item_title);
        holder.icon = (ImageView) rowView.findViewById(R.id.item_image);
        holder.title.setText(labels[position]);
        holder.icon.setImageResource(imageIds[position]);
 
        return rowView;
    }
 
    public class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
