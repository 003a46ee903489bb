package unnamed;

public class StatusResponse {

  /**
   * Fields are filled from the JSON keys named in JsonKey.
   */
  public class StatusData {
    @JsonExposed
    @JsonKey(name = "Status")
    private String status;

    public String getStatus() {
      return status;
    }

    @JsonExposed
    @JsonKey(name = "StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }
  }
}
