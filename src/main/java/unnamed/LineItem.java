package unnamed;

public class LineItem {
	String name;
	String description;
	/**
	 * quantity is 0 until it is set.
	 */
	int quantity;
	String unit;
	/**
	 * Price is held as a String, so no numeric parsing or format check happens here.
	 */
	String price;
	
	public String getName() {
		return name;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
