/*
 * Fills a ListView with channel rows from a list of Stream objects, each row showing a 1-based
 * number, title, logo and the programme now on air with its times and a progress bar. getView
 * first fills the now-playing views from the stream's own start, stop and name values. It then
 * overwrites them with the first programme in the hosting MainActivity's mEpg list whose channel
 * matches the stream id and which is airing at this moment. Channels whose URL is in the
 * "parentalControl" preference set show a lock icon instead of their logo.
 */
package com.jalvidex.sevenm3u.Adapter;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidex.sevenm3u.MainActivity;
import com.jalvidex.sevenm3u.Models.Epg.Programme;
import com.jalvidex.sevenm3u.Models.Stream;
import com.jalvidex.sevenm3u.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ListChannelsAdapter extends BaseAdapter {
    private final String TAG = ListChannelsAdapter.class.getSimpleName();

    private Activity mActivity;
    /**
     * May be null: getCount and getData treat null as empty, while getItem and getView index into
     * it directly.
     */
    private ArrayList<Stream> mData;

    public ListChannelsAdapter(Activity activity, ArrayList<Stream> data) {
        mActivity = activity;
        mData = data;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData == null) return 0;
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a channel when the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set again on each bind to avoid showing values
        // left over from another channel.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_channel, parent, false);
        }
        // The pattern is day/month/year, 24-hour time with seconds, then a zone offset; both the
        // stream's own times and the EPG programme times are parsed with it.
        SimpleDateFormat epgFormattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // The shown number is one more than the position, so position 0 displays as 1.
        final int pos = position + 1;
        TextView channel_number = convertView.findViewById(R.id.ch_number);
        channel_number.setText(String.valueOf(pos));

        // Text shrinks as the number grows: 1 to 99 use size 20, 100 to 999 use 15, and 1000 or
        // more use 12.
        if (pos <= 99) {
            channel_number.setTextSize(20);
        } else if (pos <= 999) {
            channel_number.setTextSize(15);
        } else {
            channel_number.setTextSize(12);
        }

        TextView channel_name = convertView.findViewById(R.id.ch_name);
        channel_name.setText(mData.get(position).getTitle());
        channel_name.setSelected(true);

        TextView epg_now_name = convertView.findViewById(R.id.epg_ch_now_name);
        epg_now_name.setText(mData.get(position).getEpgNowName());
        epg_now_name.setSelected(true);

        TextView epg_now_start = convertView.findViewById(R.id.epg_ch_now_start);
        TextView epg_now_stop = convertView.findViewById(R.id.epg_ch_now_stop);
        ProgressBar epg_now_progress = convertView.findViewById(R.id.epg_ch_now_progress);
        ImageView ch_logo = convertView.findViewById(R.id.ch_logo);

        // This maximum of 100 holds only until calculatePercentage replaces it with the programme
        // length in minutes.
        epg_now_progress.setMax(100);
        epg_now_progress.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progress_bar));

        // Read from default shared preferences on every row bind, so changes to the set show up on
        // the next refresh.
        Set<String> parentalChannels = PreferenceManager.getDefaultSharedPreferences(mActivity).getStringSet("parentalControl", new HashSet<>());

        try {
            // Both start and stop must be present to show the now-playing views; if either is
            // missing, all four are hidden. The EPG list below can still make them visible again.
            if (mData.get(position).getEpgNowStart() != null && mData.get(position).getEpgNowStop() != null) {
                epg_now_start.setVisibility(View.VISIBLE);
                epg_now_stop.setVisibility(View.VISIBLE);
                epg_now_name.setVisibility(View.VISIBLE);
                epg_now_progress.setVisibility(View.VISIBLE);
                epg_now_start.setText(timeFormat.format(epgFormattedDate.parse(mData.get(position).getEpgNowStart())));
                epg_now_stop.setText(timeFormat.format(epgFormattedDate.parse(mData.get(position).getEpgNowStop())));
                calculatePercentage(epgFormattedDate.parse(mData.get(position).getEpgNowStart()), epgFormattedDate.parse(mData.get(position).getEpgNowStop()), epg_now_progress);
            } else {
                epg_now_start.setVisibility(View.GONE);
                epg_now_stop.setVisibility(View.GONE);
                epg_now_name.setVisibility(View.GONE);
                epg_now_progress.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The lock icon is chosen by stream URL, not by id, and it takes precedence over any logo.
        if (parentalChannels.contains(mData.get(position).getUrl())) {
            Picasso.with(mActivity)
                    .load(R.drawable.ic_https_black_24dp)
                    .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                    .into(ch_logo);

        } else {
            if (mData.get(position) != null) {
                // A null or empty logo string falls back to the built-in TV icon.
                if (mData.get(position) != null && mData.get(position).getLogo() != null && mData.get(position).getLogo().length() > 0) {
                    Picasso.with(mActivity)
                            .load(mData.get(position).getLogo())
                            .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                            .into(ch_logo);
                } else {
                    Picasso.with(mActivity)
                            .load(R.drawable.ic_tv)
                            .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                            .into(ch_logo);
                }
            }
        }



        TextView stream_id = convertView.findViewById(R.id.stream_id);
        stream_id.setText(mData.get(position).getId());

        // Casts the activity, so this adapter needs a MainActivity host; any other Activity throws
        // ClassCastException here.
        if (((MainActivity) mActivity).mEpg != null) {
            ArrayList<Programme> epgList = ((MainActivity) mActivity).mEpg;
            Stream currentChannel = mData.get(position);
            // The list is copied before streaming, so the filter walks a snapshot. Changes made to
            // mEpg while it is being copied can raise ConcurrentModificationException, which is
            // caught and logged below.
            try {
                // Show the first programme of this channel that is airing right now
                com.annimon.stream.Stream.of(new ArrayList<>(epgList))
                        .filter(programme -> {
                            try {
                                // Channel ids match case-insensitively. The current time is
                                // formatted and parsed again so it has the same whole-second
                                // precision as the EPG times. Start must be strictly before now
                                // and stop strictly after: for a 20:00 to 21:00 programme, 20:30
                                // matches but exactly 20:00 does not.
                                if (programme.channel.equalsIgnoreCase(currentChannel.getId())
                                        && epgFormattedDate.parse(programme.start).before(epgFormattedDate.parse(epgFormattedDate.format(new Date())))
                                        && epgFormattedDate.parse(programme.stop).after(epgFormattedDate.parse(epgFormattedDate.format(new Date())))) {
                                    return true;
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return false;
                        }).limit(1)
                        .forEach(programme -> {
                            epg_now_start.setVisibility(View.VISIBLE);
                            epg_now_stop.setVisibility(View.VISIBLE);
                            epg_now_name.setVisibility(View.VISIBLE);
                            epg_now_progress.setVisibility(View.VISIBLE);
                            // The format joins title and subtitle as "title  - subtitle", with two
                            // spaces before the dash; when there is no subtitle, only a trailing
                            // space is added.
                            epg_now_name.setText(String.format("%s %s", programme.title, programme.subtitle != null && programme.subtitle.length() > 0 ? " - " + programme.subtitle : ""));
                            try {
                                calculatePercentage(epgFormattedDate.parse(programme.start), epgFormattedDate.parse(programme.stop), epg_now_progress);
                                epg_now_start.setText(timeFormat.format(epgFormattedDate.parse(programme.start)));
                                epg_now_stop.setText(timeFormat.format(epgFormattedDate.parse(programme.stop)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        });
            } catch (ConcurrentModificationException e) {
                Log.d(TAG, e.getMessage());
            }
        }

        return convertView;
    }

    public ArrayList<Stream> getData() {
        // When no data is set, a new empty list is returned, so items added to it do not reach the
        // adapter.
        return mData != null ? mData : new ArrayList<>();
    }

    public void setData(ArrayList<Stream> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Sets the bar's maximum to the programme length and its progress to the elapsed time, both in
     * whole minutes. For a 60-minute programme that began 15 minutes ago, max is 60 and progress
     * is 15. The method returns elapsed times duration, here 900, not a percentage.
     */
    public long calculatePercentage(Date startDate, Date stopDate, ProgressBar bar) {
        long duration = stopDate.getTime() - startDate.getTime();
        long durationMinutes = duration / (60 * 1000);
        bar.setMax((int) durationMinutes);
        long elapsed = new Date().getTime() - startDate.getTime();
        long elapsedMinutes = elapsed / (60 * 1000);
        bar.setProgress((int) elapsedMinutes);
        return elapsedMinutes * durationMinutes;
    }
}
