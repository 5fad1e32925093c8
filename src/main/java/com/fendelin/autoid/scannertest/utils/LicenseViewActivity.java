/*
 * Shows license notices in an activity through a LicenseView subclass whose rows have white title
 * text. onCreate sets a ColoredLicenseView as the whole content. That view overrides createAdapter
 * to return ColoredLicenseAdapter. The adapter's getView lets the base adapter build or recycle
 * each row, then recolors the row's title.
 */
package com.fendelin.autoid.scannertest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendelin.autoid.scannertest.R;

import team.birdhead.widget.LicenseView;

public class LicenseViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(new ColoredLicenseView(this));

        super.onCreate(savedInstanceState);
    }

    public static class ColoredLicenseView extends LicenseView
    {
        public ColoredLicenseView(Context context) {
            super(context);
        }

        public ColoredLicenseView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ColoredLicenseView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }


        @Override
        protected LicenseAdapter createAdapter(Context context, int resource) {
            return new ColoredLicenseAdapter(context, resource);
        }


        static class ColoredLicenseAdapter extends LicenseAdapter {
            ColoredLicenseAdapter(Context context, int resource) {
                super(context, resource);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates or reuses the row and fills in its text, so only the
                // color has to change here.
                View item = super.getView(position, convertView, parent);
                Resources res = item.getResources();

                TextView tv_title = item.findViewById(R.id.title);

                // If the row layout has no view with id title, the row is returned as the base
                // adapter made it.
                if ((tv_title != null) && (res != null)) {
                    // The two-argument getColor takes a Theme, here null, and needs API 23 or
                    // later.
                    tv_title.setTextColor(res.getColor(android.R.color.white, null));
                }

                return item;
            }
        }
    }
}
