package com.welranix.oneweather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for saved location names, kept in table "locations" of database "locations_db2".
 */
public class DatabaseManager extends SQLiteOpenHelper {

    String TAG = "DatabaseManager";
    /**
     * Raising this number runs onUpgrade(), which drops the table and every saved location.
     */
    private static final int version = 2;
    public static final String ID_FIELD = "_id";
    public static final String LOCATIONNAME_FIELD = "accountName";
    /**
     * _id is declared INTEGER with a table-level PRIMARY KEY, which makes it an alias for the
     * rowid. Inserts that omit it get a new id. The name is stored in column "accountName", at
     * index 1.
     */
    public static final String TABLE_NAME = "locations";

    //creates the table
    private static final String sql = "CREATE TABLE " + TABLE_NAME + " ("
            + ID_FIELD + " INTEGER, "
            + LOCATIONNAME_FIELD + " TEXT, "
            + "PRIMARY KEY (_id));";

    public DatabaseManager(Context context) {
        super(context, "locations_db2", null, version);
    }

    //creates database
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("db", "onCreate Main Table");
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("db", "onUpdate");
        // Any version change discards all rows and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS locations");
        onCreate(db);
    }

    //Saves the name of a User Location object; only the name and an _id are stored in the table

    public UserLocation addUserLocations(UserLocation userLocation) {

        // On a duplicate the passed object is returned unchanged, so its id is whatever the caller
        // had set.
        Log.d("db", "addUserLocation");

        //If a dup exists, pass back the same location, but don't add a new one.
        if (checkForDuplicate(userLocation.getLocationName()))
            return userLocation;

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LOCATIONNAME_FIELD, userLocation.getLocationName() );
        // insert() returns the new row id, or -1 on failure, and that value is copied into the
        // location.
        long id = db.insert(TABLE_NAME, null, values);
        userLocation.setId(id);

        db.close();
        System.out.println(TAG+" SAVING User Location Name -- "+userLocation.getLocationName());
        return userLocation;
    }

    /**
     * checkForDuplicate
     *  Check for Duplicate in the database
     *
     * @param  name : location name
     */

    public Boolean checkForDuplicate(String name) {

        String [] columns = {ID_FIELD, LOCATIONNAME_FIELD};
        SQLiteDatabase db = this.getReadableDatabase();
        // The name is passed as a bound argument, so quotes in it need no escaping. The match is
        // exact and case-sensitive.
        Cursor cursor = db.query(TABLE_NAME, columns,
                LOCATIONNAME_FIELD + "=?", new String[]{name}, null, null, null, null);

        String locationName = "999999";
        //If there's a matching location name in the database:
        System.out.println(TAG+" checkForDuplicate -- "+name);

        //If the cursor is NOT null
        if (cursor != null) {
            System.out.println(TAG+" checkForDuplicate cursor.getCount()-- "+cursor.getCount());
            //If the cursor has one or more results
            if (cursor.getCount()>=1) {
                // Only the first matching row is read. Since the query already filters on the
                // name, any row found returns true.
                cursor.moveToFirst();
                //pulls the locationName that's in the database

                locationName = cursor.getString(1);
                System.out.println(TAG+" checkForDuplicate -- location-- "+locationName);

                //If the locationName w/in da database is the same as the one they are trying to add:
                if (locationName.equals(name)) {
                    //thing is already in the database.
                    System.out.println(TAG+" checkForDuplicate cursor is NOT null -- Place is in database"+name);

                    //pass back true
                    cursor.close();
                    return true;
                }
            }
            //no matching place... proceed to add it
            System.out.println(TAG+" checkForDuplicate cursor is null --  Adding place"+name);
            cursor.close();
            return false;

        } else {
            //cursor is null... proceed to add the place
            System.out.println(TAG+" checkForDuplicate cursor is null --  Adding place"+name);

            return false;

        }
    }

    //----------------------------GET ALL--------------------------------------//

    public List<String> getAllLocations() {

        //populates this list with all locations
        List<String> allLocationsList = new ArrayList<String>();
        //selects all from the db
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + LOCATIONNAME_FIELD + " DESC";

        // Names are returned in descending text order, with the _id column left out of the list.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        //for each item returned, collects it and puts it within the list
        while (cursor.moveToNext()) {

            allLocationsList.add(cursor.getString(1));
            System.out.println(TAG+" string(0) - "+cursor.getString(0)+
                    " - string(1) - "+cursor.getString(1));

        }
        //closes the cursor and the db and returns the list w/in it
        cursor.close();
        db.close();
        return allLocationsList;
    }

    /**
     * Runs the same query and returns the same list as getAllLocations().
     */
    public List<String> getAllLocationsForManager() {

        //populates this list with all location names
        List<String> allLocationsList = new ArrayList<String>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + LOCATIONNAME_FIELD + " DESC";
        //selects all from the db

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        //for each item returned, collects it and puts it within the list
        while (cursor.moveToNext()) {
            allLocationsList.add(cursor.getString(1));
            System.out.println(TAG+" string(0) - "+cursor.getString(0)+
                    " - string(1) - "+cursor.getString(1));
        }
        //closes the cursor and the db and returns the list w/in it
        cursor.close();
        db.close();
        return allLocationsList;
    }


    /**
     * Removes every row whose name equals locationName exactly.
     */
    public void deleteByName(String locationName) {
        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // delete the location
        db.delete(TABLE_NAME, LOCATIONNAME_FIELD + " = ?",
                new String[]{String.valueOf(locationName)});
        db.close();
    }


    public int getIdFromName(String locationName) {

        // 999 comes back when no row matches, and a real row with _id 999 looks the same to the
        // caller.
        int locationID = 999;
        String [] columns = {ID_FIELD, LOCATIONNAME_FIELD};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, columns,
                LOCATIONNAME_FIELD + "=?", new String[]{locationName}, null, null, null, null);

        //If there's the chosen locationName:
        System.out.println(TAG+" getIdFromName -- "+locationName);

        //If the cursor is NOT null and has a row
        if (cursor != null && cursor.moveToFirst()) {
            //pulls the locationID that's in the database
            //and loads the locationID
            locationID = cursor.getInt(0);

            System.out.println(TAG+" getIdFromName -- locationID"+locationID);
        }
        else{
            System.out.println(TAG+" getIdFromName --  locationID not found");
        }
        cursor.close();
        db.close();

        return locationID;
    }

    /**
     * Deletes at most one row, since _id is the primary key.
     */
    public void deleteByID(int id) {
        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // delete the location
        db.delete(TABLE_NAME, ID_FIELD + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

}
