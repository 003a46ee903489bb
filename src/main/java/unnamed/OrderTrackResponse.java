/*
 * Gson model for an order tracking reply looked up by order header id. The result pairs a status,
 * with text and an id, with a list of tracking entries. Each entry gives a key name, update date,
 * user name and link, all kept as strings.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OrderTrackResponse {

  public class OrderTrackStatus {
    @Expose
    @SerializedName("Status")
    private String statusText;

    public String getStatusText() {
      return statusText;
    }

    @Expose
    @SerializedName("StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }
  }

  public class OrderTrackItem {
    @Expose
    @SerializedName("KeyName")
    private String keyName;

    @Expose
    @SerializedName("UpdateDate")
    private String updateDate;

    @Expose
    @SerializedName("UserName")
    private String userName;

    @Expose
    @SerializedName("Link")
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

  public class OrderTrackResult {
    @Expose
    @SerializedName("objdbmlStatus")
    private OrderTrackStatus status;

    @Expose
    @SerializedName("ObjdbmlOrderTrackZuwagon")
    private List<OrderTrackItem> items;

    public List<OrderTrackItem> getItems() {
      return items;
    }

    public OrderTrackStatus getStatus() {
      return status;
    }
  }

  @Expose
  @SerializedName("OrderTrackZuwagonGetByOrderHeaderIdResult")
  private OrderTrackResult result;

  public OrderTrackResult getResult() {
    return result;
  }
}
