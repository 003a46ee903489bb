/*
 * Holds one book's details in mutable fields with no validation. Setters store values as given,
 * and any field never set keeps the Java default: null for strings, zero for pages and rating.
 */
package unnamed;

public class BookRecord {
	/**
	 * The fields have package access, so code in this package can read any of them directly,
	 * including those that only have a setter.
	 */
	String title;
	String author;
	String publisher;
	String isbn;
	int pages;
	String url;
	String thumbnail;
	int rating;
	
	public String getTitle() {
		return title;
	}
	public void setPages(int pages) {
		this.pages = pages;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getUrl() {
		return url;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public int getPages() {
		return pages;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
