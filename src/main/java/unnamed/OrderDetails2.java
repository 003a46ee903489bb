/*
 * Holds one order's fields as package-private members filled through setters. Every field has both
 * accessors except position and address, which have only setters, so code outside this package
 * cannot read them back.
 */
package unnamed;

public class OrderDetails2 {
    String orderId;
    int position;
    String customerName;
    String address;
    /**
     * Stays 0 until setQuantity runs; no range is enforced.
     */
    int quantity;
    String phone;
    String email;
    String status;
    String remarks;

    public String getOrderId() {
        return orderId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
