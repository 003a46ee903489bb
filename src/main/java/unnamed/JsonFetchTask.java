/*
 * Runs one HTTP GET on an AsyncTask worker thread, reads the whole body into a JSONObject, and
 * passes it on the main thread to the JsonCallback with the request code given at construction.
 * Any error leaves the result null, which is reported through onLoadFailed instead. The task also
 * serves as a key listener, so the back key cancels it.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JsonFetchTask extends AsyncTask implements View.OnKeyListener {

    private String url;
    private JSONObject params;
    private JsonCallback listener;
    private int requestCode;
    JSONObject result;

    public JsonFetchTask(JsonCallback callback, String url, JSONObject params, int requestCode) {
        this.listener = callback;
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
    }

    protected void handleProgress(Void... progress) {
        super.onProgressUpdate(progress);
    }

    protected JSONObject fetchJson(String... urls) {

        // Any exception, such as a connection error, an error status making getInputStream throw,
        // or a body that is not JSON, leaves this null.
        result = null;
        StringBuilder response = new StringBuilder();

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url.trim()).openConnection();
            urlConnection.setRequestMethod("GET");
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which JSON parsing does not need.
                response.append(line);
            }
            result = new JSONObject(response.toString());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return result;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    protected void deliverResult(JSONObject response) {
        if (response != null) {
            try {
                listener.onDataLoaded(response, requestCode);
                this.cancel(true);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } else {
            try {
                listener.onLoadFailed();
                this.cancel(true);
            } catch (Exception ex) {
                // failures while reporting a failed load are ignored
            }
        }
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so a load
            // cancelled before it ends reaches neither callback method.
            this.cancel(true);
        }
        // Returning false lets the key event go on to other handlers.
        return false;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return fetchJson();
    }

    @Override
    protected void onPostExecute(Object response) {
        // doInBackground only returns fetchJson's result, so the cast holds; null goes to
        // onLoadFailed.
        deliverResult((JSONObject) response);
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        handleProgress((Void[]) progress);
    }
}
