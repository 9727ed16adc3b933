package com.welranix.oneweather;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fills each row with an HourItem's text and an icon loaded from assets through Picasso.
 */
public class DayViewAdapter extends ArrayAdapter<HourItem> {

    private int layoutResourceId;
    private Context mContext;
    private ArrayList<HourItem> mHourData = new ArrayList<HourItem>();
    String resourceIcon;
    private int resourceId;
    String tvColor;
    Resources res;
    String thisresourceId;


    public DayViewAdapter(Context mContext, int layoutResourceId, ArrayList<HourItem> mHourData) {
        super(mContext, layoutResourceId, mHourData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mHourData = mHourData;
    }

    /**
     * Updates underlying data for this adapter
     *
     */
    public void setGridData(ArrayList<HourItem> mHourData) {
        // getCount() and getView() both read this field.
        this.mHourData = mHourData;
        notifyDataSetChanged(); // issue the update to any associated listeners
    }

    @Override
    public int getCount() {
        return mHourData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            //inflate the row layout through the activity's inflater
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false); // attach the layout
            //instantiate a holder for the row's views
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



            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        //Grabs the current listItem
        //populates the item with data at this index
        HourItem item = mHourData.get(position);

        holder.lvTime.setText(dayTimeConversion(item.getTime()));
        holder.lvHour.setText(item.getListHour());
        holder.lvTemp.setText(item.getTemperature());
        holder.lvRain.setText(item.getPrecipProbability());
        holder.lvFeelsLikeTemp.setText(item.getApparentTemperature());
        holder.lvWind.setText(item.getListWind());

        //This is the holder for the daily icon
        String dailyIcon = item.getIcon();
        String todaysIcon = item.getIconForBackground();

        // Text is white when the background icon name contains "night" or "rain", and black
        // otherwise. Color.parseColor() accepts both names.
        if (todaysIcon.indexOf("night") != -1 || todaysIcon.indexOf("rain") != -1) {
            tvColor = "WHITE";
        } else {
            tvColor = "BLACK";
        }

        //set the text color of each view
        holder.lvTime.setTextColor(Color.parseColor(tvColor));
        holder.lvHour.setTextColor(Color.parseColor(tvColor));
        holder.lvTemp.setTextColor(Color.parseColor(tvColor));
        holder.lvRain.setTextColor(Color.parseColor(tvColor));
        holder.lvFeelsLikeTemp.setTextColor(Color.parseColor(tvColor));
        holder.lvFeelsLikeTempWords.setTextColor(Color.parseColor(tvColor));
        holder.lvWind.setTextColor(Color.parseColor(tvColor));
        holder.lvRainWord.setTextColor(Color.parseColor(tvColor));

        //----current weather icon-----//
        getIcon(dailyIcon);
        //This is where the magic happens w/Picaso

        //indicator toggles the green and red dot identifiers on the corner of icons
        Picasso.with(mContext)
                .setIndicatorsEnabled(false);

        //resourceID is specific to where the icon is in the .assets file... a little bit like an URL
        Picasso.with(mContext)
                .load(thisresourceId)
                .into(holder.lvIcon);

        return row;
    }

    /**
     * getIcon
     * <p/>
     * Pulls in the icon and
     * Returns the icon
     *
     * @param  icon : name of icon for item at int i
     */
    public String getIcon(String icon) {
        //Icons are loaded from the .assets folder
        thisresourceId = "file:///android_asset/"+icon + ".png";

        return thisresourceId;
    }

    public String dayTimeConversion(String timeStamp){
        // The timestamp is in epoch seconds and is multiplied by 1000. The result is the
        // abbreviated weekday in the device locale.
        Long ts = Long.parseLong(timeStamp) * DateUtils.SECOND_IN_MILLIS;
        SimpleDateFormat df = new SimpleDateFormat("EEE");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);

        return df.format(calendar.getTime());
    }

    public String hourItemTimeConversion(String timeStamp){
        // Unlike dayTimeConversion(), this expects milliseconds and formats 12-hour time with
        // AM/PM.
        Long ts = Long.parseLong(timeStamp);
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        return df.format(new Date(ts));
    }



    /**
     * ViewHolder
     *
     * Holds the row's views so findViewById isn't repeated
     */
    static class ViewHolder {

        TextView lvTime;
        TextView lvHour;

        TextView lvTemp;
        //temp with words
        TextView lvFeelsLikeTempWords;
        ImageView lvIcon;

        TextView lvRain;
        TextView lvFeelsLikeTemp;
        TextView lvWind;
        TextView lvRainWord;

    }




}
