// Stand-in for the shrunk name `n` of androidx.fragment.app.FragmentStatePagerAdapter: hands every call on to the real class.
package androidx.fragment.app;

/**
 * A FragmentStatePagerAdapter that tells its pages when they are shown through
 * setUserVisibleHint (the pages load there).
 */
@SuppressWarnings("deprecation")
public abstract class n extends FragmentStatePagerAdapter {

    public n(j fm) {
        super(fm.manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /** getItem. */
    public abstract Fragment a(int position);

    /** getCount. */
    public abstract int b();

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }
}
