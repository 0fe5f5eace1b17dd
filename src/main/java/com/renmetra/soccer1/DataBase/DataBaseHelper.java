/*
 * Opens the local SQLite file Demo.db at schema version 1. The first time the file is created, it
 * adds three tables, Standings, Schedule and News, with every column text and not null.
 */
package com.renmetra.soccer1.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static int version = 1;

	private static String name = "Demo.db";

	public static String Table1 = "Table1";

	public static String Col1 = "Col1";

	public DataBaseHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Each create statement has its own try, so if one fails the other two tables are still
		// created.
		try {
			String str = "create table Standings(position text not null," +
				"country_name text not null," +
				"points text not null," +
				"played text not null," +
				"win text not null," +
				"draw text not null," +
				"lose text not null," +
				"gd text not null," +
				"far text not null," +
				"against text not null" +
					");";
			db.execSQL(str);
        } catch (Exception e) {
        	e.getMessage();
        }
        try {
        	String sch = "create table Schedule(team_one text not null," +
        			"team_two text not null," +
			        "location text not null," +
			        "channel text not null," +
			        "date_val text not null" +
					");";
			db.execSQL(sch);
        } catch (Exception e) {
        	e.getMessage();
        }
     try {
	    	String news = "create table News(title text not null," +
	        	"address text not null," +
	        	"channel text not null," +
	        	"date_val text not null," +
	        	"image_icon text not null," +
	        	"news_link text not null" +
				");";
			db.execSQL(news);
	    } catch (Exception e) {
	    	e.getMessage();
	    }
	}

	/**
	 * This method is empty, so raising version leaves the existing tables untouched; onCreate only
	 * runs when the database file does not exist yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
