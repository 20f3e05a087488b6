// Stand-in for the HTTP client's call: a(callback) runs it in the background (enqueue).
package e;

public interface b_2<T> {
    void a(d_2<T> callback);
}
