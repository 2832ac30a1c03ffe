// Stand-in for the shrunk name `d` of androidx.fragment.app.Fragment: hands every call on to the real class.
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A Fragment whose subclasses may override either the real lifecycle method or its shrunk name.
 * The real method calls the shrunk one, and the shrunk one's default calls the real one of
 * Fragment, so a subclass calling super on either name never loops.
 */
public class d extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        e(isVisibleToUser);
    }

    /** setUserVisibleHint. */
    @SuppressWarnings("deprecation")
    public void e(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        G();
    }

    /** onDestroy. */
    public void G() {
        super.onDestroy();
    }

    /** getString. */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity. */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** setHasOptionsMenu. */
    public void c(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** setArguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getArguments. */
    public final Bundle k() {
        return getArguments();
    }

    /** getActivity. */
    public final FragmentActivity p() {
        return getActivity();
    }

    /** getResources. */
    public final Resources s() {
        return getResources();
    }

    /** The fragment manager this fragment is in (getParentFragmentManager). */
    public final j t() {
        return new j(getParentFragmentManager());
    }

    /** getChildFragmentManager. */
    public final j v() {
        return new j(getChildFragmentManager());
    }

    /** getParentFragment. */
    public final d w() {
        return (d) getParentFragment();
    }

    /** isAdded. */
    public final boolean x() {
        return isAdded();
    }

    /** getLayoutInflater. */
    public final LayoutInflater B() {
        return getLayoutInflater();
    }
}
