/*
 * Shows the edited image saved at CommonUtils.savedPath under an ad banner, and lets the user
 * share it, save a copy to the pictures folder, or discard it with Back. Share buttons start a
 * ShareTask. The task shows a loading dialog, waits a second, then opens a chooser of ACTION_SEND
 * targets whose package or activity name contains the chosen keyword. The progressDialog and
 * shareLaunched fields link the task's steps, so its last step knows whether to show an install
 * prompt.
 */
package com.obronor.fotosart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obronor.fotos.R;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity
{
	
	/**
	 * Decoded in onCreate and read only by SaveGalleryOnclick; sharing sends the file path
	 * instead.
	 */
	Bitmap bitmap = null;
	Boolean shareLaunched = false;
	String shareUrl;
	LoadingDialog progressDialog;	

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        LinearLayout lBanner = (LinearLayout) findViewById(R.id.adViewArea);
        CommonUtils.loadAdBanner(lBanner);       
        // Store listing of this app's own package, attached as EXTRA_TEXT to every share.
        shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // Must run before any save, since SaveGalleryOnclick compresses this bitmap instead of
        // rereading the file.
        bitmap = CommonUtils.decodeFile(CommonUtils.savedPath);   
        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setImageBitmap(bitmap);        
    }
    
    @Override
	public void onBackPressed()
	{  
		// Removes the saved image when the user backs out, and rescans the path so the media store
		// drops its entry. Errors are only printed, and finish runs either way.
		try
		{
			File f1 = new File(CommonUtils.savedPath);
			if(f1.exists())
			{
				if(f1.delete())
				{
					Log.i("XAO", "Image deleted.");
					String[] filesToscan  = {CommonUtils.savedPath};
			        MediaScannerConnection.scanFile(this,filesToscan, null, null);					
				}
			}
		}
		catch(Exception ex)
		{					
			ex.printStackTrace();
		}	 	
		finish();				
	}
    
    @Override
	protected void onResume()
	{
		super.onResume();
	}
   
    public void showToast(String msg)
    {
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
      
    public void ShareTwitterOnclick(View v)
    {
    	// Twitter and Instagram are checked here first. Facebook and email rely on shareToApps
    	// finding no match, which ends in the install toast.
    	if(isPackageInstalled("com.twitter.android"))
    	{
    		new ShareTask().execute(new String[]{"twitter"});
    	}
    	else
    		showToast("Install Twitter to share your image");
    }
    
    public void ShareFbOnclick(View v)
    {
    	new ShareTask().execute(new String[]{"facebook"});    		   	
    }    

    public void ShareIntagramOnclick(View v)
    {
    	if(isPackageInstalled("com.instagram.android"))
    	{
    		new ShareTask().execute(new String[]{"instagram"});
    	}
    	else
    		showToast("Install Instagram to share your image");
    }
    
    private boolean isPackageInstalled(String packagename) 
    {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed,
        // which is the only way found becomes false.
        boolean found = true;
        try 
        {
            getPackageManager().getApplicationInfo(packagename, 0);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            found = false;
        }
        return found;
    }
    
    public void ShareEmailOnclick(View v)
    {
    	new ShareTask().execute(new String[]{"gmail"});
    }
    
    @SuppressWarnings("deprecation")
	public void SaveGalleryOnclick(View v)
    {
    	// Shows a dialog that can't be cancelled, then saves two seconds later on the main thread
    	// through a Handler created here.
    	try
		{
    		progressDialog = new LoadingDialog(ShareActivity.this, "Saving ...");
    		progressDialog.setCancelable(false);    		
    		progressDialog.show();
		}
		catch(Exception e)
	    {
			
	    }
    	
    	Handler h = new Handler();
    	h.postDelayed(new Runnable() 
    	{
			
			@Override
			public void run() 
			{
				try
				{				
					// Strips '-', '_' and ':' from the timestamp, and the file name is what
					// remains plus .jpg.
					String timstamp = CommonUtils.getTimestamp();    	        
		    	    timstamp = CommonUtils.removeChar(timstamp, '-');
		    	    timstamp = CommonUtils.removeChar(timstamp, '_');
		    	    timstamp = CommonUtils.removeChar(timstamp, ':').trim();   		
		    	    String fileName = timstamp + ".jpg";
		    	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    	    // Compresses at full JPEG quality into memory first; closing a
		    	    // ByteArrayOutputStream has no effect, so toByteArray still works below.
		    	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		    	    bytes.close();

		    	    File f = new File(CommonUtils.getPicturesDir(), fileName);	    				                	    				        
		    	    f.createNewFile();
		    	    FileOutputStream fos = new FileOutputStream(f);
		    	    fos.write(bytes.toByteArray());
		    	    fos.close();
		    	    String link = CommonUtils.getPicturesDir() + f.getName();
		    	    String[] filesToscan  = {link};
			        String[] filesToscanType = {"image/*"};
			        MediaScannerConnection.scanFile(ShareActivity.this,filesToscan, filesToscanType, null);
		    	    showToast("Photo saved to phone storage or SD card (" + Environment.DIRECTORY_PICTURES + ")");				            	    
				}
				catch(Exception ex)
				{
					showToast("Image can't share, Please try later");
					
				}
				// Sits outside the try, so the dialog is dismissed after both success and failure.
				progressDialog.dismiss();
			}
		}, 2000L);
    	
    }
    
    public void SaveMoreOnclick(View v)
    {  
    	CommonUtils.shareImage(this, CommonUtils.savedPath);     	
    }    
    
    /**
     * Queries every activity that accepts an image/jpeg ACTION_SEND and keeps one intent per
     * match, where a match is a lowercase package or activity name containing api. For api
     * "twitter", the package com.twitter.android matches.
     */
    private void shareToApps(String api, String jpegFileName, String description)
    {
    	try
    	{
    		List<Intent> targetedShareIntents = new ArrayList<Intent>();
	        Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("image/jpeg");
	        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
	        if (!resInfo.isEmpty())
	        {
	        	Intent targetedShare = null;	        	
	        	
	            for (ResolveInfo info : resInfo)
	            {
	            	targetedShare = new Intent(android.content.Intent.ACTION_SEND);
	                targetedShare.setType("image/jpeg"); 
	                if(info.activityInfo.packageName.toLowerCase().contains(api) || info.activityInfo.name.toLowerCase().contains(api))
	                {
	                	targetedShare.putExtra(Intent.EXTRA_TEXT, description);
		                // Each kept intent carries the same file Uri and text and is pinned to one
		                // package, so each chooser entry opens that app directly.
		                targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(jpegFileName)));
		                targetedShare.setPackage(info.activityInfo.packageName);
		                targetedShareIntents.add(targetedShare);
	                }
	            }
	            
	            // The first match becomes the chooser's base intent and the rest are added as
	            // initial intents. With no match, remove(0) throws, the catch clears
	            // shareLaunched, and the task later shows the install toast.
	            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
	            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
	            startActivity(chooserIntent);
	            shareLaunched = true;
	        }
    	}
    	catch(Exception ex)
    	{
    		shareLaunched = false;
    	}        
    }
    
    /**
     * Runs one share: dialog in onPreExecute on the UI thread, shareTo in doInBackground,
     * dismissal in onPostExecute.
     */
    private class ShareTask extends AsyncTask<Object, Object, Object>
    {
    	/**
    	 * Name used in the install toast; stays null if the keyword matches none of the four
    	 * cases.
    	 */
    	String target;    	
    	Context context = ShareActivity.this;
    	
    	@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
	    	try
			{
	    		progressDialog = new LoadingDialog(context, "Please wait...");
	    		progressDialog.setCancelable(false);    		
	    		progressDialog.show();
			}
			catch(Exception e)
		    {
				
		    }   
		}

		@Override
		protected Object doInBackground(Object... params) 
		{
			// execute(new String[]{...}) passes the array itself as the varargs parameter, so the
			// cast to String[] succeeds.
			return shareTo((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{	
			dismissAndNotify((Void) result);
		}

		protected Void shareTo(String... targets) 
		{
			try
            {
            	// One-second pause before building the chooser; an interrupt goes to the empty
            	// catch and skips the share.
            	Thread.sleep(1000);                   	
            	
            	if(targets[0].equals("twitter"))
            	{
            		target = "twitter";
            		shareToApps("twitter", CommonUtils.savedPath.toString(), shareUrl);
            	}
            	else if(targets[0].equals("gmail"))
            	{
            		target = "gmail";
            		shareToApps("gmail", CommonUtils.savedPath.toString(), shareUrl);
            	}
            	else if(targets[0].equals("instagram"))
            	{
            		target = "instagram";
            		shareToApps("instagram", CommonUtils.savedPath.toString(), shareUrl);
            	}
            	else if(targets[0].equals("facebook"))
            	{
            		target = "facebook";
            		shareToApps("facebook", CommonUtils.savedPath.toString(), shareUrl);
            	}
            }
            catch(Exception ex)
            {
            	
            }
			return null;
		}
		
		protected void dismissAndNotify(Void result) 
		{
			super.onPostExecute(result);
			try
			{
				progressDialog.dismiss();
				// A false flag means shareToApps found no target or failed, so the user is told to
				// install the app.
				if(!shareLaunched)
					showToast("Install " + target + " to share your image");
			}
			catch(Exception e)
		    {
				
		    }	        		
		}
    }    
        
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	System.gc();
    }
}
