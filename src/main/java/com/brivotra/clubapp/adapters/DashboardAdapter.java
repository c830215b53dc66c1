/*
 * Backs a ListView with one combined sequence: positions below items.size() are modules, and the
 * rest are ads, offset by items.size(). getCount, getItem and the static bind all use that split,
 * and NewDashboard2Adapter calls bind so both home screens draw entries the same way. For example,
 * with 3 modules and 2 ads, getCount is 5 and position 4 maps to ads.get(1).
 */
package com.brivotra.clubapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.clubapp.R;
import com.brivotra.clubapp.models.AdData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Rows of DashboardActivity's list: the modules, then the ads when there are any. Each row shows
 * a name and an image.
 */
public class DashboardAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DashboardList> items;
    /**
     * The two-argument constructor passes an empty list, so screens without ads need not supply
     * one.
     */
    private final ArrayList<AdData> ads;

    public DashboardAdapter(Context context, ArrayList<DashboardList> items) {
        this(context, items, new ArrayList<AdData>());
    }

    public DashboardAdapter(Context context, ArrayList<DashboardList> items, ArrayList<AdData> ads) {
        this.context = context;
        this.items = items;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // Both lists are held by reference, so a screen that adds to them must notify the view for
        // the count to follow.
        return items.size() + ads.size();
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : ads.get(position - items.size());
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the lists do.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; bind sets both the text and the image, so
        // nothing from the row's earlier entry stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_dashboard, parent, false);
        bind(context, view, items, ads, position);
        return view;
    }

    /**
     * Shows entry position of the modules followed by the ads in an item_dashboard view. An entry
     * without an image shows the "none" placeholder.
     */
    static void bind(Context context, View view, ArrayList<DashboardList> items, ArrayList<AdData> ads, int position) {
        String name, image;
        if (position < items.size()) {
            name = items.get(position).getName();
            image = items.get(position).getImage();
        } else {
            name = ads.get(position - items.size()).getAdName();
            image = ads.get(position - items.size()).getImageUrl();
        }
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(name);
        ImageView imageView = view.findViewById(R.id.iv_item_image);
        // The text "null" is rejected too, since org.json's string getters turn a JSON null into
        // that text. Such entries, like empty ones, get the placeholder.
        if (image != null && !image.isEmpty() && !image.equals("null")) {
            // error shows the same placeholder when loading the URL fails.
            Glide.with(context).load(image).error(R.drawable.none).into(imageView);
        } else {
            Glide.with(context).load(R.drawable.none).into(imageView);
        }
    }
}
