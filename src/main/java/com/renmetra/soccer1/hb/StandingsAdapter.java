package com.renmetra.soccer1.hb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmetra.soccer1.ImageLoader.ImageLoader;
import com.renmetra.soccer1.R;

import java.util.ArrayList;

/**
 * Shows standings rows from ten parallel lists sharing one index, with one string per column.
 */
public class StandingsAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private ArrayList<String> sn = new ArrayList<String>();
	private ArrayList<String> country = new ArrayList<String>();
	private ArrayList<String> points = new ArrayList<String>();
	private ArrayList<String> win = new ArrayList<String>();
	private ArrayList<String> lose = new ArrayList<String>();
	private ArrayList<String> played = new ArrayList<String>();
	private ArrayList<String> draw = new ArrayList<String>();
	private ArrayList<String> gd = new ArrayList<String>();
	private ArrayList<String> far = new ArrayList<String>();
	private ArrayList<String> against = new ArrayList<String>();


	// This LayoutInflater class is used for inflating the Layout of ListView.
	private LayoutInflater inflater;
	// This int variable is used for storing of size of arraylist.
	private int size;
	// The Activity that hosts the list.
	private Activity activity;
	// This public Adapter Constructor is used for initialization of variables.
	public StandingsAdapter(Activity a, ArrayList<String> asn,
			ArrayList<String> acountry, ArrayList<String> apoints,ArrayList<String> aplayed, ArrayList<String> awin,  
			ArrayList<String> adraw, ArrayList<String> alose,ArrayList<String> agd,ArrayList<String> afar,
			ArrayList<String> aagainst) {
		// Every parameter is an ArrayList<String>, so a swapped argument still compiles. Callers
		// must pass asn, acountry, apoints, aplayed, awin, adraw, alose, agd, afar, aagainst in
		// that order.
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.sn = asn;
		this.country = acountry;
		this.points=apoints;
		win=awin;
		lose=alose;
		played=aplayed;
		draw=adraw;
		gd=agd;
		far=afar;
		against=aagainst;
		
		
		
		// The row count comes from against alone. The other nine lists must hold at least as many
		// entries, or get fails for the trailing rows.
		size = against.size();

	}

	// This public abstract int getCount() returns the number of items in the
	// data set held by the adapter.
	@Override
	public int getCount() {
		return size;
	}

	// This public abstract Object getItem(int position) method returns the
	// position in the data set held by the adapter.
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the row data.
		return position;
	}

	// This public abstract long getItemId(int position) method is used for
	// returning the adapter's position.
	@Override
	public long getItemId(int position) {
		return position;
	}

	// This public abstract View getView(int position, View convertView,
	// ViewGroup parent) method returns a View that displays the data at the
	// specified position in the data set.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final OffersHolder holder;

		// A new row stores its holder as the view's tag and a recycled row reads it back, so the
		// views are looked up once per inflated row.
		if (v == null) {
			try {
				// Used for inflating the layout of row.
				v = inflater.inflate(R.layout.standings_row, null);

			} catch (Exception e) {
				e.getMessage();
			}
			holder = new OffersHolder();
			try {

				holder.sn = (TextView) v.findViewById(R.id.sn);
				holder.country = (TextView) v.findViewById(R.id.countryname);
				holder.points = (TextView) v
						.findViewById(R.id.points);
				holder.played = (TextView) v.findViewById(R.id.played);
				holder.win= (TextView) v.findViewById(R.id.win);
				// The layout ids loose, god and fav feed the lose, gd and far fields.
				holder.lose	=(TextView) v.findViewById(R.id.loose);
				holder.draw=(TextView)v.findViewById(R.id.draw);
				holder.gd=(TextView)v.findViewById(R.id.god);
				holder.far=(TextView)v.findViewById(R.id.fav);
				holder.against=(TextView)v.findViewById(R.id.against);
				
			
			} catch (Exception e) {
				e.getMessage();
			}
			v.setTag(holder);
		} else {
			holder = (OffersHolder) v.getTag();
		}

		// Any exception is caught and ignored. Columns after the failing line keep the recycled
		// row's text. Draw is set last, so any earlier failure leaves it unset.
		try {
			holder.sn.setText(sn.get(position));
			holder.country.setText(country.get(position));
			holder.points.setText(points.get(position));
			holder.win.setText(win.get(position));
			holder.lose.setText(lose.get(position));
			holder.played.setText(played.get(position));
			holder.gd.setText(gd.get(position));
			holder.far.setText(far.get(position));
			holder.against.setText(against.get(position));
			holder.draw.setText(draw.get(position));
	

		} catch (Exception e) {
			e.getMessage();
		}
		return v;
	}

	
	public class OffersHolder {
		// These TextViews display the columns of a standings row.
		private TextView sn, country,points,win,lose,played,gd,far,against,draw;
		
		
	}
}
