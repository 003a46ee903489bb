/*
 * Checks that TokenListAdapter splits each item's name at its first comma across two text lines,
 * and that it rebinds a view it is handed again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordavan.oye24order.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenListAdapterTest {

    @Test
    public void firstCommaFieldGoesOnLineOneAndTheRestOnLineTwo() {
        Context context = RuntimeEnvironment.getApplication();
        // Gson fills NamedItem from a JSON object holding only its name field.
        NamedItem row = new Gson().fromJson("{\"name\":\"Pune,MG Road,Camp\"}", NamedItem.class);
        NamedItem single = new Gson().fromJson("{\"name\":\"Mumbai\"}", NamedItem.class);
        TokenListAdapter adapter = new TokenListAdapter(context, Arrays.asList(row, single));

        // The first call has no view to reuse, so the row is inflated against a FrameLayout
        // parent.
        View view = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("Pune", ((TextView) view.findViewById(R.id.line1)).getText().toString());
        // Only the first comma splits the name. The second comma stays inside line two.
        assertEquals("MG Road,Camp", ((TextView) view.findViewById(R.id.line2)).getText().toString());
        // A recycled row is rebound; a name without a comma leaves line two empty.
        adapter.getView(1, view, null);
        assertEquals("Mumbai", ((TextView) view.findViewById(R.id.line1)).getText().toString());
        // A name with no comma clears line two instead of keeping "MG Road,Camp" from the view's
        // previous use.
        assertEquals("", ((TextView) view.findViewById(R.id.line2)).getText().toString());
    }
}
