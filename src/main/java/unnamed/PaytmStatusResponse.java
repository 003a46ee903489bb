package unnamed;

public class PaytmStatusResponse {

  /**
   * Maps the upper-case key STATUS and keeps the value as a raw String.
   */
  public class StatusResult {

    @JsonExposed
    @JsonKey(name = "STATUS")
    private String status;

    public String getStatus() {
      return status;
    }
  }

  @JsonExposed
  @JsonKey(name = "PaytMStatusCheckMobileResult")
  private StatusResult result;

  public StatusResult getResult() {
    return result;
  }
}
