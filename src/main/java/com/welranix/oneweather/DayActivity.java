package com.welranix.oneweather;

import android.widget.ArrayAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Daily forecast for the same place as MainActivity, one row a day through DayViewAdapter.
 */
public class DayActivity extends MainActivity {

    @Override
    protected String period() {
        return "daily";
    }

    @Override
    protected ArrayAdapter<HourItem> makeAdapter(ArrayList<HourItem> items) {
        return new DayViewAdapter(this, R.layout.list_item_forecast, items);
    }

    @Override
    protected void setTimeAndTemperature(HourItem item, JSONObject entry) throws JSONException {
        // Epoch seconds: DayViewAdapter.dayTimeConversion turns them into the weekday.
        item.setTime(String.valueOf(entry.getLong("time")));
        item.setTemperature(degrees(entry.getDouble("temperatureMax")) + " / " + degrees(entry.getDouble("temperatureMin")));
    }
}
