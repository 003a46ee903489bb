/*
 * Callback for a tapped row: UpiAppsAdapter passes it the clicked view and the row's adapter
 * position.
 */
package unnamed;

import android.view.View;

public interface OnAppClickListener {

    void onItemClick(View view, int position);
}
