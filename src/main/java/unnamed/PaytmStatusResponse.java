/*
 * Gson model whose result object carries a single STATUS string from a payment status check reply.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaytmStatusResponse {

  public class StatusResult {

    @Expose
    @SerializedName("STATUS")
    private String status;

    public String getStatus() {
      return status;
    }
  }

  @Expose
  @SerializedName("PaytMStatusCheckMobileResult")
  private StatusResult result;

  public StatusResult getResult() {
    return result;
  }
}
