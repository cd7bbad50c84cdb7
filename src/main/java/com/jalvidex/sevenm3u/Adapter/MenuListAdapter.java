/*
 * Supplies a ListView with menu rows that pair the title and the icon at the same index. The row
 * count comes from the title list alone, so the icon list needs at least as many entries. setData
 * swaps both lists together and refreshes the view.
 */
package com.jalvidex.sevenm3u.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidex.sevenm3u.R;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {
    private ArrayList<String> mTitle;
    private ArrayList<Drawable> mIcon;
    private Context mContext;

    public MenuListAdapter(Context context, ArrayList<String> title, ArrayList<Drawable> icon) {
        mTitle = title;
        mIcon = icon;
        mContext = context;
    }

    public void setData(ArrayList<String> title, ArrayList<Drawable> icon) {
        mTitle = title;
        mIcon = icon;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are title hash codes, so two rows with the same title get the same id.
        return mTitle.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both title and icon are always set again so no stale icon
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_menu, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        ImageView icon = convertView.findViewById(R.id.icon);

        title.setText(mTitle.get(position));
        icon.setImageDrawable(mIcon.get(position));

        return convertView;
    }
}
