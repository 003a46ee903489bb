package unnamed;

import java.util.List;

/**
 * The root key GetChargesResult wraps charges under ObjResult and the status under objdbmlStatus.
 */
public class ChargesResponse {

  public class ChargeItem {
    @JsonExposed
    @JsonKey(name = "ChargesAmount")
    private Integer chargesAmount;

    public Integer getChargesAmount() {
      return chargesAmount;
    }
  }

  /**
   * This status type maps only StatusId and has no status text.
   */
  public class StatusCodeInfo {
    @JsonExposed
    @JsonKey(name = "StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }
  }

  public class ChargesResult {
    @JsonExposed
    @JsonKey(name = "objdbmlStatus")
    private StatusCodeInfo status;

    @JsonExposed
    @JsonKey(name = "ObjResult")
    private List<ChargeItem> charges;

    public List<ChargeItem> getCharges() {
      return charges;
    }

    public StatusCodeInfo getStatus() {
      return status;
    }
  }

  @JsonExposed
  @JsonKey(name = "GetChargesResult")
  private ChargesResult result;

  public ChargesResult getResult() {
    return result;
  }
}
