/*
 * Callbacks for a JSON load: the parsed object with its request code, or failure.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonCallback {
    public void onDataLoaded(JSONObject result, int request);

    public void onLoadFailed();
}
