package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {

  /**
   * Fields are filled from the JSON keys named in SerializedName.
   */
  public class StatusData {
    @Expose
    @SerializedName("Status")
    private String status;

    public String getStatus() {
      return status;
    }

    @Expose
    @SerializedName("StatusId")
    private Integer statusId;

    public Integer getStatusId() {
      return statusId;
    }
  }
}
