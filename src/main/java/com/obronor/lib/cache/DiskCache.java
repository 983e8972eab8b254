/*
 * Picks a folder for downloaded images and maps each URL to a file in it.
 */
package com.obronor.lib.cache;

import android.content.Context;
import android.os.Environment;

import com.app.res.R;

import java.io.File;

public class DiskCache {
    private File dir;
    /**
     * Uses album_online_dir on mounted external storage, else the app's cache directory, creating
     * it if absent.
     */
    public DiskCache(Context context){
        //Find the dir to save cached images
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            dir=new File(Environment.getExternalStorageDirectory(),context.getString(R.string.album_online_dir));
        else
            dir=context.getCacheDir();
        if(!dir.exists())
            dir.mkdirs();
    }
    
    public File getFile(String url){
        // The name is the decimal hashCode, possibly negative, so URLs with equal hashes share one
        // file.
        String filename=String.valueOf(url.hashCode());
        return new File(dir, filename);
        
    }

}
