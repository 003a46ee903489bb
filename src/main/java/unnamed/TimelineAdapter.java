/*
 * Feeds a RecyclerView one timeline row per TimeLineModel in items, all built from the same
 * layout. onCreateViewHolder hands off to createHolder, which inflates the row and looks up its
 * views once in TimelineHolder; onBindViewHolder hands off to bindHolder, which picks title, time
 * and icon by the item's status id. The context field is replaced by the parent's context at each
 * holder creation, and bindHolder uses it to load the tinted marker. The items list is the
 * caller's own reference, so changes to it need a notify call before the RecyclerView shows them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavan.oye24order.timeLine_Activity.TimeLineModel;
import com.github.vipulasri.timelineview.TimelineView;
import com.tordavan.oye24order.R;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter {
    public ArrayList<TimeLineModel> items;
    Context context;
    ProgressHelper loader;
    private LayoutInflater inflater;

    public TimelineAdapter(Context context, ArrayList<TimeLineModel> items) {
        this.context = context;
        this.items = items;
        // The cast needs an Activity; any other Context throws ClassCastException here.
        loader = new ProgressHelper((Activity) this.context);
    }

    @Override
    public int getItemCount() {
        // items must not be null, or this throws.
        return items.size();
    }


    public TimelineHolder createHolder(ViewGroup viewGroup, int i) {
        // Overwrites the constructor's context, so bindHolder uses whichever context the last
        // created holder set.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        View view;
        // attachToRoot is false because RecyclerView attaches the row itself; the view type is
        // ignored, so every row uses this layout.
        view = inflater.inflate(R.layout.item_timeline_line, viewGroup, false);
        return new TimelineHolder(view);
    }


    /**
     * Only status ids 24, 146, 148, 21 and 33 fill the row and show its caption. Any other id
     * hides the caption, so a recycled holder shows nothing of the row it was last bound to. The
     * ids differ, so at most one branch runs. Every branch uses the same marker and colour; only
     * the title and icon change.
     */
    public void bindHolder(TimelineHolder holder, int position) {
        try {
            // Hidden first so that an id matching no branch, or an exception before a branch ends,
            // leaves the caption hidden.
            holder.container.setVisibility(View.GONE);
            if (items.get(position).getOrderStatusId() == 24) {
                // R.color.lista_blue is a colour resource id, resolved to a colour inside
                // loadTintedDrawable, while the text colour is given as hex.
                holder.timeline.setMarker(DrawableUtils.loadTintedDrawable(context, R.drawable.order_confirm_24, R.color.lista_blue));
                holder.titleText.setTextColor(Color.parseColor("#225996"));
                holder.timeText.setTextColor(Color.parseColor("#225996"));
                holder.titleText.setText("ORDER CONFIRMED");
                // The update date text is shown as given, with no formatting.
                holder.timeText.setText(items.get(position).getUpdateDate());
                holder.iconView.setImageResource(R.drawable.ic_checked_selected);
                holder.container.setVisibility(View.VISIBLE);

            }
            // Either 146 or 148 gives the same row.
            if (items.get(position).getOrderStatusId() == 146 || items.get(position).getOrderStatusId() == 148) {
                holder.timeline.setMarker(DrawableUtils.loadTintedDrawable(context, R.drawable.order_confirm_24, R.color.lista_blue));
                holder.titleText.setTextColor(Color.parseColor("#225996"));
                holder.timeText.setTextColor(Color.parseColor("#225996"));
                holder.titleText.setText("FOOD PREPARING");
                holder.timeText.setText(items.get(position).getUpdateDate());
                holder.iconView.setImageResource(R.drawable.food_prepare_24);
                holder.container.setVisibility(View.VISIBLE);

            }
            if (items.get(position).getOrderStatusId() == 21) {
                holder.timeline.setMarker(DrawableUtils.loadTintedDrawable(context, R.drawable.order_confirm_24, R.color.lista_blue));
                holder.titleText.setTextColor(Color.parseColor("#225996"));
                holder.timeText.setTextColor(Color.parseColor("#225996"));
                holder.titleText.setText("READY TO DELIVERED");
                holder.timeText.setText(items.get(position).getUpdateDate());
                holder.iconView.setImageResource(R.drawable.ready_to_deliver_24);
                holder.container.setVisibility(View.VISIBLE);
            }
            if (items.get(position).getOrderStatusId() == 33) {
                holder.timeline.setMarker(DrawableUtils.loadTintedDrawable(context, R.drawable.order_confirm_24, R.color.lista_blue));
                holder.titleText.setTextColor(Color.parseColor("#225996"));
                holder.timeText.setTextColor(Color.parseColor("#225996"));
                holder.titleText.setText("OUT FOR DELIVERY");
                holder.timeText.setText(items.get(position).getUpdateDate());
                holder.iconView.setImageResource(R.drawable.delivered_24);
                holder.container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Errors such as an out-of-range position are logged, not rethrown, so the row keeps
            // whatever was set before the failure.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder is the only source of holders, so the cast holds.
        bindHolder((TimelineHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * Inner class whose views are looked up once per holder, so each bind reuses them. An id
     * missing from item_timeline_line leaves its field null, and bindHolder's catch then logs the
     * NullPointerException.
     */
    public class TimelineHolder extends RecyclerView.ViewHolder {

        TextView timeText, titleText;
        TimelineView timeline;
        ImageView iconView;
        LinearLayout container;

        public TimelineHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.text_timeline_date);
            titleText = (TextView) itemView.findViewById(R.id.title);
            timeline = (TimelineView) itemView.findViewById(R.id.time_marker);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            container = (LinearLayout) itemView.findViewById(R.id.captionlayout);
        }

    }
}
