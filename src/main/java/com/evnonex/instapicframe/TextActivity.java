/*
 * A screen where the user types a message and picks its font, size and colour, then hands all four
 * back to the calling activity. onCreate wires four button layouts and two Gallery strips. The
 * font and size buttons switch which strip is visible, and the colour button opens a picker
 * dialog. Gallery taps update the static externalFont and textsize, set typeFaceName, and restyle
 * the EditText at once. The done button checks that the text is not empty, puts text, colour, size
 * and font file name into a result Intent, and finishes with RESULT_OK.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener {

	/**
	 * This starts at 100 and is not reset in onCreate, so a size picked earlier carries over to
	 * later openings in the same process.
	 */
	public static float textsize = 100;
	public static int textcolor;
	public static String edit_text_str;

	LinearLayout font_style_but, font_color_but, font_size_btn, font_done_but;

	private LinearLayout font_style_lay, font_size_lay;

	private EditText text_edt = null;

	public static Typeface externalFont;
	/**
	 * Holds the asset file name of the chosen font. It stays null until a font is tapped and is
	 * returned under the "typeface" extra.
	 */
	private String typeFaceName = null;

	private TextView mFontTextView, mColorTextView, mSizeTextView, mTopTextView;

	/**
	 * The order must match fontstyle_drawable and the position branches in the font gallery
	 * listener, because the same position indexes all three.
	 */
	private String typefaceList[] = { "Creator_Campotype_smcp.otf",
			"Gangnam.ttf", "GREEB___.ttf", "ITCEDSCR.TTF",
			"Little Snorlax.ttf", "Miss Smarty Pants Skinny.ttf",
			"Miss Smarty Pants.ttf", "POSTOFFICE.ttf", "riesling.ttf",
			"SouthernAire_Personal_Use_Only.ttf" };

	private Integer fontstyle_drawable[] = { R.drawable.font1_creator,
			R.drawable.font2_gangnam, R.drawable.font3_greet,
			R.drawable.font4_itcedscr, R.drawable.font5_little,
			R.drawable.font6_miss, R.drawable.font7_miss,
			R.drawable.font8_postoffice, R.drawable.font9_riesling,
			R.drawable.font10_southern, };

	/**
	 * There are twenty thumbnails, and the entry at index i matches size 22 + 4·i in the size
	 * listener. For example, index 5 gives 42.
	 */
	Integer fontsize_drawable[] = { R.drawable.text_22, R.drawable.text_26,
			R.drawable.text_30, R.drawable.text_34, R.drawable.text_38,
			R.drawable.text_42, R.drawable.text_46, R.drawable.text_50,
			R.drawable.text_54, R.drawable.text_58, R.drawable.text_62,
			R.drawable.text_66, R.drawable.text_70, R.drawable.text_74,
			R.drawable.text_78, R.drawable.text_82, R.drawable.text_86,
			R.drawable.text_90, R.drawable.text_94, R.drawable.text_98 };

	private Gallery font_style_ga;
	private Gallery font_size_ga;

	public void colorpicker() {
		// The dialog always opens on green, whatever the current colour is. OK stores the colour
		// in the static textcolor and recolours the EditText. Cancel changes neither.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						textcolor = color;
						text_edt.setTextColor(color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		// The font and size buttons each show their own strip and hide the other, so at most one
		// gallery is visible.
		switch (v.getId()) {
		case R.id.btnFonts:
			font_style_lay.setVisibility(View.VISIBLE);
			font_size_lay.setVisibility(View.GONE);
			break;

		case R.id.btnSize:
			font_size_lay.setVisibility(View.VISIBLE);
			font_style_lay.setVisibility(View.GONE);

			break;

		case R.id.btnColor:
			colorpicker();
			break;

		case R.id.btnDoneText:
			edit_text_str = text_edt.getText().toString();
			// An empty message keeps the activity open and only shows a toast, so the caller never
			// gets RESULT_OK with empty text.
			if (edit_text_str.length() == 0)
				Toast.makeText(getApplicationContext(),
						"Please Enter Some Message", Toast.LENGTH_SHORT).show();
			else {

				// The colour travels as an int and the size as a float. The typeface extra is null
				// if no font was ever tapped.
				Intent data = new Intent();
				data.putExtra("text", edit_text_str);
				data.putExtra("textcolor", textcolor);
				data.putExtra("textsize", textsize);
				data.putExtra("typeface", typeFaceName);
				setResult(RESULT_OK, data);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.textsyles1);

		// The Roboto Light file lives under fonts/ in assets and styles only the labels. The
		// selectable fonts are loaded from the root of assets.
		Typeface myfont = Typeface.createFromAsset(this.getAssets(),
				"fonts/roboto_light.ttf");

		mFontTextView = (TextView) findViewById(R.id.btn_font_text);
		mColorTextView = (TextView) findViewById(R.id.btn_color_text);
		mSizeTextView = (TextView) findViewById(R.id.btn_size_text);
		mTopTextView = (TextView) findViewById(R.id.addtextview);

		mFontTextView.setTypeface(myfont);
		mColorTextView.setTypeface(myfont);
		mSizeTextView.setTypeface(myfont);
		mTopTextView.setTypeface(myfont);

		text_edt = (EditText) findViewById(R.id.text_edt);
		// The colour is reset to white on every creation, while textsize keeps its static value.
		textcolor = (int) Color.WHITE;
		text_edt.setTextColor(textcolor);
		text_edt.setTextSize(textsize);

		font_style_lay = (LinearLayout) findViewById(R.id.font_style_lay);
		font_size_lay = (LinearLayout) findViewById(R.id.font_size_lay);

		font_style_but = (LinearLayout) findViewById(R.id.btnFonts);
		font_style_but.setOnClickListener(this);

		font_color_but = (LinearLayout) findViewById(R.id.btnColor);
		font_color_but.setOnClickListener(this);

		font_size_btn = (LinearLayout) findViewById(R.id.btnSize);
		font_size_btn.setOnClickListener(this);

		font_done_but = (LinearLayout) findViewById(R.id.btnDoneText);
		font_done_but.setOnClickListener(this);

		font_style_ga = (Gallery) findViewById(R.id.font_style_ga);
		font_style_ga.setAdapter(new FontStyle(this));
		font_style_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View view2,
					int position, long id) {

				// Each position loads the asset file whose name equals typefaceList[position],
				// creating a new Typeface on every tap.
				if (position == 0) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"Creator_Campotype_smcp.otf");
				}

				else if (position == 1) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"Gangnam.ttf");
				} else if (position == 2) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"GREEB___.ttf");
				} else if (position == 3) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"ITCEDSCR.TTF");
				} else if (position == 4) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"Little Snorlax.ttf");
				} else if (position == 5) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"Miss Smarty Pants Skinny.ttf");
				} else if (position == 6) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"Miss Smarty Pants.ttf");
				} else if (position == 7) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"POSTOFFICE.ttf");
				} else if (position == 8) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"riesling.ttf");
				} else if (position == 9) {
					externalFont = Typeface.createFromAsset(getAssets(),
							"SouthernAire_Personal_Use_Only.ttf");
				} else {
					typeFaceName = typefaceList[position];
					text_edt.setTextSize(textsize);
					text_edt.setTypeface(externalFont);
					return;
				}

				// Records the file name for the result and applies the font, reapplying the
				// current size along with it.
				typeFaceName = typefaceList[position];
				text_edt.setTextSize(textsize);
				text_edt.setTypeface(externalFont);
			}
		});

		font_size_ga = (Gallery) findViewById(R.id.font_size_ga);
		font_size_ga.setAdapter(new FontSize(this));
		font_size_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View view, int position,
					long id) {

				// Position i sets the size to 22 + 4·i. For example, position 0 gives 22 and
				// position 19 gives 98. Any other position leaves the size unchanged.
				if (position == 0) {
					textsize = 22f;
					text_edt.setTextSize(textsize);
				} else if (position == 1) {
					textsize = 26f;
					text_edt.setTextSize(textsize);
				} else if (position == 2) {
					textsize = 30f;
					text_edt.setTextSize(textsize);
				} else if (position == 3) {
					textsize = 34f;
					text_edt.setTextSize(textsize);
				} else if (position == 4) {
					textsize = 38f;
					text_edt.setTextSize(textsize);
				} else if (position == 5) {
					textsize = 42f;
					text_edt.setTextSize(textsize);
				} else if (position == 6) {
					textsize = 46f;
					text_edt.setTextSize(textsize);
				} else if (position == 7) {
					textsize = 50f;
					text_edt.setTextSize(textsize);
				} else if (position == 8) {
					textsize = 54f;
					text_edt.setTextSize(textsize);
				} else if (position == 9) {
					textsize = 58f;
					text_edt.setTextSize(textsize);
				} else if (position == 10) {
					textsize = 62f;
					text_edt.setTextSize(textsize);
				} else if (position == 11) {
					textsize = 66f;
					text_edt.setTextSize(textsize);
				} else if (position == 12) {
					textsize = 70f;
					text_edt.setTextSize(textsize);
				} else if (position == 13) {
					textsize = 74f;
					text_edt.setTextSize(textsize);
				} else if (position == 14) {
					textsize = 78f;
					text_edt.setTextSize(textsize);
				} else if (position == 15) {
					textsize = 82f;
					text_edt.setTextSize(textsize);
				} else if (position == 16) {
					textsize = 86f;
					text_edt.setTextSize(textsize);
				} else if (position == 17) {
					textsize = 90f;
					text_edt.setTextSize(textsize);
				} else if (position == 18) {
					textsize = 94f;
					text_edt.setTextSize(textsize);
				} else if (position == 19) {
					textsize = 98f;
					text_edt.setTextSize(textsize);
				}
			}
		});

	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * This adapter feeds the font gallery one preview image per fontstyle_drawable entry. The
	 * position serves as both the item and its id, which is what the gallery listener receives.
	 */
	class FontStyle extends BaseAdapter {
		Context ctx;
		int imageBackground;

		public FontStyle(TextActivity c) {
			ctx = c;
		}

		public int getCount() {
			return fontstyle_drawable.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is built on every call instead of reusing convertView.
			ImageView imageView = new ImageView(ctx);
			imageView.setImageResource(fontstyle_drawable[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(imageBackground);
			return imageView;
		}
	}

	/**
	 * This adapter has the same shape as FontStyle but serves the size thumbnails, and its count
	 * is tied to fontsize_drawable.
	 */
	class FontSize extends BaseAdapter {
		Context ctx;
		int imageBackground;

		public FontSize(TextActivity c) {
			ctx = c;
		}

		@Override
		public int getCount() {
			return fontsize_drawable.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(ctx);
			imageView.setImageResource(fontsize_drawable[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(imageBackground);
			return imageView;
		}
	}

}
