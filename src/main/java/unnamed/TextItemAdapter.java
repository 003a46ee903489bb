/*
 * Shows the entries of the first ItemList's inner list as one text row each, using the
 * refer_tnc_list_item layout. Only items.get(0) is ever read; any further elements of the outer
 * list are ignored.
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

public class TextItemAdapter extends RecyclerView.Adapter {

    View inflatedView;

    Context context;

    ArrayList<ItemList> items=new ArrayList<>();


    public TextItemAdapter(Context context, ArrayList<ItemList> items){

        this.context=context;
        this.items=items;


    }

    /**
     * Requires items to be non-empty, because an empty outer list throws IndexOutOfBoundsException
     * here. For example, an inner list of 5 entries gives 5 rows.
     */
    @Override
    public int getItemCount() {
        return items.get(0).getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public class TextItemViewHolder extends  RecyclerView.ViewHolder{


        TextView text;


        public TextItemViewHolder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.tnc_text);

        }
    }


    public TextItemAdapter.TextItemViewHolder createHolder(ViewGroup parent, int viewType) {

       inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_tnc_list_item, parent, false);

       TextItemAdapter.TextItemViewHolder viewHolder = new TextItemAdapter.TextItemViewHolder(inflatedView);
        return viewHolder;
    }

    public void bindHolder(TextItemAdapter.TextItemViewHolder holder, int position) {

        // toString is called on each entry, so the inner list may hold values that aren't strings.
        // The "" prefix makes sure setText gets a String.
        String value = items.get(0).getItems().get(position).toString();

        holder.text.setText(""+value);

    }
}
