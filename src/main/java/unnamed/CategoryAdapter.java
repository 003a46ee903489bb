/*
 * Builds the pages of a menu pager, each a tab_container view whose GridView is filled by a
 * CartItemAdapter over a cursor from OrderDatabaseHelper. getView reads the current hour from the
 * clock, then shows search results, picks page 0's category by matching that hour against three
 * parallel tables of start hours, end hours and category ids, or shows one of the remaining
 * categories. Page 0's bind stores activeCategoryId, which later pages pass to getCategories, so
 * they use whatever page 0 last set, or 0 before it has run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each page is a menu grid. When isFiltered is set, there is one page of search results for
 * filterName. Otherwise there are pageCount pages: page 0 holds the category for the current hour,
 * and later pages hold the remaining categories.
 */
public class CategoryAdapter extends BaseAdapter
{
  Context context;
  /**
   * Set by page 0 when a time slot matches; later pages pass it to getCategories.
   */
  int activeCategoryId;
  String filterName;
  String hour;
  Cursor categoryCursor;
  int categoryId;
  String categoryName;
  Cursor itemCursor;
  OrderDatabaseHelper db;
  private LayoutInflater inflater;
  String minute;
  /**
   * Read once at construction. Later changes to categoryCount do not change the page count.
   */
  private int pageCount = AppSessionState.categoryCount;
  String second;
  /**
   * Never reset to false in this class, so once any page-0 bind matches a slot, later page-0 binds
   * take the matched branch with the last activeCategoryId even if nothing matches then.
   */
  boolean comboActive = false;
  String sectionName;

  int currentCategoryId;
  String currentCategoryName;

  boolean flag = false;
  /**
   * Parallel tables: slot i covers hours from startHours[i] up to but not including endHours[i]
   * and maps to categoryIds[i]; e.g. hour 12 falls in slot 2 (10 to 14), category 100004. Together
   * the slots cover hours 0 to 23 without gaps.
   */
  int[] startHours = {0,6,10,14, 17, 22};
  int[] endHours = {6,10,14,17, 22, 24};
  int[] categoryIds = {100008,100001,100004, 100003, 100006, 100005};
  String[] menuTitles = { "MY PROFILE", "WALLET", "TRACK ORDER", "DOWNLOAD MENU", "ORDER HISTORY", "CHANGE PASSWORD", "SIGN OUT"};
  Integer[] menuIcons = {R.drawable.my_profile, R.drawable.wallet, R.drawable.track_order, R.drawable.download_menu, R.drawable.category_filter, R.drawable.on_off, R.drawable.sign_out};
  View view;

  public CategoryAdapter(Activity activity)
  {
    this.context = activity;
    this.inflater = LayoutInflater.from(activity);
    this.db =  new OrderDatabaseHelper(this.context);

  }

  /**
   * Used for search; filterName is only read while isFiltered is set.
   */
  public CategoryAdapter(Activity activity,String name)
  {
    this.context = activity;
    this.filterName =  name;
    this.inflater = LayoutInflater.from(activity);
    this.db =  new OrderDatabaseHelper(this.context);

  }

  public int getCount()
  {
    // The static isFiltered flag is read on every call, so the count follows its value at the time
    // the pager asks.
    if(AppSessionState.isFiltered)
      return 1;
    else
      return this.pageCount;
  }

  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup paramViewGroup)
  {
    // convertView is overwritten by a fresh inflate, so every call builds a new page view.
    this.view = convertView;
      this.view = this.inflater.inflate(R.layout.tab_container, null);
    try {
      // In this pattern mm is minutes and HH the 24-hour hour, so after splitting on "-" and ":"
      // the hour is the middle field; at 14:05:30 the text ends "-05:14:30" and hour becomes "14".
      SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy-mm:HH:ss");
      String now = format.format(new Date());
      if (now.contains("-")) {
        String[] dateTime = now.split("-");
        String[] time = dateTime[1].split(":");
        minute = time[0];
        hour = time[1];
        second = time[2];
      }
      if (AppSessionState.isFiltered) {

        // Search results fill the single page; the section title and page number are hidden.
        Cursor cursor = db.searchMenuItems(filterName);
        GridView gridView = (GridView) ViewUtils.findView(this.view, R.id.menu_grid);
        CartItemAdapter adapter = new CartItemAdapter(this.context, cursor);
        gridView.setAdapter(adapter);
        ((TextView) ViewUtils.findView(this.view, R.id.section_name)).setVisibility(View.GONE);
        TextView txt =((TextView) ViewUtils.findView(this.view, R.id.text_layout_pagenumber));
        txt.setVisibility(View.GONE);
      } else if (position == 0) {
        Cursor cursor = db.getCategories();
        int count = cursor.getCount();
        // pick the category whose serving hours contain the current hour
        for (int i = 0; i < count; i++) {
          // Every row overwrites currentCategoryId and currentCategoryName, so when no slot
          // matches they hold the last row's values; a slot only matches if its category id is
          // among the returned categories.
          cursor.moveToPosition(i);
          currentCategoryId = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryId"));
          currentCategoryName = cursor.getString(cursor.getColumnIndex("Category"));
          if (Integer.parseInt(hour) >= startHours[0] && Integer.parseInt(hour) < endHours[0] &&
                  categoryIds[0] == currentCategoryId) {
            activeCategoryId = categoryIds[0];
            comboActive = true;
            sectionName = "Combo";
          } else if (Integer.parseInt(hour) >= startHours[1] && Integer.parseInt(hour) < endHours[1] &&
                  categoryIds[1] == currentCategoryId) {
            activeCategoryId = categoryIds[1];
            comboActive = true;
            sectionName = "BreakFast";
          } else if (Integer.parseInt(hour) >= startHours[2] && Integer.parseInt(hour) < endHours[2] &&
                  categoryIds[2] == currentCategoryId) {
            activeCategoryId = categoryIds[2];
            comboActive = true;
            sectionName = "MainCourse";
          } else if (Integer.parseInt(hour) >= startHours[3] && Integer.parseInt(hour) < endHours[3] &&
                  categoryIds[3] == currentCategoryId) {
            activeCategoryId = categoryIds[3];
            comboActive = true;
            sectionName = "Snacks";
          } else if (Integer.parseInt(hour) >= startHours[4] && Integer.parseInt(hour) < endHours[4] &&
                  categoryIds[4] == currentCategoryId) {
            activeCategoryId = categoryIds[4];
            comboActive = true;
            sectionName = "Cakes & Sweets";
          } else if (Integer.parseInt(hour) >= startHours[5] && Integer.parseInt(hour) < endHours[5] &&
                  categoryIds[5] == currentCategoryId) {
            activeCategoryId = categoryIds[5];
            comboActive = true;
            sectionName = "Midnight";
          }
        }
        // With a match, the grid shows getNewData for the slot's category under a fixed title such
        // as "Snacks"; without one it shows the last category row under its own name.
        if(comboActive) {
          itemCursor = db.getNewData(activeCategoryId);
          ((TextView) ViewUtils.findView(this.view, R.id.section_name)).setText(sectionName);
          GridView gridView = (GridView) ViewUtils.findView(this.view, R.id.menu_grid);
          CartItemAdapter adapter = new CartItemAdapter(this.context, itemCursor);
          gridView.setAdapter(adapter);
        }
        if(!comboActive){
          itemCursor = db.getNewData(currentCategoryId);
          GridView gridView = (GridView) ViewUtils.findView(this.view, R.id.menu_grid);
          CartItemAdapter adapter = new CartItemAdapter(this.context, itemCursor);
          gridView.setAdapter(adapter);
          ((TextView) ViewUtils.findView(this.view, R.id.section_name)).setText(currentCategoryName);
        }
        TextView txt1 = ((TextView) ViewUtils.findView(this.view, R.id.text_layout_pagenumber));
        // Page 0 is labelled " 1/" plus the page count read at construction.
        txt1.setText(" 1/" + this.pageCount);
      } else if (position > 0) {
        // Page n shows row n-1 of getCategories(activeCategoryId), so page 1 maps to the first
        // row; a position past the cursor's rows makes the reads throw, which is logged and leaves
        // the page unfilled.
        categoryCursor = db.getCategories(activeCategoryId);
        categoryCursor.moveToPosition(position - 1);
        categoryId = categoryCursor.getInt(categoryCursor.getColumnIndexOrThrow("CategoryId"));
        categoryName = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("Category"));
        Cursor localCursor = db.getMenuItemsByCategory(categoryId);
          GridView gridView = (GridView) ViewUtils.findView(this.view, R.id.menu_grid);
          CartItemAdapter adapter = new CartItemAdapter(this.context, localCursor);
          gridView.setAdapter(adapter);
          ((TextView) ViewUtils.findView(this.view, R.id.section_name)).setText(categoryName);
          ((TextView) ViewUtils.findView(this.view, R.id.text_layout_pagenumber)).setText(" " + (position+1) + "/" + this.pageCount);
      }
    }
    catch(Exception exception)
    {
      // Any failure is logged and the partly filled page view is still returned.
      ErrorLogger.log(exception);
    }
    return this.view;
  }
}
