/*
 * Shows one review's text, date and author in a dialog, with Portuguese or English prefixes chosen
 * by Variables.flagLang.
 */
package com.renmetra.soccer1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renmetra.soccer1.R;
import com.renmetra.soccer1.common.Variables;

public class ReviewDialog extends Dialog implements View.OnClickListener {

	private ImageButton btn_back;

	private TextView date, review, name;

	/**
	 * These must be set before the dialog is shown; onCreate reads them once, so later changes do
	 * not update an open dialog.
	 */
	public static String Val_review, Val_date, Val_name;

	private String add1, add2;

	Context con;

	public ReviewDialog(Context context) {
		super(context);
		con = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup is swallowed, which leaves the dialog partly filled.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so the back key does not close it; btn_back is what dismisses it.
			setCancelable(false);
			setContentView(R.layout.dialog_review);
			review = (TextView) findViewById(R.id.review);
			date = (TextView) findViewById(R.id.date);
			name = (TextView) findViewById(R.id.name);

			if (Variables.flagLang) {
				add1 = "postado  em ";
				add2 = "postado  por ";
			} else {
				add1 = "Posted  on  ";
				add2 = "Posted by ";
			}

			review.setText(Val_review);
			review.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
			date.setText(add1 + Val_date);
			name.setText(add2 + Val_name);

			btn_back = (ImageButton) findViewById(R.id.btn_back);
			btn_back.setOnClickListener(this);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void onClick(View v) {

		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
