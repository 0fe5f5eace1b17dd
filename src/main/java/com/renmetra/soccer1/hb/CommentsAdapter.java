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
import com.renmetra.soccer1.common.Variables;

import java.util.ArrayList;

/**
 * 
 * This class is used for showing comments in a ListView.
 * 
 * 
 */
public class CommentsAdapter extends BaseAdapter {
	// Prefixes for the post date and the poster's name, chosen by language.
	private String add1="",add2="";
	// This arrayList is used for storing of review texts.
	private ArrayList<String> review = new ArrayList<String>();
	// This arrayList is used for storing of poster names.
	private ArrayList<String> posterName= new ArrayList<String>();
	// This arrayList is used for storing of post dates.
	private ArrayList<String> postDate= new ArrayList<String>();
	// This LayoutInflater class is used for inflating the Layout of ListView.
	private LayoutInflater inflater;
	// This int variable is used for storing of size of arraylist.
	private int size;
	// The Activity that hosts the list.
	private Activity activity;
	// This public Adapter Constructor is used for initialization of variables.

	ImageLoader imageLoader;
	/**
	 * Keeps the caller's lists by reference, one comment per index across review, postdate and
	 * pname. The row count is taken from review once, here.
	 */
	public CommentsAdapter(Activity a, ArrayList<String> review,
			ArrayList<String> postdate,	ArrayList<String>pname) {
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.review = review;
		this.postDate=postdate;
		
		// The flag is read only here, so the prefixes follow the flag as it stood when the adapter
		// was built; a later change needs a new adapter.
		if(Variables.flagLang)
		{
			add1="postado  em ";
			add2="postado  por ";

			
		}else{
			add1="Posted  on  ";
			add2="Posted by ";
		}
		this.posterName=pname;
		// Later growth or shrinking of the lists does not change getCount; postdate and pname must
		// hold at least this many entries.
		size = review.size();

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
		// Returns the boxed position, not the comment text.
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
		OffersHolder holder;

		// A new row stores its holder as the view's tag and a recycled row reads it back, so the
		// tag must stay an OffersHolder.
		if (v == null) {
			try {
				// Used for inflating the layout of row.
				v = inflater.inflate(R.layout.comment_adapter, null);

			} catch (Exception e) {
				e.getMessage();
			}
			holder = new OffersHolder();
			try {

				holder.txt_review = (TextView) v.findViewById(R.id.txt_review);
				holder.txt_date_time = (TextView) v.findViewById(R.id.txt_post_date);
				holder.txt_person_name=(TextView) v.findViewById(R.id.txt_person_name);
				
			} catch (Exception e) {
				e.getMessage();
			}
			v.setTag(holder);
		} else {
			holder = (OffersHolder) v.getTag();
		}

		// Any exception here is caught and ignored; fields after the failing line keep the text
		// the recycled row already had.
		try {
			// This statement sets the review text.
			holder.txt_review.setText(review.get(position).toString());
			// A postdate entry X is shown as add1 followed by X, for example "Posted  on  X".
			holder.txt_date_time.setText(add1+postDate.get(position).toString());
			holder.txt_person_name.setText(add2+posterName.get(position).toString());

		} catch (Exception e) {
			e.getMessage();
		}

		return v;

	}

	public class OffersHolder {
		// These TextViews display the review, the post date and the
		// poster's name of a comment row.
		private TextView txt_review, txt_date_time,txt_person_name;

	}

}
