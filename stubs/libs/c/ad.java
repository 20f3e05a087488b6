// Stand-in for the HTTP client's response body: holds the body text.
package c;

public class ad {
    private final String text;

    public ad(String text) {
        this.text = text;
    }

    public String e() {
        return text;
    }
}
