/*
 * Loads images into ImageViews in the background: display uses the in-memory cache when it can and
 * otherwise queues a LoadTask on a five-thread pool. The task gets a bitmap through loadBitmap,
 * which tries a local decode and then an HTTP download into a DiskCache file, stores it in memory
 * and posts a DisplayTask to the Handler so the view is set on the Handler's thread. imageTags
 * records the latest URL requested for each view, and every stage checks it so that work for a
 * view since bound to another URL is dropped.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.obronor.lib.cache.DiskCache;
import com.obronor.lib.cache.MemoryCache;
import com.obronor.lib.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    MemoryCache memoryCache=new MemoryCache();
	/**
	 * Weak keys let discarded views be collected; the map is synchronized because pool threads
	 * read it while display writes it.
	 */
	private Map<ImageView, String> imageTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Bound to the Looper of the thread that builds this loader, which is where DisplayTask runs.
     */
    Handler handler = new Handler();//handler to display images in UI thread
    DiskCache diskCache;
    ExecutorService executor; 
    
    public ImageLoader(Context context){
        diskCache = new DiskCache(context);
        executor=Executors.newFixedThreadPool(5);
    }

    public void display(String url, ImageView imageView) {
    	// The tag is recorded first so that any earlier pending load for this view sees itself as
    	// reused and is dropped.
    	imageTags.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if(bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
        {
            submitLoad(url,imageView);
            // Clears the old picture of a recycled view until the load finishes.
            imageView.setImageDrawable(null);
        }
    }
    
    
    private void submitLoad(String url, ImageView imageView)
    {
    	LoadRequest loadReq = new LoadRequest(url, imageView);
    	executor.submit(new LoadTask(loadReq));
    }

    public Bitmap loadBitmap(String url) {
        File f = diskCache.getFile(url);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Treats url as a local file path; if it decodes, the bitmap is returned with no network
        // access.
        Bitmap fileBitmap = BitmapFactory.decodeFile(url, options);
        if(fileBitmap != null)
            return fileBitmap;
        //from web
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            // Connect and read each time out after 30 seconds, so a stalled server cannot hold a
            // pool thread indefinitely.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            CommonUtils.copyStream(is, os);
            os.close();
            return decodeFile(f);
        } catch (Throwable ex){
           ex.printStackTrace();
           if(ex instanceof OutOfMemoryError)
               memoryCache.clear();
           return null;
        }
    }
    
    private Bitmap decodeFile(File f){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();
 
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            FileInputStream stream2=new FileInputStream(f);
            // Full decode with default options; a missing file returns null quietly, while other
            // I/O errors print a trace first.
            Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
			e.printStackTrace();
		}
        return null;
    }

    /**
     * True when the view's current tag is absent or names a different URL, e.g. a view now tagged
     * "b" checked for a request of "a" gives true.
     */
    boolean isReused(LoadRequest loadReq)
    {
    	String tag = imageTags.get(loadReq.imageView);
    	if(tag == null || !tag.equals(loadReq.url))
    		return true;
    	
    	return false;
    }
    /**Task for the queue**/    
    private class LoadRequest {   
    	public String url;   
    	public ImageView imageView;
    	
        public LoadRequest(String url, ImageView imageView) {   
            this.url = url;   
            this.imageView = imageView;   
        }
       
    }      
    class LoadTask implements Runnable {
        LoadRequest request;
        LoadTask(LoadRequest loadReq){
            request = loadReq;
        }
        @Override
        public void run() {
        	try{	
        		// Skips the download entirely if the view moved on while the request waited in the
        		// queue.
        		if(isReused(request))
        			return;
        		
	            Bitmap bmp=loadBitmap(request.url);
	            memoryCache.put(request.url, bmp);
	            // Checked again because the view may be rebound during the download; the bitmap
	            // stays in the memory cache either way.
	            if(isReused(request))
        			return;
	            handler.post(new DisplayTask(bmp, request));
        	}catch(Throwable th){
        		th.printStackTrace();
        	}
        }
    }
    
    //Used to display bitmap in the UI thread
    class DisplayTask implements Runnable
    {
    	Bitmap bitmap;
    	LoadRequest request;
    	public DisplayTask(Bitmap bitmap,LoadRequest request){
    		this.bitmap=bitmap;
    		this.request=request;
    	}
    	
    	public void run()
    	{
    		// Final check on the Handler's thread; a null bitmap clears the view.
    		if(!isReused(request))
    		{
	    		if(bitmap!=null)
	    			request.imageView.setImageBitmap(bitmap);
	    		else
	    			request.imageView.setImageDrawable(null);
    		}
    	}
    }

}
