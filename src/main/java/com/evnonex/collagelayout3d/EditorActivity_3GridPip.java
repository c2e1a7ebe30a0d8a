/*
 * Builds a three-photo picture-in-picture collage editor: the three picked images are loaded at
 * reduced size, each wrapped in a SandboxView that can be dragged, pinch-scaled and rotated, and
 * placed inside a MaskFrameLayout whose mask decides where it shows. A frame drawable overlays the
 * three regions, and the square background behind them is a blurred copy of the first photo, a
 * gradient or another picked image. Text and stickers are stacked on top as ClipArt views, the
 * whole square can be mirrored, and saving renders the square to a PNG that is handed to a share
 * screen. A native-ad popup and an interstitial run alongside; while the popup is open, the
 * boolean IsNativeAdVisible makes the editing handlers ignore input.
 */
package com.evnonex.collagelayout3d;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evnonex.collagelayout3d.util.ClipArt;
import com.evnonex.collagelayout3d.util.MyImagePickerActivity;
import com.evnonex.collagelayout3d.util.Util;
import com.evnonex.instapicframe.StickerFragment;
import com.evnonex.instapicframe.StickerFragment.StickerGridClickListner;
import com.evnonex.instapicframe.TextActivity;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Acts as the click listener for the toolbar and ad popup, as a touch listener, and as the sticker
 * grid's listener, so one instance receives input from all of these.
 */
public class EditorActivity_3GridPip extends Activity implements OnClickListener,OnTouchListener, StickerGridClickListner{

	/**
	 * Receives the inflated three-region frame; the mirror button flips this view and nothing
	 * else.
	 */
	private FrameLayout Inflatelayout;
	private LinearLayout Pipframe_gallery, BackgroundGallery;
	private FrameLayout mainframelayout;
	private SquareImageView squareImageview;

	/**
	 * Each layout takes a mask drawable and holds exactly one SandboxView; the mask bitmap is also
	 * read during touch hit testing.
	 */
	private MaskFrameLayout maskedframelayout1,maskedframelayout2,maskedframelayout3;
	/**
	 * Holds the frame overlay drawable as its background, replaced whenever a new design is
	 * chosen.
	 */
	private FrameLayout framelayout4;
	private ImageButton save;
	/**
	 * Created in onCreate with only a context; elsewhere it is used only to pass the ad-visibility
	 * flag through checkadVisibility.
	 */
	ClipArt ca;
	private int displaywidth;

	private ImageView Pipframe_image, ChangeBackground_image, Sticker_image,
	Mirror_image, Text_image;
	private View view1, view2, view3;
	private Resources res;

	/**
	 * The four mask and pip arrays are indexed in parallel by positionOfImageInGrid to build the
	 * first collage; the two small-image arrays fill the thumbnail galleries.
	 */
	TypedArray backgroundSmallImages, pipFrameSmallImages, maskImageOne, maskImageTwo, maskImageThree, pipImages;

	private Context context;
	/**
	 * Request codes that onActivityResult uses to tell the text screen, the image picker and the
	 * share screen apart.
	 */
	private static int REQ_CODE = 1, CHOOSE_IMAGE_REQUEST_CODE = 123, OPEN_SHAREKIT_REQUEST_CODE = 3;
	/**
	 * View ids given to the three SandboxViews; the touch handler compares against them to know
	 * which mask to test.
	 */
	private int sandboxViewId1, sandboxViewId2, sandboxViewId3;

	/**
	 * Time of the last accepted save, in elapsedRealtime milliseconds; zero lets the next save
	 * through at once.
	 */
	private long mLastClickTime = 0;

	private String imagePath1, imagePath2, imagePath3;

	/**
	 * The three masks are applied in order to maskedframelayout1, 2 and 3, so the first picked
	 * image always lands in the first mask's region, whatever shape that mask has.
	 */
	private void createPipCollage(Drawable imgDrawable1, Drawable imgDrawable2, Drawable imgDrawable3, Drawable imgDrawableMain){

		maskedframelayout1.setmDrawableMask(imgDrawable1);
		// A view can have only one parent, so the SandboxView is removed before being added again;
		// without this, re-selecting a design would throw when adding a view that is already a
		// child.
		maskedframelayout1.removeAllViews();
		maskedframelayout1.addView(view1);

		maskedframelayout2.setmDrawableMask(imgDrawable2);
		maskedframelayout2.removeAllViews();
		maskedframelayout2.addView(view2);

		maskedframelayout3.setmDrawableMask(imgDrawable3);
		maskedframelayout3.removeAllViews();
		maskedframelayout3.addView(view3);

		// The fourth drawable is the frame artwork drawn over the masked photos.
		framelayout4.setBackgroundDrawable(imgDrawableMain);

	}

	/**
	 * Decoding the three photos runs in GetResizedBitmaps; the collage itself is only built once
	 * that task finishes.
	 */
	void initFunction(){
		new GetResizedBitmaps().execute();
	}

	/**
	 * Looks up the toolbar and container views and inflates the frame; it must run before any
	 * collage or gallery code touches the masked layouts.
	 */
	void initViews(){
		Inflatelayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		Pipframe_gallery = (LinearLayout) findViewById(R.id.Pipframe_gallery);
		BackgroundGallery = (LinearLayout) findViewById(R.id.BackgroundGallery);
		mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
		squareImageview = (SquareImageView) findViewById(R.id.squareImageview);
		save = (ImageButton) findViewById(R.id.save);
		Pipframe_image = (ImageView) findViewById(R.id.Pipframe_image);
		ChangeBackground_image = (ImageView) findViewById(R.id.ChangeBackground_image);
		Sticker_image = (ImageView) findViewById(R.id.Sticker_image);
		Mirror_image = (ImageView) findViewById(R.id.Mirror_image);
		Text_image = (ImageView) findViewById(R.id.Text_image);

		LayoutInflater inflater = getLayoutInflater();
		// Inflating with mainframelayout as root but attachToRoot false gives the view layout
		// params from that root, while it is actually added to Inflatelayout.
		View view = inflater.inflate(R.layout.frameinflate_for3grid,
				mainframelayout, false);
		Inflatelayout.addView(view);

		maskedframelayout1 = (MaskFrameLayout) view
				.findViewById(R.id.three_maskedframelayout1);
		maskedframelayout2 = (MaskFrameLayout) view
				.findViewById(R.id.three_maskedframelayout2);
		maskedframelayout3 = (MaskFrameLayout) view
				.findViewById(R.id.three_maskedframelayout3);
		framelayout4 = (FrameLayout) view.findViewById(R.id.three_framelayout4);

		// The editor starts with the pip-frame gallery open and its icon highlighted.
		Pipframe_gallery.setVisibility(View.VISIBLE);
		BackgroundGallery.setVisibility(View.GONE);
		Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
		ChangeBackground_image
		.setBackgroundResource(R.drawable.changebackground);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
		Text_image.setBackgroundResource(R.drawable.text);
		save.setBackgroundResource(R.drawable.save);
	}

	/**
	 * Adds one thumbnail per entry of pipFrameSmallImages to Pipframe_gallery and gives each a
	 * listener that rebuilds the collage with that design's masks and frame.
	 */
	private void setIconForPipGallery() {

		for (int i = 0; i < pipFrameSmallImages.length(); i++) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(
					R.layout.galleryinflate_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
			// The listener switches on this id, so thumbnail i selects design i; ids run 0 to
			// length-1.
			imageView.setId(i);
			imageView.setImageResource(pipFrameSmallImages.getResourceId(i, 0));
			imageView.setLayoutParams(new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Pipframe_gallery.addView(view);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Input is ignored while the native-ad popup is open.
					if(IsNativeAdVisible)
						return;

					// Any decoding or view failure is caught here, so a bad resource leaves the
					// previous design on screen.
					try{
						switch (v.getId()) {
						// Each case decodes three masks plus the frame into the shared tempBmp
						// fields, replacing the previous references.
						case 0:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_1_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_1_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_1_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_1_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 1:
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_2_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_2_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_2_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_2_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 2:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_3_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_3_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_3_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_3_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 3:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_4_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_4_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_4_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_4_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 4:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_5_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_5_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_5_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_5_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 5:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_6_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_6_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_6_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_6_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 6:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_7_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_7_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_7_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_7_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 7:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_8_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_8_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_8_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_8_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 8:

							// For this design the mask resources go to the slots in reverse order
							// (third, second, first), which changes which picked photo fills which
							// region.
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_9_3);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_9_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_9_1);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_9_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 9:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_10_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_10_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_10_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_10_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 10:

							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_11_1);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_11_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_11_3);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_11_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 11:

							// Here the masks are taken in the order second, third, first.
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_12_2);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_12_3);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_12_1);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_12_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						case 12:

							// Again in reverse order: third, second, first.
							tempBmp1 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_13_3);
							tempBmp2 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_13_2);
							tempBmp3 = BitmapFactory.decodeResource(res,
									R.drawable.pipmask3grid_13_1);
							tempBmp4 = BitmapFactory.decodeResource(res,
									R.drawable.pip3grid_13_1);

							createPipCollage(new BitmapDrawable(res,
									tempBmp1),
									new BitmapDrawable(res,
											tempBmp2),
											new BitmapDrawable(res,
													tempBmp3),
													new BitmapDrawable(res,
															tempBmp4));

							break;

						// Thumbnail ids above 12 change nothing.
						default:
							break;
						}
					}catch (Exception e) {
						System.gc();
						e.printStackTrace();
					}

				}
			});

		}
	}


	/**
	 * Fills BackgroundGallery with one thumbnail per backgroundSmallImages entry; clicking sets
	 * the square background image.
	 */
	private void setIconForChangeBackgoundGallery() {

		for (int i = 0; i < backgroundSmallImages.length(); i++) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(
					R.layout.galleryinflate_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.lookup_img);
			imageView.setId(i);
			imageView.setImageResource(backgroundSmallImages.getResourceId(i, 0));
			imageView.setLayoutParams(new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			BackgroundGallery.addView(view);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(IsNativeAdVisible)
						return;

					Bitmap bitmap = null;

					switch (v.getId()) {

					// The first thumbnail opens the image picker; it returns at once and the
					// chosen image arrives later through onActivityResult, blurred by
					// GetImageAsync.
					case 0:
						chooseImage();
						return;

					case 1:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig1);
						break;

					case 2:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig2);
						break;

					case 3:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig3);
						break;

					case 4:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig4);
						break;

					case 5:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig5);
						break;

					case 6:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig6);
						break;

					case 7:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig7);
						break;

					case 8:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig8);
						break;

					case 9:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig9);
						break;

					case 10:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig10);
						break;

					case 11:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig11);
						break;

					case 12:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig12);
						break;

					case 13:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig13);
						break;

					case 14:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig14);
						break;

					case 15:
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.gradiantbig15);
						break;

					// Returning here for unknown ids keeps the current background instead of
					// setting a null bitmap.
					default:
						return;
					}

					// Only reached with a freshly decoded gradient from ids 1 to 15.
					squareImageview.setImageBitmap(bitmap);
				}
			});

		}

	}

	/**
	 * Hold the most recently decoded three masks and frame bitmap; each new design overwrites
	 * them, and onBackPressed recycles them.
	 */
	private Bitmap tempBmp1 = null, tempBmp2 = null, tempBmp3 = null, tempBmp4 = null;

	/**
	 * The ad popup views and the typed arrays are set up before initViews, and the square size is
	 * fixed before the image task starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_editorpip);

		// These arrays stay open for the life of the activity, because the gallery and the first
		// collage read them later.
		backgroundSmallImages = getResources().obtainTypedArray(R.array.backgroundSmallImages_AllPipGrid);
		pipFrameSmallImages = getResources().obtainTypedArray(R.array.pipFrameSmallImages_3GripPip);
		maskImageOne = getResources().obtainTypedArray(R.array.maskImageOne_3GripPip);
		maskImageTwo = getResources().obtainTypedArray(R.array.maskImageTwo_3GripPip);
		maskImageThree = getResources().obtainTypedArray(R.array.maskImageThree_3GridPip);
		pipImages = getResources().obtainTypedArray(R.array.pipImages_3GridPip);

		MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");

		requestPopup=(LinearLayout) findViewById(R.id.popupButton);
		frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

		context = EditorActivity_3GridPip.this;

		res = context.getResources();

		Intent intent = getIntent();

		// Only a list of exactly three paths is accepted; any other size leaves the paths null, so
		// the activity finishes below.
		ArrayList<String> selectedImagePathList = intent.getStringArrayListExtra("imagePathList");

		// Picks which entry of the four mask and pip arrays is used for the first collage,
		// defaulting to entry 0.
		positionOfImageInGrid = intent.getIntExtra("positionOfImageInGrid",0);

		if (selectedImagePathList != null && selectedImagePathList.size() == 3) {

			imagePath1 = selectedImagePathList.get(0);
			imagePath2 = selectedImagePathList.get(1);
			imagePath3 = selectedImagePathList.get(2);
		}

		screenDisplay = getWindowManager().getDefaultDisplay();

		displaywidth = screenDisplay.getWidth();

		initViews();		

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		requestNewInterstitial();

		mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}

		});

		// Makes the collage square with sides equal to the display width, e.g. 1080 px wide gives
		// 1080 x 1080.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainframelayout
				.getLayoutParams();
		params.width = displaywidth;
		params.height = displaywidth;
		mainframelayout.setLayoutParams(params);


		// Finishing here still lets the rest of onCreate run; the image task is started only when
		// all three paths exist.
		if (imagePath1 != null && imagePath2 != null && imagePath3 != null) {
			initFunction();
		} else {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.image_not_supported),Toast.LENGTH_SHORT).show();
			finish();
		}

		ca=new ClipArt(context);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.save);

		// The popup icon is 80% of the save icon's width in both directions; a 100 px save icon
		// gives an 80 x 80 popup icon.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);

		lparams.width = (int) (bitmap.getWidth() * 0.8);
		lparams.height = (int) (bitmap.getWidth() * 0.8);
		popUpImageView.setLayoutParams(lparams);
		// The ad container stays hidden until the popup button is tapped.
		layoutContainer.setVisibility(View.INVISIBLE);
		requestPopup.setOnClickListener(this);
		// The scale animation repeats without end once an ad load starts it, and stops when the
		// popup is opened.
		animation.setRepeatCount(Animation.INFINITE);
		// Requests a native ad; the popup button is shown only from the load callbacks.
		refreshAd();
	}

	/**
	 * Also used for the ad media heights and for the clip-art screen size on API 17 and up.
	 */
	private Display screenDisplay;

	private NativeContentAd adviewNativeContent;
	private NativeAppInstallAd adviewNative;
	Animation animation;
	ImageView popUpImageView;

	/**
	 * positionX and positionY hold the last ACTION_DOWN point in SandboxView coordinates, which is
	 * used for the mask hit test.
	 */
	private int positionX, positionY, positionOfImageInGrid;

	/*
	 * SandboxView is one view in which add one image picked by user and we
	 * enable zoom-in/zoom-out, rotate feature on it
	 */

	public class SandboxView extends View implements OnTouchListener {
		/**
		 * Rebuilt from position, scale and angle on every draw rather than updated step by step.
		 */
		private Matrix transform = new Matrix();
		/**
		 * The point, in view coordinates, where the bitmap's centre is drawn.
		 */
		private Vector2D position = new Vector2D();
		/**
		 * Accumulated pinch scale, multiplied by the distance ratio at each two-finger move.
		 */
		private float scale = 1;
		/**
		 * Accumulated rotation in radians; it is converted to degrees only when drawing.
		 */
		private float angle = 0;

		private final Bitmap bitmap;
		private final int width, height;
		/**
		 * Tracks pointers for this view; onTouch reads its press count, current and previous
		 * points and their vectors.
		 */
		public TouchManager touchManager = new TouchManager(2);

		/**
		 * The view listens to its own touches, so all gesture handling lives in onTouch below.
		 */
		public SandboxView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();

			setOnTouchListener(SandboxView.this);
			// Filtering, anti-aliasing and dither smooth the bitmap when it is drawn scaled or
			// rotated.
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);
		}

		/**
		 * Size is unknown until layout, so the first onDraw centres the image instead of the
		 * constructor.
		 */
		private boolean isInitialized = false;

		/**
		 * Converts radians to degrees for Matrix.postRotate, e.g. PI/2 gives 90.
		 */
		private float getDegreesFromRadians(float angle) {
			return (float) (angle * 180.0 / Math.PI);
		}

		Paint paint;

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Runs once; later draws keep whatever position the gestures set.
			if (!isInitialized) {
				int deviceWidth = getWidth();
				int deviceHeight = getHeight();

				position.set(deviceWidth / 2, deviceHeight / 2);

				isInitialized = true;
			}

			// Moving the bitmap centre to the origin first makes rotation and scaling act around
			// the image centre; the final translate puts that centre at position. Changing this
			// order would rotate around the corner.
			transform.reset();
			transform.postTranslate(-width / 2.0f, -height / 2.0f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());

			canvas.drawBitmap(bitmap,transform,paint);
		}


		/**
		 * These four are cleared on every event and only hold values while one event is handled.
		 */
		private Vector2D vca = null; // the current touch point a
		private Vector2D vcb = null; // the current touch point b
		private Vector2D vpa = null; // the previous touch point a
		private Vector2D vpb = null; // the previous touch point b

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning true while the ad is visible consumes the touch so no image moves.
			if(IsNativeAdVisible)
				return true;

			// Any touch on a photo first calls disableAll on each clip-art overlay.
			disableall();

			// On ACTION_DOWN the point must be inside the view and on a non-transparent mask
			// pixel; a getPixel value of 0 is fully transparent. Returning false on ACTION_DOWN
			// means this view gets no later events of that gesture, so the touch can reach another
			// view.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId3) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (positionX <= 0 || positionY <= 0 || positionX >= this.getWidth() || positionY >= this.getHeight() || maskedframelayout3.getMaskBitmap().getPixel(positionX, positionY) == 0) {
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId2) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (positionX <= 0 || positionY <= 0 || positionX >= this.getWidth() || positionY >= this.getHeight() || maskedframelayout2.getMaskBitmap().getPixel(positionX, positionY) == 0) {
					return false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == sandboxViewId1) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();

				if (positionX <= 0 || positionY <= 0 || positionX >= this.getWidth() || positionY >= this.getHeight() || maskedframelayout1.getMaskBitmap().getPixel(positionX, positionY) == 0) {
					return false;
				}

			}

			// reset the touch points
			vca = null;
			vcb = null;
			vpa = null;
			vpb = null;

			try {

				// Must be called before the press count and points are read, as they describe this
				// event.
				touchManager.update(event);

				// With one finger the image is only dragged; the finger's movement since the
				// previous event is added to the centre.
				if (touchManager.getPressCount() == 1) {
					// one finger touching
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);

					// add the delta to position to move view
					position.add(touchManager.moveDelta(0));
				} else if (touchManager.getPressCount() == 2) {
					// two fingers touching
					vca = touchManager.getPoint(0);
					vpa = touchManager.getPreviousPoint(0);
					vcb = touchManager.getPoint(1);
					vpb = touchManager.getPreviousPoint(1);

					// calculate distance between the two contacts for scaling
					// and roatation
					Vector2D vc = touchManager.getVector(0, 1);
					Vector2D vp = touchManager.getPreviousVector(0, 1);
					float currentDistance = vc.getLength();
					float previousDistance = vp.getLength();

					// calculate the angle between the two contacts for rotation
					float rotationDelta = Vector2D.getSignedAngleBetween(vc, vp);

					// determine scale delta
					if (previousDistance != 0) {
						float scaleDelta = currentDistance / previousDistance;
						scale *= scaleDelta;
					}

					// determine angle delta
					angle -= rotationDelta;
				}

				// Requests a redraw so onDraw rebuilds the matrix from the new values.
				invalidate();
			} catch (Throwable t) {
			}

			return true;
		}
	}

	/*
	 * Loads the three picked images at a reduced size, wraps each in a
	 * SandboxView and builds the initial collage from the selected grid
	 */

	class GetResizedBitmaps extends AsyncTask<String, Void, String>{

		/**
		 * Filled on the background thread and read in onPostExecute on the UI thread.
		 */
		Bitmap resizedBitmap1,resizedBitmap2,resizedBitmap3;

		/**
		 * A non-cancelable dialog blocks input until all three images are decoded.
		 */
		ProgressDialog dialog = new ProgressDialog(EditorActivity_3GridPip.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Each image is requested at a size of displaywidth / 1.5; a 1080 px wide screen gives
			// 720.
			resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) ((float)displaywidth/1.5f));
			resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, (int) ((float)displaywidth/1.5f));
			resizedBitmap3 = new ResizeImage(context).getBitmap(imagePath3, (int) ((float)displaywidth/1.5f));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();

			// A failure on any of the three images finishes the activity, since the collage needs
			// all three.
			if(resizedBitmap1==null || resizedBitmap2==null || resizedBitmap3==null){
				Toast.makeText(context, getResources().getString(R.string.image_not_supported),Toast.LENGTH_SHORT).show();
				EditorActivity_3GridPip.this.finish();
				return;
			}

			// Each decoded photo becomes its own movable view, later placed in the masked layouts
			// by createPipCollage.
			view1 = new SandboxView(EditorActivity_3GridPip.this, resizedBitmap1);

			view2 = new SandboxView(EditorActivity_3GridPip.this, resizedBitmap2);

			view3 = new SandboxView(EditorActivity_3GridPip.this, resizedBitmap3);

			// generateViewId exists from API 17; below that the fixed ids 1, 2 and 3 are used
			// instead.
			if(Build.VERSION.SDK_INT >= 17){

				sandboxViewId1 = View.generateViewId();
				view1.setId(sandboxViewId1);

				sandboxViewId2 = View.generateViewId();
				view2.setId(sandboxViewId2);

				sandboxViewId3 = View.generateViewId();
				view3.setId(sandboxViewId3);

			}else{
				view1.setId(1);
				sandboxViewId1 = 1;
				view2.setId(2);
				sandboxViewId2 = 2;
				view3.setId(3);
				sandboxViewId3 = 3;
			}

			// The first collage uses entry positionOfImageInGrid of each parallel array, so those
			// arrays must have an entry at that index.
			tempBmp1 = BitmapFactory.decodeResource(res, maskImageOne.getResourceId(positionOfImageInGrid, 0));
			tempBmp2 = BitmapFactory.decodeResource(res, maskImageTwo.getResourceId(positionOfImageInGrid, 0));
			tempBmp3 = BitmapFactory.decodeResource(res, maskImageThree.getResourceId(positionOfImageInGrid, 0));
			tempBmp4 = BitmapFactory.decodeResource(res, pipImages.getResourceId(positionOfImageInGrid, 0));

			createPipCollage(new BitmapDrawable(res, tempBmp1),
					new BitmapDrawable(res, tempBmp2), new BitmapDrawable(res,
							tempBmp3), new BitmapDrawable(res, tempBmp4));

			// The galleries are built only after the SandboxViews exist, as their listeners reuse
			// view1 to view3.
			setIconForPipGallery();

			setIconForChangeBackgoundGallery();

			// The first photo, cropped square and blurred, becomes the initial background.
			if(resizedBitmap1!=null){
				GetImageAsync getImageAsync = new GetImageAsync();
				getImageAsync.execute(resizedBitmap1);
			}

			new Util().customToast(EditorActivity_3GridPip.this);
		}

	}

	/*
	 * Releases drawable callbacks and removes child views recursively
	 */

	private void unbindDrawables(View view) {
		// Walks the tree depth-first, detaching background callbacks and then emptying each group
		// so views and drawables stop referring to each other.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView rejects removeAllViews with UnsupportedOperationException, which is
			// caught so the walk continues.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {

			}
		}

	}

	/**
	 * Renders the layout through its drawing cache and writes it as PNG to filename; the quality
	 * value 100 has no effect on PNG. Any write error is silently ignored and the bitmap is still
	 * returned.
	 */
	private Bitmap saveFrameLayout(FrameLayout layout, String filename) {
		layout.setDrawingCacheEnabled(true);
		layout.buildDrawingCache();
		Bitmap finalbitmap = layout.getDrawingCache();
		try {
			/********** Saving Image to SD Card ***************/

			String MainFolderPath = Environment.getExternalStorageDirectory()+ File.separator + "Collage 3D" + File.separator;
			File folder = new File(MainFolderPath);

			// Creates the output folder; the callers build their file paths in the same folder.
			folder.mkdirs();

			FileOutputStream out = new FileOutputStream(filename);

			finalbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
		} finally {

			// The drawing cache is destroyed whether or not the write succeeded.
			layout.destroyDrawingCache();
		}
		System.gc();

		return finalbitmap;
	}

	/** background task to save image */

	private Uri uri;
	/**
	 * Writes the collage to a uniquely named PNG, asks the media scanner to index it, then opens
	 * the share screen.
	 */
	private class SaveImageAsync extends AsyncTask<String, Void, String> {

		File isfile;
		ProgressDialog dialog = new ProgressDialog(EditorActivity_3GridPip.this);

		public SaveImageAsync() {
			super();

		}

		@Override
		protected void onPreExecute() {

			dialog.setCancelable(false);
			dialog.setMessage("Creating your image...");
			dialog.show();
			// A random UUID name keeps each save from overwriting earlier ones.
			UUID id1 = UUID.randomUUID();

			String uniquename = id1.toString() + ".png";

			// The collage is rendered and written here in onPreExecute, on the UI thread, before
			// doInBackground runs.
			saveFrameLayout(mainframelayout, Environment
					.getExternalStorageDirectory()
					+ "/Collage 3D/"
					+ uniquename);

			// Points at the same path that saveFrameLayout just wrote.
			isfile = new File(Environment.getExternalStorageDirectory()+ "/Collage 3D/"+ uniquename);
		}

		@Override
		protected String doInBackground(String... params) {

			// Only the scan request is made here; the completion callback does nothing.
			MediaScannerConnection.scanFile(context,
					new String[] { isfile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {

				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(final String success) {
			dialog.dismiss();
			System.gc();

			// The share screen opens only when the PNG was actually written.
			if (isfile.exists()) {
				uri = Uri.fromFile(isfile);

				if (EditorActivity_3GridPip.this.uri != null) {
					opensharekit();
				}
			}

		}

	}

	/**
	 * Sends the saved file's URI to Photoshare and, if an interstitial is already loaded, shows it
	 * on top.
	 */
	private void opensharekit() {

		Intent intent = new Intent(EditorActivity_3GridPip.this,
				Photoshare.class);
		intent.setData(uri);
		intent.putExtra("NativeAdId", "YOUR_FB_NATIVE_AD_ID");
		startActivityForResult(intent, OPEN_SHAREKIT_REQUEST_CODE);

		if(mInterstitialAd.isLoaded())
			mInterstitialAd.show();

	}

	/**
	 * Handles the background picker, the text editor and the share screen, each keyed by its
	 * request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picked background is decoded at the full display width, then cropped and blurred by
		// GetImageAsync.
		if (requestCode == EditorActivity_3GridPip.CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			String newImagePath = data.getStringExtra("NewImagePath");
			Bitmap bitmap = new ResizeImage(getApplicationContext()).getBitmap(newImagePath, displaywidth);
			if (bitmap != null) {
				GetImageAsync getImageAsync = new GetImageAsync();
				getImageAsync.execute(bitmap);
			} else {
				Toast.makeText(context, getResources().getString(R.string.image_not_supported), Toast.LENGTH_SHORT).show();
			}
		}
		// The text icon is reset whether or not text was entered.
		if (requestCode == REQ_CODE) {
			Text_image.setBackgroundResource(R.drawable.text);
			// -1 is RESULT_OK; only then is the text turned into an overlay.
			if (resultCode == -1) {
				getText();
			}
		}

		// Resetting mLastClickTime lets the user save again right after sharing instead of waiting
		// out the 10 second guard.
		if (requestCode == OPEN_SHAREKIT_REQUEST_CODE) {
			mLastClickTime = 0;
			save.setBackgroundResource(R.drawable.save);
		}

	}

	/*
	 * getText adds the text entered in TextActivity to the collage as a bitmap
	 */

	private void getText() {
		// The text and its style are read from static fields of TextActivity once it returns.
		AddBitmapOnFramelayout(EditorActivity_3GridPip.this, textAsBitmap(
				TextActivity.edit_text_str, TextActivity.textsize,
				TextActivity.textcolor, TextActivity.externalFont));
	}

	/*
	 * textAsBitmap renders the text with the given size, color and font into a bitmap
	 */

	private Bitmap textAsBitmap(String text, float textSize, int textColor,
			Typeface font) {
		TextView tv = new TextView(EditorActivity_3GridPip.this);
		// A text colour of 0 (fully transparent) is replaced by white so the text stays visible.
		tv.setTextColor(Color.WHITE);
		// The text view is laid out as a square of display-width sides, so the overlay bitmap
		// covers the whole collage.
		LayoutParams params = new LayoutParams(displaywidth, displaywidth);

		tv.setLayoutParams(params);
		tv.setText(text);
		tv.setTypeface(font);
		tv.setTextSize(textSize);
		textColor = textColor == 0 ? Color.WHITE : textColor;
		tv.setTextColor(textColor);

		Bitmap bitmap = Bitmap.createBitmap(displaywidth, displaywidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The view has no parent, so it must be laid out by hand before it can draw.
		tv.layout(0, 0, displaywidth, displaywidth);
		tv.draw(canvas);

		// The returned bitmap is the text view's drawing cache, sized by the layout call above.
		tv.setDrawingCacheEnabled(true);
		return tv.getDrawingCache();
	}

	/**
	 * Each overlay receives the next value from 1000 upward as its id.
	 */
	private int count = 1000;

	/**
	 * Wraps a bitmap in a ClipArt sized by the screen and stacks it on top of the collage; a null
	 * bitmap is ignored.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {

		if(bitmap == null)
			return;

		int width = 0, height = 0;

		// From API 17 the width is the display width and the height the display height.
		if (Build.VERSION.SDK_INT >= 17) {
			width = displaywidth; height = screenDisplay.getHeight();
		} else {
			// Below API 17 getRawWidth and getRawHeight are looked up by reflection; if that fails
			// both sizes stay 0.
			try {
				Method mGetRawHeight = Display.class.getMethod("getRawHeight");
				Method mGetRawWidth = Display.class.getMethod("getRawWidth");

				try {
					width = (Integer) mGetRawWidth.invoke(screenDisplay);
					height = (Integer)	mGetRawHeight.invoke(screenDisplay);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}


		ClipArt ca = new ClipArt(context, bitmap, width, height);
		mainframelayout.addView(ca);
		// Ids increase with each overlay, so two overlays never share an id.
		ca.setId(count++);

		// Clicking an overlay calls disableAll on every overlay, unless the ad popup is open.
		ca.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(IsNativeAdVisible)
					return;

				disableall();
			}
		});
	}

	/**
	 * Called before most toolbar actions, on every photo touch and on overlay clicks, so
	 * disableAll reaches every ClipArt on the square.
	 */
	public void disableall() {

		for (int i = 0; i < mainframelayout.getChildCount(); i++) {
			if (mainframelayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) mainframelayout.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * With the ad popup open, Back closes it and requests a fresh ad instead of leaving.
	 */
	@Override
	public void onBackPressed() {

		if(layoutContainer.getVisibility()==View.VISIBLE){

			refreshAd();

			frameLayout.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			ca.checkadVisibility(IsNativeAdVisible);
			return;
		}

		// On leaving, the four design bitmaps are recycled, the photo views dropped and the view
		// tree unbound.
		super.onBackPressed();

		if (tempBmp1 != null && !tempBmp1.isRecycled()) {
			tempBmp1.recycle();
			tempBmp1 = null;
		}

		if (tempBmp2 != null && !tempBmp2.isRecycled()) {
			tempBmp2.recycle();
			tempBmp2 = null;
		}

		if (tempBmp3 != null && !tempBmp3.isRecycled()) {
			tempBmp3.recycle();
			tempBmp3 = null;
		}

		if (tempBmp4 != null && !tempBmp4.isRecycled()) {
			tempBmp4.recycle();
			tempBmp4 = null;
		}

		// Dropping the references lets the photos' bitmaps be collected once the views are
		// detached.
		view1 = null;
		view2 = null;
		view3 = null;


		unbindDrawables(findViewById(R.id.parent));

		System.gc();
	}

	/**
	 * Sends the event to the layout's first child when it is a SandboxView, otherwise to the
	 * layout itself.
	 */
	private void dispatchEventToView(FrameLayout layout, MotionEvent event) {
		View child = layout.getChildAt(0);
		if (child instanceof SandboxView) {
			child.dispatchTouchEvent(event);
		} else {
			layout.dispatchTouchEvent(event);
		}
	}

	/**
	 * The result returns through onActivityResult under CHOOSE_IMAGE_REQUEST_CODE.
	 */
	private void chooseImage() {
		Intent intent = new Intent(EditorActivity_3GridPip.this, MyImagePickerActivity.class);
		startActivityForResult(intent,CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Handles the toolbar and the ad popup; every action is skipped while the sticker fragment is
	 * visible or the ad popup is open.
	 */
	@Override
	public void onClick(View view) {


		Fragment stickerFragment = getFragmentManager().findFragmentByTag("stickerFragment");
		if (stickerFragment != null && stickerFragment.isVisible())
			return;


		if(IsNativeAdVisible)
			return;

		switch (view.getId()) {
		// Stops the pulsing button, shows the container and fills it with a view for whichever ad
		// type loaded last.
		case R.id.popupButton:

			animation.cancel();
			animation.reset();
			requestPopup.clearAnimation();

			requestPopup.setVisibility(View.INVISIBLE);
			requestPopup.setEnabled(false);

			layoutContainer.setVisibility(View.VISIBLE );

			IsNativeAdVisible = true;
			ca.checkadVisibility(IsNativeAdVisible);

			if(layoutContainer.getVisibility()==View.VISIBLE){

				NativeAdView adView = null;
				// isNativeInstall tells which of the two stored ads to show; the matching ad
				// object must already be loaded.
				if (isNativeInstall) {
					adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
					populateAppInstallAdView(adviewNative,(NativeAppInstallAdView) adView);
				} else {
					adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
					showNativeContentAd(adviewNativeContent, (NativeContentAdView)adView);
				}

				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}

			break;

		// The save icon is highlighted before the time check, so a blocked second tap still
		// changes the icon.
		case R.id.save:

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image
					.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.savegreen);

			// Saves less than 10 seconds apart are ignored; e.g. a tap 4000 ms after the last
			// accepted save returns here.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			// disableAll runs on each overlay before the layout is rendered to the file.
			disableall();
			SaveImageAsync saveImageAsync = new SaveImageAsync();
			saveImageAsync.execute();

			break;

		// Shows the design thumbnails and hides the background thumbnails.
		case R.id.Pipframe_btn:

			disableall();

			Pipframe_gallery.setVisibility(View.VISIBLE);
			BackgroundGallery.setVisibility(View.GONE);
			Pipframe_image.setBackgroundResource(R.drawable.pipframegreen);
			ChangeBackground_image
					.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);

			break;

		// Shows the background thumbnails and hides the design thumbnails.
		case R.id.ChangeBackground_btn:
			disableall();

			Pipframe_gallery.setVisibility(View.GONE);
			BackgroundGallery.setVisibility(View.VISIBLE);

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image
					.setBackgroundResource(R.drawable.changebackgroundgreen);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);
			break;

		// The tag "stickerFragment" is what onClick looks up to block toolbar input while the
		// sticker grid is visible.
		case R.id.Sticker_btn:

			disableall();


			StickerFragment stkfragment= new StickerFragment();
			stkfragment.setOnStickerGridClickListner(this);
			getFragmentManager().beginTransaction().replace(R.id.stickerFragmentHolder, stkfragment,"stickerFragment").commit();
			

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image
					.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.stickergreen);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);

			break;

		// flipcount toggles between 0 and 1: the first tap mirrors the frame horizontally, the
		// next restores it.
		case R.id.Mirror_btn:
			if (flipcount == 0) {
				Inflatelayout.setScaleX(-1);
				flipcount = flipcount + 1;
			} else {
				Inflatelayout.setScaleX(1);
				flipcount = flipcount - 1;
			}

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image
					.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirrorgreen);
			Text_image.setBackgroundResource(R.drawable.text);
			save.setBackgroundResource(R.drawable.save);

			break;

		// Opens the text editor; the result is handled under REQ_CODE.
		case R.id.Text_btn:

			Pipframe_image.setBackgroundResource(R.drawable.pipframe);
			ChangeBackground_image
					.setBackgroundResource(R.drawable.changebackground);
			Sticker_image.setBackgroundResource(R.drawable.sticker);
			Mirror_image.setBackgroundResource(R.drawable.mirror_icon);
			Text_image.setBackgroundResource(R.drawable.textgreen);
			save.setBackgroundResource(R.drawable.save);
			disableall();
			Intent intent = new Intent(EditorActivity_3GridPip.this, TextActivity.class);
			startActivityForResult(intent, REQ_CODE);

			break;

		default:
			break;
		}

	}

	/**
	 * True while the ad popup is showing; gallery, photo, overlay and toolbar handlers check it
	 * and return early.
	 */
	private boolean IsNativeAdVisible = false;
	
	/**
	 * layoutContainer is the ad popup container and frameLayout holds the inflated ad view inside
	 * it.
	 */
	LinearLayout layoutContainer;
	FrameLayout frameLayout;

	/**
	 * Called at start and again whenever the interstitial closes, so a fresh one is loading for
	 * the next share.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	private InterstitialAd mInterstitialAd;

	/**
	 * Counts mirror taps; it only ever holds 0 or 1.
	 */
	private int flipcount = 0;

	/**
	 * If the third region holds a photo, the event goes to the second region, else if the second
	 * does, to the first; false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(maskedframelayout3.getChildCount()>0 && maskedframelayout3.getChildAt(0) instanceof SandboxView){
			dispatchEventToView(maskedframelayout2, event);
		}else if(maskedframelayout2.getChildCount()>0 && maskedframelayout2.getChildAt(0) instanceof SandboxView){
			dispatchEventToView(maskedframelayout1, event);
		}

		return false;
	}

	/**
	 * Turns a photo into a square blurred background off the UI thread and shows it in
	 * squareImageview.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap>{

		ProgressDialog dialog = new ProgressDialog(EditorActivity_3GridPip.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();

		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {

			Bitmap resizedBitmap1 = params[0];

			// Cropping first gives the blur a square input that matches the square background.
			Bitmap bitmap = cropToSquare(resizedBitmap1);

			FastBlur fastBlur = new FastBlur();
			// The cropped bitmap is passed to fastblur with 35.
			bitmap = fastBlur.fastblur(bitmap, 35);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dialog.dismiss();
			// A null result shows a retry message and keeps the old background.
			if(result != null){
				squareImageview.setImageBitmap(result);
			}else{
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Cuts a centred square whose side is the shorter edge: a 400 x 300 image gives cropW 50,
	 * cropH 0 and a 300 x 300 result; a 300 x 400 image gives cropW 0, cropH 50.
	 */
	private Bitmap cropToSquare(Bitmap bitmap) {
		int width = bitmap.getWidth();

		int height = bitmap.getHeight();

		int newWidth = (height > width) ? width : height;

		// When height exceeds width this reduces to width, so both sides equal the shorter edge.
		int newHeight = (height > width) ? height - (height - width)
				: height;

		int cropW = (width - height) / 2;

		// Negative offsets come from the longer axis being the other one and are clamped to 0.
		cropW = (cropW < 0) ? 0 : cropW;

		int cropH = (height - width) / 2;

		cropH = (cropH < 0) ? 0 : cropH;

		bitmap = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);

		return bitmap;
	}

	AdLoader adLoader;

	/**
	 * Builds a loader for either an app-install or a content native ad; whichever arrives is
	 * stored and the popup button is shown pulsing.
	 */
	private void refreshAd() {

		AdLoader.Builder builder = new AdLoader.Builder(
				getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				// Marks that the popup must use the app-install layout.
				isNativeInstall = true;

				// The ad icon becomes the popup button image.
				Bitmap bm = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();

				popUpImageView.setImageBitmap(bm);

				adviewNative = appInstallAd;

				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				isNativeInstall = false;

				Bitmap bm = null;

				try {

					// Falls back to the local ads icon when the content ad has no logo or reading
					// it fails.
					if(contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null)
						bm = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();

					if(bm == null)
						bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);

				} catch (Exception e) {

					if(bm == null)
						bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);

				}				
				popUpImageView.setImageBitmap(bm);

				adviewNativeContent = contentAd;

				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		builder.withNativeAdOptions(adOptions);

		// Load failures are ignored, leaving the popup button as it was.
		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		};

		adLoader = builder.withAdListener(adListener).build();

		AdRequest adRequest = new AdRequest.Builder().build();

		adLoader.loadAd(adRequest);
	}

	LinearLayout requestPopup;
	/**
	 * Set by the load callbacks to the type of the last ad received.
	 */
	private boolean isNativeInstall = false;
	/**
	 * Binds the app-install ad's headline, body, button, icon and media view into the popup
	 * layout, and wires its close button.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		VideoController vc = nativeAppInstallAd.getVideoController();

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView	.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));


		// Closing hides the popup, clears the ad flag and loads a new ad for next time.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible );
				refreshAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);

		ViewGroup.LayoutParams layout = (ViewGroup.LayoutParams) mediaView.getLayoutParams();

		// Media height is the screen height / 3.5, e.g. 1920 px gives 548.
		layout.height = (int) (screenDisplay.getHeight() / 3.5f);

		mediaView.setLayoutParams(layout);

		adView.setMediaView(mediaView);

		// Called last, after all asset views are registered on the ad view.
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Binds a content ad's headline, body, image, button and logo into the popup layout and wires
	 * its close button the same way as the app-install popup.
	 */
	private void showNativeContentAd(NativeContentAd ad, NativeContentAdView view) {

		view.setHeadlineView(view.findViewById(R.id.contentAdsTitle));
		view.setBodyView(view.findViewById(R.id.contentAdsBody));
		ImageView imageView = (ImageView) view.findViewById(R.id.contentAdsImage);

		ViewGroup.LayoutParams layout = (ViewGroup.LayoutParams) imageView.getLayoutParams();

		layout.height = (int) (screenDisplay.getHeight() / 3.5f);

		imageView.setLayoutParams(layout);

		view.setImageView(imageView);

		view.setCallToActionView(view.findViewById(R.id.contentAction));
		view.setLogoView(view.findViewById(R.id.contentAdsLogo));

		view.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				frameLayout.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				ca.checkadVisibility(IsNativeAdVisible );
				refreshAd();
			}
		});

		((TextView) view.getHeadlineView()).setText(ad.getHeadline());
		((TextView) view.getBodyView()).setText(ad.getBody());
		((Button) view.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) view.getCallToActionView()).setText(ad.getCallToAction());
		((TextView) view.getCallToActionView()).setText(ad.getCallToAction());

		NativeAd.Image logoImage = ad.getLogo();

		// With no logo the logo view is hidden rather than left empty.
		if (logoImage == null) {
			view.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) view.getLogoView()).setImageDrawable(logoImage.getDrawable());
			view.getLogoView().setVisibility(View.VISIBLE);
		}

		// Only the first image is shown, and only when the ad has at least one.
		if(ad.getImages().size()>0)
			((ImageView) view.getImageView()).setImageDrawable(ad.getImages().get(0).getDrawable());

		view.setNativeAd(ad);
	}


	/**
	 * Decodes the chosen sticker and adds it on top of the collage as a ClipArt.
	 */
	@Override
	public void stickerOnClick(int drawableID) {
		
		Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), drawableID);
		AddBitmapOnFramelayout(this, stickerBitmap);
		Sticker_image.setBackgroundResource(R.drawable.sticker);
		
		// Enables the save button again after a sticker is added.
		findViewById(R.id.save).setEnabled(true);
	}
}
