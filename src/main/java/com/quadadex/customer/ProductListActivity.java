/*
 * Lists the subcategories of a Category passed as a serialized extra, with the ViewPager's pages
 * supplied by a CategoryPagerAdapter and tabs built by a TabLayout. When the category has no
 * subcategories, an empty-state message takes their place. A result of RESULT_OK for request 1
 * sends the user back to NewHomeActivity.
 */
package com.quadadex.customer;

import app.adapters.CategoryPagerAdapter;
import app.utils.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadadex.customer.models.Category;
import com.quadadex.customer.models.SubCategory;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class ProductListActivity extends BaseActivity {
    /**
     * Request code 1 with RESULT_OK finishes this list and opens NewHomeActivity with navigateflag
     * 8. CLEAR_TOP clears activities above an existing home instance.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
                Intent homeIntent = new Intent(this, NewHomeActivity.class);
                homeIntent.putExtra("navigateflag", 8);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "category" extra is required, since its name and child list are read below without a
        // null check.
        Category category = (Category) getIntent().getSerializableExtra("category");

        setupToolbar(R.layout.splash_appbar, category.getCategoryName());

        TextView emptyView = findViewById(R.id.emptyView);
        ViewPager viewPager = findViewById(R.id.pager);
        ProgressBar progressBar = findViewById(R.id.loadingBar);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        LinearLayout linearLayout = findViewById(R.id.productScroll);
        linearLayout.setVisibility(View.VISIBLE);

        List<SubCategory> subcategoryList = category.getChildCategory();
        int subcategoryListSize = subcategoryList.size();

        // The progress bar is hidden straight away because the subcategories arrive with the extra
        // and nothing is fetched.
        progressBar.setVisibility(View.GONE);
        if (subcategoryListSize > 0) {
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

            // The country comes from the "country_id" extra, falling back to the stored "country"
            // preference and then to 0.
            int countryCode = getIntent().getIntExtra("country_id", AppUtils.getPrefs(this).getInt("country", 0));

            viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), countryCode, subcategoryList));
            // Builds the tabs from the adapter's pages and keeps tab selection and paging in step.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home finishes the screen directly; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
