package unnamed;

import java.util.List;

public class OrderTrackResponse {

  public class OrderTrackStatus {
    @JsonExposed
    @JsonKey(name = "Status")
    private String statusText;

    public String getStatusText() {
      return statusText;
    }

    @JsonExposed
    @JsonKey(name = "StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }
  }

  /**
   * One tracking step. UpdateDate is kept as the raw String from the JSON and is not parsed.
   */
  public class OrderTrackItem {
    @JsonExposed
    @JsonKey(name = "KeyName")
    private String keyName;

    @JsonExposed
    @JsonKey(name = "UpdateDate")
    private String updateDate;

    @JsonExposed
    @JsonKey(name = "UserName")
    private String userName;

    @JsonExposed
    @JsonKey(name = "Link")
    private String link;

    public String getKeyName() {
      return keyName;
    }

    public String getLink() {
      return link;
    }

    public String getUpdateDate() {
      return updateDate;
    }

    public String getUserName() {
      return userName;
    }
  }

  /**
   * Holds the status under objdbmlStatus and the list of steps under its own key.
   */
  public class OrderTrackResult {
    @JsonExposed
    @JsonKey(name = "objdbmlStatus")
    private OrderTrackStatus status;

    @JsonExposed
    @JsonKey(name = "ObjdbmlOrderTrackZuwagon")
    private List<OrderTrackItem> items;

    public List<OrderTrackItem> getItems() {
      return items;
    }

    public OrderTrackStatus getStatus() {
      return status;
    }
  }

  /**
   * The whole response is nested under this single root key.
   */
  @JsonExposed
  @JsonKey(name = "OrderTrackZuwagonGetByOrderHeaderIdResult")
  private OrderTrackResult result;

  public OrderTrackResult getResult() {
    return result;
  }
}
