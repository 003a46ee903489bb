/*
 * Adds itself over the whole activity content and stays GONE until toggleDrawer shows it and
 * raises it above views added later. The overlay is clickable, so a tap on it closes the drawer.
 * The behind view is clickable as well, so taps on the drawer itself stop there and leave it open.
 */
package com.tordavan.oye24order.drawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side drawer laid over the activity's content. The behind view sits at the layout's gravity
 * (start by default); a tap on the uncovered rest of the screen closes the drawer.
 */
public class SimpleSideDrawer extends FrameLayout {

    public SimpleSideDrawer(Activity activity) {
        super(activity);
        setVisibility(View.GONE);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBehindContentView(int layoutId) {
        removeAllViews();
        // Inflated against this layout without attaching, so the layout's own params, including
        // gravity, are kept.
        View behind = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        behind.setClickable(true);
        addView(behind);
    }

    public void toggleDrawer() {
        if (getVisibility() == View.VISIBLE) {
            closeDrawer();
        } else {
            setVisibility(View.VISIBLE);
            bringToFront();
        }
    }

    public void closeDrawer() {
        setVisibility(View.GONE);
    }
}
