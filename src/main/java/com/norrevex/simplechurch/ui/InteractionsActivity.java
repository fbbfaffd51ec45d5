package com.norrevex.simplechurch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.service.Settings;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Interactions screen. Without a "uid" extra it shows three tabs, the user's own, the outstanding
 * and the completed interactions, titled with the counts from the user meta. With one it shows that
 * individual's interactions only. Users who may log or assign get an add action.
 */
public class InteractionsActivity extends BaseActivity {

    /**
     * The list types of GET interactions/{type}, in tab order; also the keys of
     * Settings.getInteractionTotals().
     */
    private static final String[] TYPES = {"mine", "outstanding", "completed"};
    private static final int[] TITLES = {R.string.interactions_tab_mine, R.string.interactions_tab_outstanding,
            R.string.interactions_tab_completed};

    @Inject
    Settings settings;

    private long uid;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, InteractionsActivity.class));
    }

    public static void launchForIndividual(Context context, long uid) {
        Intent intent = new Intent(context, InteractionsActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactions);
        SimpleChurchApplication.mComponent.inject(this);

        uid = getIntent().getLongExtra("uid", 0);

        setupToolbar();
        setupPages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (settings.canLogInteractions() || settings.canAssignInteractions()) {
            getMenuInflater().inflate(R.menu.menu_interactions, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_add) {
            addButtonTapped();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addButtonTapped() {
        // The edit screen finishes without a result; the lists reload when this screen resumes.
        if (uid != 0) {
            InteractionEditActivity.launchForMember(this, uid);
        } else {
            InteractionEditActivity.launch(this);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(settings.getTermFor("Interactions", "Interactions"));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void setupPages() {
        final HashMap<String, Integer> totals = settings.getInteractionTotals();
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (uid != 0) {
                    return InteractionsFragment.newInstanceForIndividual(uid);
                }
                return InteractionsFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return (uid != 0) ? 1 : TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position], totals.get(TYPES[position]));
            }
        });

        TabLayout tabs = findViewById(R.id.tabs);
        if (uid != 0) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setupWithViewPager(pager);
        }
    }
}
