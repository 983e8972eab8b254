package com.obronor.fotosart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edmodo.cropper.cropwindow.StretchOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.jalmebex.gallery.CustomGalleryActivity;
import com.obronor.collage.CollageLayout;
import com.obronor.collage.CollageLayout2;
import com.obronor.collage.DraggableItem;
import com.obronor.collage.MaskedImageView;
import com.obronor.collage.PageData;
import com.obronor.collage.PopupToolbar;
import com.obronor.collage.SceneLayout;
import com.obronor.collage.StickerView;
import com.obronor.collage.TextElement;
import com.obronor.fotos.R;
import com.obronor.lib.effects.EffectBitmapPanel;
import com.obronor.lib.effects.EffectItemsPanel;
import com.obronor.lib.effects.FontPanel;
import com.obronor.lib.effects.FramePanel;
import com.obronor.lib.effects.FramePanel2;
import com.obronor.lib.effects.FramePanel3;
import com.obronor.lib.effects.LayoutPanel;
import com.obronor.lib.effects.LoadingOverlay;
import com.obronor.lib.effects.StorePanel;
import com.obronor.lib.listener.IntCallback;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Sticker;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.ui.FrameBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The editor: a canvas area, a panel area below it and a bar of menu buttons.
 */
public class MenuActivity extends Activity
{
	static final int PICK_PHOTOS = 1;
	static final int PICK_PHOTO = 2;
	static final int TAKE_PHOTO = 3;

	ViewGroup canvasArea;
	ViewGroup panelArea;
	/** The canvas: a grid collage, a collage from a server template, or a page. */
	View canvas;
	/** The picked photos in frame order; frame i shows photos.get(i). */
	List<Bitmap> photos = new ArrayList<Bitmap>();
	FramePanel2 framePanel;
	View framePanelView;
	FontPanel fontPanel;
	EffectBitmapPanel filterPanel;
	FramePanel3 maskFramePanel;
	/** The server's frame templates and cover templates. */
	FramePanel templatePanel;
	EffectItemsPanel coverPanel;
	StorePanel storePanel;
	LayoutPanel layoutPanel;
	/** A page's photo items in the order the page first showed them; the toolbar's arrows reorder the views. */
	List<StickerView> pageSlots = new ArrayList<StickerView>();
	/** The item a toolbar command works on, kept while a picker or the camera is open. */
	StickerView target;
	File cameraFile;
	StretchOverlayView cropView;
	MaskedImageView cropTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		canvasArea = (ViewGroup) findViewById(R.id.canvas_area);
		panelArea = (ViewGroup) findViewById(R.id.panel_area);
		// The canvas is sized from the laid out area: a square as large as fits, centred.
		canvasArea.post(new Runnable()
		{
			@Override
			public void run()
			{
				int side = Math.min(canvasArea.getWidth(), canvasArea.getHeight());
				setCanvas(new CollageLayout2(MenuActivity.this, 0, (canvasArea.getWidth() - side) / 2, 0, side, side));
			}
		});
	}

	/** Puts a new canvas in place of the old one, with the item toolbar and the photos in its frames. */
	void setCanvas(View newCanvas)
	{
		if (canvas != null)
			canvasArea.removeView(canvas);
		canvas = newCanvas;
		canvasArea.addView(canvas);
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).bindMenu(toolbarListener);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).showBounds(toolbarListener);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).setPopupListener(toolbarListener);
		pageSlots.clear();
		fillFrames();
	}

	/** Carries out the item toolbar's commands on the selected item. */
	FrameBounds toolbarListener = new FrameBounds()
	{
		@Override
		public void onAction(String action)
		{
			target = StickerView.selected;
			if (target == null)
				return;
			if (action.equals("SHOWGALLERY"))
				startActivityForResult(new Intent(Intent.ACTION_PICK, null, MenuActivity.this, CustomGalleryActivity.class), PICK_PHOTO);
			else if (action.equals("CAMERA"))
			{
				cameraFile = new File(getExternalFilesDir(null), "camera.jpg");
				Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(capture, TAKE_PHOTO);
			}
			else if (action.equals("EDITTEXT"))
				editText((TextElement) target);
			else if (action.equals("EDITFONT"))
				showFontPanel();
			else if (action.equals("EDITCOLOR") || action.equals("EDITBWCOLOR"))
				chooseColor((TextElement) target, action.equals("EDITCOLOR"));
			else if (action.equals("SHOWFILTER"))
				showFilterPanel();
			else if (action.equals("SHOWFRAMES"))
				showMaskFramePanel();
			else if (action.equals("EDITCROP"))
				crop();
		}
	};

	/**
	 * The first call lays the crop tool over the selected frame's photo; the next one cuts the
	 * photo to the tool's band and takes the tool away.
	 */
	void crop()
	{
		if (cropView == null)
		{
			if (!(target instanceof MaskedImageView) || target.getBitmap2() == null)
				return;
			cropTarget = (MaskedImageView) target;
			cropView = new StretchOverlayView(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cropTarget.getWidth(), cropTarget.getHeight());
			params.leftMargin = canvas.getLeft() + cropTarget.getLeft();
			params.topMargin = canvas.getTop() + cropTarget.getTop();
			canvasArea.addView(cropView, params);
			cropView.setBounds(new Rect(0, 0, cropTarget.getWidth(), cropTarget.getHeight()));
		}
		else
		{
			// The frame shows its photo scaled to cover it from the top left corner.
			Bitmap photo = cropTarget.getBitmap2();
			float scale = Math.max(cropTarget.getTargetWidth() / (float) photo.getWidth(), cropTarget.getTargetHeight() / (float) photo.getHeight());
			int top = Math.max(0, (int) (Edge.TOP.getPosition() / scale));
			int bottom = Math.min(photo.getHeight(), (int) (Edge.BOTTOM.getPosition() / scale));
			cropTarget.setBitmap(Bitmap.createBitmap(photo, 0, top, photo.getWidth(), bottom - top));
			canvasArea.removeView(cropView);
			cropView = null;
		}
	}

	/** Puts a photo into the frame or photo item. */
	void setPhoto(StickerView item, Bitmap photo)
	{
		if (item instanceof MaskedImageView)
			((MaskedImageView) item).setBitmap(photo);
		else if (item instanceof DraggableItem)
			((DraggableItem) item).setBitmap(photo);
	}

	void editText(final TextElement text)
	{
		final EditText field = new EditText(this);
		field.setText(text.getText());
		new AlertDialog.Builder(this).setTitle("Text").setView(field)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// An empty text keeps the old one.
						if (field.getText().length() > 0)
							text.setText(field.getText().toString());
					}
				}).setNegativeButton("Cancel", null).show();
	}

	void chooseColor(final TextElement text, final boolean textColor)
	{
		final TypedArray colors = getResources().obtainTypedArray(R.array.colors);
		new AlertDialog.Builder(this).setTitle(textColor ? "Text colour" : "Outline colour")
				.setItems(R.array.color_names, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (textColor)
							text.setTextColor(colors.getColor(which, Color.BLACK));
						else
							text.setBorderColor(colors.getColor(which, Color.BLACK));
					}
				}).show();
	}

	void showFontPanel()
	{
		if (fontPanel == null)
			fontPanel = new FontPanel(this, panelArea, new IntCallback()
			{
				@Override
				public void onLabel(String font)
				{
					if (target instanceof TextElement)
						((TextElement) target).loadFont(MenuActivity.this, font);
				}

				@Override
				public void onIndex(int index) {}
				@Override
				public void onName(String key) {}
				@Override
				public void onCount(int key) {}
				@Override
				public void onStatus(int key) {}
			});
		fontPanel.show2();
	}

	/** The chosen filter is shown over the photo, which stays as it was for the next filter. */
	void showFilterPanel()
	{
		if (filterPanel == null)
			filterPanel = new EffectBitmapPanel(this, panelArea, new ObjectCallback()
			{
				@Override
				public void onResult(Object result)
				{
					if (target instanceof MaskedImageView && target.getBitmap2() != null)
						((MaskedImageView) target).setOverlayBitmap(filterPanel.applyLargeEffect((Integer) result, target.getBitmap2()));
					else if (target instanceof DraggableItem && target.getBitmap2() != null)
						((DraggableItem) target).setOverlay(filterPanel.applyLargeEffect((Integer) result, target.getBitmap2()));
				}

				@Override
				public void onResultPair(Object key, Object value) {}
			});
		filterPanel.show2();
	}

	/**
	 * A photo item takes the chosen frame and mask; a frame of the grid shows its photo cut by the
	 * mask under the frame.
	 */
	void showMaskFramePanel()
	{
		if (maskFramePanel == null)
			maskFramePanel = new FramePanel3(this, panelArea, new ObjectCallback()
			{
				@Override
				public void onResult(Object result)
				{
					PhotoItem frame = (PhotoItem) result;
					if (frame.thumbnail == null || frame.preview == null)
						return;
					if (target instanceof DraggableItem)
						((DraggableItem) target).setFrameAndMask(frame.id, frame.thumbnail, frame.preview);
					else if (target instanceof MaskedImageView && target.getBitmap2() != null)
						((MaskedImageView) target).setOverlayBitmap(framed(target.getBitmap2(), frame.thumbnail, frame.preview));
				}

				@Override
				public void onResultPair(Object key, Object value) {}
			});
		maskFramePanel.show2();
	}

	/** The photo cut to the mask's shape, with the frame drawn over it. */
	static Bitmap framed(Bitmap photo, Bitmap frame, Bitmap mask)
	{
		Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Rect bounds = new Rect(0, 0, photo.getWidth(), photo.getHeight());
		canvas.drawBitmap(photo, 0, 0, null);
		Paint maskPaint = new Paint();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, null, bounds, maskPaint);
		canvas.drawBitmap(frame, null, bounds, null);
		return result;
	}

	/** Adds a text item in the middle of the canvas. */
	public void TextOnclick(View v)
	{
		float width = canvas.getWidth() / 2f, height = canvas.getHeight() / 5f;
		TextElement text = new TextElement(this, "Text", width / 2, height * 2, width, height);
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).addShape(text);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).addTextItem(text);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).addPhoto(text);
	}

	/**
	 * The canvas's places for photos in their order: a collage's frames by cell number (a selected
	 * frame moves to the front of the view order), a page's photo items in the page's order, then
	 * those added later.
	 */
	List<StickerView> frames()
	{
		List<StickerView> frames = new ArrayList<StickerView>();
		ViewGroup group = (ViewGroup) canvas;
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof MaskedImageView || (canvas instanceof SceneLayout && group.getChildAt(i) instanceof DraggableItem))
				frames.add((StickerView) group.getChildAt(i));
		if (canvas instanceof SceneLayout)
		{
			pageSlots.retainAll(frames);
			for (StickerView frame : frames)
				if (!pageSlots.contains(frame))
					pageSlots.add(frame);
			return new ArrayList<StickerView>(pageSlots);
		}
		else
			frames.sort(new Comparator<StickerView>()
			{
				@Override
				public int compare(StickerView a, StickerView b)
				{
					return ((MaskedImageView) a).paddingValue - ((MaskedImageView) b).paddingValue;
				}
			});
		return frames;
	}

	void fillFrames()
	{
		List<StickerView> frames = frames();
		for (int i = 0; i < frames.size() && i < photos.size(); i++)
			if (photos.get(i) != null)
				setPhoto(frames.get(i), photos.get(i));
	}

	/** The photos as the frames now show them, then those that found no frame. */
	void keepPhotos()
	{
		List<StickerView> frames = frames();
		for (int i = 0; i < frames.size(); i++)
			if (i < photos.size())
				photos.set(i, frames.get(i).getBitmap2());
			else
				photos.add(frames.get(i).getBitmap2());
	}

	/**
	 * Rebuilds the canvas on another template; the photos, as the frames now show them, go into the
	 * new frames in order. A grid collage hands its items on to the new one.
	 */
	void applyTemplate(int index)
	{
		keepPhotos();
		if (canvas instanceof CollageLayout2)
			setCanvas(new CollageLayout2((CollageLayout2) canvas, index));
		else
		{
			int side = Math.min(canvasArea.getWidth(), canvasArea.getHeight());
			setCanvas(new CollageLayout2(this, index, (canvasArea.getWidth() - side) / 2, 0, side, side));
		}
	}

	/**
	 * Rebuilds the canvas on a frame or cover template from the server, fitted to the canvas area
	 * and centred, its polygons scaled onto it; the template's image lies over the photos, which go
	 * into the new frames in order.
	 */
	void applySticker(Sticker template)
	{
		keepPhotos();
		float scale = Math.min(canvasArea.getWidth() / (float) template.getImageWidth(), canvasArea.getHeight() / (float) template.getImageHeight());
		float width = template.getImageWidth() * scale, height = template.getImageHeight() * scale;
		CollageLayout collage = new CollageLayout(this, template, (canvasArea.getWidth() - width) / 2, (canvasArea.getHeight() - height) / 2,
				width, height, scale);
		collage.setTopImage(template.getBitmap());
		setCanvas(collage);
	}

	ObjectCallback templateListener = new ObjectCallback()
	{
		@Override
		public void onResult(Object result)
		{
			applySticker((Sticker) result);
		}

		@Override
		public void onResultPair(Object key, Object value) {}
	};

	/** The photos picked, less the empty places keepPhotos holds for frames without one. */
	int photoCount()
	{
		int count = 0;
		for (Bitmap photo : photos)
			if (photo != null)
				count++;
		return count;
	}

	/** Opens the server's frame templates on the number of photos (1 to 5, or New), or hides them. */
	public void FramesOnclick(View v)
	{
		if (templatePanel != null && templatePanel.isVisible())
			templatePanel.hide();
		else
		{
			if (templatePanel == null)
				templatePanel = new FramePanel(this, Math.min(photoCount(), 5), panelArea, templateListener);
			templatePanel.show2();
		}
	}

	/** Opens the server's cover templates on the number of photos (1 to 7, or New), or hides them. */
	public void CoversOnclick(View v)
	{
		if (coverPanel != null && coverPanel.isVisible())
			coverPanel.hide();
		else
		{
			if (coverPanel == null)
				coverPanel = new EffectItemsPanel(this, Math.min(photoCount(), 7), panelArea, templateListener);
			coverPanel.show2();
		}
	}

	/** The panels' buttons that step to the next or previous template of their list. */
	public void NextFrameOnclick(View v)
	{
		templatePanel.nextFrame();
	}

	public void PreviousFrameOnclick(View v)
	{
		templatePanel.previousFrame();
	}

	public void NextCoverOnclick(View v)
	{
		coverPanel.nextItem();
	}

	public void PreviousCoverOnclick(View v)
	{
		coverPanel.previousItem();
	}

	public void PhotosOnclick(View v)
	{
		startActivityForResult(new Intent("pic.ACTION_MULTIPLE_PICK", null, this, CustomGalleryActivity.class), PICK_PHOTOS);
	}

	/** Opens the template panel on the number of photos, or hides it when it shows. */
	public void LayoutsOnclick(View v)
	{
		if (framePanel != null && framePanel.isVisible())
			framePanel.hide();
		else
			openFramePanel(Math.max(1, photoCount()));
	}

	void openFramePanel(int picCount)
	{
		if (framePanel != null)
		{
			if (LoadingOverlay.current == framePanel)
				framePanel.hide();
			panelArea.removeView(framePanelView);
		}
		framePanel = new FramePanel2(this, picCount, panelArea, new ObjectCallback()
		{
			@Override
			public void onResult(Object result)
			{
				applyTemplate((Integer) result);
			}

			@Override
			public void onResultPair(Object key, Object value)
			{
			}
		});
		framePanelView = panelArea.getChildAt(panelArea.getChildCount() - 1);
		framePanel.show2();
	}

	/**
	 * The store's or the liked layouts' page, with its images: it replaces the canvas and takes the
	 * photos. The panel closes, and the page fits the room the canvas has without it.
	 */
	ObjectCallback pageListener = new ObjectCallback()
	{
		@Override
		public void onResult(Object result)
		{
			keepPhotos();
			int height = canvasArea.getHeight() + (panelArea.getVisibility() == View.VISIBLE ? panelArea.getHeight() : 0);
			if (LoadingOverlay.current != null)
				LoadingOverlay.current.hide();
			setCanvas(new SceneLayout((PageData) result, MenuActivity.this, 0, 0, canvasArea.getWidth(), height));
		}

		@Override
		public void onResultPair(Object key, Object value) {}
	};

	/** Opens the layout store, or hides it when it shows. */
	public void StoreOnclick(View v)
	{
		if (storePanel == null)
			storePanel = new StorePanel(this, panelArea, pageListener);
		else if (LoadingOverlay.current == storePanel)
		{
			storePanel.hide();
			return;
		}
		storePanel.show2();
	}

	/** Opens the liked layouts, or hides them when they show. */
	public void FavoritesOnclick(View v)
	{
		if (layoutPanel == null)
			layoutPanel = new LayoutPanel(this, panelArea, pageListener);
		else if (LoadingOverlay.current == layoutPanel)
		{
			layoutPanel.hide();
			return;
		}
		layoutPanel.show2();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || (data == null && requestCode != TAKE_PHOTO))
			return;
		if (requestCode == PICK_PHOTO && data.getStringExtra("single_path") != null)
			setPhoto(target, CommonUtils.decodeFile(data.getStringExtra("single_path")));
		else if (requestCode == TAKE_PHOTO)
			setPhoto(target, CommonUtils.decodeFile(cameraFile.getPath()));
		else if (requestCode == PICK_PHOTOS)
		{
			String[] paths = data.getStringArrayExtra("all_path");
			if (paths == null || paths.length == 0)
				return;
			photos.clear();
			for (String path : paths)
				photos.add(CommonUtils.decodeFile(path));
			fillFrames();
			// A page keeps its own slots; a collage offers the templates for that many photos.
			if (!(canvas instanceof SceneLayout))
				openFramePanel(paths.length);
		}
	}

	/** Hides the item toolbars now; the deselection hides them only a moment later. */
	static void hideToolbars(View view)
	{
		if (view instanceof PopupToolbar)
			view.setVisibility(View.GONE);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				hideToolbars(((ViewGroup) view).getChildAt(i));
	}

	/**
	 * Renders the canvas into a JPEG, remembers its path and opens the share screen on it.
	 */
	public void SaveOnclick(View v)
	{
		try
		{
			if (StickerView.selected != null)
				StickerView.selected.deselect();
			hideToolbars(canvas);
			Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas drawing = new Canvas(bitmap);
			drawing.drawColor(Color.WHITE);
			canvas.draw(drawing);
			File file = new File(getExternalFilesDir(null), "collage.jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			CommonUtils.savedPath = file.getAbsolutePath();
			startActivity(new Intent(this, ShareActivity.class));
		}
		catch (Exception ex)
		{
			Toast.makeText(this, "Image can't be saved", Toast.LENGTH_LONG).show();
		}
	}
}
