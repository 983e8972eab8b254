/*
 * Adapter that shows a thumbnail for each PhotoItem in an Album using the thumbnail_item layout,
 * with rows recycled through a ViewHolder kept in each row's tag. For each position it takes the
 * bitmap from the item if it has one, else from the saved thumbnail file, else downloads it from
 * the album path joined with the item path. The download callback stores the bitmap on the item
 * and writes it to the thumbnail directory, so each image is fetched from the network only until
 * one download succeeds. Items with id -1 get the logo drawable.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.res.R;
import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.PhotoItem;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ThumbnailAdapter2 extends BaseAdapter {
    
    private Context context;
    public Album items;
    
    ImageLoader imageLoader = null;
    
    public String rootPath = Environment.getExternalStorageDirectory().toString() + "/";
    
    public ThumbnailAdapter2(Context pContext, Album items) {
        context = pContext;
        this.items = items;
    }
    
    public int getCount() {
        return items.items.size();
    }
    
    public Object getItem(int position) {
        return items.items.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // The album's list is the only data source, so positions map directly onto it.
        final PhotoItem item = items.items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.thumbnail_item, null);
            
            holder.image = (ImageView)convertView.findViewById(R.id.imageView);
            
            convertView.setTag(holder);
            // Only a freshly inflated row is recorded on the item; recycled rows do not update
            // extraData.
            item.extraData = convertView;
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // An id of -1 skips all loading and shows the default picture.
        if (item.id != -1) {
            if (item.thumbnail != null) {
                //using cached thumbnail
                holder.image.setImageBitmap(item.thumbnail);
            } else if (ImageFiles.isCached(context.getString(R.string.album_thumbnail_dir), item.getXmlPath())) {
                // The thumbnail file is named by item.getXmlPath() under the album_thumbnail_dir
                // folder; keeping the bitmap on the item lets the next call skip this disk read.
                Bitmap bmp = ImageFiles.loadBitmap(context.getString(R.string.album_thumbnail_dir), item.getXmlPath());
                holder.image.setImageBitmap(bmp);
                item.thumbnail = bmp;
            } else {
                //from online resources
                UrlImageViewHelper.setUrlDrawable(holder.image, items.path + item.path, new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView image, Bitmap bmp, String url, boolean loaded) {
                        // Without a bitmap nothing is stored, so a later getView retries the
                        // download.
                        if (null == bmp) {
                            return;
                        }
                        
                        item.thumbnail = bmp;
                        String pathname = item.getXmlPath();
                        // Saving under the same getXmlPath() name lets the isCached check find
                        // this file on later calls.
                        ImageFiles.saveBitmap(context, context.getString(R.string.album_thumbnail_dir), pathname, bmp);
                    }
                });
            }
        } else {
            //load default pic
            holder.image.setImageResource(R.drawable.logo);
        }
        return convertView;
    }
    
    class ViewHolder {
        ImageView image;
    }
}
