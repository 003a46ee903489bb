/*
 * Holds one product's attributes as strings with plain accessors and no validation. Every field is
 * package-private, so code in this package can read any of them directly.
 */
package unnamed;

public class ProductRecord {
	String code;
	String title;
	String description;
	String category;
	String brand;
	String model;
	String color;
	/**
	 * Size and weight are strings, so units and formatting pass through unchanged. Like title,
	 * they have setters but no getter.
	 */
	String size;
	String weight;
	String sku;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategory() {
		return category;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBrand() {
		return brand;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getModel() {
		return model;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getColor() {
		return color;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSku() {
		return sku;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	

}
