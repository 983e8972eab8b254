/*
 * Grid or list adapter showing one picture per PhotoItem of an Album, inflating image_item rows
 * and reusing them through a ViewHolder stored as the row's tag. Each picture comes from the first
 * source that has it: the bitmap already held on the item, a saved file in the thumbnail
 * directory, or a download of items.path plus item.path. A downloaded bitmap is kept on the item
 * and saved to disk, so later calls use the faster sources. Items whose id is -1 show the logo
 * drawable instead.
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

public class ImageAdapter extends BaseAdapter {
    
    private Context context;
    public Album items;
    
    ImageLoader imageLoader = null;
    
    public String rootPath = Environment.getExternalStorageDirectory().toString() + "/";
    
    public ImageAdapter(Context pContext, Album items) {
        context = pContext;
        this.items =items;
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
        
        // Positions index straight into the album's list, which also supplies the count and the
        // items.
        final PhotoItem item=items.items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.image_item, null);
            
            holder.image = (ImageView)convertView.findViewById(R.id.imageView);
            
            convertView.setTag(holder);
            // Set only when a new row is inflated, so a recycled row leaves item.extraData as it
            // was.
            item.extraData=convertView;
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // An id of -1 marks an item with no image source.
        if(item.id!=-1){
        	if(item.thumbnail!=null){
        		//using cached thumbnail
            	holder.image.setImageBitmap(item.thumbnail);
            }else if(ImageFiles.isCached(context.getString(R.string.album_thumbnail_dir),item.getXmlPath())){
            		// Files are keyed by item.getXmlPath() inside the album_thumbnail_dir folder;
            		// the loaded bitmap is kept on the item so the next call skips the disk.
            		Bitmap bmp=ImageFiles.loadBitmap(context.getString(R.string.album_thumbnail_dir),item.getXmlPath());
            		holder.image.setImageBitmap(bmp);
            		item.thumbnail=bmp;
            }else{
            	//from online resources
            	UrlImageViewHelper.setUrlDrawable(holder.image, items.path+item.path, new UrlImageViewCallback(){
            		@Override
               		public void onLoaded(ImageView image,Bitmap bmp,String url, boolean loaded) {
            			// A failed download leaves thumbnail null, so the next getView for this
            			// item tries the network again.
            			if(null==bmp)return;
                        item.thumbnail=bmp;
                        String pathname=item.getXmlPath();
                        ImageFiles.saveBitmap(context,context.getString(R.string.album_thumbnail_dir), pathname, bmp);
                	}
            	});
            }
        }else{//load default pic
        	holder.image.setImageResource(R.drawable.logo);
        }     
        return convertView;
    }
    
    class ViewHolder {
        ImageView image;
    }
}
