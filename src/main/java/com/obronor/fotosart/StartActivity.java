/*
 * Splash screen that shows an ad banner and starts a request whose reply sets the static showAds
 * flag. After four seconds it opens MenuActivity and finishes itself, so Back does not return
 * here.
 */
package com.obronor.fotosart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;

import com.obronor.fotos.R;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.utils.CommonUtils;

public class StartActivity extends Activity
{
	/**
	 * Public static so other classes can read them without an instance; showAds stays false unless
	 * a progress reply arrives.
	 */
	public static boolean showAds = false;	
	public static boolean firstLaunch = true;
	public static boolean adShown = false;
	
	Runnable openMenuRunnable = new Runnable() 
	{		
		@Override
		public void run() 
		{     				
			try 
			{										
				Intent intent = new Intent(StartActivity.this, MenuActivity.class);
    	    	startActivity(intent);
    	    	// Finishing removes the splash from the back stack.
    	    	finish();    	    	
			}  
		    catch(Exception e) 
		    {
		    	
		    }			
		}
	};	

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        
        LinearLayout lBanner = (LinearLayout) findViewById(R.id.adViewArea);
        CommonUtils.loadAdBanner(lBanner);
        
        try
        {
            
    		PhotoLoader loader = new PhotoLoader(StartActivity.this, "", "http://photos.example:86/photo.ashx?action=SHOWADSFULL", new StringListener() 
            {         
                @Override
                public void onStart(String result) 
                {
                    
                }
         
                @Override
                public void onProgress(String result) 
                {
                	// Any reply that contains TRUE anywhere turns ads on; any other reply turns
                	// them off.
                	if(result.indexOf("TRUE") >= 0)
                		showAds = true;
                	else
                		showAds = false;
                }
         
                @Override
                public void onError(String result) 
                {         
                    
                }
            });      
    		loader.load();
        }
        catch(Exception ex)
        {
        	
        }
        
        // Cleared right after the request starts, whether or not it succeeds.
        firstLaunch = false;			
        
        final Handler handler = new Handler();
		// The Handler is created on the main thread, so the runnable runs there.
		handler.postDelayed(openMenuRunnable, 4000L);        
    }   
}
