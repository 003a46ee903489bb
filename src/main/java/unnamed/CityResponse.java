/*
 * Gson model for a city list reply. The result pairs a status, holding text and an id, with a list
 * under the key obj of city names and ids.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CityResponse {

  public class CityResult {
    @Expose
    @SerializedName("objdbmlStatus")
    private StatusInfo status;

    public List<CityItem> getCities() {
      return cities;
    }

    public StatusInfo getStatus() {
      return status;
    }

    /**
     * Gson matches fields by key name, not by where they are declared, so placing this after its
     * getter has no effect on parsing.
     */
    @Expose
    @SerializedName("obj")
    private List<CityItem> cities;
  }

  public class CityItem {
    @Expose
    @SerializedName("City")
    private String city;

    public String getCity() {
      return city;
    }
    /**
     * Returns Integer, so callers must check for null before unboxing when CityId is absent.
     */
    public Integer getCityId() {
      return cityId;
    }

    @Expose
    @SerializedName("CityId")
    private Integer cityId;
  }

  public class StatusInfo {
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

  @Expose
  @SerializedName("CityGetAllResult")
  private CityResult result;

  public CityResult getResult() {
    return result;
  }
}
