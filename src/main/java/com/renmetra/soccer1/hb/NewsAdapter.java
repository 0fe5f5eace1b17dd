package com.renmetra.soccer1.hb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.soccer1.ImageLoader.ImageLoader;
import com.renmetra.soccer1.R;

import java.util.ArrayList;

/**
 * Shows news rows from five parallel lists sharing one index: title, description, channel name,
 * date and image URL.
 */
public class NewsAdapter extends BaseAdapter {
	// This arrayList is used for storing of image URLs.
	private ArrayList<String> image_url = new ArrayList<String>();
	// This arrayList is used for storing of Title.
	private ArrayList<String> title = new ArrayList<String>();
	// This arrayList is used for storing of Channel Name.
	private ArrayList<String> channel = new ArrayList<String>();
	// This arrayList is used for storing of descriptions.
	private ArrayList<String> description = new ArrayList<String>();
	//This arrayList is used for storing of Date
	private ArrayList<String> date=new ArrayList<String>();
	// This LayoutInflater class is used for inflating the Layout of ListView.
	private LayoutInflater inflater;
	// This int variable is used for storing of size of arraylist.
	private int size;
	// The Activity that hosts the list.
	private Activity activity;
	/**
	 * One loader is created per adapter in the constructor and is shared by every row.
	 */
	ImageLoader imageLoader;
	// This public Adapter Constructor is used for initialization of variables.
	public NewsAdapter(Activity a, ArrayList<String> title,
			ArrayList<String> des, ArrayList<String> channel,
			ArrayList<String> date,
			ArrayList<String> image_url_icon) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.image_url = image_url_icon;
		this.title = title;
		this.description = des;
		this.channel = channel;
		this.date=date;
		// The row count comes from title alone and is fixed here; des, channel, date and
		// image_url_icon must be at least as long.
		size = title.size();
		imageLoader=new ImageLoader(activity);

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
		// Returns the boxed position, not the news item.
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

		// A new row stores its holder as the view's tag and a recycled row reuses it, so the views
		// are looked up once per inflated row.
		if (v == null) {
			try {
				// Used for inflating the layout of row.
				v = inflater.inflate(R.layout.newsadapter, null);

			} catch (Exception e) {
				e.getMessage();
			}
			holder = new OffersHolder();
			try {

				holder.txt_title = (TextView) v.findViewById(R.id.txt_titie);
				holder.txt_des = (TextView) v
						.findViewById(R.id.txt_description);
				holder.txt_channel = (TextView) v.findViewById(R.id.txt_channelName);
				holder.post_date	=(TextView) v.findViewById(R.id.date);
				holder.image=(ImageView)v.findViewById(R.id.image);
				
			} catch (Exception e) {
				e.getMessage();
			}
			v.setTag(holder);
		} else {
			holder = (OffersHolder) v.getTag();
		}

		// Any exception here is caught and ignored; fields after the failing line keep the text of
		// the recycled row.
		try {
			// This statement sets Title of the news item.
			holder.txt_title.setText(title.get(position).toString());
			// Only an exactly empty string becomes "no description". A null entry throws here, so
			// channel, date and image stay unset for that row.
			if(description.get(position).equals(""))
				holder.txt_des.setText("no description");
			else
			holder.txt_des.setText(description.get(position).toString());
			holder.txt_channel.setText(channel.get(position).toString());
			holder.post_date.setText(date.get(position).toString());
			// The URL goes on the view's tag before the load starts, so a recycled ImageView
			// carries the URL of the row it now shows.
			holder.image.setTag(image_url.get(position));
			imageLoader.DisplayImage(image_url.get(position),activity,holder.image);
			

		} catch (Exception e) {
			e.getMessage();
		}

		return v;

	}

	public class OffersHolder {
		// These views display the title, description, channel name, date
		// and image of a news row.
		private TextView txt_title, txt_des,txt_channel,post_date;
		private ImageView image;
	}
}
