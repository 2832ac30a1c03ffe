package com.dorvaza.app7;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.EndlessScrollListener;
import com.dorvaza.utils.HomeNavigator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * What the two search screens share: the query from ApiConfig.searchQuery as the title, the up
 * button, and the wallpaper list layout with a 3-column grid for the matches, asking for the
 * server's next page near the end until a page comes back empty or the total is reached.
 */
public abstract class SearchActivity extends AppCompatActivity {

    protected String query;
    protected RecyclerView recyclerView;
    protected HomeNavigator navigator;
    private TextView emptyView;
    private CircularProgressBar progressBar;
    /**
     * The next server page to ask for; loading: a page request is out; isEnd: no more pages.
     */
    private int page = 1;
    private boolean loading = false, isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wallpaper);

        query = ApiConfig.searchQuery;
        getSupportActionBar().setTitle(query);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.tv_empty_wall);
        progressBar = findViewById(R.id.pb_wall);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.rv_wall);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Posted: this can run while the grid lays out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        });
        navigator = new HomeNavigator(this);
    }

    /**
     * Asks the server for the given page of the matches; the answer goes to addPage.
     */
    protected abstract void loadPage(int page);

    /**
     * Asks for the next page, unless a request is out or the last page has come.
     */
    protected void loadMore() {
        if (!loading && !isEnd) {
            loading = true;
            loadPage(page);
        }
    }

    /**
     * Adds an answered page to the matches; an empty page, or one that reaches the total, is the
     * last. Returns whether paging has ended.
     */
    protected <T> boolean addPage(String result, String successCode, String message, ArrayList<T> matches,
                                  ArrayList<T> list, int total) {
        loading = false;
        if (isAnswered(result, successCode, message)) {
            matches.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
            page++;
            isEnd = list.isEmpty() || matches.size() >= total;
        }
        showResult(matches.isEmpty());
        return isEnd;
    }

    /**
     * Whether the task's answer holds the matches: result "1" with any status but "-1", which
     * shows the server's message instead. False once the screen is gone.
     */
    private boolean isAnswered(String result, String successCode, String message) {
        if (isDestroyed() || !result.equals("1")) {
            return false;
        }
        if (successCode.equals("-1")) {
            navigator.showError(getString(R.string.error_unauth_access), message);
            return false;
        }
        return true;
    }

    /**
     * Hides the progress bar; shows the empty text instead of the grid when nothing matched.
     */
    private void showResult(boolean empty) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
