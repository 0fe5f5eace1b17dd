/*
 * Shows a soccer match schedule or a league table in one list, taken from a web service when the
 * device reports a connection and otherwise from copies cached in a local SQLite database.
 * onCreate and the two tab buttons each show a modal progress dialog and start a background
 * thread. That thread either reads the Schedule or Standings table, or calls ScheduleModule or
 * StandingsModule, which download JSON, replace the cached table and fill parallel lists. Every
 * path ends with an empty message to handlerSch or handlerStn, which runs on the UI thread and
 * either binds an adapter or shows an error dialog that closes the activity. The Error, Success,
 * Msg and flag fields are written by the background thread and read by the handlers, so each load
 * resets them first.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.DataBase.DataBaseHelper;
import com.renmetra.soccer1.common.Variables;
import com.renmetra.soccer1.hb.StandingsAdapter;
import com.renmetra.soccer1.hb.scheduleAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleAndStandings extends Activity implements View.OnClickListener {

	/**
	 * Parallel standings lists: index i in all ten lists is one table row. They are created in the
	 * standings click branch before its thread starts, so the cache reader and StandingsModule
	 * only append to them.
	 */
	private ArrayList<String> acountry, asn, apoints, aplayed, awin, adraw,
			alose, agd, afar, aagainst;
	private TextView points, country, played, win, lose, gd, far, sn, draw,
			against;

	private scheduleAdapter sa;
	private StandingsAdapter standingsAdapter = null;
	/**
	 * Parallel schedule lists where index i across the five lists is one match; every schedule
	 * load recreates them before filling.
	 */
	private ArrayList<String> data_country1, data_country2, data_date, data_venue,
			data_channel;
	private ImageButton btn_schedule, btn_standings, btn_home;
	private ImageView line;
	private ListView list;
	private TextView txt_standings, title;
	private LinearLayout ll1;
	Intent intent = null;
	private ProgressDialog pd;
	/**
	 * Success holds the "success" value of the first JSON object, or "1" after a cache read;
	 * handlers treat anything but "1" as failure, so a response with no objects leaves it "" and
	 * shows the Msg dialog.
	 */
	private String Msg, Success;
	private boolean Error = false;
	private DataBaseHelper dbh = null;
	private ContentValues cv = null;
	private SQLiteDatabase db = null;
	private Cursor cur = null;
	private ImageView advertise;
	private String Title = "";
	/**
	 * True until the first JSON object of a response has been read, because only that object's
	 * "success" (and, for standings, "competition") is consulted.
	 */
	private boolean flag = true;
	IsAvailableConnection isa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.tabmenu);
		} catch (Exception e) {
			e.getMessage();
		}
		sn = (TextView) findViewById(R.id.sn);
		country = (TextView) findViewById(R.id.countryname);
		points = (TextView) findViewById(R.id.points);
		played = (TextView) findViewById(R.id.played);
		line = (ImageView) findViewById(R.id.line);
		win = (TextView) findViewById(R.id.win);
		lose = (TextView) findViewById(R.id.loose);
		draw = (TextView) findViewById(R.id.draw);
		gd = (TextView) findViewById(R.id.god);
		far = (TextView) findViewById(R.id.fav);
		against = (TextView) findViewById(R.id.against);
		ll1 = (LinearLayout) findViewById(R.id.row_layout);
		btn_schedule = (ImageButton) findViewById(R.id.btn_schedule);
		btn_standings = (ImageButton) findViewById(R.id.btn_standings);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_schedule.setOnClickListener(this);
		btn_standings.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		isa = new IsAvailableConnection();
		txt_standings = (TextView) findViewById(R.id.textStandings);
		advertise = (ImageView) findViewById(R.id.bottom);
		advertise.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		Error = false;
		flag = true;
		title = (TextView) findViewById(R.id.title);
		// Variables.flagLang selects Portuguese text and tab images; the "_h" drawable marks the
		// active tab, which is the schedule tab on startup.
		if (Variables.flagLang) {
			title.setText("Cronograma e Classificações");
			title.setTextSize(14f);
			btn_schedule.setBackgroundResource(R.drawable.tab_schedule_portu_h);
			btn_standings.setBackgroundResource(R.drawable.tab_standings_portu);
		} else {
			title.setText("Schedule and Standings");
			title.setTextSize(18f);
			btn_schedule.setBackgroundResource(R.drawable.tab_1_h);
			btn_standings.setBackgroundResource(R.drawable.tab_2);
		}
		pd = new ProgressDialog(this);
		try {
			// Any failure setting the banner image is ignored and leaves the banner empty.
			advertise.setImageBitmap(AhmadUtility.bitmap);
		} catch (Exception e) {

		}
		if (Variables.flagLang) {
			pd.setMessage("carregamento...");
			pd.setTitle("Espere por favor");
		} else {
			pd.setMessage("Loading...");
			pd.setTitle("Please wait");
		}
		// The dialog cannot be cancelled, so input stays blocked until a handler dismisses it;
		// every handler branch therefore calls dismiss.
		pd.setCancelable(false);
		pd.show();
		Thread th = new Thread(new Runnable() {
			public void run() {
				// The cache is used only when both isOnline and isWifi report false; any reported
				// connection goes to the network fetch.
				if (!isa.isOnline(ScheduleAndStandings.this) && !isa.isWifi(ScheduleAndStandings.this)) {

					try {
						dbh = new DataBaseHelper(ScheduleAndStandings.this);
						db = dbh.getWritableDatabase();
						cur = db.query("Schedule", null, null, null, null, null, null);
						startManagingCursor(cur);
						data_country1 = new ArrayList<String>();
						data_country2 = new ArrayList<String>();
						data_date = new ArrayList<String>();
						data_venue = new ArrayList<String>();
						data_channel = new ArrayList<String>();
						// Success is set before reading rows. On an empty table moveToFirst
						// returns false and getString(0) throws, so the catch sets Error and the
						// "no records" text, and the handler shows that dialog.
						Success = "1";
						cur.moveToFirst();
						do {
							// Columns are read by position, so this order depends on the column
							// order of the Schedule table.
							data_country1.add(cur.getString(0));
							data_country2.add(cur.getString(1));
							data_venue.add(cur.getString(2));
							data_channel.add(cur.getString(3));
							data_date.add(cur.getString(4));
						} while (cur.moveToNext());
					} catch (Exception e) {
						Error = true;
						if (Variables.flagLang) {
							Msg = "Não há registros no banco de dados também";
						} else
							Msg = "No records in database also";
					}
					// Sent on success and failure alike; the handler decides from Error and
					// Success.
					handlerSch.sendEmptyMessage(0);
				} else {
					ScheduleModule();
				}
			}
		});

		th.start();
	}

	/**
	 * Home closes the screen, the banner opens WebAdvertisementDetails, and each tab resets the
	 * shared state, moves the highlight and reloads its data the same way onCreate does.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			finish();
			break;
		case R.id.bottom:
			intent = new Intent(this, WebAdvertisementDetails.class);
			startActivity(intent);
			break;
		case R.id.btn_schedule:
			try {
				Error = false;
				flag = true;
				if (Variables.flagLang) {
					btn_schedule.setBackgroundResource(R.drawable.tab_schedule_portu_h);
					btn_standings.setBackgroundResource(R.drawable.tab_standings_portu);
				} else {
					btn_schedule.setBackgroundResource(R.drawable.tab_1_h);
					btn_standings.setBackgroundResource(R.drawable.tab_2);
				}
				// The schedule tab hides the standings heading, divider and column-header row; the
				// standings tab makes them visible again.
				txt_standings.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				ll1.setVisibility(View.GONE);
				list = (ListView) findViewById(R.id.list);
				pd = new ProgressDialog(this);
				if (Variables.flagLang) {
					pd.setMessage("carregamento...");
					pd.setTitle("Espere por favor");
				} else {
					pd.setMessage("Loading...");
					pd.setTitle("Please wait");
				}
				pd.setCancelable(false);
				pd.show();
				Thread th = new Thread(new Runnable() {
					public void run() {
						if (!isa.isOnline(ScheduleAndStandings.this) && !isa.isWifi(ScheduleAndStandings.this)) {
							try {
								dbh = new DataBaseHelper(ScheduleAndStandings.this);
								// Closes the connection left by the previous load before a new one
								// is opened for this read.
								if (db.isOpen()) {
									db.close();
								}
								db = dbh.getWritableDatabase();
								cur = db.query("Schedule", null, null, null, null, null, null);

								startManagingCursor(cur);
								data_country1 = new ArrayList<String>();
								data_country2 = new ArrayList<String>();
								data_date = new ArrayList<String>();
								data_venue = new ArrayList<String>();
								data_channel = new ArrayList<String>();
								Success = "1";
								cur.moveToFirst();
								do {
									data_country1.add(cur.getString(0));
									data_country2.add(cur.getString(1));
									data_venue.add(cur.getString(2));
									data_channel.add(cur.getString(3));
									data_date.add(cur.getString(4));
								} while (cur.moveToNext());
							} catch (Exception e) {
								Error = true;
								if (Variables.flagLang)
									Msg = "Não há registros no banco de dados também";
								else
									Msg = "No records in database also";
							}
							handlerSch.sendEmptyMessage(0);
						} else {
							ScheduleModule();
						}
					}
				});
				th.start();
			} catch (Exception e) {
				e.getMessage();
			}
			break;
		case R.id.btn_standings:
			try {
				Error = false;
				flag = true;
				line.setVisibility(View.VISIBLE);
				txt_standings.setVisibility(View.VISIBLE);
				if (Variables.flagLang) {
					btn_schedule.setBackgroundResource(R.drawable.tab_schedule_portu);
					btn_standings.setBackgroundResource(R.drawable.tab_standings_portu_h);
				} else {
					btn_schedule.setBackgroundResource(R.drawable.tab_1);
					btn_standings.setBackgroundResource(R.drawable.tab_2_h);
				}
				ll1.setVisibility(View.VISIBLE);
				// These lists must exist before the thread starts, because both the cache reader
				// and StandingsModule only append to them.
				asn = new ArrayList<String>();
				acountry = new ArrayList<String>();
				apoints = new ArrayList<String>();
				awin = new ArrayList<String>();
				alose = new ArrayList<String>();
				aplayed = new ArrayList<String>();
				adraw = new ArrayList<String>();
				agd = new ArrayList<String>();
				afar = new ArrayList<String>();
				aagainst = new ArrayList<String>();
				list = (ListView) findViewById(R.id.list);
				pd = new ProgressDialog(this);
				if (Variables.flagLang) {
					pd.setMessage("carregamento...");
					pd.setTitle("Espere por favor");
				} else {
					pd.setMessage("Loading...");
					pd.setTitle("Please wait");
				}
				pd.setCancelable(false);
				pd.show();
				Thread th = new Thread(new Runnable() {
					public void run() {
						if (!isa.isOnline(ScheduleAndStandings.this) && !isa.isWifi(ScheduleAndStandings.this)) {
							try {
								dbh = new DataBaseHelper(ScheduleAndStandings.this);
								if (db.isOpen()) {
									db.close();
								}
								// Columns 0 to 9 are read by position into the ten lists, in the
								// same order they are later handed to the adapter.
								db = dbh.getReadableDatabase();
								cur = db.query("Standings", null, null, null, null, null, null);

								startManagingCursor(cur);
								Success = "1";
								cur.moveToFirst();
								do {
									asn.add(cur.getString(0));
									acountry.add(cur.getString(1));
									apoints.add(cur.getString(2));
									aplayed.add(cur.getString(3));
									awin.add(cur.getString(4));
									adraw.add(cur.getString(5));
									alose.add(cur.getString(6));
									agd.add(cur.getString(7));
									afar.add(cur.getString(8));
									aagainst.add(cur.getString(9));
								} while (cur.moveToNext());
							} catch (Exception e) {
								e.getMessage();
								Error = true;
								if (Variables.flagLang)
									Msg = "Não há registros no banco de dados também";
								else
									Msg = "No records in database also";
							}
							// handlerStn, not handlerSch, receives this, so the standings adapter
							// and competition title are used.
							handlerStn.sendEmptyMessage(0);
						} else {
							StandingsModule();
						}
					}
				});
				th.start();
			} catch (Exception e) {
				e.getMessage();
			}
			break;
		}
	}

	/**
	 * Runs on the background thread: resets shared state, downloads the schedule, then reads the
	 * response line by line, parsing each line as a JSON array of match objects. Each match is
	 * added to the lists and inserted into Schedule. It always closes the database and messages
	 * handlerSch. For example, a line holding two objects with "success" "1" in the first yields
	 * two list entries and two inserted rows.
	 */
	private void ScheduleModule() {
		Error = false;
		Success = "";
		flag = true;
		Msg = "";
		try {
			data_country1 = new ArrayList<String>();
			data_country2 = new ArrayList<String>();
			data_date = new ArrayList<String>();
			data_venue = new ArrayList<String>();
			data_channel = new ArrayList<String>();
			String serviceUrl = " http://db.soccer-data.example/interface/interface.php?service=schedule&session_id="
					+ AhmadUtility.sessionID;
			URL url = new URL(serviceUrl);
			URLConnection urlc = url.openConnection();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			String line;
			dbh = new DataBaseHelper(this);
			db = dbh.getWritableDatabase();
			try {
				// Emptying the table first makes the cache hold only the latest download; a failed
				// delete is ignored and inserting continues.
				db.delete("Schedule", null, null);
			} catch (Exception e) {
				e.getMessage();
			}
			cv = new ContentValues();
			while ((line = bfr.readLine()) != null) {
				JSONArray jsa = new JSONArray(line);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject o = (JSONObject) jsa.get(i);
					// Only the first object's "success" is read; later objects are judged by that
					// same value.
					if (flag) {
						Success = o.getString("success");
						flag = false;
					}
					// The first object is also stored as a match when its success value is not
					// "0", so it carries both the status and row data.
					if (Success.equalsIgnoreCase("0")) {
						Error = true;
						Msg = "No data found";
					} else {
						cv.clear();
						data_country1.add(o.getString("team1_name"));
						data_country2.add(o.getString("team2_name"));
						data_venue.add(o.getString("location_name"));
						data_channel.add(o.getString("channel_name"));
						data_date.add(o.getString("date"));
						cv.put("team_one", o.getString("team1_name"));
						cv.put("team_two", o.getString("team2_name"));
						cv.put("location", o.getString("location_name"));
						cv.put("channel", o.getString("channel_name"));
						cv.put("date_val", o.getString("date"));
						// SQLiteDatabase.insert returns -1 when the row cannot be stored; that id
						// is only logged and does not set Error.
						long rowID = db.insert("Schedule", null, cv);
						Log.i("Row ID", rowID + "");
					}
				}
			}
			bfr.close();

		} catch (Exception e) {
			// Any network, JSON or missing-key exception lands here. Rows added before the failure
			// stay in the lists and table, but Error makes the handler show the message instead of
			// binding them.
			Error = true;
			Msg = e.getMessage();
		}
		// The database is closed and the handler messaged on both success and failure, so the
		// progress dialog is always dismissed.
		if (db != null)
			db.close();
		handlerSch.sendEmptyMessage(0);
	}

	/**
	 * Same flow as ScheduleModule for the Standings table and handlerStn, plus it takes the list
	 * heading from the first object's "competition" when success is "1". It appends to lists that
	 * the standings click branch must already have created.
	 */
	private void StandingsModule() {
		Error = false;
		flag = true;
		Success = "";
		Msg = "";
		try {

			String serviceUrl = "http://db.soccer-data.example/interface/interface.php?service=standings&session_id="
					+ AhmadUtility.sessionID;
			URL url = new URL(serviceUrl);
			URLConnection urlc = url.openConnection();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			String line;
			dbh = new DataBaseHelper(this);
			db = dbh.getWritableDatabase();
			try {
				db.delete("Standings", null, null);
			} catch (Exception e) {
				e.getMessage();
			}
			cv = new ContentValues();
			while ((line = bfr.readLine()) != null) {
				JSONArray jsa = new JSONArray(line);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject o = (JSONObject) jsa.get(i);
					if (flag) {
						Success = o.getString("success");
						flag = false;
						if (Success.equals("1"))
							Title = o.getString("competition");
					}
					if (Success.equalsIgnoreCase("0")) {
						Error = true;
						Msg = "Error occured while loading data";
					} else {
						cv.clear();
						asn.add(o.getString("position"));
						acountry.add(o.getString("team_name"));
						// score1 to score8 map in order to points, played, win, draw, lose, goal
						// difference, for and against, matching the column names in the insert
						// below.
						apoints.add(o.getString("score1"));
						aplayed.add(o.getString("score2"));
						awin.add(o.getString("score3"));
						adraw.add(o.getString("score4"));
						alose.add(o.getString("score5"));
						agd.add(o.getString("score6"));
						afar.add(o.getString("score7"));
						aagainst.add(o.getString("score8"));
						cv.put("position", o.getString("position"));

						cv.put("country_name", o.getString("team_name"));
						cv.put("points", o.getString("score1"));
						cv.put("played", o.getString("score2"));
						cv.put("win", o.getString("score3"));
						cv.put("draw", o.getString("score4"));
						cv.put("lose", o.getString("score5"));
						cv.put("gd", o.getString("score6"));
						cv.put("far", o.getString("score7"));
						cv.put("against", o.getString("score8"));
						long rowId = db.insert("Standings", null, cv);
						Log.i("Row ID", rowId + "");
					}
				}
			}
			bfr.close();

		} catch (Exception e) {
			Error = true;
			Msg = e.getMessage();
		}
		if (db != null)
			db.close();
		handlerStn.sendEmptyMessage(0);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and the dialog.
	 */
	private Handler handlerStn = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: a download with no JSON objects leaves Error false and Success "", so this
			// branch runs and shows a dialog with an empty Msg.
			if (Error || !Success.equals("1")) {
				pd.dismiss();
				showDialogBox(Msg);
			} else if (!Error && Success.equals("1")) {
				txt_standings.setText(Title);
				standingsAdapter = new StandingsAdapter(ScheduleAndStandings.this, asn, acountry, apoints, aplayed, awin, adraw,
						alose, agd, afar, aagainst);
				list.setAdapter(standingsAdapter);
				pd.dismiss();
			}
		}

	};
	/**
	 * Same decision as handlerStn but binds the five schedule lists through scheduleAdapter; no
	 * heading is set for the schedule.
	 */
	private Handler handlerSch = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (Error || !Success.equals("1")) {
				pd.dismiss();
				showDialogBox(Msg);
			} else if (!Error && Success.equals("1")) {
				pd.dismiss();
				sa = new scheduleAdapter(ScheduleAndStandings.this, data_country1, data_country2, data_date, data_venue,
						data_channel);
				list.setAdapter(sa);
			}
		}
	};

	/**
	 * Pressing OK both dismisses the dialog and finishes the activity, so every load failure ends
	 * the screen rather than letting the user retry.
	 */
	private void showDialogBox(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleAndStandings.this);
		builder.setMessage(message);
		if (Variables.flagLang) {
			builder.setTitle("Cronograma e Classificações");
		} else {
			builder.setTitle("Schedule and Standings");
		}

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}
}
