package unnamed;

import java.util.List;

public class CityResponse {

  /**
   * Cities are mapped from the key obj, and the status from objdbmlStatus.
   */
  public class CityResult {
    @JsonExposed
    @JsonKey(name = "objdbmlStatus")
    private StatusInfo status;

    public List<CityItem> getCities() {
      return cities;
    }

    public StatusInfo getStatus() {
      return status;
    }

    @JsonExposed
    @JsonKey(name = "obj")
    private List<CityItem> cities;
  }

  /**
   * Each entry pairs a city name with its numeric CityId, and that Integer can be null.
   */
  public class CityItem {
    @JsonExposed
    @JsonKey(name = "City")
    private String city;

    public String getCity() {
      return city;
    }
    public Integer getCityId() {
      return cityId;
    }

    @JsonExposed
    @JsonKey(name = "CityId")
    private Integer cityId;
  }

  public class StatusInfo {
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

  @JsonExposed
  @JsonKey(name = "CityGetAllResult")
  private CityResult result;

  public CityResult getResult() {
    return result;
  }
}
