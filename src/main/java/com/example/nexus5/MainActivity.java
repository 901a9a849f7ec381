/*
 * Runs a live wallpaper: each engine repaints its surface in a loop driven by a Handler. A frame
 * in draw() reads the "image" preference, locks the canvas, fills it black, decodes a numbered
 * JPEG asset stretched over the screen rect, then draws one of eight preloaded bitmaps on top,
 * chosen by that preference. onVisibilityChanged starts or stops the loop. draw() reposts itself
 * every 20 ms while the visible flag holds, and onSurfaceDestroyed clears that flag.
 */
package com.example.nexus5;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.jalnolia.R;

import java.io.InputStream;

public class MainActivity extends  WallpaperService{
	@Override
	public void onCreate() {
		super.onCreate();
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
 
	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}
 
	private class WallpaperEngine extends Engine
	{
		Canvas c = null;
		SurfaceHolder holder;
		/**
		 * Number used to build the asset file name; draw() changes it after every frame.
		 */
		int count=1;
		
		
		/**
		 * Checked in draw's finally block to decide whether to schedule another frame.
		 */
		private boolean visible = true;
 
		private final Handler handler= new Handler();
		private final Runnable r = new Runnable() {
			@Override
			public void run() {
				draw();			
			}
		};
 
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		int position = 0;
		InputStream in;
		Bitmap background;
		/**
		 * Screen size is read once here, and rec built from it is reused for every drawBitmap
		 * call.
		 */
		DisplayMetrics metric= getBaseContext().getResources().getDisplayMetrics();
		int screenwidth=metric.widthPixels;
		int height=metric.heightPixels;
		String imagetype;
		Paint p=new Paint();
		Rect rec;
		
		Bitmap i1;
		Bitmap i2;
		Bitmap i3;
		Bitmap i4;
		Bitmap i5;
		Bitmap i6;
		Bitmap i7;
		Bitmap i8;

		/**
		 * Decodes all eight overlay bitmaps up front, so draw() only copies pixels.
		 */
		WallpaperEngine()
		{	
			p.setFilterBitmap(true);
			rec = new Rect(0,0,screenwidth,height);
			
			i1 = BitmapFactory.decodeResource(getResources(),R.drawable.im1);
			i2 = BitmapFactory.decodeResource(getResources(),R.drawable.im2);
			i3 = BitmapFactory.decodeResource(getResources(),R.drawable.im3);
			i4 = BitmapFactory.decodeResource(getResources(),R.drawable.im4);
			i5 = BitmapFactory.decodeResource(getResources(),R.drawable.im5);
			i6 = BitmapFactory.decodeResource(getResources(),R.drawable.im6);
			i7 = BitmapFactory.decodeResource(getResources(),R.drawable.im7);
			i8 = BitmapFactory.decodeResource(getResources(),R.drawable.im8);


		}
		
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}
		
	
		@Override
		public void onVisibilityChanged(boolean visible) {
			// Posting r starts the frame loop; removeCallbacks drops the pending frame so drawing
			// stops while hidden.
			this.visible = visible;
			if (visible){
				handler.post(r);
			}
			else{
				handler.removeCallbacks(r);
			}
		}
 
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder){
			super.onSurfaceDestroyed(surfaceHolder);
			// Clearing the flag stops a draw() already in progress from reposting itself.
			this.visible = false;
			handler.removeCallbacks(r);
		}
 
		public void draw (){
			try {
				// Read on every frame, so a changed setting shows on the next frame; "Default" is
				// used when the key is unset.
				imagetype=pref.getString("image", "Default");
						
				holder = getSurfaceHolder();
				try
				{
					// lockCanvas can return null, for example before the surface exists; the frame
					// is then skipped but still rescheduled.
					c = holder.lockCanvas();
					
					if (c != null) {
						c.drawColor(Color.BLACK);
						in = getAssets().open("("+ count +").jpg");
						background= BitmapFactory.decodeStream(in);
						in.close();
						// A null source rect scales the whole bitmap into rec, and the paint's
						// bitmap filtering smooths that scaling.
						c.drawBitmap(background,null ,rec,p);	
						// Trace: 1 becomes 2, 2 > 1 resets it to 1, so the next frame opens the
						// same asset.
						count=count+1;
						if(count>1)
							
						count=1;
						
						// overlay chosen in the settings; each key draws the previous image
						if (imagetype.equals("Default")){
						// A value matching none of these keys leaves only the background drawn.
						c.drawBitmap(i8,null ,rec,p);
						}
						else if (imagetype.equals("im1")){
						c.drawBitmap(i8,null ,rec,p);
						}	
						else if (imagetype.equals("im2")){
						c.drawBitmap(i1,null ,rec,p);
						}	
						else if (imagetype.equals("im3")){
						c.drawBitmap(i2,null ,rec,p);
						}	
						else if (imagetype.equals("im4")){
						c.drawBitmap(i3,null ,rec,p);
						}	
						else if (imagetype.equals("im5")){
						c.drawBitmap(i4,null ,rec,p);
						}
						else if (imagetype.equals("im6")){
						c.drawBitmap(i5,null ,rec,p);
						}	
						else if (imagetype.equals("im7")){
						c.drawBitmap(i6,null ,rec,p);
						}	
						else if (imagetype.equals("im8")){
						c.drawBitmap(i7,null ,rec,p);
						}	



						
					}
				} finally {
					if (c != null)
						holder.unlockCanvasAndPost(c);
					// Removing first keeps at most one frame pending; 20 ms between frames caps
					// the loop near 50 per second.
					handler.removeCallbacks(r);
					if (visible) {
						handler.postDelayed(r, 20);
					}
				}
			} catch (Exception e) {
				// Errors reach here after the inner finally has already scheduled the next frame,
				// so the loop keeps running.
				Toast.makeText(MainActivity.this, e.toString(), 100000).show();
			}

		}
	}
}
