/*
 * Shows the entries of the first ContactRecord's inner list as one text row each, using the
 * tnc_list_item layout. Only items.get(0) is read, so the rows and their count both come from that
 * single record.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter {

    View inflatedView;

    Context context;

ArrayList<ContactRecord> items=new ArrayList<>();


public TextListAdapter(Context context, ArrayList<ContactRecord> items){

    this.context=context;
    this.items=items;


}

    @Override
    public int getItemCount() {
        // Requires items to be non-empty, because an empty outer list throws
        // IndexOutOfBoundsException here. For example, an inner list of 3 entries gives 3 rows.
        return items.get(0).getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    /**
     * Declared static, so each holder keeps only its row view and holds no reference to the
     * adapter instance.
     */
    public static class TextListViewHolder extends  RecyclerView.ViewHolder{


protected TextView text;


public TextListViewHolder(View itemView) {
        super(itemView);
        text=(TextView) itemView.findViewById(R.id.tnc_text);

        }
}


    public TextListAdapter.TextListViewHolder createHolder(ViewGroup parent, int viewType) {

      inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tnc_list_item, parent, false);

       TextListAdapter.TextListViewHolder viewHolder = new TextListViewHolder(inflatedView);
        return viewHolder;
    }

    public void bindHolder(TextListAdapter.TextListViewHolder holder, int position) {
        // Reads the entry at the same position that getItemCount counted and converts it with
        // toString before display.
        String value = items.get(0).getItems().get(position).toString();

        holder.text.setText(""+value);

        }
}
