/*
 * Static helpers for files on external storage: bitmaps are saved as PNG and read back from
 * baseDir/dir/filename, and isCached checks whether that file exists, so saveBitmap writes a given
 * name only once. writeText and readText keep strings in the app's private file area instead and
 * swallow their errors.
 */
package com.obronor.lib.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ImageFiles {
    public static String baseDir=Environment.getExternalStorageDirectory().toString()+"/";
    
    /**
     * Returns false in every path, so callers cannot tell from the result whether a write
     * happened.
     */
    public static Boolean saveBitmap(Context context,String dir,String filename,Bitmap bmp)
    {
        String pathtosave=getDirPath(dir);
        // An existing file is never overwritten, so a different bitmap saved under the same name
        // is ignored.
        if(!isCached(dir, filename)){
           //not cached yet, save as a file
            File path=new File(pathtosave);
            if(!path.exists())
                path.mkdirs();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole PNG is built in memory before the file is written.
            bmp.compress(Bitmap.CompressFormat.PNG,100,baos);
            File f = new File(path, filename);
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(baos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the media scanner is told about the file whether or not
            // the write succeeded.
            MediaScannerConnection.scanFile(context, new String[] { pathtosave+filename },
                    new String[] { "image/*" },null);
        }
        
        return false;
    }

    public static Bitmap loadBitmap(String dir,String filename)
    {
        // Gives null when the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(getDirPath(dir)+filename);
    }
    
    public static Boolean isCached(String dir,String filename){
    	// Any exception while building the path yields false.
    	Boolean ret=false;
    	try{
	        File path=new File(getDirPath(dir), filename);
	        if(path.exists())
	        	ret= true;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return ret;
    }
    
    public static String getDirPath(String subdir){
        // For example, subdir "a" gives baseDir + "a/", so callers append a bare filename.
        return baseDir+subdir+"/";
    }
  	
  	public static void writeText(Context context,String text,String filename) {
  		try {
  			// MODE_PRIVATE replaces any existing content; I/O errors are ignored without a trace.
  			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
  			outputStreamWriter.write(text);
  			outputStreamWriter.close();
  		}
  		catch (IOException e) {
  		} 
  	}
  
  	public static String readText(Context context,String filename) {
  		String ret = "";
  		
  		try {
  			InputStream inputStream = context.openFileInput(filename);
  			
  			if ( inputStream != null ) {
  				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
  				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
  				String receiveString = "";
  				StringBuilder stringBuilder = new StringBuilder();
  				
  				// Lines are joined without separators, so a file holding "a" and "b" on two lines
  				// reads back as "ab"; a missing file or an I/O error gives "".
  				while ( (receiveString = bufferedReader.readLine()) != null ) {
  					stringBuilder.append(receiveString);
  				}
  				
  				inputStream.close();
  				ret = stringBuilder.toString();
  			}
  		}
  		catch (FileNotFoundException e) {
  		} catch (IOException e) {
  		}
  		
  		return ret;
  	}
  	
}
