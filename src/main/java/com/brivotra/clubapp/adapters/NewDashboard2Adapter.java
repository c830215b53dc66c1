package com.brivotra.clubapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivotra.clubapp.R;
import com.brivotra.clubapp.models.AdData;

import java.util.ArrayList;

/**
 * Tiles of NewDashboard2's grid: the modules, then the ads. Each tile shows a name and an image,
 * as the rows of DashboardAdapter do.
 */
public class NewDashboard2Adapter extends RecyclerView.Adapter<NewDashboard2Adapter.ViewHolder> {
    private final Context context;
    private final ArrayList<DashboardList> items;
    private final ArrayList<AdData> ads;

    /**
     * type is the grid's style. The home screen has only one (0).
     */
    public NewDashboard2Adapter(Context context, int type, ArrayList<DashboardList> items, ArrayList<AdData> ads) {
        this.context = context;
        this.items = items;
        this.ads = ads;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardAdapter.bind(context, holder.itemView, items, ads, position);
    }

    @Override
    public int getItemCount() {
        return items.size() + ads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
