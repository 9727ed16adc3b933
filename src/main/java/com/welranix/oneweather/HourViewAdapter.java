/*
 * Binds a list of HourItem objects to rows of a given layout, one row per hour, using a ViewHolder
 * so a recycled row skips its findViewById lookups. For each row, getView copies the item's
 * strings into text views and picks white or black text from the item's background icon name. It
 * then builds an assets path with getIcon and has Picasso load that image into the row's icon
 * view. The fields tvColor and thisresourceId hold per-row results between these steps and are
 * overwritten on every bind.
 */
package com.welranix.oneweather;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HourViewAdapter extends ArrayAdapter<HourItem> {
    private Context mContext;
    /**
     * Layout inflated for each new row; it must contain every view id looked up in getView.
     */
    private int layoutResourceId;
    private ArrayList<HourItem> mHourData = new ArrayList<HourItem>();
    String tvColor;
    Resources res;
    /**
     * Set by getIcon and read straight after by the Picasso load in getView, so getIcon must run
     * before that load.
     */
    String thisresourceId;
    String resourceIcon;
    private int resourceId;
    /**
     * The same list is handed to ArrayAdapter and kept here; getCount and getView read only this
     * reference.
     */
    public HourViewAdapter(Context mContext, int layoutResourceId, ArrayList<HourItem> schedule) {
        super(mContext, layoutResourceId, schedule);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mHourData = schedule;
    }

    /**
     * Replaces only this adapter's own reference; the list given to the superclass constructor
     * stays as it was, while getCount and getView switch to the new list.
     */
    public void setGridData(ArrayList<HourItem> mHourData) {
        this.mHourData = mHourData;
        notifyDataSetChanged();
    }

    /**
     * Sized from mHourData so the row count matches whatever list setGridData last supplied.
     */
    @Override
    public int getCount() {
        return mHourData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // Casts the context to Activity for its inflater, so this adapter must be built with
            // an Activity context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.lvTime = (TextView) row.findViewById(R.id.lvTime);
            holder.lvHour = (TextView) row.findViewById(R.id.lvHour);
            holder.lvTemp = (TextView) row.findViewById(R.id.lvTemp);
            holder.lvRain = (TextView) row.findViewById(R.id.lvRain);
            holder.lvIcon = (ImageView) row.findViewById(R.id.lvIcon);
            holder.lvFeelsLikeTemp = (TextView) row.findViewById(R.id.lvFeelsLikeTemp);
            holder.lvFeelsLikeTempWords = (TextView) row.findViewById(R.id.lvFeelsLikeTempWords);
            holder.lvWind = (TextView) row.findViewById(R.id.lvWind);
            holder.lvRainWord = (TextView) row.findViewById(R.id.lvRainWord);


            // The holder is stored on the row so a recycled convertView can reuse its view
            // references.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        HourItem item = mHourData.get(position);
        holder.lvTime.setText(item.getTime());
        holder.lvHour.setText(item.getListHour());
        holder.lvTemp.setText(item.getTemperature());
        holder.lvRain.setText(item.getPrecipProbability());
        holder.lvFeelsLikeTemp.setText(item.getApparentTemperature());
        holder.lvWind.setText(item.getListWind());
        String resourceId = item.getIcon();
        String backgroundicon = item.getIconForBackground();

        // "night" is tested before "rain", but both give white text; e.g. "clear-night" or "rain"
        // gives WHITE and "clear-day" gives BLACK.
        if(backgroundicon.indexOf("night") != -1){
            tvColor = "WHITE";
        }else if(backgroundicon.indexOf("rain") != -1){
            tvColor = "WHITE";
        }else{
            tvColor = "BLACK";
        }
        // Every text view has its colour set on each bind, because a recycled row still carries
        // the colour of the item it showed before.
        holder.lvTime.setTextColor(Color.parseColor(tvColor));
        holder.lvHour.setTextColor(Color.parseColor(tvColor));
        holder.lvTemp.setTextColor(Color.parseColor(tvColor));
        holder.lvRain.setTextColor(Color.parseColor(tvColor));
        holder.lvFeelsLikeTemp.setTextColor(Color.parseColor(tvColor));
        holder.lvFeelsLikeTempWords.setTextColor(Color.parseColor(tvColor));
        holder.lvWind.setTextColor(Color.parseColor(tvColor));
        holder.lvRainWord.setTextColor(Color.parseColor(tvColor));

        // The return value is ignored; the call matters only because it sets thisresourceId.
        getIcon(resourceId);

        // PICASSO LOAD ICON FROM ASSETS
        // stops debug indicator
        Picasso.with(mContext).setIndicatorsEnabled(false);
        // load image into the row's icon view
        Picasso.with(mContext).load(thisresourceId)
                .into(holder.lvIcon);

        return row;
    }

    static class ViewHolder {
        TextView lvTime;
        TextView lvHour;
        TextView lvTemp;
        TextView lvRain;
        TextView lvFeelsLikeTemp;
        TextView lvFeelsLikeTempWords;
        TextView lvWind;
        TextView lvRainWord;
        ImageView lvIcon;
    }

    //  CONVERT A MILLISECOND TIMESTAMP TO HOUR TEXT  //
    public String hourItemTimeConversion(String unixtime) {

        // Create a long object for timestamp
        Long timestamp = Long.parseLong(unixtime);
        // SimpleDateFormat class helps format output
        SimpleDateFormat SDF = new SimpleDateFormat("hh:mm a");
        // The creation of a new Date object
        Date date= new Date(timestamp);

        return SDF.format(date);
    }
    // Build the path of the icon in the assets folder
    public String getIcon(String hourResourceId){
        thisresourceId = "file:///android_asset/" + hourResourceId + ".png";
        return thisresourceId;
    }
}
