// Stand-in for the shrunk name `j` of androidx.fragment.app.FragmentManager: a handle that hands every call on to the real manager.
package androidx.fragment.app;

/** A FragmentManager handle. */
public class j {

    final FragmentManager manager;

    public j(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction. */
    public p a() {
        return new p(manager.beginTransaction());
    }
}
