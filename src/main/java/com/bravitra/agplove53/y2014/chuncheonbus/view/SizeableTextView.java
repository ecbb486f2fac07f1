/*
 * Adds a dp offset, stored as a string under S_FONT_SIZE_ADD in app_pref, to the XML text size: 42
 * px at density 3 is 14 dp, so an offset of 2 gives 16 dp.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SizeableTextView extends AppCompatTextView {
	
	public SizeableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			SharedPreferences pref = context.getSharedPreferences("app_pref", 0);

			// A non-numeric value throws here, and the catch leaves the original size.
			int add = Integer.parseInt(pref.getString("S_FONT_SIZE_ADD", "0"));

			float size = getTextSize() / getResources().getDisplayMetrics().density;
			super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size + add);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
