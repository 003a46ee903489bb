/*
 * Gson fills value from the JSON key ParameterGetByPropertyIdResult; without that key it stays
 * null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropertyValue {
    @SerializedName("ParameterGetByPropertyIdResult")
    @Expose
    private String value;

    public  String getValue(){
        return value;
    }
}
