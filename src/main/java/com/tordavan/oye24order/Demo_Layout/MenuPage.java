/*
 * Sets up the menu screen: a horizontal RecyclerView bound to a MenuItemAdapter, and an
 * ExpandableListView with its group arrow removed. All of this runs inside one try block whose
 * exceptions go to ErrorLogger.
 */
package com.tordavan.oye24order.Demo_Layout;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;

import com.tordavan.oye24order.R;

import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.LocationRegistry;
import unnamed.MenuItemAdapter;

/**
 * Menu screen showing LocationRegistry.quinaryItems in a horizontal row.
 */
public class MenuPage extends AppCompatActivity
{

    RecyclerView menuList;
    MenuItemAdapter menuAdapter;
    private static ExpandableListView expandableList;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_menu);

        // If a view id is missing from the layout, findViewById returns null and the next call on
        // it throws. The exception skips every later step, including attaching the adapter, and is
        // logged rather than crashing the activity.
        try {

            toolbar = (Toolbar) findViewById(R.id.action_toolbar);
            menuList = (RecyclerView) findViewById(R.id.menuListView);
            menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            expandableList = (ExpandableListView) findViewById(R.id.expandableMenuView);
            expandableList.setGroupIndicator(null);

            menuAdapter = new MenuItemAdapter(this, LocationRegistry.quinaryItems);
            menuList.setAdapter(menuAdapter);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
