// Stand-in for the HTTP client's response: a() is the body.
package e;

public class l<T> {
    private final T body;

    public l(T body) {
        this.body = body;
    }

    public T a() {
        return body;
    }
}
