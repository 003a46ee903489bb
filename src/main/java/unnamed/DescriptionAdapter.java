/*
 * Lists description text from a cursor, one row per cursor row, in list_release_notes views. mode
 * chooses the column: 1 shows CriteriaDescription, any other value shows DetailDescription. Views
 * are reused through a DescriptionHolder kept as each view's tag.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavan.oye24order.R;

public class DescriptionAdapter extends BaseAdapter
{
  Context context;
  Cursor cursor;
  int mode;

  public DescriptionAdapter(Context paramContext, Cursor paramCursor, int mode)
  {
    this.context = paramContext;
    this.cursor = paramCursor;
    this.mode = mode;
  }

  /**
   * Returns the holder even when a lookup throws, so label may be null; icon is static, so each
   * new holder overwrites the one ImageView shared by all rows.
   */
  private DescriptionAdapter.DescriptionHolder createHolder(View paramView)
  {
    DescriptionHolder localDescriptionHolder = new DescriptionHolder();
    try
    {
      localDescriptionHolder.label = ((TextView)paramView.findViewById(R.id.list_release_notes_headertext));
      DescriptionHolder.icon =   ((ImageView)paramView.findViewById(R.id.detail_header_icon));
      return localDescriptionHolder;
    }
    catch(Exception exception)
    {
      ErrorLogger.log(exception);
    }
    return localDescriptionHolder;
  }

  public Integer boxPosition(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }

  public int getCount()
  {
    return this.cursor.getCount();
  }

  public Object getItem(int i)
  {
    return boxPosition(i);
  }

  public long getItemId(int paramInt)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0L;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DescriptionAdapter.DescriptionHolder localDescriptionHolder;
    try
    {
      LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A recycled view carries the holder set as its tag at inflate time, which avoids repeated
      // view lookups.
      if (paramView != null)
      {
        localDescriptionHolder = (DescriptionAdapter.DescriptionHolder)paramView.getTag();
      }
      else
      {
        paramView = localLayoutInflater.inflate(R.layout.list_release_notes, null);
        localDescriptionHolder = createHolder(paramView);
        paramView.setTag(localDescriptionHolder);
      }
        // An exception here is logged and the view is returned with its previous text.
        this.cursor.moveToPosition(paramInt);

        if(mode == 1)
          localDescriptionHolder.label.setText(this.cursor.getString(this.cursor.getColumnIndex("CriteriaDescription")));
        else localDescriptionHolder.label.setText(this.cursor.getString(this.cursor.getColumnIndex("DetailDescription")));
    }
    catch(Exception exception)
    {
      ErrorLogger.log(exception);
    }
    return paramView;
  }

  static class DescriptionHolder
  {
    /**
     * Static: shared across all holders, holding the icon of the last inflated row.
     */
    public static ImageView icon;
    TextView label;
  }

}
