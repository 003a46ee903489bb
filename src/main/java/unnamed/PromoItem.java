/*
 * Plain holder for four strings with a getter and setter each. Nothing is checked or defaulted, so
 * each field stays null until its setter runs, and each getter returns exactly what was stored.
 */
package unnamed;

public class PromoItem {
    String title;
    String subtitle;
    String imageUrl;
    String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
