/*
 * Lists UpiApp entries in a RecyclerView, one upi_app_item row each showing an icon and a name.
 * Row taps go to the OnAppClickListener with the row's position. The caller's list is used
 * directly, so the listener can map that position back to the app it shows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.util.ArrayList;

/**
 * Rows of the UPI app chooser: icon and label; a tap reports the row's position.
 */
public class UpiAppsAdapter extends RecyclerView.Adapter<UpiAppsAdapter.AppViewHolder> {

    private ArrayList<UpiApp> apps;
    private OnAppClickListener listener;

    public UpiAppsAdapter(ArrayList<UpiApp> apps, OnAppClickListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upi_app_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        UpiApp app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.name.setText(app.getName());
        // Each bind sets a new listener, which replaces the one a recycled row held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the bound position, so a row that has
                // moved reports where it is now. The value is RecyclerView.NO_POSITION (-1) while
                // the row has no place in the adapter.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the two views once per row, so onBindViewHolder does no findViewById.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.upi_app_icon);
            name = (TextView) view.findViewById(R.id.upi_app_name);
        }
    }
}
