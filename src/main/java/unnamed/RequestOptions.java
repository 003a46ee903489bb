/*
 * Mutable holder for request settings, all package-private. Only label, url, width, count and
 * total have getters; the other six fields can be set but not read back from outside the package.
 */
package unnamed;

public class RequestOptions {

    /**
     * Starts at 0, the same value Java gives the other int fields by default.
     */
    int type = 0;
    String label;
    String tag;
    String url;
    int width;
    int height;
    String note;
    String description;
    int step;
    int count;
    int total;

    public String getLabel() {
        return label;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
