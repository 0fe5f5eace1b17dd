/*
 * Fills a ListView with one schedule row per index, reading five parallel string lists: first
 * country, second country, date, venue and channel. The constructor keeps the lists and fixes the
 * row count; getView inflates schedule_row only when no recycled view is given, caches its
 * TextViews in a Holder tag, then writes the values for the position.
 */
package com.renmetra.soccer1.hb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmetra.soccer1.R;

import java.util.ArrayList;

public class scheduleAdapter extends BaseAdapter
{
	int size;
	LayoutInflater inflater;
	private ArrayList<String> data_country1 = new ArrayList<String>();
	private ArrayList<String> data_country2 = new ArrayList<String>();
	private ArrayList<String> data_date = new ArrayList<String>();
	private ArrayList<String> data_venue = new ArrayList<String>();
	private ArrayList<String> data_channel = new ArrayList<String>();
	private Context context ;
	public scheduleAdapter(Context c,ArrayList<String> country1,ArrayList<String> country2
			,ArrayList<String> date,ArrayList<String> venue,ArrayList<String> channel)
	{
		data_country1=country1;
		data_country2=country2;
		data_date=date;
		data_venue=venue;
		data_channel=channel;
		
		context = c;
		// The row count comes from the channel list alone and is fixed here, so the other four
		// lists must be at least this long.
		size = data_channel.size();
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Every position gives null here and 0 from getItemId, so row data is read only from the
		// lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled view already carries its Holder as a tag, so findViewById runs once per
		// inflated row.
		if(convertView==null)
		{
			holder=new Holder();
			convertView = inflater.inflate(R.layout.schedule_row, null);
			
			holder.country1=(TextView) convertView.findViewById(R.id.country1);
			holder.country2=(TextView) convertView.findViewById(R.id.country2);
			holder.date=(TextView) convertView.findViewById(R.id.date);
			holder.venue=(TextView) convertView.findViewById(R.id.venue);
			holder.channel=(TextView) convertView.findViewById(R.id.channel);
			
			convertView.setTag(holder);
		}
		else{
			holder=(Holder) convertView.getTag();
		}
		holder.country1.setText(data_country1.get(position));
		holder.country2.setText(data_country2.get(position));
		holder.date.setText(data_date.get(position));
		// For example, venue "Stadium" is shown as "At Stadium".
		holder.venue.setText("At "+data_venue.get(position));
		holder.channel.setText(data_channel.get(position));
		return convertView;
	}
	private class Holder
	{
		TextView country1,country2,date,venue,channel;
	}

}
