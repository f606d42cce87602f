/*
 * Supplies a RecyclerView with a practically endless run of identical rows inflated from
 * item_splash; binding sets no data, so each row shows only what the layout itself holds.
 */
package com.galmeto.biz.scrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.biz.login.R;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    private int imgWidth;


    public SplashAdapter(Context con) {
        // Screen width in pixels, read once at construction.
        imgWidth = ScreenUtils.getScreenWidth(con);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splash, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the list effectively unbounded, so scrolling does not reach an
        // end in practice.
        return Integer.MAX_VALUE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_bg;

        public ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding needs no further findViewById.
            item_bg = view.findViewById(R.id.item_bg);
        }
    }


}
