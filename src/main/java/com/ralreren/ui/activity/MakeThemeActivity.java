/*
 * Runs a screen where the user picks one of two photo modes, then takes a gallery image or the
 * camera into that mode's activity. The mode buttons set choiceWay, reveal the photo/camera layout
 * and swap the preview images. The camera button and onActivityResult both branch on choiceWay to
 * choose the next activity. For the cartoon mode, the picked bitmap, display metrics and a camera
 * flag are handed over through MyApplication. onResume puts the screen back to the no-choice state
 * on every return.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.utils.BmpUtils;
import com.ralreren.hunter.utils.LoadImageFile;
import com.ralreren.maketheme.bighead.AlbumActivity;
import com.ralreren.maketheme.bighead.CarmerActivity;
import com.ralreren.maketheme.cartoon.CT_CameraActivity;
import com.ralreren.maketheme.cartoon.MyApplication;
import com.ralreren.maketheme.cartoon.MyDetectActivity;
import com.umeng.analytics.MobclickAgent;

public class MakeThemeActivity extends Activity {
	
	/**
	 * Compared with resultCode. Zero is also Activity.RESULT_CANCELED, so a cancelled pick stops
	 * onActivityResult early.
	 */
	public static final int NONE = 0;
	/**
	 * Request code for the gallery pick. onActivityResult handles only this code.
	 */
	public static final int FROMLOCAL = 2;
	
	private final int CHOICE_NONE = 0;
	private final int CHOICE_BIGHEAD = 1;
	private final int CHOICE_CARTOON = 2;
	/**
	 * The chosen mode. The camera listener and onActivityResult read it, and onResume clears it,
	 * so each return needs a fresh choice.
	 */
	private int choiceWay = CHOICE_NONE ;
	
	private LinearLayout mainLayout;
	private LinearLayout textLayout;
	private LinearLayout getPhotoLayout;
	private ImageButton imgbtn_photos;
	private ImageButton imgbtn_camera;

	private ImageButton bigHeadBut;
	private ImageButton cartoonBut;
	
	private ImageView bigHeadImage1;
	private ImageView CartoonImage1;

	private ImageView bigHeadImage2;
	private ImageView CartoonImage2;

	private ImageView bigHeadImage3;
	private ImageView CartoonImage3;
	
	/**
	 * Second pair of mode buttons. INVISIBLE hides them but keeps their space in the layout, and
	 * onResume shows them again.
	 */
	private LinearLayout HideButLayout;
	private ImageButton HideBigHeadBut;
	private ImageButton HideCartoonBut;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ui_maketheme);
        init();
    }
    
	@Override
	protected void onResume() {
		// Undoes every change a mode button makes, so the screen after returning matches a fresh
		// start.
		choiceWay = CHOICE_NONE;
		bigHeadBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_bighead_bg);
		cartoonBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_cartoon_bg);
		showImg1();
		
		getPhotoLayout.setVisibility(View.GONE);
		HideButLayout.setVisibility(View.VISIBLE);
		mainLayout.setBackgroundColor(0xFFCCE7EE);
		textLayout.setVisibility(View.VISIBLE);
		
        // Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
        // time this screen is in front.
        MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
    private void init(){
	
    	
    	choiceWay = CHOICE_NONE ;
    	
    	mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
    	textLayout = (LinearLayout)findViewById(R.id.textLayout);
    	
    	getPhotoLayout = (LinearLayout)findViewById(R.id.getPhotoLayout);
    	imgbtn_photos = (ImageButton)findViewById(R.id.imgbtn_photos);
		imgbtn_camera = (ImageButton)findViewById(R.id.imgbtn_camera);
		
		// One linear interpolator is shared by both rotation animations, giving them a constant
		// rate.
		LinearInterpolator lir=new LinearInterpolator();
		Animation animation_left = AnimationUtils.loadAnimation(this, R.anim.btrote_left);
		Animation animation_right = AnimationUtils.loadAnimation(this, R.anim.btrote_rigth);
		animation_left.setInterpolator(lir);
		animation_right.setInterpolator(lir);
		
		imgbtn_photos.setAnimation(animation_right);
		imgbtn_camera.setAnimation(animation_left);
		
		// Must run before onResume, because onResume calls showImg1 on these image views.
		initShowImg();
		
		bigHeadBut = (ImageButton)findViewById(R.id.bigHeadBut);
		cartoonBut = (ImageButton)findViewById(R.id.cartoonBut);
		
		// ACTION_GET_CONTENT with an image MIME type lets any image provider answer. The result
		// comes back to onActivityResult under FROMLOCAL.
		imgbtn_photos.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		        intent.setType("image/*"); 
		        MobclickAgent.onEvent(MakeThemeActivity.this, "nd9");
		        startActivityForResult(intent, FROMLOCAL);
		    }
		});
		
		
		
		// The target class depends on choiceWay. The cartoon branch sets the MyApplication camera
		// flag to true, while the gallery path sets it to false, so the flag records the last
		// source used.
		imgbtn_camera.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent = new Intent();
		    	if(choiceWay==CHOICE_BIGHEAD){
		    		intent.setClass(MakeThemeActivity.this, CarmerActivity.class);	
				}else if(choiceWay==CHOICE_CARTOON){
					intent.setClass(MakeThemeActivity.this, CT_CameraActivity.class);
					MyApplication myapp = (MyApplication)getApplication();
					myapp.setcamere(true); 				
				}
				MobclickAgent.onEvent(MakeThemeActivity.this, "nd10");
				startActivity(intent);	
		    }
		});
		
		// Selecting big head swaps the button backgrounds, shows the photo/camera layout on a
		// black background, hides the text and the second button pair, and shows preview set 2.
		bigHeadBut.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	choiceWay=CHOICE_BIGHEAD;
		    	bigHeadBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_bighead_press);
		    	cartoonBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_cartoon_bg);
		    	getPhotoLayout.setVisibility(View.VISIBLE);
		    	
		    	mainLayout.setBackgroundColor(getResources().getColor(R.color.black));
		    	textLayout.setVisibility(View.GONE);
		    	HideButLayout.setVisibility(View.INVISIBLE);
				MobclickAgent.onEvent(MakeThemeActivity.this, "nd7");
		    	showImg2();
		    }
	   });
		
		cartoonBut.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	choiceWay=CHOICE_CARTOON;
		    	bigHeadBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_bighead_bg);
		    	cartoonBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_cartoon_press);
		    	getPhotoLayout.setVisibility(View.VISIBLE);
		    	mainLayout.setBackgroundColor(getResources().getColor(R.color.black));
		    	textLayout.setVisibility(View.GONE);
		    	HideButLayout.setVisibility(View.INVISIBLE);
				MobclickAgent.onEvent(MakeThemeActivity.this, "nd8");
		    	showImg3();
		    }
	   });
		
		// Assigned after the listeners above are created. Those listeners read the field only when
		// clicked, and onResume runs after init, so it is set before any use.
		HideButLayout = (LinearLayout)findViewById(R.id.HideButLayout);
		HideBigHeadBut = (ImageButton)findViewById(R.id.HideBigHeadBut);
		HideCartoonBut = (ImageButton)findViewById(R.id.HideCartoonBut);
		// Same effects as the main mode buttons, but without an analytics event.
		HideBigHeadBut.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				choiceWay=CHOICE_BIGHEAD;
				bigHeadBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_bighead_press);
				cartoonBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_cartoon_bg);
				getPhotoLayout.setVisibility(View.VISIBLE);
				mainLayout.setBackgroundColor(getResources().getColor(R.color.black));
				textLayout.setVisibility(View.GONE);
				HideButLayout.setVisibility(View.INVISIBLE);
		    	showImg2();
		    }
	   });
		
		HideCartoonBut.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	choiceWay=CHOICE_CARTOON;
		    	bigHeadBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_bighead_bg);
		    	cartoonBut.setBackgroundResource(R.drawable.new_ui_maketheme_imgbtn_cartoon_press);
		    	getPhotoLayout.setVisibility(View.VISIBLE);
		    	mainLayout.setBackgroundColor(getResources().getColor(R.color.black));
		    	textLayout.setVisibility(View.GONE);
		    	HideButLayout.setVisibility(View.INVISIBLE);
		    	showImg3();
		    }
	   });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// An early return here also skips the super call.
    	if (resultCode== NONE)
    		return;
    	
    	// Only gallery results carrying an Intent are handled. A camera launch uses startActivity,
    	// so it never lands here.
    	if (requestCode==FROMLOCAL&& data!=null) {
    		if(choiceWay==CHOICE_BIGHEAD){
    			Intent intent=new Intent();
    			intent.setClass(MakeThemeActivity.this, AlbumActivity.class);
    			// Passes the path string, which can be null, under the key "photoUrl".
    			intent.putExtra("photoUrl", getRealPathFromURI(this, data.getData()));
    			startActivity(intent);
    		}else if (choiceWay==CHOICE_CARTOON) {
    			
    			// May be null, as getRealPathFromURI returns null without a cursor, column or row.
    			String picfile = getRealPathFromURI(this, data.getData());
				
			
				// The metrics are used both to load the image and, stored in MyApplication, by the
				// next screen.
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				Bitmap bitmap = LoadImageFile.loadimage_EX(picfile, metric);	
				if (bitmap != null) {
					MyApplication myapp = (MyApplication)getApplication();
					// The bitmap goes through the application object instead of the Intent. No
					// activity is started if loading returns null.
					myapp.setBitmap(bitmap);
					myapp.setcamere(false); 
					myapp.setDspMetrics(metric);
					Intent intent = new Intent(MakeThemeActivity.this,MyDetectActivity.class);
					startActivity(intent);
					// Asks the VM to collect right after the large bitmap is handed off.
					System.gc();			
				}		
			}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Queries only the MediaStore DATA column for the Uri. It returns null unless there is a
     * cursor, the column index is 0 or more, and a first row exists.
     */
    public String getRealPathFromURI(Activity act, Uri contentUri) {
		String photoUrl = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle.
		Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
		if (cursor != null)
		{
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst())
				photoUrl = cursor.getString(column_index);
		}

		return photoUrl;
	}
    
    /**
     * Builds three preview pairs. Set 1 passes both images through BmpUtils.matrixBitmap with -10
     * and 10. Set 2 shows big head undecorated and reuses the set-1 cartoon bitmap. Set 3 does the
     * opposite.
     */
    private void initShowImg() {
		bigHeadImage1 = (ImageView) findViewById(R.id.bigHeadImage1);
		CartoonImage1 = (ImageView) findViewById(R.id.CartoonImage1);
		bigHeadImage2 = (ImageView) findViewById(R.id.bigHeadImage2);
		CartoonImage2 = (ImageView) findViewById(R.id.CartoonImage2);
		bigHeadImage3 = (ImageView) findViewById(R.id.bigHeadImage3);
		CartoonImage3 = (ImageView) findViewById(R.id.CartoonImage3);

		Bitmap bigHeadImg1 = BmpUtils.matrixBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.new_ui_maketheme_showimage_bighead), -10);
		Bitmap cartoonImg1 = BmpUtils.matrixBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.new_ui_maketheme_showimage_cartoon), 10);
		Bitmap bigHeadImg2 = BitmapFactory.decodeResource(getResources(),R.drawable.new_ui_maketheme_showimage_bighead);
		// These are the same Bitmap objects as set 1, shared between two ImageViews each.
		Bitmap cartoonImg2 = cartoonImg1;
		Bitmap bigHeadImg3 = bigHeadImg1;
		Bitmap cartoonImg3 = BitmapFactory.decodeResource(getResources(),R.drawable.new_ui_maketheme_showimage_cartoon);

		bigHeadImage1.setImageBitmap(bigHeadImg1);
		CartoonImage1.setImageBitmap(cartoonImg1);
		bigHeadImage2.setImageBitmap(bigHeadImg2);
		CartoonImage2.setImageBitmap(cartoonImg2);
		bigHeadImage3.setImageBitmap(bigHeadImg3);
		CartoonImage3.setImageBitmap(cartoonImg3);
		
		showImg1();

	}

	/**
	 * Each showImg method leaves exactly one pair visible: set 1 for no choice, set 2 for big
	 * head, set 3 for cartoon.
	 */
	private void showImg1() {
		bigHeadImage1.setVisibility(View.VISIBLE);
		CartoonImage1.setVisibility(View.VISIBLE);
		bigHeadImage2.setVisibility(View.GONE);
		CartoonImage2.setVisibility(View.GONE);
		bigHeadImage3.setVisibility(View.GONE);
		CartoonImage3.setVisibility(View.GONE);
	}

	private void showImg2() {
		bigHeadImage1.setVisibility(View.GONE);
		CartoonImage1.setVisibility(View.GONE);
		bigHeadImage2.setVisibility(View.VISIBLE);
		CartoonImage2.setVisibility(View.VISIBLE);
		bigHeadImage3.setVisibility(View.GONE);
		CartoonImage3.setVisibility(View.GONE);
	}
	
	private void showImg3() {
		bigHeadImage1.setVisibility(View.GONE);
		CartoonImage1.setVisibility(View.GONE);
		bigHeadImage2.setVisibility(View.GONE);
		CartoonImage2.setVisibility(View.GONE);
		bigHeadImage3.setVisibility(View.VISIBLE);
		CartoonImage3.setVisibility(View.VISIBLE);
	}
	@Override 
	public void onBackPressed() {
		  // super is not called, so the back key does not finish the activity here. It is routed
		  // to isExitAppDialog.showSureDialog.
		  isExitAppDialog.showSureDialog(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests a collection after teardown so the preview bitmaps held by this activity can be
		// reclaimed sooner.
		System.gc();

	}
}
