/*
 * Plain holder for one location: an id, a name, an address and coordinates, with latitude and
 * longitude both kept as text exactly as they were set.
 */
package unnamed;

public class LocationEntry {
	String latitude;
	/**
	 * address has a setter but no getter in this class, so other code reads it through the
	 * package-private field.
	 */
	String address;
	/**
	 * locationId is 0 until it is set.
	 */
	int locationId;
	String locationName;
	/**
	 * The longitude is held as a String, so no numeric parsing or format check happens here.
	 */
	String longitude;
	
	public String getLatitude() {
		return latitude;
	}
	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public int getLocationId() {
		return locationId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
