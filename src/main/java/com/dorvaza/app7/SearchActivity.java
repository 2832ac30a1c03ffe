package com.dorvaza.app7;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.utils.ApiConfig;
import com.dorvaza.utils.HomeNavigator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * What the two search screens share: the query from ApiConfig.searchQuery as the title, the up
 * button, and the wallpaper list layout with a 3-column grid for the matches.
 */
public abstract class SearchActivity extends AppCompatActivity {

    protected String query;
    protected RecyclerView recyclerView;
    protected HomeNavigator navigator;
    private TextView emptyView;
    private CircularProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wallpaper);

        query = ApiConfig.searchQuery;
        getSupportActionBar().setTitle(query);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.layout_colors).setVisibility(View.GONE);
        findViewById(R.id.fab).setVisibility(View.GONE);
        emptyView = findViewById(R.id.tv_empty_wall);
        emptyView.setVisibility(View.GONE);
        progressBar = findViewById(R.id.pb_wall);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        navigator = new HomeNavigator(this);
    }

    /**
     * Whether the task's answer holds the matches: result "1" with any status but "-1", which
     * shows the server's message instead. False once the screen is gone.
     */
    protected boolean isAnswered(String result, String successCode, String message) {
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
    protected void showResult(boolean empty) {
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
