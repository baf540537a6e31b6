/*
 * Hosts two tabs in a FragmentTabHost whose content is placed in the newscartab container. The
 * News tab is backed by NewsOfferScreen and the Offer tab by OfferScreen, and each tab receives
 * its own argument bundle. The action bar shows a white title, and Up finishes the activity.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MenuItem;

import com.evtabex.saiservices.servicing.R;

public class NewsOfferActivity extends FragmentActivity {
    private ViewPager viewPager;
    private TabsPagerAdapter mAdapter;
    private ActionBar actionBar;

    private FragmentTabHost mTabHost;
    private String tabs[] = {"Service Appointment", "Service History"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsofferscreen);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Must run before any addTab, because it binds the host to the support fragment manager
        // and to the container that holds the selected tab's fragment.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.newscartab);

        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        Drawable d = getResources().getDrawable(R.drawable.header_final_small);
        actionBar.setBackgroundDrawable(d);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(Html
                .fromHtml("<font color=\"#FFFFFF\">" + "News Offer"
                        + "</font>"));

        Bundle b = new Bundle();


        // The News fragment receives an empty "pushmsg" argument.
        b.putString("pushmsg", "");

        mTabHost.addTab(mTabHost.newTabSpec("News").setIndicator("News"),
                NewsOfferScreen.class, b);



        Bundle a = new Bundle();
        System.out.print("hello git");

        // The Offer fragment receives "key" set to "Contacts".
        a.putString("key", "Contacts");

        mTabHost.addTab(mTabHost.newTabSpec("Offer").setIndicator("Offer"),
                OfferScreen.class, a);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // True marks Up as handled; other items take the superclass result.
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    protected void onStart() {
        // Applies the enter and exit animations on every start of this activity.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        super.onStart();
    }
}
