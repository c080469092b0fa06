/*
 * RecyclerView adapter that shows one plain TextView row per feed ad, holding that ad's title. The
 * list is kept by reference, so rows reflect the caller's list as it is when counted and bound.
 * The adapter keeps no other state.
 */
package com.calvalix.ratel.va.container.toutiao.config;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

/**
 * 信息流广告列表，每条广告一行
 */
public class TTSteamInfoAdapter extends RecyclerView.Adapter<TTSteamInfoAdapter.AdViewHolder> {
    private final Context mContext;
    private final List<TTFeedAd> mData;

    public TTSteamInfoAdapter(Context context, List<TTFeedAd> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a bare TextView built with the stored context and no layout resource.
        return new AdViewHolder(new TextView(mContext));
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mData.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return mData.size();
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
