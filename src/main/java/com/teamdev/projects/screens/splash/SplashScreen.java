/*
 * Entry activity that hosts either a first-run feature pager or the plain login layout. Before
 * anything else it posts the current connection state on the event bus, then registers itself as
 * the last activity. Until the user has reached the last pager page once, it shows a fullscreen
 * ViewPager of PAGES pages, whose last page is SplashLoginFragment. Reaching that page hides the
 * next button and marks the app as launched, so later starts skip the pager. SplashLoginFragment
 * injects its callbacks here, and every activity result is forwarded to it.
 */
package com.teamdev.projects.screens.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.connection.ConnectionManager;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.services.SharedPreferencesService;
import com.teamdev.projects.screens.BaseActivity;
import com.viewpagerindicator.PageIndicator;

/**
 * "Entry" activity that is a place for both the login screen and
 * feature overview pager.
 */
public class SplashScreen extends BaseActivity {

    /**
     * Used both as the adapter page count and as the offscreen limit, so all pages are kept alive.
     */
    public static final int PAGES = 4;

    /**
     * Set by SplashLoginFragment.onActivityCreated and null until then.
     */
    private SplashLoginFragment.SplashLoginCallbacks loginFragmentCallbacks;
    private SharedPreferencesService sharedPreferencesService;


    public void injectLoginFragmentCallbacks(
            SplashLoginFragment.SplashLoginCallbacks loginFragmentCallbacks) {
        this.loginFragmentCallbacks = loginFragmentCallbacks;
    }

    public void unregisterLoginFragment() {
        // The null check covers the case where no login fragment has injected callbacks yet.
        if (loginFragmentCallbacks != null)
            loginFragmentCallbacks.unregister();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The connection state is posted before super.onCreate.
        ServiceManager.getInstance().getEventBus()
                .post(new ConnectionStateChangedEvent(ConnectionManager.isConnected(this)));
        super.onCreate(savedInstanceState);
        ServiceManager.getInstance().getViewComponentService().registerLastActivity(this);
        sharedPreferencesService = ServiceManager.getInstance().getSharedPreferencesService();
        // Stays false until onPageSelected reaches the last page.
        if (!sharedPreferencesService.isLaunched()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash_screen_pager);
            ViewPager viewPager = (ViewPager) findViewById(R.id.splash_pager);
            // A limit of PAGES keeps all four pages in memory, so the login fragment is not
            // destroyed while the user swipes and keeps its bus registration.
            viewPager.setOffscreenPageLimit(PAGES);
            viewPager.setAdapter(new SplashScreenPagerAdapter(getSupportFragmentManager()));
            PageIndicator titleIndicator = (PageIndicator) findViewById(R.id.splash_pager_indicator);
            titleIndicator.setViewPager(viewPager);
            ImageView nextButton = (ImageView) findViewById(R.id.next_welcome_page);
            titleIndicator.setOnPageChangeListener(new PageChangeListener(nextButton));
            nextButton.setOnClickListener(new NextSlideClickListener(viewPager));
        } else setContentView(R.layout.activity_splash_screen);
    }

    @Override
    protected void onDestroy() {
        ServiceManager.getInstance().getAnalyticsService().flush();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the login fragment without calling super, so the callbacks
        // must already be injected.
        loginFragmentCallbacks.onActivityResult(requestCode, resultCode, data);
    }

    private final class NextSlideClickListener implements View.OnClickListener {

        private final ViewPager viewPager;

        public NextSlideClickListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onClick(View v) {
            // Advances one page with animation. ViewPager clamps the index to the last page, where
            // this button is hidden anyway.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        private final View nextButton;


        public PageChangeListener(View nextButton) {
            this.nextButton = nextButton;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 3 is the last page, PAGES - 1, which holds the login fragment. Recording
            // the launch here makes the next start use the plain layout.
            if (position == 3) {
                nextButton.setVisibility(View.GONE);
                sharedPreferencesService.setLaunched();
            } else nextButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Adapter class to assemble pages.
     */
    private static class SplashScreenPagerAdapter extends FragmentStatePagerAdapter {

        public SplashScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGES;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Positions 0 to 2 are info pages, each built from its own layout. Position 3 and any
            // other position get a new SplashLoginFragment.
            switch (position) {
                case 0:
                    fragment = SplashScreenInfoFragment.newInstance(R.layout.fragment_welcome_overview);
                    break;
                case 1:
                    fragment = SplashScreenInfoFragment.newInstance(R.layout.fragment_welcome_tasks);
                    break;
                case 2:
                    fragment = SplashScreenInfoFragment.newInstance(R.layout.fragment_welcome_people);
                    break;
                default:
                    fragment = new SplashLoginFragment();
                    break;
            }
            return fragment;
        }
    }
}
