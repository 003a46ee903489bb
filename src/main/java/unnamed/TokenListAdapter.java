/*
 * Shows NamedItem entries as two-line rows, splitting each name at its first comma, and reuses row
 * views through a ViewHolder stored as each view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.util.List;
import java.util.StringTokenizer;

public class TokenListAdapter  extends ArrayAdapter<NamedItem> {

    Context context;
    List<NamedItem> items;

    public TokenListAdapter(Context context, List<NamedItem> items) {
        super(context,R.layout.grid_row_token, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the list kept here, which is the same list handed to ArrayAdapter.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder, so the findViewById lookups run once for
        // each inflated row.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_row_token, parent, false);
            holder = new ViewHolder();
            holder.line1 = (TextView) convertView.findViewById(R.id.line1);
            holder.line2 = (TextView) convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.item = items.get(position);
        // Bind the data efficiently with the holder
        StringTokenizer st = new StringTokenizer(holder.item.getName(), ",");
        // Example: "Tea,Milk,Sugar" gives line1 "Tea" and line2 "Milk,Sugar". Empty pieces vanish,
        // so "Tea,,Milk" gives "Milk". A name must hold a character other than a comma, or
        // nextToken throws.
        holder.line1.setText(st.nextToken());
        String remaining ="";
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if(!st.hasMoreTokens())
                remaining = remaining+token;
            else
                remaining = remaining+token+',';
        }
        holder.line2.setText(remaining);
        return convertView;
    }
    class ViewHolder {
        NamedItem item;
        TextView line1;
        TextView line2;
    }
}
