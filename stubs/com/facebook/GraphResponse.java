// Stands in for the Facebook SDK's com.facebook.GraphResponse: the answer to a Graph API request,
// with no JSON object when the request got no data.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
