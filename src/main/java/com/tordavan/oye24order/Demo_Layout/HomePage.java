/*
 * Builds the home screen in onCreate. The toolbar becomes the action bar with the up affordance
 * shown, and a ViewPager pages through a fixed array of drawable ids via BannerAdapter. Four
 * RecyclerViews each get a horizontal LinearLayoutManager and an ItemAdapter over one of
 * LocationRegistry's four static lists. The header text comes from the first primary item when
 * that list has entries. A database helper is also opened and queried for a fixed id, and the
 * resulting cursor is kept in a field.
 */
package com.tordavan.oye24order.Demo_Layout;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavan.oye24order.R;

import android.support.v7.app.ActionBar;
import unnamed.BannerAdapter;
import android.support.v7.app.AppCompatActivity;
import unnamed.ItemAdapter;
import unnamed.LocationRegistry;
import unnamed.OrderDatabaseHelper;

public class HomePage extends AppCompatActivity
{

    RecyclerView firstList, secondList, thirdList, fourthList;
    ItemAdapter firstAdapter, listAdapter;
    BannerAdapter bannerAdapter;
    ViewPager bannerPager;
    int[] bannerImages;
    ActionBar actionBar;
    TextView headerText;
    LinearLayout headerLayout;
    OrderDatabaseHelper database;
    Cursor userCursor;
    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_toolbar);
        // setSupportActionBar must run before getSupportActionBar, which then returns the action
        // bar wrapping this toolbar.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        database = new OrderDatabaseHelper(getApplicationContext());

        headerLayout = (LinearLayout) findViewById(R.id.header_title);
        firstList = (RecyclerView) findViewById(R.id.list_price);
        secondList = (RecyclerView) findViewById(R.id.list_expedia);
        thirdList = (RecyclerView) findViewById(R.id.list_booking);
        fourthList = (RecyclerView) findViewById(R.id.list_uber);
        headerText = (TextView)findViewById(R.id.location_name_text);

        // The horizontal managers set further down replace these vertical ones before any adapter
        // is attached, so only the horizontal layout takes effect.
        firstList.setLayoutManager(new LinearLayoutManager(getApplication()));
        secondList.setLayoutManager(new LinearLayoutManager(getApplication()));
        thirdList.setLayoutManager(new LinearLayoutManager(getApplication()));
        fourthList.setLayoutManager(new LinearLayoutManager(getApplication()));

        headerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });


        // Eight entries, in display order; beauty, laundry and appliance each appear twice.
        bannerImages = new int[]
                {
                        R.drawable.beauty,
                        R.drawable.laundry,
                        R.drawable.batak,
                        R.drawable.auto_care,
                        R.drawable.appliance,
                        R.drawable.beauty,
                        R.drawable.laundry,
                        R.drawable.appliance

                };

        bannerPager = (ViewPager) findViewById(R.id.bannerImage);
        bannerAdapter = new BannerAdapter(this,bannerImages);
        bannerPager.setAdapter(bannerAdapter);


        // The query always uses this fixed id. moveToNext takes the new cursor from before the
        // first row onto the first row, and the cursor stays open in userCursor.
        userId = 100008;
        userCursor = database.getMenuRowsByCategory(userId);
        userCursor.moveToNext();

        // An empty primaryItems (nothing in the app fills it) leaves the header blank. Appending ""
        // turns a null name into the text "null".
        if (!LocationRegistry.primaryItems.isEmpty()) {
            headerText.setText(LocationRegistry.primaryItems.get(0).getName()+"");
        }
        // Horizontal orientation with reverseLayout false, so items appear in list order along the
        // horizontal axis.
        firstList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        firstAdapter = new ItemAdapter(this, LocationRegistry.primaryItems);
        firstList.setAdapter(firstAdapter);

        secondList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // listAdapter is reassigned for the second, third and fourth lists, so after onCreate this
        // field refers only to the fourth list's adapter. The other adapters stay reachable
        // through their RecyclerViews.
        listAdapter = new ItemAdapter(this, LocationRegistry.secondaryItems);
        secondList.setAdapter(listAdapter);

        thirdList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listAdapter = new ItemAdapter(this, LocationRegistry.tertiaryItems);
        thirdList.setAdapter(listAdapter);

        fourthList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listAdapter = new ItemAdapter(this, LocationRegistry.quaternaryItems);
        fourthList.setAdapter(listAdapter);



    }
}
