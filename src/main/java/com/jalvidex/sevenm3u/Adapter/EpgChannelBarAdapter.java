/*
 * Binds each programme string to the row's text view when RecyclerView asks for a row, so the list
 * must stay valid and in step with getItemCount for as long as the adapter is attached.
 */
package com.jalvidex.sevenm3u.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidex.sevenm3u.R;

import java.util.List;

/**
 * Shows one text row per string in mProgrammes. The list is stored as passed, not copied, so
 * callers must notify the adapter after changing it.
 */
public class EpgChannelBarAdapter extends RecyclerView.Adapter<EpgChannelBarAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mProgrammes;

    /**
     * Holds the text view and layout found once per inflated row, so binding a recycled row skips
     * the findViewById search.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtView;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            txtView = view.findViewById(R.id.txt);
            linearLayout = view.findViewById(R.id.epg_item_layout);
        }
    }

    public EpgChannelBarAdapter(List<String> programmes, Context context) {
        mProgrammes = programmes;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot is needed here: RecyclerView attaches the row itself and
        // would fail if the view already had a parent.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_channelbar_epg, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtView.setText(mProgrammes.get(position));

        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read on every call, so the count follows the shared list after the caller changes it and
        // calls notify.
        return mProgrammes.size();
    }
}
