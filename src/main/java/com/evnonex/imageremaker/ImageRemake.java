/*
 * A one-screen Android image editor. It gets a file path and a list of tool titles from the
 * launching Intent, decodes a screen-sized copy on a background task, and then builds a toolbar
 * with one button per known title. Each tool swaps the toolbar for its own gallery. Crop, border
 * and orientation build a preview in a side bitmap, while effects, vintage and overlay set a
 * GPUImage filter and show a filtered render. Apply copies the preview into currentBitmap and
 * hands it back to mGPUImage, Back drops the preview, and Done writes currentBitmap as a JPEG and
 * returns its Uri as the result.
 */
package com.evnonex.imageremaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The seek bar callbacks serve two tools: the border width while the border gallery is open, and
 * the active filter's strength otherwise. The three activity-level animation callbacks are empty;
 * each animation gets its own listener where it is started.
 */
public class ImageRemake extends Activity implements OnClickListener,  Animation.AnimationListener,SeekBar.OnSeekBarChangeListener{
	
	ImageView imageView;
	/**
	 * Drawable id of the vintage or overlay picture last chosen, or -1 when none is chosen.
	 * Opening a tool resets it to -1, and Apply bakes a vintage, overlay or frame filter into the
	 * image only when it is not -1. The field is public and static, so it is shared by every
	 * instance of this activity.
	 */
	public static  int overlayid=-1;
	RelativeLayout galleryLayout;
	/**
	 * buttonGallery is the row of tool buttons. applyLayout and doneLayout take turns in the top
	 * bar: Done shows at the top level and Apply shows while a tool is open.
	 */
	LinearLayout buttonGallery,applyLayout,seekBarLayout,doneLayout;
	LinearLayout effectGallery;
	LinearLayout overlayGallery;
	LinearLayout vintageGallery;
	LinearLayout frameGallery;
	LinearLayout cropGallery;
	LinearLayout borderGallery;
	LinearLayout orientationGallery;
	
	Animation showUpAnim,showUpAnim2,showDownAnim,slideAnim,hideAnim,hideUpAnim;
	
	String savedPath;
	/**
	 * fitWidth is the longer side, in pixels, that a decoded image is scaled to. targetWidth and
	 * targetHeight are filled by getAspectRatio and then read by getResizedOriginalBitmap.
	 */
	int sdkVersion,fitWidth,screenWidth,screenHeight,targetWidth,targetHeight;
    TextView editorTitle;
	SeekBar seekBar; 
	public float orientation;
	Context context;
	
	/**
	 * currentBitmap is the committed image that Apply, Done and every filter render start from.
	 * borderBitmap and orientationBitmap are previews that exist only while their tool is open;
	 * Apply or Back recycles them.
	 */
	Bitmap currentBitmap=null,borderBitmap,orientationBitmap=null;
	public GPUImageFilter mFilter;
	public GPUImage mGPUImage;
	/**
	 * isTopLevel is true while no tool is open, and the Back key then offers to leave the editor.
	 * needsGpuApply is set only when an effect, vintage or overlay thumbnail is tapped, so Apply
	 * does not bake a filter that the user never chose in the current tool.
	 */
	Boolean isTopLevel=true,needsGpuApply=false;
	
	CropImageView cropView;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	
	String [] toolTitles=null;
	String imagePath=null;
	/**
	 * The border width is in pixels. The slider stores it as width minus 2, so with a maximum of
	 * 50 the width runs from 2 to 52.
	 */
	int borderWidth=8;
	int borderColor=Color.parseColor("#ffffff");
	
	/**
	 * Effect thumbnails, one per entry in the effect gallery; 25 is only the starting capacity of
	 * the list. onDestroy recycles them.
	 */
	public  ArrayList<Bitmap> effects_images_small = new ArrayList<Bitmap>(25);
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picremake_main);
		context=this;
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means OpenGL ES
		// 2.0, which GPUImage needs to render.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		boolean supportsEs2 = info.reqGlEsVersion >= 0x20000;
		if(!supportsEs2)
		{
			Toast.makeText(getApplicationContext(),"Editor is not supported in this device." , Toast.LENGTH_LONG).show();
			// finish() only schedules the close. The rest of onCreate still runs and builds the
			// views before the activity goes away.
			finish();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight=metrics.heightPixels;
		screenWidth=metrics.widthPixels;
		// The decoded image's longer side is about 91% of the screen width; for example, a width
		// of 1080 gives (int)(1080 / 1.1) = 981.
		fitWidth = (int) (screenWidth/1.1F) ;	
		buttonGallery=(LinearLayout)findViewById(R.id.btn_gallery);
		buttonGallery.setVisibility(View.VISIBLE);
		doneLayout=(LinearLayout)  findViewById(R.id.pic_done_layout);
		applyLayout=(LinearLayout)  findViewById(R.id.pic_apply_layout);
		galleryLayout=(RelativeLayout) findViewById(R.id.gallery_layout);
		galleryLayout.setVisibility(View.GONE);
		doneLayout.setVisibility(View.VISIBLE);
		applyLayout.setVisibility(View.GONE);
		effectGallery=(LinearLayout)findViewById(R.id.effect_gallery);
		overlayGallery=(LinearLayout)findViewById(R.id.overlay_gallery);
		vintageGallery=(LinearLayout)findViewById(R.id.vintage_gallery);
		frameGallery=(LinearLayout)findViewById(R.id.frame_gallery);
		cropGallery=(LinearLayout)findViewById(R.id.crop_gallery);
		borderGallery=(LinearLayout)findViewById(R.id.border_gallery);
		cropView = (CropImageView)findViewById(R.id.pic_CropImageView);
		orientationGallery=(LinearLayout)findViewById(R.id.orientation_gallery);
		orientationGallery.setVisibility(View.GONE);
		cropView.setGuidelines(1); 
		cropView.setImageResource(0);
		cropView.setVisibility(View.GONE);
		frameGallery.setVisibility(View.GONE);
		vintageGallery.setVisibility(View.GONE);
		overlayGallery.setVisibility(View.GONE);
		effectGallery.setVisibility(View.GONE);
		borderGallery.setVisibility(View.GONE);
		cropGallery.setVisibility(View.GONE);
		seekBar=(SeekBar) findViewById(R.id.pic_seekbar); 
		seekBar.setOnSeekBarChangeListener(this);
		editorTitle = (TextView) findViewById(R.id.pic_txteditor);
		editorTitle.setText("EDITOR");
		seekBarLayout= (LinearLayout)findViewById(R.id.seekbarlayout);
		seekBarLayout.setVisibility(View.GONE);
		imageView = (ImageView)findViewById(R.id.iv_imagemaker);
		doneLayout.setOnClickListener(this);
		applyLayout.setOnClickListener(this);
		mGPUImage =new GPUImage(this);
		sdkVersion=android.os.Build.VERSION.SDK_INT;	
		// Both extras are read inside a try block, so a failure leaves imagePath null and the
		// toast below is shown instead of a decode.
		try {
			Intent intent=getIntent();
			imagePath=intent.getStringExtra("imagePath");
			toolTitles=intent.getStringArrayExtra("tool_title");
		} catch (Exception e) {
		}
		if(imagePath!=null)
		{
			// Mode 1 marks the first load. When the decode ends, it also shows the gallery layout
			// and builds the toolbar with stringMatching.
			GetImage(imagePath, 1);
		}else{
			
			Toast.makeText(context, "Please select a valid image.", Toast.LENGTH_SHORT).show();
		}
		// The animations load after GetImage starts the decode. This works because the task's
		// onPostExecute is posted to the UI thread and cannot run before onCreate returns.
		// showUpAnim2 is a second copy of the same resource, so it can run separately from
		// showUpAnim.
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_button_anims);
		slideAnim = AnimationUtils.loadAnimation(this, R.anim.rightleft_gallery_anims);
		showUpAnim = AnimationUtils.loadAnimation(this,R.anim.show_button_anims_up);
		showUpAnim2 = AnimationUtils.loadAnimation(this,R.anim.show_button_anims_up);
		showDownAnim= AnimationUtils.loadAnimation(this,R.anim.show_button_anims_down);
		hideUpAnim= AnimationUtils.loadAnimation(this,R.anim.hide_button_anims_up);
	
	}
	// Hide the crop view and every open tool gallery
	
	private void checkcropIV()
	{
		if(cropView.getVisibility()==View.VISIBLE)
		{
			cropView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
		if  (orientationGallery.getVisibility() == View.VISIBLE) {
			orientationGallery.setVisibility(View.GONE);
		}
		if  (cropGallery.getVisibility() == View.VISIBLE) {
			cropGallery.setVisibility(View.GONE);
		}
		if  (effectGallery.getVisibility() == View.VISIBLE) {
			effectGallery.setVisibility(View.GONE);
		}
		if (vintageGallery.getVisibility() == View.VISIBLE) {
			vintageGallery.setVisibility(View.GONE);
		}
		if  (frameGallery.getVisibility() == View.VISIBLE) {
			frameGallery.setVisibility(View.GONE);
		}
		if (borderGallery.getVisibility() == View.VISIBLE) {
			borderGallery.setVisibility(View.GONE);
		}
		if  (overlayGallery.getVisibility()== View.VISIBLE) {
			overlayGallery.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Ids 1 to 8 are the toolbar ids that stringMatching gives each button and its label. The
		// gallery thumbnails reuse small ids as list indexes, but they have their own listeners,
		// so they never reach this method.
		int ID=v.getId();
		
		// Opening Effects sets the slider maximum back to 100, because the border tool lowers it
		// to 50.
		if(ID==1)
		{
			    needsGpuApply=false;
				checkcropIV();
				overlayid = -1;
				isTopLevel=false;
				Animationview(buttonGallery,effectGallery);
				AnimationviewTop(applyLayout,doneLayout,1);
				seekBar.setMax(100);
				
			}
		if(ID==4)
		{
			needsGpuApply=false;
			checkcropIV();
			overlayid = -1;
			
			isTopLevel=false;
			Animationview(buttonGallery,frameGallery);
			AnimationviewTop(applyLayout,doneLayout,4);
			
		}
		// Reset asks for confirmation first; only the dialog's Reset button reloads the picture
		// from imagePath.
		if(ID==6)
		{
			needsGpuApply=false;
			checkcropIV();
			PicMakerDidalog("You are loosing your edited image.Do you want to reset?");
			isTopLevel=true;
			
		}
		if(ID==2)
		{ 		
			  needsGpuApply=false;
			  // Cropping needs an image larger than 20 pixels on each side; a smaller or missing
			  // image gets a toast and the crop tool stays closed.
			  if(currentBitmap!=null && currentBitmap.getHeight()>20 && currentBitmap.getWidth()>20){
			
				 if(effectGallery.getVisibility()==View.VISIBLE)
				{
					effectGallery.setVisibility(View.GONE);
				}		
				if(vintageGallery.getVisibility()==View.VISIBLE)
				{
					vintageGallery.setVisibility(View.GONE);	
				}			
				if(frameGallery.getVisibility()==View.VISIBLE)
				{
					frameGallery.setVisibility(View.GONE);	
				}
				if(borderGallery.getVisibility()==View.VISIBLE)
				{
					borderGallery.setVisibility(View.GONE);	
				}
				
				if(overlayGallery.getVisibility()==View.VISIBLE)
				{
					overlayGallery.setVisibility(View.GONE);	
				}
				if(orientationGallery.getVisibility()==View.VISIBLE)
				{
					orientationGallery.setVisibility(View.GONE);	
				}
				isTopLevel=false;				
				imageView.setVisibility(View.GONE);
				// The crop view works on currentBitmap itself, and only Apply replaces
				// currentBitmap with the cropped result.
				cropView.setImageBitmap(currentBitmap);
				cropView.setVisibility(View.VISIBLE);
				Animationview(buttonGallery,cropGallery);
				AnimationviewTop(applyLayout,doneLayout,2);
			 }
			  else
			  {
				  Toast.makeText(getApplicationContext(), "Minimum image size reached.",Toast.LENGTH_SHORT).show();
			  }
			
		}
		if(ID==3)
		{
			checkcropIV();
			overlayid = -1;
			
			isTopLevel=false;
		 	Animationview(buttonGallery,vintageGallery);
			AnimationviewTop(applyLayout,doneLayout,3);
			
			
		}
		if(ID==5)
		{
			checkcropIV();
			overlayid = -1;
			isTopLevel=false;
			Animationview(buttonGallery,overlayGallery);
			AnimationviewTop(applyLayout,doneLayout,5);
		}
		if(ID==7)
		{
			needsGpuApply=false;
			checkcropIV();
			isTopLevel=false;			 	
			Animationview(buttonGallery,borderGallery);
			AnimationviewTop(applyLayout,doneLayout,7);
			// The old preview is kept in bTem and recycled only after the new one is on screen, so
			// the ImageView never draws a recycled bitmap.
			Bitmap bTem= borderBitmap;
			if (currentBitmap != null) {
				borderBitmap=addBorder( currentBitmap, borderWidth,borderColor);
				imageView.setImageBitmap(borderBitmap);
				}
			if (bTem != null && !bTem.isRecycled()) {
				bTem.recycle();
				System.gc();
			}
					
			
			
		}
		
		// Done saves currentBitmap at JPEG quality 100 under a fixed name, so each save replaces
		// the previous file. The result code 9 and the file Uri go back to the caller.
		if(ID==R.id.pic_done_layout)
		{
			    needsGpuApply=false;
				String uniname="1334335678";				
				saveBitmap(uniname,100,currentBitmap);	
				File file = new File(savedPath);
				// If currentBitmap was null, saveBitmap deletes the file it created, so this check
				// fails and the editor stays open without a result.
				if (file.exists()) {
					Uri outputFileUri = Uri.fromFile(file);
					Intent returnIntent = new Intent();
					returnIntent.setData(outputFileUri);
					setResult(9, returnIntent);					
					finish();	
				}
				
				
		}
		if(ID==8)
		{
			needsGpuApply=false;
			checkcropIV();
			if(currentBitmap!=null)
			{
				// Rotations and flips work on this mutable copy. currentBitmap does not change
				// until Apply copies the copy back.
				orientationBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
				isTopLevel=false;			 	
				Animationview(buttonGallery,orientationGallery);
				AnimationviewTop(applyLayout,doneLayout,8);
			}
		}
		// Apply commits whichever tool gallery is visible; only one is open at a time. Each step
		// hides that gallery and, where there is one, updates currentBitmap, the ImageView and
		// mGPUImage together so that later filters start from the committed image.
		if(ID==R.id.pic_apply_layout)
		{
			   Bitmap cbTem = null ;
			    if (cropGallery.getVisibility() == View.VISIBLE) {					
					try {
						cbTem=cropView.getCroppedImage();
						if(cbTem!=null)
						{
							// The cropped bitmap is copied into an ARGB_8888 mutable bitmap, and
							// the original crop result is recycled below once nothing uses it. If
							// cropping fails, currentBitmap keeps the uncropped image.
							currentBitmap = cbTem.copy(Bitmap.Config.ARGB_8888, true);	
						}
						
					} catch (OutOfMemoryError e) {
					} catch(NullPointerException e)
					{
						Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
					}
					catch(Exception e)
					{
						
					}

					cropGallery.setVisibility(View.GONE);
					cropView.setVisibility(View.GONE);
					cropView.setImageResource(0);
					imageView.setVisibility(View.VISIBLE);
					if (currentBitmap != null) {
						imageView.setImageBitmap(currentBitmap);
						mGPUImage.setImage(currentBitmap);
					}
					if (cbTem != null && !cbTem.isRecycled()) {
						cbTem.recycle();
						System.gc();
					}
				}
			 	if (effectGallery.getVisibility() == View.VISIBLE) {
			 		  // getappliedimageGPU takes the filtered render as the new currentBitmap.
			 		  // Without the needsGpuApply check, opening Effects and then tapping Apply
			 		  // without choosing an effect would bake whatever filter was last set.
			 		  if(needsGpuApply)
						 getappliedimageGPU();							
						effectGallery.setVisibility(View.GONE);
						seekBarLayout.setVisibility(View.GONE);					
				}
			 	if (borderGallery.getVisibility() == View.VISIBLE) {
			 		borderGallery.setVisibility(View.GONE);
			 		seekBarLayout.setVisibility(View.GONE);
					 	try {
							 if(borderBitmap!=null)
							    {
						 			  // The border preview is copied into currentBitmap and then
						 			  // recycled, so after Apply currentBitmap is the only bitmap
						 			  // holding the border.
						 			  currentBitmap=borderBitmap.copy(Bitmap.Config.ARGB_8888,true);	
						 			 imageView.setImageBitmap(currentBitmap);
						 			 mGPUImage.setImage(currentBitmap);
							    }	
						 	}catch (OutOfMemoryError e) {
								        
						 	}catch(Exception e)
								        {
								        	 
								        }
							 if (borderBitmap != null && !borderBitmap.isRecycled()) {
							 	borderBitmap.recycle();
								borderBitmap=null;
							 	System.gc();
							}	
				}	
			 	if (vintageGallery.getVisibility() == View.VISIBLE) {
			 		// Vintage, overlay and frames bake only when a picture was chosen (overlayid
			 		// not -1) and a thumbnail tap set needsGpuApply.
			 		if(overlayid !=-1)
			 		{
			 			if(needsGpuApply)
			 			  getappliedimageGPU();
			 		}	
				    vintageGallery.setVisibility(View.GONE);
				}
			 	if (overlayGallery.getVisibility() == View.VISIBLE) {
					  	if(overlayid !=-1)
				            {
			 			if(needsGpuApply)
						 getappliedimageGPU();
				        }	
						overlayGallery.setVisibility(View.GONE);
				}
				if (frameGallery.getVisibility() == View.VISIBLE) {
					  	if(overlayid !=-1)
				            {
			 			if(needsGpuApply)
						 getappliedimageGPU();
				        }	
						frameGallery.setVisibility(View.GONE);
				}
				if ( orientationGallery.getVisibility() == View.VISIBLE) {
					orientationGallery.setVisibility(View.GONE);
					try {
						if(orientationBitmap!=null)
						 {
							 // A failed copy from lack of memory leaves currentBitmap as it was;
							 // the lines after the catch still show it and pass it to mGPUImage.
							 currentBitmap=orientationBitmap.copy(orientationBitmap.getConfig(), true);
						 }
				
				} catch (OutOfMemoryError e) {
				}
				imageView.setImageBitmap(currentBitmap);	
				mGPUImage.setImage(currentBitmap);
				if (orientationBitmap != null && !orientationBitmap.isRecycled()) {
					orientationBitmap.recycle();
					orientationBitmap=null;
					System.gc();
					}
				}
				
			// Type 9 has no case of its own in AnimationviewTop, so the title falls back to EDITOR
			// while Done takes the place of Apply.
			AnimationviewTop(doneLayout,applyLayout,9);	
			buttonGallery.startAnimation(hideUpAnim);
		 	buttonGallery.setVisibility(View.VISIBLE);
			isTopLevel=true;
		}
	
			
		}
	//Rotate image left-90 || right-90	
	public Bitmap rotateImage(Bitmap source, float angle) {
		// createBitmap applies the matrix to the whole source and returns a new bitmap sized to
		// the rotated bounds; for example, an 800x600 image turned by 90 or -90 degrees comes back
		// as 600x800. The flag true asks for filtering while the image is transformed.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}
	// Flip Y 
	
	private void flipY()
	{
	    // The flip animation runs on the Firstimage view. The listener flips orientationBitmap
	    // when the animation starts and shows it when it ends, so the new picture appears only
	    // after the animation.
	    final View firstImage = findViewById(R.id.Firstimage);
	    final 	View images = findViewById(R.id.iv_imagemaker);
	    final FlipAnimationY animation = new FlipAnimationY(images,images);
		firstImage.startAnimation(animation);	
		
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if(orientationBitmap!=null)	
				{
					// Type 1 mirrors top to bottom (Y scaled by -1).
					orientationBitmap=flipImage(orientationBitmap,1);
				}	
					
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {	
				imageView.setImageBitmap(orientationBitmap);
			}
		});
	}
	private void flipx()
	{
	    final View firstImage = findViewById(R.id.Firstimage);
	    final 	View images = findViewById(R.id.iv_imagemaker);
	    final FlipAnimationX animation = new FlipAnimationX(images,images);
		firstImage.startAnimation(animation);	
		
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
					if(orientationBitmap!=null)	
					{
						// Type 2 mirrors left to right (X scaled by -1).
						orientationBitmap=flipImage(orientationBitmap,2);
					}	
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
				imageView.setImageBitmap(orientationBitmap);
		
			}
		});
	}
	
	/**
	 * Type 1 scales Y by -1, giving a top-to-bottom mirror, and type 2 scales X by -1, giving a
	 * left-to-right mirror. Any other type returns null rather than a bitmap.
	 */
	public Bitmap flipImage(Bitmap src, int type) {
		Matrix m = new Matrix();
		if(type==1) { 
			
			m.preScale(1, -1);
		} else if(type==2) {

			m.preScale(-1, 1);
		}else 
		{
			return null;			
		}
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}
	
	// Add Border
	protected Bitmap addBorder(Bitmap imageBitmap, int borderWidth, int borderColor) {
	    // The output has the same size as the input. It is filled with borderColor, and then only
	    // the inner rectangle of the image is drawn back at the same position, so the border
	    // covers the edge pixels instead of enlarging the image. For example, a 100x80 image with
	    // width 8 gets rectangle (8,8,92,72), which leaves an 8-pixel band of colour on each side.
	    Bitmap out = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas can = new Canvas(out);
	    Paint paint2 = new Paint();
	    Rect rect = new Rect(borderWidth, borderWidth, imageBitmap.getWidth()-borderWidth, imageBitmap.getHeight()-borderWidth);
	    RectF rectF = new RectF(rect);   
	    paint2.setAntiAlias(true);
	    can.drawColor(borderColor);
	    can.drawBitmap(imageBitmap, rect, rect, paint2);

	    return out;
	}
	
private void getIntentExtra()
{
	Intent intent=getIntent();
	
	toolTitles=intent.getStringArrayExtra("tool_title");
}
	
  @SuppressWarnings("deprecation")
private  void stringMatching() 
  {
  
      // toolTitles must not be null here. Every title inflates one button, even a title that
      // matches no tool; that button keeps no id from this loop. A matching title also builds its
      // tool's gallery once, so a repeated title would add a second set of gallery items.
      for(String title : toolTitles ) {
              View child = this.getLayoutInflater().inflate(R.layout.pic_btn_layout,null);
              ImageButton src=(ImageButton) child.findViewById(R.id.btn_image);
              TextView text=(TextView) child.findViewById(R.id.btn_txt);
              src.setOnClickListener(this);
              text.setOnClickListener(this);

              if("CROP".equalsIgnoreCase(title))
              {
            	  text.setText("Crop");
            	  src.setImageResource(R.drawable.picmaker_crop);
            	  // The button and its label share the id, so a tap on either reaches the same
            	  // branch of onClick.
            	  src.setId(2);
            	  text.setId(2);
            	  setIcon_Crop();
            	  
              }
              
              if("ORIENTATION".equalsIgnoreCase(title))
              {
            	  text.setText("Orientation");
            	  src.setImageResource(R.drawable.picmaker_orientation);
            	  src.setId(8);
            	  text.setId(8);
            	  setIcon_orientation();           	  
              }
              
              if("EFFECTS".equalsIgnoreCase(title))
              {
            	  // The sample picture is used only to draw the effect thumbnails into
            	  // effects_images_small. It is recycled right after, because the thumbnails are
            	  // separate bitmaps.
            	  Bitmap bmTem=BitmapFactory.decodeResource(getResources(), R.drawable.pic_eff_image);  
            	 
            	  EffectsThumbnail.createGalleryImageList(bmTem,mFilter,effects_images_small);
            	  text.setText("Effect");
            	  src.setImageResource(R.drawable.picmaker_fx);
            	  src.setId(1);
            	  text.setId(1);
            	  setIcon_Effects();
            	  if (bmTem != null && !bmTem.isRecycled()) {
            		  bmTem.recycle();
      				System.gc();
      			}
          	  
              }
              if("VINTAGE".equalsIgnoreCase(title))
              {
            	  text.setText("Vintage");
            	  src.setImageResource(R.drawable.picmaker_vintage);
            	  src.setId(3);
            	  text.setId(3);
               	  setIcon_Vintage();
            	 
              }
              if("OVERLAY".equalsIgnoreCase(title))
              {
            	  text.setText("Overlay");
            	  src.setImageResource(R.drawable.picmaker_overlay);
            	  src.setId(5);
            	  text.setId(5);
               	  setIcon_Overlay();
            	 
              }
            	  
            
              if("BORDER".equalsIgnoreCase(title))
              {
            	  text.setText("Border");
            	  src.setImageResource(R.drawable.picmaker_border);
            	  src.setId(7);
            	  text.setId(7);
            	  setIcon_border();
           
              }
            
              if("RESET".equalsIgnoreCase(title))
              {
            	  text.setText("Reset");  
            	  src.setImageResource(R.drawable.picmaker_reset);
            	  src.setId(6);
            	  text.setId(6);
            	
              }

              // The button row reflects the order of toolTitles, since each child is added in loop
              // order.
              buttonGallery.addView(child);

      }
}

private void setIcon_border()
{

	   // The position in this array is the button's id: 0 opens the colour picker and 1 opens the
	   // width slider in BorderFunction.
	   int resid[] = { 	  
			   R.drawable.pic_colorpicker,
			   R.drawable.pic_border_width
			  
	   };
   

 for(int i =0;i < resid.length; i++)
   {
       View child_b = this.getLayoutInflater().inflate(R.layout.pic_border_layout, null);
       final ImageButton src=(ImageButton) child_b.findViewById(R.id.border_img);
       src.setId(i); 
       src.setImageResource(resid[i]);
       borderGallery.addView(child_b);
       src.setOnClickListener(new OnClickListener() {

           @Override
           public void onClick(View v) 
           {          
        	   needsGpuApply=false;
        	   BorderFunction(src.getId());
           }
       });
   }

}

	private void setIcon_orientation() {
		View child_orientation = this.getLayoutInflater().inflate(
				R.layout.pic_orientation_layout, null);
		final ImageButton img_flip_x = (ImageButton) child_orientation
				.findViewById(R.id.flip_x);
		final ImageButton img_flip_y = (ImageButton) child_orientation
				.findViewById(R.id.flip_y);
		final ImageButton img_rotate_left = (ImageButton) child_orientation
				.findViewById(R.id.rotate_left);
		final ImageButton img_rotate_right = (ImageButton) child_orientation
				.findViewById(R.id.rotate_right);
		orientationGallery.addView(child_orientation);
		img_rotate_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				needsGpuApply = false;
				// A left turn is -90 degrees. The new bitmap replaces orientationBitmap and is
				// shown right away, while currentBitmap does not change.
				orientationBitmap = rotateImage(orientationBitmap, -90);
				imageView.setImageBitmap(orientationBitmap);
			}
		});
		img_rotate_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orientationBitmap != null) {
					orientationBitmap = rotateImage(orientationBitmap, 90);
					imageView.setImageBitmap(orientationBitmap);
				}
			}
		});
		img_flip_x.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipx();
			}
		});
		img_flip_y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipY();
			}
		});
	}

	private void setIcon_Vintage() {
	  	   int resid[] = {
	  			   R.drawable.vintage_pic_small1,
				   R.drawable.vintage_pic_small2,
				   R.drawable.vintage_pic_small3,
				   R.drawable.vintage_pic_small4,
				   R.drawable.vintage_pic_small5,
				   R.drawable.vintage_pic_small6,
				   R.drawable.vintage_pic_small7,
				   R.drawable.vintage_pic_small8,
				   R.drawable.vintage_pic_small9,
				   R.drawable.vintage_pic_small10,
				   R.drawable.vintage_pic_small11,
				   R.drawable.vintage_pic_small12,
				   R.drawable.vintage_pic_small13,
				   R.drawable.vintage_pic_small14};
		   

		 for(int i =0;i < resid.length; i++)
		   {
			   View child_l = this.getLayoutInflater().inflate(R.layout.pic_lookup_layout, null);
		       final ImageView src=(ImageView) child_l.findViewById(R.id.lookup_img);
		    
		       // The view id is the position i, which indexes the parallel id array of full-size
		       // pictures below; thumbnail vintage_pic_smallN selects vintage_picN.
		       src.setId(i);
		      
		       src.setImageResource(resid[i]);
		       src.setLayoutParams(new LayoutParams(-2,-2));
		       vintageGallery.addView(child_l);

		       final int[] id={
		    		   R.drawable.vintage_pic1,
						R.drawable.vintage_pic2,
						R.drawable.vintage_pic3,
						R.drawable.vintage_pic4,
						R.drawable.vintage_pic5,
						R.drawable.vintage_pic6,
						R.drawable.vintage_pic7,
						R.drawable.vintage_pic8,
						R.drawable.vintage_pic9,
						R.drawable.vintage_pic10,
						R.drawable.vintage_pic11,
						R.drawable.vintage_pic12,
						R.drawable.vintage_pic13,
						R.drawable.vintage_pic14
		       };
		       src.setOnClickListener(new OnClickListener() {

		           @Override
		           public void onClick(View v) 
		           {       
		        	           	
		        	   needsGpuApply=true;
		        	   
		        	   // Tapping the picture that is already chosen does nothing, which avoids
		        	   // running the filter again for the same picture.
		        	   if( overlayid==id[src.getId()] ){
			        		 return ;
			        	  }
			        	 else{  overlayid=id[src.getId()];
			        	   
			        	 }
		        	   
		        	   // overlayid is set before applyEffect(24) is called; the chosen picture is
		        	   // kept only in that static field.
		        	   applyEffect(24);
		        	   
		        			try {
								 // Only the preview is rendered here, from the committed
								 // currentBitmap; currentBitmap itself changes only on Apply.
								 Bitmap bmAsyncTem = mGPUImage.getBitmapWithFilterApplied(currentBitmap);
							        imageView.setImageBitmap(bmAsyncTem);
							} catch (NullPointerException e) {
								   imageView.setImageBitmap(currentBitmap);
							        mGPUImage.setImage(currentBitmap);
							}
							catch (OutOfMemoryError e) {
								 imageView.setImageBitmap(currentBitmap);
						        mGPUImage.setImage(currentBitmap);
						        System.gc();
							}
							catch(Exception e)
					        {
					        	 
					        }		        	  		        	        	  
		           }
		       });
		   }
	}
	
	private void setIcon_Overlay() {
		
		int resid[] = { R.drawable.overlay_pic_small1,
				R.drawable.overlay_pic_small2, R.drawable.overlay_pic_small3,
				R.drawable.overlay_pic_small4, R.drawable.overlay_pic_small5,
				R.drawable.overlay_pic_small6, R.drawable.overlay_pic_small7,
				R.drawable.overlay_pic_small8, R.drawable.overlay_pic_small9,
				R.drawable.overlay_pic_small10,
				R.drawable.overlay_pic_small11,
				R.drawable.overlay_pic_small12,
				R.drawable.overlay_pic_small13,
				R.drawable.overlay_pic_small14,
				R.drawable.overlay_pic_small15,
				R.drawable.overlay_pic_small16,
				R.drawable.overlay_pic_small17,
				R.drawable.overlay_pic_small18,
				R.drawable.overlay_pic_small19,
				R.drawable.overlay_pic_small20,
				R.drawable.overlay_pic_small21,
				R.drawable.overlay_pic_small22,
				R.drawable.overlay_pic_small23,
				R.drawable.overlay_pic_small24,
				R.drawable.overlay_pic_small25
				
	
	};

		for (int i = 0; i < resid.length; i++) {
			View child_l = this.getLayoutInflater().inflate(
					R.layout.pic_overlay_layout, null);
			final ImageView overlay_img = (ImageView) child_l
					.findViewById(R.id.overlay_img);
			// This works like the vintage gallery: the view id is a position in the id array, and
			// it selects overlay_picN for thumbnail overlay_pic_smallN.
			overlay_img.setId(i);
			overlay_img.setImageResource(resid[i]);
			overlay_img.setLayoutParams(new LayoutParams(-2, -2));
			overlayGallery.addView(child_l);
			final int[] id={ R.drawable.overlay_pic1,
					R.drawable.overlay_pic2, R.drawable.overlay_pic3,
					R.drawable.overlay_pic4, R.drawable.overlay_pic5,
					R.drawable.overlay_pic6, R.drawable.overlay_pic7,
					R.drawable.overlay_pic8, R.drawable.overlay_pic9,
					R.drawable.overlay_pic10,
					R.drawable.overlay_pic11,
					R.drawable.overlay_pic12,
					R.drawable.overlay_pic13,
					R.drawable.overlay_pic14,
					R.drawable.overlay_pic15,
					R.drawable.overlay_pic16,
					R.drawable.overlay_pic17,
					R.drawable.overlay_pic18,
					R.drawable.overlay_pic19,
					R.drawable.overlay_pic20,
					R.drawable.overlay_pic21,
					R.drawable.overlay_pic22,
					R.drawable.overlay_pic23,
					R.drawable.overlay_pic24,
					R.drawable.overlay_pic25};
			overlay_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					needsGpuApply=true;
		        	  if( overlayid==id[overlay_img.getId()] ){
		        		 return ;
		        	  }
		        	 else{  overlayid=id[overlay_img.getId()];
		        	   
		        	 }
		        	   applyEffect(24);
		        	   
		        	   try {
								 Bitmap bmAsyncTem = mGPUImage.getBitmapWithFilterApplied(currentBitmap);
							        imageView.setImageBitmap(bmAsyncTem);
							} catch (NullPointerException e) {
								   imageView.setImageBitmap(currentBitmap);
							        mGPUImage.setImage(currentBitmap);
							}
							catch (OutOfMemoryError e) {
						        imageView.setImageBitmap(currentBitmap);
						        mGPUImage.setImage(currentBitmap);
							}
							catch(Exception e)
					        {
					        	 
					        }	
							
					        
					
				}
			});

		}
	}
	 
	private  void setIcon_Crop() {
	   // Each label is a width:height ratio, and its position becomes the button id that the
	   // switch below reads; position 0 ("custom") allows a free crop.
	   String[] sut = new String[13];
	      
	           sut[0] = "custom";
	           sut[1] = "1:1";
	           sut[2] = "2:1";
	           sut[3] = "1:2";
	           sut[4] = "3:2";
	           sut[5] = "2:3";
	           sut[6] = "4:3";
	           sut[7] = "4:6";
	           sut[8] = "4:5";
	           sut[9] = "5:6";
	           sut[10] = "5:7";
	           sut[11] = "9:16";
	           sut[12] = "16:9";
	      
	  	 
	 for(int i =0;i < sut.length; i++)
       {
           View child_m = this.getLayoutInflater().inflate(R.layout.pic_crop_layout, null);
           final Button src=(Button) child_m.findViewById(R.id.crop_btn);
           src.setId(i);
           src.setLayoutParams(new LayoutParams(-2,-2)); 
           src.setText(sut[i]);    
           cropGallery.addView(child_m);

           src.setOnClickListener(new OnClickListener() {

               @Override
               public void onClick(View v) 
               {  
            	  
            	   needsGpuApply=false;
            	   // Each case turns on a fixed ratio and passes the label's two numbers to
            	   // setAspectRatio as width, then height; for example, id 11 ("9:16") calls
            	   // setAspectRatio(9, 16).
            	   switch(src.getId())
            		{
            		case 0:
            			this.cropcustom();   			
            			break;
            		case 1:
            			this.crop11();
            			break;
            		case 2:
            			this.crop21();
            			break;
            		 case 3:
             			this.crop12();
             			break;
            		 case 4:
             			this.crop32();
             			break;
            		 case 5:
             			this.crop23();
             			break;
            		 case 6:
             			this.crop43();
             			break;
            		 case 7:
             			this.crop46();
             			break;
            		 case 8:
             			this.crop45();
             			break;
            		 case 9:
             			this.crop56();
             			break;
            		 case 10:
             			this.crop57();
             			break;
            		 case 11:
             			this.crop916();
             			break;
            		 case 12:
             			this.crop169();
             			break;
                            			default:
            			break;
            		}
            	   
               }

  
				private void cropcustom() {
					cropView.setFixedAspectRatio(false);
				}

				private void crop11() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(1, 1);
				}
				private void crop21() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(2, 1);
				}
				private void crop12() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(1, 2);
				}
				private void crop23() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(2, 3);
				}
				private void crop32() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3, 2);
				}
				private void crop43() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4, 3);
				}
				private void crop56() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5, 6);
				}

				private void crop45() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4,5);
				}

				private void crop46() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4, 6);
				}

				private void crop169() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(16, 9);
				}

				private void crop916() {
	
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(9,16);
					
				}

				private void crop57() {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5, 7);
				}

           });
       }

     
     
	}
	

private void setIcon_Effects()
{      
		       // The titles are listed in the same order as the effect ids passed to applyEffect,
		       // so title i labels the thumbnail for effect i.
		       String[] sut = new String[24];
		   
    	           sut[0] = "Gray";        
    	           sut[1] = "Hue";
    	           sut[2] = "Bright";
    	           sut[3] = "Satiety";        
    	           sut[4] = "Contrast";        
    	           sut[5] = "Red";
    	           sut[6] = "Green";
    	           sut[7] = "Blue";           
    	           sut[8] = "Emboss";
    	           sut[9] = "Sharpen";            
    	           sut[10] = "Poster";
    	           sut[11] = "Whiten";    
    	           sut[12] = "Expose";
    	           sut[13] = "Shadow";
    	           sut[14] = "Mono";
    	           sut[15] = "Vignette";    
    	           sut[16] = "Tone";
    	           sut[17] = "Sepia";
    	           sut[18] = "Gamma";
    	           sut[19] = "Invert";
    	           sut[20] = "Pixel";
    	           sut[21] = "3*3";
    	           sut[22] = "Sobel";
    	           sut[23] = "Group";
    	      
    	       
     
    // The loop runs over the thumbnail list, not over the titles, so the list must hold at most 24
    // bitmaps, or sut[i] goes out of range.
    for(int i =0;i < effects_images_small.size() ; i++)
	   {
		   View child_k = this.getLayoutInflater().inflate(R.layout.pic_effect_layout, null);
	       final ImageView src=(ImageView) child_k.findViewById(R.id.image);
	       TextView text= (TextView) child_k.findViewById(R.id.txt_view);
	       src.setId(i);
	       src.setLayoutParams(new LayoutParams(-2,-2));
	       src.setImageBitmap(effects_images_small.get(i));
	       text.setText(sut[i]);
	       effectGallery.addView(child_k);

	       src.setOnClickListener(new OnClickListener() {

	           @Override
	           public void onClick(View v) 
	           {  
	        	   needsGpuApply=true;
	        	   // Each tap starts a new task. Its background step selects the filter, and its
	        	   // UI-thread step shows the filtered preview.
	        	   EffectAsnyTask task = new EffectAsnyTask(src.getId());
	        	   task.execute();
	   
	        	   // Effects 0, 5, 6, 7, 14, 16, 19 and 23 (Gray, Red, Green, Blue, Mono, Tone,
	        	   // Invert and Group) have no strength slider, so the slider is hidden; all other
	        	   // effects show it.
	        	   if(src.getId()==0|src.getId()==14|src.getId()==16|src.getId()==19|src.getId()==23|src.getId()==5|src.getId()==6|src.getId()==7)   
	        	    {
	        	    	//No seekbar	
	        			seekBarLayout.setVisibility(View.GONE);
	        	    }
	        		else 
	        		{
	        			//Show seekbar
	        		    seekBar.setVisibility(View.VISIBLE);
	        		    seekBarLayout.setVisibility(View.VISIBLE);
	        		}	        	
	           }
    		     });
          }
     
}

		/**
		 * doInBackground only chooses and sets the filter. onPostExecute runs on the UI thread,
		 * renders currentBitmap with that filter and shows the result.
		 */
		class EffectAsnyTask extends AsyncTask<Void, Void, Void> {
			int effectId;
			Bitmap bmAsyncTem = null;

			public EffectAsnyTask(int effectId) {
				super();
				this.effectId = effectId;
			}

			@Override
			protected void onPostExecute(Void result) {
				// bTem holds the value the field had before this render, and it is recycled only
				// once the new preview is on screen.
				Bitmap bTem = bmAsyncTem;
				try {
					bmAsyncTem = mGPUImage
							.getBitmapWithFilterApplied(currentBitmap);
					imageView.setImageBitmap(bmAsyncTem);

				} catch (NullPointerException e) {
					imageView.setImageBitmap(currentBitmap);
					mGPUImage.setImage(currentBitmap);
				}  catch (OutOfMemoryError e) {
					imageView.setImageBitmap(currentBitmap);
					mGPUImage.setImage(currentBitmap);
					System.gc();
				} catch (Exception e) {
				}

				if (bTem != null && !bTem.isRecycled()) {
					bTem.recycle();
					System.gc();
				}
				super.onPostExecute(result);
			}

			@Override
			protected Void doInBackground(Void... params) {

				// Each case passes its own id to applyEffect. An id outside 0 to 23 sets no
				// filter, and the preview then renders with the filter already set.
				switch (effectId) {
				case 0:
					applyEffect(0);
					break;
				case 1:
					applyEffect(1);
					break;
				case 2:
					applyEffect(2);
					break;
				case 3:
					applyEffect(3);
					break;
				case 4:
					applyEffect(4);
					break;
				case 5:
					applyEffect(5);
					break;
				case 6:
					applyEffect(6);
					break;
				case 7:
					applyEffect(7);
					break;
				case 8:
					applyEffect(8);
					break;
				case 9:
					applyEffect(9);
					break;
				case 10:
					applyEffect(10);
					break;
				case 11:
					
					applyEffect(11);
					break;
				case 12:
					applyEffect(12);
					break;
				case 13:
					applyEffect(13);
					break;
				case 14:
					applyEffect(14);
					break;
				case 15:
					applyEffect(15);
					break;
				case 16:
					applyEffect(16);
					break;
				case 17:
					applyEffect(17);
					break;
				case 18:
					applyEffect(18);
					break;
				case 19:
					
					applyEffect(19);
					break;
				case 20:
					applyEffect(20);
					break;
				case 21:
					applyEffect(21);
					break;
				case 22:
					applyEffect(22);
					break;
				case 23: 
					applyEffect(23);
					break;
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}


/**
 * Mode 1 is the first load, which also builds the toolbar; mode 2 is a reset, which only replaces
 * the image. A null path, or a failure while starting the task, closes the editor.
 */
public void GetImage(final String path,int s)
{
	
	try {
		if(path!=null) 
		{
		DecodeFromGallery task=new DecodeFromGallery(path,s);  
		task.execute();
		}else
		{
		 	
		     Toast.makeText(context, "Image path not found..",Toast.LENGTH_SHORT).show();
		     finish();
		}
		
	} catch (Exception e) {
		Toast.makeText(getApplicationContext(),"Invalid image path." , Toast.LENGTH_SHORT).show();
		finish();
	}catch(OutOfMemoryError e)
	{
		Toast.makeText(getApplicationContext(),"Insufficient memory." , Toast.LENGTH_SHORT).show();
		finish();
	}
	
} 

/**
 * Decodes the picture off the UI thread behind a cancelable progress dialog and sets currentBitmap
 * as a side effect. onPostExecute shows the picture, or closes the editor when decoding failed.
 */
private class DecodeFromGallery extends AsyncTask<Void, Void, Bitmap>
{   
	 String path=null;
	 int mode=0;
	 ProgressDialog progressDialog;
	 
	  public DecodeFromGallery(String path, int mode) {
		super();
		this.path = path;
		this.mode = mode;
	}

	@Override
	    protected void onPreExecute()
	    {
	        super.onPreExecute();
	     
	         progressDialog = new ProgressDialog(ImageRemake.this);
	         progressDialog.setTitle("Decoding image. ");
	         progressDialog.setMessage("please wait.");
	         progressDialog.setCancelable(true); 
	         progressDialog.show();
	    }
	 
		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bconverted = decodeImage();
			
			return bconverted;
        
	    }
		protected Bitmap decodeImage()
		{
			 try {
				 	// The order matters. The EXIF angle is read into the orientation field, and
				 	// the target size is computed into targetWidth and targetHeight, before
				 	// getResizedOriginalBitmap reads both. The steps use the imagePath field, not
				 	// the path given to the task.
				 	orientation = getImageOrientation(imagePath);
					getAspectRatio(imagePath);
					currentBitmap = getResizedOriginalBitmap(imagePath);
				
				    return currentBitmap;
				    
				} catch (NullPointerException e) {
					// Toasts are posted with runOnUiThread because this method runs on the worker
					// thread. After any of these failures, the method returns null.
					runOnUiThread(new Runnable() {
				        public void run() {
				        	Toast.makeText(context, "Image path not found..", Toast.LENGTH_SHORT).show();
				         
				        }
					});
				} catch(Exception e)
		        {
					runOnUiThread(new Runnable() {
				        public void run() {
				        	Toast.makeText(context, "Image path not found", Toast.LENGTH_SHORT).show();
				        }
					});
		        	 
		        }catch (OutOfMemoryError e) {
		        	runOnUiThread(new Runnable() {
				        public void run() {
				        	Toast.makeText(context, "Insufficient memory, please free some memory space.", Toast.LENGTH_SHORT).show();
				        }
					});
				}
			
					return null;
			
		}
	@Override
	    protected void onPostExecute(final Bitmap result)
	    {
	       super.onPostExecute(result);
	      
	       // The picture is shown only for a non-null result. A null result closes the activity,
	       // and the progress dialog is still dismissed after both branches.
	       if(result!=null) { 
	    	   imageView.setImageBitmap(currentBitmap);
	    	   mGPUImage.setImage(currentBitmap);
	       if(mode == 1)
	       {
	    	  
	          	galleryLayout.setVisibility(View.VISIBLE);
	          	stringMatching();
	       }
	       }else
	       {
	    	   finish();
	       }
	     
          progressDialog.dismiss();
	    }

	
}

//Check the Image Orientation
private float getImageOrientation(String path) {
	ExifInterface exif;
	float rotationInDegrees=0;
	try {
		exif = new ExifInterface(path);
		// Only the three plain rotations are mapped to degrees. Any other EXIF value, or an
		// IOException while reading the file, leaves the angle at 0.
		int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

		if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
			rotationInDegrees=90;
		} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationInDegrees = 180;
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
        	rotationInDegrees=270;
        }
		} catch (IOException e) {
		e.printStackTrace();
	}
	return rotationInDegrees;
}

private void getAspectRatio(String photoPath) {
	BitmapFactory.Options option = new BitmapFactory.Options();
	option.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(photoPath, option);
	// Only the bounds are decoded, so no pixels are loaded. For a 4000x3000 picture and a fitWidth
	// of 981, the ratio is 1.333, which gives targetWidth 981 and targetHeight (int)(981 / 1.333)
	// = 735. A 3000x4000 picture gives targetHeight 981 and targetWidth (int)(981 * 0.75) = 735.
	float aspectRatio = (float) option.outWidth / (float) option.outHeight;
	if (aspectRatio > 1) {
		targetWidth = fitWidth;
		targetHeight = (int) (targetWidth / aspectRatio);
	} else {
		targetHeight = fitWidth;
		targetWidth = (int) (targetHeight * aspectRatio);
	}
}
//To get the Resized Bitmap
private  Bitmap getResizedOriginalBitmap(String photoPath) {
	try {
		// Decodes at a power-of-two sample size and then scales to the exact target. For example,
		// 4000x3000 with a target of 981x735 halves twice (2000, then 1000) to inSampleSize 4 and
		// stops, because 500 is not above 981. The scale is then 981/1000 = 0.981 across and
		// 735/750 = 0.98 down.
		int inSampleSize = 1;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		InputStream instream = null;
		instream = new FileInputStream(photoPath);
		// inJustDecodeBounds set to true,load only the dimensions of the
		// object
		BitmapFactory.decodeStream(instream, null, option);
		Bitmap b = null, bitmap = null;
		// The first stream was read to the end by the bounds decode, so a new stream is opened for
		// the pixel decode.
		instream = new FileInputStream(photoPath);
		int width = option.outWidth;
		int height = option.outHeight;
		int requireWidth = targetWidth;
		int requireHeight = targetHeight;
		
		// The loop halves while half the width is still above the target, so the decoded width
		// never falls below requireWidth and is only scaled down afterwards.
		while (width / 2 > requireWidth) {
			width /= 2;
			height /= 2;
			inSampleSize *= 2;
		}

		// Decode bitmap with inSampleSize set
		option.inJustDecodeBounds = false;
		option.inDither = false;
		option.inSampleSize = inSampleSize;
		option.inScaled = false;
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    b = BitmapFactory.decodeStream(instream, null, option);

		Matrix matrix = new Matrix();
		// The scale factors use the halved width and height from the loop, not the size of the
		// decoded bitmap b.
		float sx = (float) requireWidth / width;
		float sy = (float) requireHeight / height;
		matrix.postScale(sx, sy);
		// The rotation comes after the scale, so an EXIF angle of 90 or 270 swaps the width and
		// height of the final bitmap.
		matrix.postRotate(orientation);
		bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
				matrix, true);
		return bitmap;
	} catch (FileNotFoundException e) {
	}
	return null;
}
				
					
	private  void getappliedimageGPU()
	{
		  // Bakes the filter that mGPUImage currently holds into a new currentBitmap. The old
		  // bitmap is recycled only when a different bitmap took its place; if the render failed,
		  // currentBitmap still points to it and it is kept.
		  Bitmap bmAsyncTem = currentBitmap;
		
		try {
			 currentBitmap = mGPUImage.getBitmapWithFilterApplied();
		} catch (OutOfMemoryError e) {
		}
		catch(Exception e)
        {
        	 
        }
       
		if (currentBitmap != null) {
			 imageView.setImageBitmap(currentBitmap);
			 mGPUImage.setImage(currentBitmap);			
			
			
		}if (bmAsyncTem != null && bmAsyncTem != currentBitmap && !bmAsyncTem.isRecycled()) {
			bmAsyncTem.recycle();
			System.gc();
	}
	}
		
	
	 protected void applyEffect(int m) {
		 	// The filter tools choose a filter for index m and call back here. The filter becomes
		 	// the current one, and a render is requested.
		 	GPUImageFilterTools.Applyeffects(m, ImageRemake.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
	            @Override
	            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
	            	
	             switchFilterTo(filter);	            
	             mGPUImage.requestRender();
	             
	            }
	        });
	    }
	    
	 public void switchFilterTo(final GPUImageFilter filter) {
	        // A non-null filter always replaces the current one. A null filter is stored only
	        // while no filter has been set yet. Each switch makes a new FilterAdjuster, so the
	        // strength slider always drives the newest filter.
	        if (mFilter == null || filter != null) {
	            mFilter = filter;
	            mGPUImage.setFilter(mFilter);
	            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
	        }
	 }
	
	 private void BorderFunction(int border)
	 {
		 
		     // Case 1 returns early when the slider layout is already VISIBLE (value 0), so a
		     // second tap does not seed the slider again.
		     switch(border)
		     {
		     	 case 0: 	
		    		 colorpicker();
		    	 break;
		    	 case 1:
		    		 if(seekBarLayout.getVisibility()==0) return;
		    	    seekBarLayout.setVisibility(View.VISIBLE);
		    	    seekBar.setVisibility(View.VISIBLE);
		    	    // The maximum of 50 bounds the border width. Effects set the maximum back to
		    	    // 100 when their tool opens. The slider shows width-2, and it is seeded before
		    	    // setMax, which reports the current progress to onProgressChanged.
		    	    seekBar.setProgress(borderWidth-2);
		    	    seekBar.setMax(50);
		    	  break;
		     
		     
		     }
		
		     
	 }
	   
	      
	 
	 public boolean saveBitmap(String name,int quality,Bitmap bmap)
		{
	 		// The picture is written as name plus .jpg at the root of external storage. The name
	 		// is fixed, so the file already there is deleted and made again, and the new image
	 		// replaces the last one.
	 		String path = Environment.getExternalStorageDirectory().toString() + "//";
	 		new File(path).mkdirs();
			OutputStream fout = null;
			File file = null;					
			try {		
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 5;
				savedPath = path + name + ".jpg";
				file = new File(savedPath);
				 if (!file.exists()) {   
				        try {
				             file.createNewFile();
				           } catch (IOException e) {
				             e.printStackTrace();}
				     } 
				 else{
				        file.delete();
				        try {
				             file.createNewFile();
				           } catch (IOException e) {
				             e.printStackTrace();}
				     }
				fout = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fout);
				try {
					// A null bitmap throws here. The stream is then closed and the empty file
					// deleted, which is how onClick can tell that nothing was saved.
					bmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
					bos.flush();
				} catch (NullPointerException e) {
					bos.close();
					file.delete();
					return true;
				}
				bos.close();
				
				// The media scan makes the new file visible to other apps that read the media
				// store; the completion callback does nothing.
				MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {

							}
						});
				return true;

			} catch (FileNotFoundException e) {

				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
	 	
	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) 
	{
		// For the border, a slider value p stores width p + 2 (0 to 50 gives 2 to 52), and the
		// preview is rebuilt only when the drag ends. For filters, every change adjusts the
		// strength and requests a render.
		if(borderGallery.getVisibility()==View.VISIBLE)
			{
			 	borderWidth=progress+2;
			}
			else
			{
				   if (mFilterAdjuster != null) {
		                mFilterAdjuster.adjust(progress);
		            }
		            mGPUImage.requestRender();
			}
	
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar sb) {
		
		// Building the border bitmap takes a full copy, so it is done once when the finger lifts
		// rather than on every progress step. The old preview is recycled only after the new one
		// exists.
		if(borderGallery.getVisibility()==View.VISIBLE)
		{
			Bitmap bTem= borderBitmap;
			borderBitmap=addBorder( currentBitmap, borderWidth,borderColor);
			if (bTem != null && !bTem.isRecycled()) {
				bTem.recycle();
				System.gc();
			}
					 imageView.setImageBitmap(borderBitmap);
		}
		else if(effectGallery.getVisibility()==View.VISIBLE)
		{
			try {
				// The effect preview on screen changes only here, by rendering currentBitmap with
				// the adjusted filter. currentBitmap itself does not change.
				Bitmap bmAsyncTem = mGPUImage.getBitmapWithFilterApplied(currentBitmap);
				imageView.setImageBitmap(bmAsyncTem);
			} catch (NullPointerException e) {
				   imageView.setImageBitmap(currentBitmap); 
				
			} catch(OutOfMemoryError e)
			{
				
			} catch(Exception e)
			{
			}
			
		}
           
	     
	} 
	
	public void Animationview(final View disappear, final  View appear)
	   {
	     
		
		   // hideAnim is shared, so each call replaces its listener. When the hide ends, the first
		   // view is set to GONE, and only then does the second view slide in, so the two never
		   // show at once.
		   disappear.startAnimation(hideAnim);
		   hideAnim.setAnimationListener(new AnimationListener() {
		   public void onAnimationStart(Animation animation) {
		   disappear.setVisibility(View.VISIBLE);	  
		   }
		   public void onAnimationRepeat(Animation animation) {
			   
		    }
		   public void onAnimationEnd(Animation animation) {
		   disappear.setVisibility(View.GONE); //set view to gone at end
		   appear.startAnimation(slideAnim);
		   appear.setVisibility(View.VISIBLE);
		   
		   }
		   });
	   
	   }
	   

	 public void PicMakerDidalog(String Message)
	 {
		
	 	// Reset calls deleteImage on mGPUImage before it reloads in mode 2. The toolbar is then
	 	// kept and only currentBitmap, the ImageView and the renderer get the decoded original.
	 	final Dialog dialog = new Dialog(this);
	 	dialog.getWindow().setBackgroundDrawable(
			new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.pic_reset_dialog);
		TextView text = (TextView) dialog.findViewById(R.id.pic_reset_txt);
		text.setText(Message);
		TextView dialogButton = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
		TextView dialogreset = (TextView) dialog.findViewById(R.id.pic_dialog_no);
		dialogButton.setText("Reset");
		dialogreset.setText("Continue");	

		dialogButton.setOnClickListener(new OnClickListener() {

	 	@Override
	 	public void onClick(View v) 
	 	{
	 		String path=imagePath;
	 		if(path!=null)
	 		{
	 			dialog.dismiss();			
	 			mGPUImage.deleteImage();
	 			GetImage(path,2);
	 			Toast.makeText(getApplicationContext(), "Your original image is back !!!", 500)
						.show();
	 			// The edited bitmap is not recycled here: the screen shows it until the reload ends.
	 		}else
	 		{
	 			Toast.makeText( getApplicationContext(),"Invalid image path.", Toast.LENGTH_SHORT).show();
	 		}				
			}
		});
		dialogreset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
 
// Hides the second view, shows the first one and sets the title for the given tool
public void AnimationviewTop(final View showview,final View Hideview,final int type) 
{
 	// The title uses the same showUpAnim instance as the hiding view, and this call replaces its
 	// listener. When it ends, the views swap and the title is set from type; a type with no case,
 	// such as 9, gives EDITOR.
 	Hideview.startAnimation(showUpAnim);
    editorTitle.startAnimation(showUpAnim);	 
    showUpAnim.setAnimationListener(new AnimationListener() {
    		
    @Override
    public void onAnimationStart(Animation showUpAnim) {
    	

    }

    @Override
    public void onAnimationRepeat(Animation showUpAnim) {
    }
    
    @Override
    public void onAnimationEnd(Animation showUpAnim) {
    	    editorTitle.startAnimation(showDownAnim);
    	    Hideview.setVisibility(View.GONE);
    		showview.setVisibility(View.VISIBLE);  		
    		showview.startAnimation(showDownAnim);
	    	// Set title
			switch (type) {
			case 1:
				editorTitle.setText("EFFECTS"); 
				break;
			case 2:
				editorTitle.setText("CROP"); 
				break;
			case 3:
				editorTitle.setText("VINTAGE"); 
				break;
			case 5:
				editorTitle.setText("OVERLAY"); 
				break;
			case 6:
				editorTitle.setText("RESET"); 
				break;
			case 7:
				editorTitle.setText("BORDER");				 
				break;
			case 4:
				editorTitle.setText("FRAMES"); 
				break;
			case 8:
				editorTitle.setText("Orientation");
				 break;
			default:
				editorTitle.setText("EDITOR"); // Set to default
				break;
				}       	
		}
});

}

public void ExitDidalog(String Message)
{

	// Leaving sets RESULT_CANCELED with an empty Intent and closes the editor without saving; Keep
	// Editing only closes the dialog.
	final Dialog dialog = new Dialog(this);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	dialog.setContentView(R.layout.pic_reset_dialog);
	TextView text = (TextView) dialog.findViewById(R.id.pic_reset_txt);
	text.setText(Message);
	TextView yesButton = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
	TextView noButton = (TextView) dialog.findViewById(R.id.pic_dialog_no);
	
	yesButton.setText("Leave Editor");
	noButton.setText("Keep Editing");

	yesButton.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			
			 dialog.dismiss();
			 Intent data = new Intent();
			 setResult(RESULT_CANCELED, data);
			 finish();
		}
	});
	noButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
			
		}
	});
	dialog.show();

}

public void colorpicker() 
{
	// The picker opens on the current borderColor. On OK, the new colour is stored and, if there
	// is an image, the border preview is rebuilt with the current width.
	AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, borderColor,
			new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}

				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					borderColor = color;
					 
					 try {
						 if(currentBitmap!=null)
						 {
							 borderBitmap=addBorder(currentBitmap, borderWidth,borderColor);
							 imageView.setImageBitmap(borderBitmap);
						 }
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Image not Supported", Toast.LENGTH_SHORT).show();
					}
				
				}
			});
	dialog.show();
}

@Override
public void onAnimationEnd(Animation arg0) {
	
	
}

@Override
public void onAnimationRepeat(Animation arg0) {
	
}

@Override
public void onAnimationStart(Animation arg0) {
	
}
@Override
protected void onPause() {
 
    super.onPause();
}

@Override
protected void onStop() {
    super.onStop();
}

@Override
public void onDestroy()
{
	super.onDestroy();
	// Frees every bitmap the screen holds: the filter tools' shared filterBitmap, the committed
	// image, both previews and all effect thumbnails. Each is checked for null and for being
	// recycled already, so a preview that Apply or Back freed is skipped.
	needsGpuApply=false;
	if(GPUImageFilterTools.filterBitmap!=null && !GPUImageFilterTools.filterBitmap.isRecycled() )
	{
		GPUImageFilterTools.filterBitmap.recycle();
		GPUImageFilterTools.filterBitmap=null;
		System.gc();
	}
	if(currentBitmap!=null && !currentBitmap.isRecycled() )
	{
		currentBitmap.recycle();
		currentBitmap=null;
		System.gc();
	}
	if(orientationBitmap!=null && !orientationBitmap.isRecycled())
	{
		orientationBitmap.recycle();
		orientationBitmap=null;
		System.gc();
	}
	if(borderBitmap!=null && !borderBitmap.isRecycled())
	{
		borderBitmap.recycle();
		borderBitmap=null;
		System.gc();
	}	
	for(int i=0;i<effects_images_small.size();i++){			
		Bitmap bTem=effects_images_small.get(i);
		if (bTem != null && !bTem.isRecycled()) {
			
			bTem.recycle();
			System.gc();
	 	}
	}
	
	// All six animations are cancelled, and the view tree is then unbound so that the drawables
	// let go of their views.
	hideAnim.cancel();
	slideAnim.cancel();
	showUpAnim.cancel();
	showDownAnim.cancel();
	hideUpAnim.cancel();
	showUpAnim2.cancel();
	unbindDrawables(findViewById(R.id.mainlayout));	
}

@Override
protected void onResume()
{
     super.onResume();
    
}

@Override
protected void onSaveInstanceState(Bundle outState)
{
	super.onSaveInstanceState(outState);
	// Only the path is kept: a stopped screen's state goes through one binder call of at most
	// 1 MB, less than a loaded picture, and onCreate loads the picture again from the path.
	outState.putString("image_uri", imagePath);
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState)
{
	super.onRestoreInstanceState(savedInstanceState);
	// This runs after onCreate, which has already read the path from the Intent, so the restored
	// value reaches only later reads such as Reset.
	imagePath = savedInstanceState.getString("image_uri");
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
	// The base class handles the key first. This method then returns true only when it shows the
	// exit dialog, and false in every other case.
	super.onKeyDown(keyCode, event);
	
            switch (keyCode) 
            {
	        case KeyEvent.KEYCODE_BACK: 
	        // The single & operators join the checks into one test: it is true only when every
	        // tool gallery is hidden.
	        if(cropGallery.getVisibility()!=View.VISIBLE &effectGallery.getVisibility()!=View.VISIBLE & vintageGallery.getVisibility()!=View.VISIBLE & overlayGallery.getVisibility()!=View.VISIBLE & frameGallery.getVisibility()!=View.VISIBLE & borderGallery.getVisibility()!=View.VISIBLE & orientationGallery.getVisibility()!=View.VISIBLE)
	        {
	        	 // With no gallery open and no tool active, Back asks before leaving, and
	        	 // mGPUImage is given currentBitmap again.
	        	 if(isTopLevel)
		        	{   
		        	     ExitDidalog(getString(R.string.pic_exit_txt));
		        	     mGPUImage.setImage(currentBitmap);
		        	     return true;
		        	}
	        }else
	        {
		        		// With a tool open, Back drops its preview: the view returns to
		        		// currentBitmap, Done replaces Apply, and the open tool's gallery, slider
		        		// and preview bitmap are hidden or recycled without touching
		        		// currentBitmap.
		        		editorTitle.setText("EDITOR");
		    			isTopLevel=true;
		    			buttonGallery.setVisibility(View.VISIBLE);
		    			buttonGallery.startAnimation(hideUpAnim);		    		
		    			AnimationviewTop(doneLayout,applyLayout,9);
	    			         	                  
		    			  imageView.setImageBitmap(currentBitmap);
			        	  mGPUImage.setImage(currentBitmap);	
	        	
	        	 if (cropGallery.getVisibility() == View.VISIBLE) {
						cropView.setVisibility(View.GONE);
						cropGallery.setVisibility(View.GONE);				
						cropView.setImageResource(0);
						imageView.setVisibility(View.VISIBLE);
						
					}
	        	
					if (effectGallery.getVisibility() == View.VISIBLE) {
								
							effectGallery.setVisibility(View.GONE);
							seekBarLayout.setVisibility(View.GONE);
							
					}
					
					if (frameGallery.getVisibility() == View.VISIBLE) {
						
						frameGallery.setVisibility(View.GONE);
						
					}
					if (vintageGallery.getVisibility() == View.VISIBLE) {
						vintageGallery.setVisibility(View.GONE);		
					}
					if (overlayGallery.getVisibility() == View.VISIBLE) {
						overlayGallery.setVisibility(View.GONE);	
					}
					if (orientationGallery.getVisibility() == View.VISIBLE) {
						orientationGallery.setVisibility(View.GONE);
						if (orientationBitmap != null && !orientationBitmap.isRecycled()) {
							orientationBitmap.recycle();
							orientationBitmap=null;
							System.gc();
							} 
					}
					if (borderGallery.getVisibility() == View.VISIBLE) {
						seekBarLayout.setVisibility(View.GONE);
						borderGallery.setVisibility(View.GONE);
						if (borderBitmap != null && !borderBitmap.isRecycled()) {
							borderBitmap.recycle();
							borderBitmap=null;
							System.gc();
						}
					 }	
	        }
		}
return false;
}

private void unbindDrawables(View view) 
{	 	
		// Walks the tree depth-first, clearing each background's callback and then removing the
		// children of each group after visiting them, so that no drawable keeps a reference to its
		// view.
		if (view.getBackground() != null) 
		{
		     view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup ) 
		{
		    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
		    {
		        unbindDrawables(((ViewGroup) view).getChildAt(i));
		    }
		    
            ((ViewGroup) view).removeAllViews();
	    
		} 
}

}
