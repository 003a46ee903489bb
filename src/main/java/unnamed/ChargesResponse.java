/*
 * Gson model for a charges reply. GetChargesResult wraps a status object and a list of charge
 * items, read through the getters after parsing. Any key missing from the JSON leaves its field
 * null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ChargesResponse {

  public class ChargeItem {
    @Expose
    @SerializedName("ChargesAmount")
    private Integer chargesAmount;

    public Integer getChargesAmount() {
      return chargesAmount;
    }
  }

  public class StatusCodeInfo {
    @Expose
    @SerializedName("StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }
  }

  public class ChargesResult {
    @Expose
    @SerializedName("objdbmlStatus")
    private StatusCodeInfo status;

    @Expose
    @SerializedName("ObjResult")
    private List<ChargeItem> charges;

    public List<ChargeItem> getCharges() {
      return charges;
    }

    public StatusCodeInfo getStatus() {
      return status;
    }
  }

  @Expose
  @SerializedName("GetChargesResult")
  private ChargesResult result;

  public ChargesResult getResult() {
    return result;
  }
}
