// Stand-in for the support library's fragment transaction: a(int, f) adds, a(f) removes, d() commits.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public int d() {
        return transaction.commit();
    }
}
