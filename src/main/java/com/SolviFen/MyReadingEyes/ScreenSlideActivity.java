package com.SolviFen.MyReadingEyes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.SolviFen.MyReadingEyes.free.R;

/**
 * Three-page intro wizard in a ViewPager. The action bar holds Previous plus either Next or
 * Finish.
 */
public class ScreenSlideActivity extends FragmentActivity {

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        mPager = findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // When changing pages, reset the action bar actions since they are dependent
                        // on which page is currently active.
                        invalidateOptionsMenu();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_screen_slide, menu);
        // Previous is disabled on the first page. The menu is rebuilt on every page change by the
        // listener above.
        menu.findItem(R.id.action_previous).setEnabled(mPager.getCurrentItem() > 0);

        // Add either a "next" or "finish" button to the action bar, depending on which page
        // is currently selected.
        MenuItem item = menu.add(Menu.NONE, R.id.action_next, Menu.NONE,
                (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1)
                        ? R.string.action_finish
                        : R.string.action_next);
        // The Next/Finish item is added in code rather than from XML because its label depends on
        // whether the last page is showing.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigate up to the main activity.
                startActivity(new Intent(this, MainActivity.class));
                return true;

            case R.id.action_previous:
                // Go to the previous step in the wizard. If there is no previous step,
                // setCurrentItem will do nothing.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                return true;

            case R.id.action_next:
                // Advance to the next step in the wizard. If there is no next step, start
                // the main activity
                if (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1)
                {
                    // Finish starts MainActivity without finishing this activity, so the intro
                    // stays on the back stack. This case returns false, unlike the other handled
                    // cases.
                    startActivity(new Intent(this, MainActivity.class));
                    return false;
                }
                // Past the last page this case is never reached, because the branch above handles
                // it first.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A simple pager adapter that represents 3 {@link IntroPageFragment} objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return IntroPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match the fixed "/3" in IntroPageFragment's title and its text choices for
            // pages 0 to 2.
            return 3;
        }
    }
}
