/*
 * Holds one contact's address and notes fields plus a list of strings, with no validation. Name,
 * city, state, zip, country, notes and items have getters. Type, address, phone and email can only
 * be read through direct field access inside this package.
 */
package unnamed;

import java.util.ArrayList;

public class ContactRecord {
	String name;
	String type;
	String address;
	String phone;
	String email;
	String city;
	String state;
	String zip;
	String country;
	String notes;
	/**
	 * setItems stores the reference it is given without copying it. Later changes to that list by
	 * the caller therefore show through getItems.
	 */
	ArrayList<String> items;
	
	public ArrayList<String> getItems() {
		return items;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}
	public String getName() {
		return name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCity() {
		return city;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getState() {
		return state;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getZip() {
		return zip;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCountry() {
		return country;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getNotes() {
		return notes;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
