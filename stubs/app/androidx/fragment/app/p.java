// Stand-in for the shrunk name `p` of androidx.fragment.app.FragmentTransaction: a handle that hands every call on to the real transaction.
package androidx.fragment.app;

/** A FragmentTransaction handle. */
public class p {

    private final FragmentTransaction transaction;

    p(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add. */
    public p a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack. */
    public p a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** hide. */
    public p b(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** commit. */
    public int b() {
        return transaction.commit();
    }

    /** commit. */
    public int c() {
        return transaction.commit();
    }
}
