/*
 * Holds one order's details in private fields. Only orderId, address and total can be read back;
 * the other fields have setters only.
 */
package unnamed;

public class OrderDetails {
	
	private int orderId;
	private int quantity;
	private String productName;
	private String address;
	private String city;
	/**
	 * Stored as an int, so fractional amounts cannot be held. It stays zero until setTotal is
	 * called.
	 */
	private int total;
	private String note;
	private String code;
	
	public int getOrderId() {
		return orderId;
	}
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public int getTotal() {
		return total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
}
