/*
 * Builds a panel of filter thumbnails and turns an effect index into a processed bitmap. The
 * constructor inflates the panel, adds it to the given parent and binds one hard-coded group; 100
 * ms later that group is selected, which renders one 70x70 thumbnail per effect index and lists
 * them. Tapping a thumbnail passes its position to the listener, and applyEffect and
 * applyLargeEffect take that same index scheme: 0 to 11 go to PhotoProcessing, 12 and up multiply
 * an overlay resource over the source. The blend methods share the scaledOverlay and overlayBitmap
 * fields, and each call recycles the previous scaled overlay.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.res.R;
import com.obronor.lib.adapter.LabelAdapter;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.Template;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.HorizontalListView;
import com.lightbox.android.photoprocessing.PhotoProcessing;

import java.util.ArrayList;
import java.util.List;

public class EffectBitmapPanel extends LoadingOverlay {

	/**
	 * Raw overlay resources, looked up by effect index minus 12; with 26 entries, overlay indices
	 * run from 12 to 37.
	 */
	public static int[] overlayResIds = { R.raw.overlay_1, R.raw.overlay_2,
			R.raw.overlay_3, R.raw.overlay_4, R.raw.overlay_5, R.raw.overlay_6, R.raw.overlay_7, R.raw.overlay_8, R.raw.overlay_9, R.raw.overlay_10, R.raw.overlay_11,
			R.raw.overlay_12, R.raw.overlay_13, R.raw.overlay_14, R.raw.overlay_15, R.raw.overlay_16, R.raw.overlay_17, R.raw.overlay_18, R.raw.overlay_19, R.raw.overlay_20,
			R.raw.overlay_21, R.raw.overlay_22, R.raw.overlay_23, R.raw.overlay_24, R.raw.overlay_25, R.raw.overlay_26 };
	
	/**
	 * Thumbnail list built once, on the first selection of the group with id 1; while it is
	 * non-null, selecting that group again does not rebuild it.
	 */
	List<Bitmap> thumbnails = null;
	String[] labels = null;
	/**
	 * Label currently shown in red. It is null until a selection finds a template with a view tag,
	 * and showGroups uses that null to schedule the automatic first selection.
	 */
	TextView selectedLabel = null;

	public EffectBitmapPanel(Context context, ViewGroup viewGroup, ObjectCallback listener) {
		this.context = context;
		this.listener = listener;
		
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup) inflater.inflate(R.layout.effects_panel, null);
		
		viewGroup.addView(container);
		((ViewGroup) container.findViewById(R.id.close_button))
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		
		// A one-entry folder whose template id 1 is the id that selectGroup checks before it
		// builds thumbnails.
		final Folder folder = new Folder();
		folder.items.add(new Template(1, "Filters"));
		showGroups(folder);
	}

	/**
	 * Binds the folder's labels, sends taps to selectGroup and, while no label is highlighted,
	 * posts a selection of index 0 to run 100 ms later on the current thread's looper; an empty
	 * folder skips that selection.
	 */
	void showGroups(final Folder folder) {
		final HorizontalListView labelList = ((HorizontalListView) container.findViewById(R.id.type_list));
		labelList.setAdapter(new LabelAdapter(context, folder));
				
		labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
				selectGroup(labelList, folder, i);
			}
		}); 
			
		if (selectedLabel == null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (folder.items.size() > 0) {
						selectGroup(labelList, folder, 0);
					}
				}
			}, 100);
		}
	
		((ViewGroup) labelList.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Highlights the tapped label when its template carries a view tag, which must be a
	 * RelativeLayout holding menu_item_text, and turns the previous label white. The template for
	 * the highlight comes from the list view, and the id check uses folder.items at the same
	 * index.
	 */
	void selectGroup(HorizontalListView labelList, Folder folder, int selectedIndex) {
		Template selectedTemplate = (Template) labelList.getItemAtPosition(selectedIndex);
		if (selectedTemplate.tag != null) {
			if (selectedLabel != null) {
				selectedLabel.setTextColor(Color.WHITE);
			}
			selectedLabel = (TextView) ((RelativeLayout) selectedTemplate.tag).findViewById(R.id.menu_item_text);
			selectedLabel.setTextColor(Color.RED);
		}
		
        Template template = folder.items.get(selectedIndex); 
        if (template.id == 1 && thumbnails == null) {
        	
        	// The loop runs i from 0 to overlayResIds.length + 11, which is 0 to 37, so 38
        	// thumbnails are added in index order and list position equals effect index; a failed
        	// effect adds null.
        	thumbnails = new ArrayList<Bitmap>();
        	// One small decoded sample is the shared input for every thumbnail effect.
        	Bitmap bitmap = CommonUtils.decodeSampledResource(context.getResources(), R.drawable.filter_sample, 70, 70);
        	// the first 12 entries are built-in filters, the rest are overlays
        	for (int i = 0; i <= overlayResIds.length + 11; i++)
        		thumbnails.add(applyEffect(i, bitmap));
        	
        	HorizontalListView imageList = (HorizontalListView) container.findViewById(R.id.item_list);
    		imageList.setAdapter(new BitmapAdapter(context, thumbnails));
    		imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		
        		@Override
        		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
        				long arg3) {
        			try {
				        // A garbage collection is requested before the position is handed on, and
				        // any exception the listener throws is caught so it never leaves the click
				        // handler.
				        System.gc();
        				if (listener != null) {
        					listener.onResult(position);
        				}
        			} catch (Exception e) {
        			}
        		}
        	});
        }
	}

	Bitmap scaledOverlay;
	Bitmap overlayBitmap;
	/**
	 * MULTIPLY paint created lazily by either apply method and passed to blendWithPaint, which
	 * replaces its shader on each call, so the paint keeps the last overlay attached.
	 */
	Paint blendPaint = null;
	
	/**
	 * Index 11 or less goes to PhotoProcessing unchanged; a larger index picks overlayResIds[i -
	 * 12], so 12 gives overlay_1 and 37 gives overlay_26, decoded at about 70x70. Any exception,
	 * including an index above 37, makes the result null.
	 */
	public Bitmap applyEffect(int i, Bitmap sourceBitmap) {
        Bitmap bitmap = null;
        if (blendPaint == null) {
        	blendPaint = new Paint();
            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
        try {
        	if (i <= 11) {
        		bitmap = PhotoProcessing.a(sourceBitmap, i, false);
    		} else {
    			bitmap = blendWithPaint(sourceBitmap, CommonUtils.decodeSampledResource(context.getResources(), overlayResIds[i - 12], 70, 70), blendPaint);
    		}
        } catch (Exception e) {
        }
		return bitmap;
    }

	/**
	 * Same index scheme as applyEffect, but the overlay is decoded at about 320x320;
	 * blendWithPaint still rescales it to the source size, so the decode size sets only how much
	 * overlay detail survives.
	 */
	public Bitmap applyLargeEffect(int i, Bitmap sourceBitmap) {
        Bitmap bitmap = null;
        if (blendPaint == null) {
        	blendPaint = new Paint();
            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
        try {
        	if (i <= 11) {
        		bitmap = PhotoProcessing.a(sourceBitmap, i, false);
    		} else {
    			bitmap = blendWithPaint(sourceBitmap, CommonUtils.decodeSampledResource(context.getResources(), overlayResIds[i - 12], 320, 320), blendPaint);
    		}
        } catch (Exception e) {
        }
		return bitmap;
    }
	
	/**
	 * Same blend as blendWithPaint, but it uses its own new MULTIPLY paint and keeps no alpha, so
	 * the result is always RGB_565; on any exception the source itself is returned.
	 */
	public Bitmap blendWith(Bitmap sourceBitmap, Bitmap overBitmap) {
		try {
			overlayBitmap = overBitmap;
			if (scaledOverlay != null) {
				// The earlier scaled overlay is recycled before it is replaced, so only the latest
				// one is held between calls.
				scaledOverlay.recycle();
			}
			scaledOverlay = Bitmap.createScaledBitmap(overlayBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
			
			// A mutable copy is the drawing target. The source is drawn first, then a full-size
			// rectangle whose shader is the scaled overlay multiplies each pixel by the overlay
			// pixel at the same place: a white overlay pixel leaves the colour as is, and a black
			// one turns it black.
			Bitmap blendedBitmap = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

			paint.setShader(new BitmapShader(scaledOverlay, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			Canvas canvas = new Canvas();
			canvas.setBitmap(blendedBitmap);
			canvas.drawBitmap(sourceBitmap, 0, 0, null);
			canvas.drawRect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), paint);
			return blendedBitmap;
		} catch (Exception e) {
		}
		return sourceBitmap;
	}

	/**
	 * The caller's paint supplies the transfer mode. Its shader is replaced with the scaled
	 * overlay, and the result is RGB_565 unless the source has alpha.
	 */
	public Bitmap blendWithPaint(Bitmap sourceBitmap, Bitmap overBitmap, Paint paint) {
		try {
			overlayBitmap = overBitmap;
			if (scaledOverlay != null) {
				scaledOverlay.recycle();
			}
			scaledOverlay = Bitmap.createScaledBitmap(overlayBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
			
			Bitmap blendedBitmap = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
			paint.setShader(new BitmapShader(scaledOverlay, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			Canvas canvas = new Canvas();
			canvas.setBitmap(blendedBitmap);
			canvas.drawBitmap(sourceBitmap, 0, 0, null);
			canvas.drawRect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), paint);
			// A picture with alpha, such as a sticker, gets each pixel's alpha back from its source, and says it has alpha.
			if (sourceBitmap.hasAlpha()) {
				// An ARGB_8888 copy is needed because RGB_565 has no alpha channel; DST_IN keeps
				// the blended colours and takes each pixel's alpha from the source.
				Bitmap kept = blendedBitmap.copy(Bitmap.Config.ARGB_8888, true);
				kept.setHasAlpha(true);
				Paint alpha = new Paint();
				alpha.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				new Canvas(kept).drawBitmap(sourceBitmap, 0, 0, alpha);
				blendedBitmap = kept;
			}
			return blendedBitmap;
		} catch (Exception e) {
		}
		// On failure the unmodified source comes back instead of null, so applyEffect can return
		// its own input.
		return sourceBitmap;
	}
	
	/**
	 * Adapter over the thumbnail list; each item id is its position, which matches the effect
	 * index.
	 */
	class BitmapAdapter extends BaseAdapter {
		private Context context;
		private List<Bitmap> bitmaps;
		
		public BitmapAdapter(Context c, List<Bitmap> items) {
			context = c;
			bitmaps = items;
		}

		public int getCount() {
			return bitmaps.size();
		}

		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final Bitmap bitmap = bitmaps.get(position);
			ImageView imageView;
			// Rows are inflated only when none is recycled; a reused row just gets its image
			// replaced, so bitmap_item must contain item_image.
			if (convertView == null) {
				LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.bitmap_item, null);
			}
			imageView = (ImageView) convertView.findViewById(R.id.item_image);
			imageView.setImageBitmap(bitmap);

			return convertView;
		}
	}
}
