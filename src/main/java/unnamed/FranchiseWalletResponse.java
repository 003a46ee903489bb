/*
 * Gson model for a franchise wallet lookup by hub id. The result holds a status id and a list
 * under the key obj whose entries each carry only a GST string.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FranchiseWalletResponse {

  public class WalletStatusInfo {
    @Expose
    @SerializedName("StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }

  }

  public class GstInfo {
    @Expose
    @SerializedName("GST")
    private String gst;

    public String getGst() {
      return gst;
    }
  }

  public class FranchiseWalletResult {
    @Expose
    @SerializedName("objdbmlStatus")
    private WalletStatusInfo status;

    @Expose
    @SerializedName("obj")
    private List<GstInfo> wallets;

    public List<GstInfo> getWallets() {
      return wallets;
    }

    public WalletStatusInfo getStatus() {
      return status;
    }
  }

  @Expose
  @SerializedName("FranchiseWalletGetByHubIdResult")
  private FranchiseWalletResult result;

  public FranchiseWalletResult getResult() {
    return result;
  }
}
