/*
 * Shows category names in a list, one row per string. Each row is inflated from
 * item_list_category, and the string at that position goes into category_name. Item and id both
 * come from the position in the list held now, so they change whenever setData swaps the list.
 */
package com.jalvidex.sevenm3u.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidex.sevenm3u.R;

import java.util.ArrayList;

/**
 * Uma linha por categoria; o item é o próprio nome da categoria.
 */
public class CategoriesListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mData;

    public CategoriesListAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The list is kept by reference, not copied. Later edits to it by the caller only appear after
     * another notifyDataSetChanged.
     */
    public void setData(ArrayList<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is rewritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_category, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.category_name)).setText(mData.get(position));
        return convertView;
    }
}
