package unnamed;

import java.util.List;

public class FranchiseWalletResponse {

  /**
   * This status maps only StatusId and carries no text.
   */
  public class WalletStatusInfo {
    @JsonExposed
    @JsonKey(name = "StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }

  }

  public class GstInfo {
    @JsonExposed
    @JsonKey(name = "GST")
    private String gst;

    public String getGst() {
      return gst;
    }
  }

  public class FranchiseWalletResult {
    @JsonExposed
    @JsonKey(name = "objdbmlStatus")
    private WalletStatusInfo status;

    /**
     * Each entry in obj carries a single GST string, whatever the field name suggests.
     */
    @JsonExposed
    @JsonKey(name = "obj")
    private List<GstInfo> wallets;

    public List<GstInfo> getWallets() {
      return wallets;
    }

    public WalletStatusInfo getStatus() {
      return status;
    }
  }

  @JsonExposed
  @JsonKey(name = "FranchiseWalletGetByHubIdResult")
  private FranchiseWalletResult result;

  public FranchiseWalletResult getResult() {
    return result;
  }
}
