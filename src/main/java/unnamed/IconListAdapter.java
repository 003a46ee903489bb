/*
 * Shows drawer rows that pair titles[i] with the drawable id icons[i]; both arrays are read at the
 * same position, so icons needs at least as many entries as titles.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavan.oye24order.R;

public class IconListAdapter extends ArrayAdapter<String>
{
  private final Activity activity;
  private final Integer[] icons;
  private final String[] titles;

  public IconListAdapter(Activity paramActivity, String[] paramArrayOfString, Integer[] paramArrayOfInteger)
  {
    super(paramActivity, R.layout.drawer_list_item, paramArrayOfString);
    this.activity = paramActivity;
    this.titles = paramArrayOfString;
    this.icons = paramArrayOfInteger;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A new drawer_list_item is inflated on every call and the passed view is not reused.
    paramView = this.activity.getLayoutInflater().inflate(R.layout.drawer_list_item, null, true);
    ((TextView)paramView.findViewById(R.id.title)).setText(this.titles[paramInt]);
    ((ImageView)paramView.findViewById(R.id.icon)).setImageResource(this.icons[paramInt].intValue());
    return paramView;
  }
}
