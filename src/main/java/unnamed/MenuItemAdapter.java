/*
 * Feeds a RecyclerView from a list of RegistryItem entries. Each entry becomes one platform
 * simple_list_item_1 row, with the entry's name in that row's text1 TextView.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per menu entry, showing its name.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuHolder> {

    Context context;
    /**
     * The constructor stores the caller's list itself, so changes to it show only after the
     * adapter is notified of them.
     */
    ArrayList<RegistryItem> items;

    public MenuItemAdapter(Context context, ArrayList<RegistryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        // A null name leaves the row blank, because TextView shows null as empty text.
        holder.nameText.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public MenuHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
