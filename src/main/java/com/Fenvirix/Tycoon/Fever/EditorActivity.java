/*
 * Runs a photo collage editor: on creation it asks a multi-pick activity for images and loads the
 * returned paths into a PhotoSortrView. The user can then change its background image or color,
 * add stickers, remove the selected item, save, set a wallpaper or share. Toolbar buttons switch
 * one horizontal list between three adapters, and the shared modeItem field tells the list's click
 * handler how to read the tapped position. Save, wallpaper and share all go through saveImage,
 * which renders the view's drawing cache to a JPEG; the wallpaper path then runs a crop activity
 * and finishes in onActivityResult. Most user actions bump a counter on MainActivity and pass the
 * new count to the interstitial ad helper.
 */
package com.Fenvirix.Tycoon.Fever;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AndroidFileIO;
import com.helper.FileIO;
import com.helper.HorizontalListView;
import com.helper.ImageHelper;
import com.helper.InterstitialAdHelper;
import com.helper.ItemsAdapter;
import com.helper.PhotoSortrView;
import com.helper.SingleMediaScanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EditorActivity extends Activity implements PhotoSortrView.OnSelectInterface {
	/**
	 * Holds the rendered collage between capture and release; saveImage, the wallpaper fallback
	 * and onDestroy recycle it and reset it to null afterwards.
	 */
	Bitmap bitmap;
	ProgressBar progressB;
	AdView adView;
	ImageView addI, removeI, saveI, shareI, bgI, pinsI, closeI, bgColorI;
	HorizontalListView bgsListview; 
	HorizontalScrollView horizontalScrollView1;
	/**
	 * True while the save and share buttons are shown; false while the picker strip is open, which
	 * makes the back key close the strip instead of leaving.
	 */
	boolean buttonsMode = true;
	/**
	 * Set after a save or wallpaper action completes; once true, the back key finishes without the
	 * exit confirmation.
	 */
	boolean isSave = false;
	PhotoSortrView photoSorter;
	WallpaperManager wallpaperManager;
	/**
	 * Selects how a tap in bgsListview is read: 0 is a background drawable, 1 a color from
	 * R.array.colors, 2 a sticker; it has to match the adapter currently set on the list.
	 */
	int modeItem = 1;
	/**
	 * Display density, multiplied by 2 above a 9 inch diagonal and by 1.5 above 6 inches.
	 */
	float scale;
	/**
	 * Toolbar scroll offset saved when a picker opens and restored when it closes.
	 */
	int scrolToX = 0;
	InterstitialAdHelper interstitialAdHelper;
	
	public DisplayMetrics metrics;
	
	// for bgs
	private BaseAdapter bgAdapter, pinsAdapter, colorbgAdapter;
	RelativeLayout bgsContainerR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);
		wallpaperManager = WallpaperManager.getInstance(this);
		interstitialAdHelper = new InterstitialAdHelper(this);
		

		// Request code 200 marks the image pick; its result arrives in onActivityResult with the
		// chosen paths in the all_path extra.
		Intent i = new Intent("testerica.ACTION_MULTIPLE_PICK");
		startActivityForResult(i, 200);
		

		adView = (AdView) this.findViewById(R.id.adView);
		
		bgAdapter = new ItemsAdapter(this,0);
		colorbgAdapter = new ItemsAdapter(this,1);
		pinsAdapter = new ItemsAdapter(this,2);
		
		// The banner ad is requested only when Play services report SUCCESS; otherwise it stays
		// empty.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (status == ConnectionResult.SUCCESS) {
            adView.loadAd(new AdRequest.Builder().build());
        } 
		
		progressB = (ProgressBar)this.findViewById(R.id.progress);

		metrics = getResources().getDisplayMetrics();
        // For tablets!!
        double wi = (double)metrics.widthPixels / metrics.densityDpi;
        double hi = (double)metrics.heightPixels / metrics.densityDpi;
        double screenInches = Math.sqrt(wi * wi + hi * hi);
        scale = metrics.density;
        if (screenInches > 9) {
        	scale *= 2;
        }else if(screenInches > 6){
        	scale *= 1.5;
        }		
		
		bgsListview = (HorizontalListView)this.findViewById(R.id.bgListViewH);

		saveI = (ImageView) this.findViewById(R.id.saveI);
		shareI = (ImageView) this.findViewById(R.id.shareI);

		bgI = (ImageView) this.findViewById(R.id.bgI);
		bgColorI = (ImageView) this.findViewById(R.id.bgColorI);
		// add image button
		addI = (ImageView) this.findViewById(R.id.addI);
		removeI = (ImageView) this.findViewById(R.id.removeI);
		pinsI = (ImageView)this.findViewById(R.id.pinsI);
		removeI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// photoSorter stays null until the first pick returns images, so a tap before that
				// does nothing.
				if(photoSorter != null){
					photoSorter.removeSelected();
				}
			}
		});
		addI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same request code as the first pick, so the added paths go through the same
				// result branch and are handed to photoSorter with init and loadImages.
				Intent i = new Intent("testerica.ACTION_MULTIPLE_PICK");
				startActivityForResult(i, 200);
			}
		});
		bgsContainerR = (RelativeLayout)this.findViewById(R.id.bgsContainerR);
		bgsContainerR.setVisibility(View.VISIBLE);
		saveI.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
				// Index 0 saves to the gallery and index 1 sets a wallpaper; these indices must
				// stay in step with the switch cases below.
				final CharSequence[] choiceList = { getResources().getString(R.string.saveToGalery), getResources().getString(R.string.setAsWp) };

				int selected = -1; // does not select anything
				builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Save to galery option
							photoSorter.nothingSelected();
							progressB.setVisibility(View.VISIBLE);
							// A null File means the capture or write failed, so the failure toast
							// is shown and isSave stays false.
							if (saveImage(false) == null) {
								progressB.setVisibility(View.GONE);
								Toast.makeText(EditorActivity.this, getString(R.string.messageNotSaved), Toast.LENGTH_SHORT).show();
								break;
							}
							progressB.setVisibility(View.GONE);
							Toast.makeText(EditorActivity.this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
							isSave = true;
							interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
							break;
						case 1:
							// As wallpaper option
							photoSorter.nothingSelected();
							progressB.setVisibility(View.VISIBLE);
							System.gc();
							try{
								File f = saveImage(false);
								if (f == null) {
									progressB.setVisibility(View.GONE);
									Toast.makeText(EditorActivity.this, getString(R.string.messageNotSaved), Toast.LENGTH_SHORT).show();
									break;
								}
								// Asks a crop activity for a square cut (aspectX equals aspectY)
								// of 1100 by 1100 pixels, written as JPEG to the Background.jpg
								// file from getTempUri; request code 555 picks up the result.
								Intent intent = new Intent("com.android.camera.action.CROP");
							    intent.setDataAndType(Uri.fromFile(f), "image/*");
							    intent.putExtra("crop", "true");
							    intent.putExtra("outputX", 1100); // not too big
							    intent.putExtra("outputY", 1100);
							    intent.putExtra("aspectX", 1100);  // aspect ratio not too small
							    intent.putExtra("aspectY", 1100);
								intent.putExtra("output", getTempUri());
								intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
								startActivityForResult(intent, 555);
								
							 }catch (ActivityNotFoundException e) {
									// user does not have the "Crop" option
									bitmap = getViewBitmap(photoSorter);
									try {
										// Reached when no activity handles the crop action: the
										// view is captured again, stretched to the screen's pixel
										// size and set directly as wallpaper; a failed set is only
										// logged.
										wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.heightPixels, false));
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									if (bitmap != null) {
										bitmap.recycle();
										bitmap = null;
									}
									
								}
						
							// Runs after launching the crop as well as after the fallback, so the
							// success toast appears before the cropped wallpaper is applied in the
							// 555 result branch.
							progressB.setVisibility(View.GONE);
							Toast.makeText(EditorActivity.this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
							isSave = true;
							interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
							break;
							
						default:
							break;
						}
						
						/* Close dialog */
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
					}
				});
				alert.show();
			}
		});

		shareI.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				photoSorter.nothingSelected();
				AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
				// Positions 0, 1 and 2 match the switch cases below; each case checks for its app
				// before writing a share copy.
				final CharSequence[] choiceList = { "Facebook", "Twitter", "Instagram" };

				int selected = -1; // does not select anything
				builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The closing ad below runs only while noApp is still true; a launched
						// share reaches the ad through onActivityResult with request code 100
						// instead.
						boolean noApp = true;
						switch (which) {
						case 0:

							// facebook
							if (facebookInstalledOrNot(EditorActivity.this)) {
								progressB.setVisibility(View.VISIBLE);
								noApp = false;
								// saveImage(true) writes the fixed .share.jpg name; the File is
								// kept in imageForShare so the share result can delete it.
								imageForShare = saveImage(true);
								// The first argument is matched as a substring of the lowercased
								// package and activity names of ACTION_SEND handlers.
								shareVia("facebook", imageForShare, " ");
							} else {
								noApp = true;
								AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
								builder.setMessage(getString(R.string.fb_not_installed))
										.setCancelable(false)
										.setPositiveButton(R.string.ok,	new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int id) {
												dialog.dismiss();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
							}
							break;
						case 1:

							// twitter
							if (IsTwitterInstalled(EditorActivity.this)) {
								 
								progressB.setVisibility(View.VISIBLE);
								imageForShare = saveImage(true); 
								// The substring twi is the same test IsTwitterInstalled used to
								// choose this branch.
								shareVia("twi", imageForShare, " ");
							}
							else{
								noApp = true;
								AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
								builder.setMessage(getString(R.string.twitter_not_installed))
										.setCancelable(false)
										.setPositiveButton(R.string.ok,	new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int id) {
												dialog.dismiss();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
							}

							break;
						case 2:

							// instagram
							if (instagramInstalledOrNot(EditorActivity.this)) {
								noApp = false;
								progressB.setVisibility(View.VISIBLE);
								imageForShare = saveImage(true);
								shareVia("insta", imageForShare, " ");
							} else {
								noApp = true;
								AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
								builder.setMessage(getString(R.string.instagram_not_installed))
										.setCancelable(false)
										.setPositiveButton(R.string.ok,	new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int id) {
												dialog.dismiss();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
							}
							break;
						default:
							break;
						}

						/* Close dialog */
						dialog.dismiss();
						if (noApp)interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
					}
				});

				AlertDialog alert = builder.create();
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						interstitialAdHelper.showAdd(MainActivity.incrementActionCount());						
					}
				});
				alert.show();
			}
		});

		// Adapter for backgrounds
		bgsListview.setAdapter(bgAdapter);
		bgsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int identif;
				// In mode 0, position 0 maps to R.drawable.bg and any other position n is looked
				// up by the name bgn, e.g. position 3 gives bg3. In color mode the position
				// indexes R.array.colors and the entry goes through Color.parseColor, so every
				// entry must be a color string that method accepts.
				if(modeItem == 0){
				if(position == 0)
				 identif = R.drawable.bg;
				
				else				
				 identif = getResources().getIdentifier("bg" + String.valueOf(position), "drawable", getPackageName());
					// getIdentifier returns 0 for an unknown name, so a position without a
					// matching drawable changes nothing.
					if (identif > 0) {						
						photoSorter.setBackgroundResource(identif);
						
					}
				}else if(modeItem == 1){
					//color
					photoSorter.setBackgroundColor(Color.parseColor(getResources().getStringArray(R.array.colors)[position]));
				}else{					
						// Stickers are offset by one: position 0 loads pin1, position 4 loads
						// pin5, and the found drawable is added to the collage as a new image.
						identif = getResources().getIdentifier("pin" + String.valueOf(position+1), "drawable", getPackageName());
					if(identif > 0){
						photoSorter.addImage(identif, true);
					}
				}
				// Every tap in the strip counts as one action for the interstitial helper.
				interstitialAdHelper.showAdd(MainActivity.incrementActionCount());

			}
			
		});
		closeI = (ImageView)this.findViewById(R.id.closeI);
		closeI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonsMode = true;
				hideBgsAndShowAllButtons();
				// The scroll is posted so it runs on a later pass of the UI thread, after the
				// buttons have been made visible again.
				horizontalScrollView1.post(new Runnable() {
				    public void run() {
				    	horizontalScrollView1.scrollTo(scrolToX, 0);
				   }
				});
				interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
			}
		});
		
		bgI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Remembers where the toolbar was scrolled so closing the strip returns to the
				// same spot.
				scrolToX = horizontalScrollView1.getScrollX();
				modeItem = 0;
				// closeI's icon is switched to match the mode being opened.
				closeI.setImageResource(R.drawable.bg_btn);
				
				// Setting the adapter here replaces whichever mode the strip showed before.
				bgsListview = (HorizontalListView)findViewById(R.id.bgListViewH); 
				bgsListview.setAdapter(bgAdapter);
				
				buttonsMode = false;
				saveI.setVisibility(View.GONE);
				shareI.setVisibility(View.GONE);
				bgsContainerR.setVisibility(View.VISIBLE);
				interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
			}
		});
		pinsI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrolToX = horizontalScrollView1.getScrollX();
				modeItem = 2;
				closeI.setImageResource(R.drawable.sticker_btn);
				
				bgsListview = (HorizontalListView)findViewById(R.id.bgListViewH); 
				bgsListview.setAdapter(pinsAdapter);				
				
				buttonsMode = false;
				saveI.setVisibility(View.GONE);
				shareI.setVisibility(View.GONE);
				bgsContainerR.setVisibility(View.VISIBLE);
				interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
			}
		});
		bgColorI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrolToX = horizontalScrollView1.getScrollX();
				modeItem = 1;
				closeI.setImageResource(R.drawable.bg_colorbtn);
				bgsListview = (HorizontalListView)findViewById(R.id.bgListViewH); 
				bgsListview.setAdapter(colorbgAdapter);
				
				buttonsMode = false;
				saveI.setVisibility(View.GONE);
				shareI.setVisibility(View.GONE);
				bgsContainerR.setVisibility(View.VISIBLE);
				interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
			}
		});
		// Assigned last in onCreate; the click handlers above read it only when clicked, after
		// this line has run.
		horizontalScrollView1 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {

		// Back first closes an open picker strip; only from the button view does it exit, asking
		// for confirmation unless something was saved.
		if (buttonsMode) {
			if(isSave){
				finish();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.exitDialog))
						.setCancelable(false)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) { 
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			buttonsMode = true;
			hideBgsAndShowAllButtons();
			horizontalScrollView1.post(new Runnable() {
			    public void run() {
			    	horizontalScrollView1.scrollTo(scrolToX, 0);
			   }
			});
			interstitialAdHelper.showAdd(MainActivity.incrementActionCount());
		}
	}

	/**
	 * The list reset is posted so scrollTo(0) runs after the visibility change, and the next
	 * opening of the strip starts from the first item.
	 */
	public void hideBgsAndShowAllButtons(){
		saveI.setVisibility(View.VISIBLE);
		shareI.setVisibility(View.VISIBLE);
		bgsContainerR.setVisibility(View.GONE);
		bgsListview.post(new Runnable() {
			
			@Override
			public void run() {
				bgsListview.scrollTo(0);				
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// photoSorter is null when no images were ever loaded.
		if(photoSorter != null)photoSorter.unloadImages();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
 
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		 boolean bRet = false;

		 switch (keyCode) 
		 {
			// The D-pad center key is passed to photoSorter and consumed; any other key falls
			// through to the default handling.
			case KeyEvent.KEYCODE_DPAD_CENTER:

					 photoSorter.trackballClicked();
					 bRet = true;
				 

		 }

		 if (!bRet) {
			 bRet = super.onKeyDown(keyCode, event);
		 }

		 return bRet;
	}	
	/**
	 * Set by the share branches to the file written with saveImage(true); read and deleted when
	 * the share chooser returns with code 100.
	 */
	File imageForShare;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes back from the share chooser whatever the result code; the share copy is
		// deleted and the media scanner is run on its path.
		if(requestCode == 100){
			if(imageForShare != null){
				imageForShare.delete();
				new SingleMediaScanner(EditorActivity.this, imageForShare);				
				progressB.setVisibility(View.GONE);
			}
			interstitialAdHelper.showAdd(MainActivity.incrementActionCount());

		}else if(requestCode ==200 && resultCode == RESULT_OK){
			//multi pick
			String[] all_path = data.getStringArrayExtra("all_path");
			if(all_path.length != 0){
		    	ArrayList<String> imagesPath = new ArrayList<String>();
		    	photoSorter = (PhotoSortrView)findViewById(R.id.imageI);
				photoSorter.setListener(this);
				for(String string : all_path){
				 imagesPath.add(string);
				}
				bgsContainerR.setVisibility(View.INVISIBLE);
				photoSorter.init(imagesPath);
				photoSorter.loadImages();
				
				progressB.setVisibility(View.GONE);
		    	// Both timers start together; the 400 ms one fires first and scrolls the toolbar
		    	// to x 1000, then the 1800 ms one scrolls it back to 0. Their 20 ms ticks do
		    	// nothing.
		    	new CountDownTimer(1800,20) {

					@Override
					public void onTick(long millisUntilFinished) {
					}
					
					@Override
					public void onFinish() {
						horizontalScrollView1.smoothScrollTo(0, 0);						
					}
				}.start();
		    	
		    	new CountDownTimer(400,20) {
					
					@Override
					public void onTick(long millisUntilFinished) {
					}
					
					@Override
					public void onFinish() {
						horizontalScrollView1.smoothScrollTo(1000, 0);						
					}
				}.start();
			}else{
				finish();
			}
		}else if(requestCode ==555 && resultCode == RESULT_OK){
			// Same folder and Background.jpg name that getTempFile created as the crop output, so
			// this reads the cropped result.
			String putanja=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getPackageName()+File.separator;
			String fileName="Background.jpg";
			String wallpaper = putanja+fileName;
		    if (new File(wallpaper).exists()) {
		       	// Decoded with sampling toward the screen's pixel size, set as wallpaper, then
		       	// recycled.
		       	Bitmap bitmap =  ImageHelper.decodeSampledBitmapFromResource(wallpaper, metrics.widthPixels, metrics.heightPixels);
		        try {
		        	wallpaperManager.setBitmap(bitmap);
		        	Toast.makeText(EditorActivity.this, "Done", Toast.LENGTH_SHORT).show();
		        	if (bitmap != null)bitmap.recycle();

		        } catch (IOException e) {
		        	e.printStackTrace();
		        }
		    }
		}else{
			// Any other result, including a cancelled first pick, closes the editor if no images
			// were ever loaded; a later cancel keeps the current collage.
			if(photoSorter == null){
				finish();
			}
		}
	}

	// Save to galery
	public File saveImage(boolean forShare) { 
   	 	// Captures photoSorter with getViewBitmap and writes it as a quality 100 JPEG through
   	 	// AndroidFileIO. Shares reuse the fixed name .share.jpg, overwriting it each time, while
   	 	// gallery saves get a millisecond timestamp name so earlier saves remain. Returns null
   	 	// when opening, compressing or closing throws.
   	 	System.gc();
   	 	bitmap = getViewBitmap(photoSorter);
         FileIO files = new AndroidFileIO(this);
         String name="";
		try {
			if(forShare){
				name = ".share.jpg";
			}else{
				name = String.valueOf(System.currentTimeMillis()) + ".jpg"; 
			}
			 OutputStream outStream = files.writeFile(name); 
	  	      if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) throw new IOException("JPEG not written");
	  	      outStream.flush();  
	  	      outStream.close();  
	  	     // The media scanner is told about the new file so galleries can list it.
	  	     new SingleMediaScanner(EditorActivity.this, files.returnFile(name));
			bitmap.recycle();
			bitmap = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	  	      
	  	      
			// Null is returned above when writing failed, so a returned File holds the whole image.
			return files.returnFile(name); 
	}	    
	    
  /**
   * Renders v through its drawing cache: caching is forced on, the cache background is set to 0
   * and a cache built with another background color is discarded first. The cache is copied with
   * createBitmap so the result outlives destroyDrawingCache, then the view's previous settings are
   * restored. Returns null when no cache could be built.
   */
  private Bitmap getViewBitmap(View v){
	        v.clearFocus();
	        v.setPressed(false);
	        final boolean willNotCache = v.willNotCacheDrawing();
	        v.setWillNotCacheDrawing(false);
	        final int color = v.getDrawingCacheBackgroundColor();
	        v.setDrawingCacheBackgroundColor(0);
	        if (color != 0) {
	            v.destroyDrawingCache();
	        }
	        v.buildDrawingCache();
	        final Bitmap cacheBitmap = v.getDrawingCache();
	        Bitmap bitmap = null;
	        if(cacheBitmap == null){
	        	bitmap = null;
	        }
	        else{
	        	bitmap = Bitmap.createBitmap(cacheBitmap);
	        	v.destroyDrawingCache();
	        	v.setWillNotCacheDrawing(willNotCache);
	        	v.setDrawingCacheBackgroundColor(color);
	        }
		return bitmap;
	    }
    
	  /**
	   * Looks up the package by its exact name; NameNotFoundException means it is not installed.
	   */
	  boolean facebookInstalledOrNot(Context c) {
		    boolean app_installed = false;
		    try {
		        c.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
		        app_installed = true;
		    } catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		    }
		    return app_installed;
		}	  
	  
	  /**
	   * Unlike the two package lookups, this asks which activities handle an image/jpeg
	   * ACTION_SEND and returns true when any lowercased package or activity name contains twi.
	   */
	  boolean IsTwitterInstalled(Context c) {
		    final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		    Intent share = new Intent(android.content.Intent.ACTION_SEND);
		    share.setType("image/jpeg");
	        boolean twitter = false;

		    final List<ResolveInfo> resInfo = c.getPackageManager().queryIntentActivities(share, 0);
		    for (final ResolveInfo info : resInfo) {
		        final Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
		        targetedShare.setType("image/jpeg");
		        if (info.activityInfo.packageName.toLowerCase().contains("twi") ||
		                info.activityInfo.name.toLowerCase().contains("twi")) {
		            targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, "Checkout my new photo! :) ");
		            targetedShare.setPackage(info.activityInfo.packageName);
		            targetedShareIntents.add(targetedShare);
		            twitter = true;
		        }        
		    }
		   return twitter;
		} 	  
	  
	  /**
	   * Same exact-name package lookup as facebookInstalledOrNot, for a different package.
	   */
	  boolean instagramInstalledOrNot(Context c) {
		    boolean app_installed = false;
		    try {
		        c.getPackageManager().getApplicationInfo("com.instagram.android", 0);
		        app_installed = true;
		    } catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		    }
		    return app_installed;
		}	    
		
		/**
		 * Keeps the image/jpeg ACTION_SEND handlers whose lowercased package or activity name
		 * contains nameApp, each targeted at its package with the text and a file Uri of
		 * imagePath. The first match becomes the chooser's main intent and the rest are added as
		 * initial intents; the chooser reports back with request code 100.
		 */
		public void shareVia(String nameApp, File imagePath, String text) {
		    // A null file means saveImage failed, so the progress bar is cleared and the failure
		    // toast shown.
		    if (imagePath == null) {
		        progressB.setVisibility(View.GONE);
		        Toast.makeText(EditorActivity.this, getString(R.string.messageNotSaved), Toast.LENGTH_SHORT).show();
		        return;
		    }
		    final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		    Intent share = new Intent(android.content.Intent.ACTION_SEND);
		    share.setType("image/jpeg");
		    final List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		    if (!resInfo.isEmpty()){
		        for (final ResolveInfo info : resInfo) {
		            final Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
		            targetedShare.setType("image/jpeg");
		            if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
		                    info.activityInfo.name.toLowerCase().contains(nameApp)) {
		                targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, text);
		                targetedShare.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(imagePath));
		                targetedShare.setPackage(info.activityInfo.packageName);
		                targetedShareIntents.add(targetedShare);
		            }        
		        } 
		        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
		        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		        startActivityForResult(chooserIntent, 100);
		    }
		}	
		
	@Override
	public void onSelectImage(int currentImageId) {
		// An id of -1 shows remove_btnsel and any other id shows remove_btn.
		if(currentImageId == -1){
			removeI.setImageResource(R.drawable.remove_btnsel);
		}else{
			removeI.setImageResource(R.drawable.remove_btn);
		}		
	}
	  private Uri getTempUri() {
		    return Uri.fromFile(getTempFile());
		}
	 
		 /**
		  * Creates the package folder under external storage and an empty Background.jpg for the
		  * crop output, ignoring a failed create; returns null when storage is not mounted.
		  */
		 private File getTempFile() {
		    if (isSDCARDMounted()) {
		       
		        String putanja=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getPackageName()+File.separator;
		    	File folderi=new File(putanja);
		    	if(!folderi.exists()){
		    		folderi.mkdirs();
		    	}
				File f = new File(putanja,"Background.jpg");
		 
				try {
				    f.createNewFile();
				} catch (IOException e) {
				}
				
		        return f;
		    } else {
		        return null;
		    }
		}	 
	  /**
	   * True only when the state equals MEDIA_MOUNTED, so a read-only mount counts as not mounted.
	   */
	  private boolean isSDCARDMounted(){
		     String status = Environment.getExternalStorageState();
		 
		     if (status.equals(Environment.MEDIA_MOUNTED))
		         return true;
		     return false;
		}	
}
