package com.obronor.fotosart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edmodo.cropper.cropwindow.StretchOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.jalmebex.gallery.CustomGalleryActivity;
import com.jalmebex.gallery.GalleryListener;
import com.obronor.collage.CollageLayout;
import com.obronor.collage.CollageLayout2;
import com.obronor.collage.DraggableItem;
import com.obronor.collage.MaskedImageView;
import com.obronor.collage.PageData;
import com.obronor.collage.PopupToolbar;
import com.obronor.collage.SceneLayout;
import com.obronor.collage.StickerView;
import com.obronor.collage.StickerView2;
import com.obronor.collage.TextElement;
import com.obronor.fotos.R;
import com.obronor.lib.effects.BackgroundPanel;
import com.obronor.lib.effects.BorderPanel;
import com.obronor.lib.effects.EffectBitmapPanel;
import com.obronor.lib.effects.EffectItemsPanel;
import com.obronor.lib.effects.EffectTypesPanel;
import com.obronor.lib.effects.FontPanel;
import com.obronor.lib.effects.FramePanel;
import com.obronor.lib.effects.FramePanel2;
import com.obronor.lib.effects.FramePanel3;
import com.obronor.lib.effects.LayoutPanel;
import com.obronor.lib.effects.LoadingOverlay;
import com.obronor.lib.effects.MaskPanel;
import com.obronor.lib.effects.PatternPanel;
import com.obronor.lib.effects.StickerPanel;
import com.obronor.lib.effects.StorePanel;
import com.obronor.lib.listener.IntCallback;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Sticker;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.widget.ZoomImageView;
import com.obronor.ui.FrameBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The editor: a canvas area, a panel area over its bottom and a bar of menu buttons.
 */
public class MenuActivity extends Activity
{
	/**
	 * Request codes that onActivityResult tells apart; TAKE_PHOTO is the only one allowed to come
	 * back without data.
	 */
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
	/**
	 * The item a toolbar command, or a result of the panel it opened, works on, kept while a
	 * picker or the camera is open.
	 */
	StickerView target;
	/**
	 * The camera writes its picture here, and onActivityResult reads the photo back from this path
	 * rather than from the result intent.
	 */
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
				// Posted because the area has no size until it is laid out. Example: a 1080 by
				// 1500 area gives a 1080 square at x 0; a 1500 by 1080 area gives it at x 210.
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
		// The crop tool goes with the canvas it was laid on.
		if (cropView != null)
			((ViewGroup) cropView.getParent()).removeView(cropView);
		// Cleared even when no tool was laid, so the next crop call starts by laying a new one.
		cropView = null;
		// The new canvas shows no selection and no toolbar until one of its items is tapped.
		if (StickerView.selected != null)
			StickerView.selected.deselect();
		canvas = newCanvas;
		canvasArea.addView(canvas);
		// The deselection hides toolbars only a moment later; this hides the new canvas's toolbars
		// at once.
		hideToolbars(canvas);
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).bindMenu(toolbarListener);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).setPopupListener(toolbarListener);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).setPopupListener(toolbarListener);
		// Cleared before fillFrames so that frames() takes a new page's order from its own
		// children, not from the last page.
		pageSlots.clear();
		fillFrames();
	}

	/** Carries out the item toolbar's commands on the selected item. */
	FrameBounds toolbarListener = new FrameBounds()
	{
		@Override
		public void onAction(String action)
		{
			// Kept in a field because the gallery and the camera answer in onActivityResult, after
			// the selection may have changed.
			target = StickerView.selected;
			// With nothing selected, every command is ignored.
			if (target == null)
				return;
			if (action.equals("SHOWGALLERY"))
				startActivityForResult(new Intent(Intent.ACTION_PICK, null, MenuActivity.this, CustomGalleryActivity.class), PICK_PHOTO);
			else if (action.equals("CAMERA"))
			{
				// Each capture writes over the same file.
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
		// cropView doubles as the state: null means no tool is laid, so this call lays one.
		if (cropView == null)
		{
			// Only a grid frame with a photo can be cropped; other items and empty frames are left
			// alone.
			if (!(target instanceof MaskedImageView) || target.getBitmap() == null)
				return;
			cropTarget = (MaskedImageView) target;
			cropView = new StretchOverlayView(this);
			// The tool lies over the frame, under the item toolbar, which stays in reach where they
			// overlap.
			PopupToolbar toolbar = shownToolbar(canvas);
			ViewGroup layer = (ViewGroup) toolbar.getParent();
			// The frame's rect is mapped into the canvas, then into the toolbar's layer, so that
			// the tool covers the frame exactly.
			Rect place = new Rect(0, 0, cropTarget.getWidth(), cropTarget.getHeight());
			((ViewGroup) canvas).offsetDescendantRectToMyCoords(cropTarget, place);
			((ViewGroup) canvas).offsetRectIntoDescendantCoords(layer, place);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(place.width(), place.height());
			params.leftMargin = place.left;
			params.topMargin = place.top;
			// Inserting at the toolbar's index puts the tool just below the toolbar in drawing
			// order.
			layer.addView(cropView, layer.indexOfChild(toolbar), params);
			// The tool's own coordinates match the frame's, since its size is the frame's size.
			cropView.setBounds(new Rect(0, 0, cropTarget.getWidth(), cropTarget.getHeight()));
		}
		else
		{
			Bitmap photo = cropTarget.getBitmap();
			// The band spans the frame's full width between the tool's top and bottom edges, in
			// frame coordinates, and is mapped onto photo pixels.
			RectF band = onPhoto(cropTarget, new RectF(0, Edge.TOP.getPosition(), cropTarget.getWidth(), Edge.BOTTOM.getPosition()));
			// The rows are cut to whole numbers and clamped to the photo. Example: on a 1000 row
			// photo, a band from 200.7 to 1040.2 gives rows 200 to 1000, which is 800 rows.
			int top = Math.max(0, (int) band.top);
			int bottom = Math.min(photo.getHeight(), (int) band.bottom);
			// A band over the whole photo, or off it, leaves the photo as it is. A filter or a mask
			// frame over the photo is cut to the same rows.
			Bitmap shown = cropTarget.getOverlayBitmap();
			if (bottom > top && bottom - top < photo.getHeight())
			{
				// A recycled or absent overlay is dropped. Otherwise the overlay is cut at the
				// same rows and then scaled to the new photo's size.
				shown = shown == null || shown.isRecycled() ? null : Bitmap.createBitmap(shown, 0, top, shown.getWidth(), bottom - top);
				cropTarget.setBitmap(Bitmap.createBitmap(photo, 0, top, photo.getWidth(), bottom - top));
				if (shown != null)
					cropTarget.setOverlayBitmap(Bitmap.createScaledBitmap(shown, cropTarget.getBitmap().getWidth(), cropTarget.getBitmap().getHeight(), true));
			}
			((ViewGroup) cropView.getParent()).removeView(cropView);
			cropView = null;
		}
	}

	/**
	 * The rect, in the frame's coordinates, on the frame's photo: through the photo's own matrix,
	 * with the user's pan and zoom.
	 */
	static RectF onPhoto(MaskedImageView frame, RectF rect)
	{
		// The identity matrix stays when the frame has no ZoomImageView child or its matrix cannot
		// be inverted, because invert then leaves it unchanged. With several such children, the
		// last one wins.
		Matrix inverse = new Matrix();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof ZoomImageView)
				((ZoomImageView) frame.getChildAt(i)).getImageMatrix().invert(inverse);
		// The image matrix takes photo pixels to the view, and its inverse takes the rect back.
		// Example: a photo scaled by 0.5 and moved 40 down maps view y 240 to photo row 400. The
		// rect passed in is changed in place and returned.
		inverse.mapRect(rect);
		return rect;
	}

	/** The item toolbar that shows in the view, or null. */
	static PopupToolbar shownToolbar(View view)
	{
		// Depth first, and the first visible toolbar found wins. Only the toolbar's own visibility
		// is read, so one inside a hidden group still counts.
		if (view instanceof PopupToolbar && view.getVisibility() == View.VISIBLE)
			return (PopupToolbar) view;
		PopupToolbar found = null;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount() && found == null; i++)
				found = shownToolbar(((ViewGroup) view).getChildAt(i));
		return found;
	}

	/** Puts a photo into the frame or photo item. */
	void setPhoto(StickerView item, Bitmap photo)
	{
		// Any other kind of item, or null, is left as it is.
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
		// The tapped row's index picks the colour, so R.array.colors must list its colours in the
		// order of R.array.color_names. The fallback colour is black.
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
		// Made once; later calls show the same panel.
		if (fontPanel == null)
			fontPanel = new FontPanel(this, panelArea, new IntCallback()
			{
				@Override
				public void onLabel(String font)
				{
					// Read again on each choice, because the selection can change while the panel
					// is open.
					target = StickerView.selected;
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
		fontPanel.show();
	}

	/**
	 * The chosen filter is shown over the photo, or as the sticker's picture; the photo or the
	 * sticker's own picture stays as it was for the next filter.
	 */
	void showFilterPanel()
	{
		if (filterPanel == null)
			filterPanel = new EffectBitmapPanel(this, panelArea, new ObjectCallback()
			{
				@Override
				public void onResult(Object result)
				{
					target = StickerView.selected;
					if (target == null || target.getBitmap() == null)
						return;
					// The panel's result is the effect's index, and it is applied to the item's
					// own picture.
					Bitmap filtered = filterPanel.applyLargeEffect((Integer) result, target.getBitmap());
					if (target instanceof MaskedImageView)
						((MaskedImageView) target).setOverlayBitmap(filtered);
					else if (target instanceof DraggableItem)
						((DraggableItem) target).setOverlay(filtered);
					else if (target instanceof StickerView2)
						for (int i = 0; i < target.getChildCount(); i++)
							if (target.getChildAt(i) instanceof ImageView)
								((ImageView) target.getChildAt(i)).setImageBitmap(filtered);
				}

				@Override
				public void onResultPair(Object key, Object value) {}
			});
		filterPanel.show();
	}

	/**
	 * A photo item takes the chosen frame and mask; a frame of the grid shows its photo cut by the
	 * mask under the frame.
	 */
	void showMaskFramePanel()
	{
		if (maskFramePanel == null)
		{
			maskFramePanel = new FramePanel3(this, panelArea, new ObjectCallback()
			{
				@Override
				public void onResult(Object result)
				{
					PhotoItem frame = (PhotoItem) result;
					target = StickerView.selected;
					// The thumbnail serves as the frame and the preview as the mask; unless both
					// are present, nothing changes.
					if (frame.thumbnail == null || frame.preview == null)
						return;
					// For a grid frame, the bounds are the frame's whole view mapped onto the
					// photo, so the cut follows the user's pan and zoom.
					if (target instanceof DraggableItem)
						((DraggableItem) target).setFrameAndMask(frame.id, frame.thumbnail, frame.preview);
					else if (target instanceof MaskedImageView && target.getBitmap() != null)
						((MaskedImageView) target).setOverlayBitmap(framed(target.getBitmap(), frame.thumbnail, frame.preview,
								onPhoto((MaskedImageView) target, new RectF(0, 0, target.getWidth(), target.getHeight()))));
				}

				@Override
				public void onResultPair(Object key, Object value) {}
			});
			// A frame dragged onto the canvas lands where the finger lifts.
			maskFramePanel.setGallery(new Dragging()
			{
				@Override
				void drop(PhotoItem item, float x, float y)
				{
					dropFrame(item, x, y);
				}
			});
		}
		maskFramePanel.show();
	}

	/**
	 * The photo cut to the mask's shape over the part that shows, with the frame drawn over it;
	 * the rest of the photo is left out.
	 */
	static Bitmap framed(Bitmap photo, Bitmap frame, Bitmap mask, RectF bounds)
	{
		Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Nothing draws outside the bounds, so those pixels stay transparent.
		canvas.clipRect(bounds);
		canvas.drawBitmap(photo, 0, 0, null);
		Paint maskPaint = new Paint();
		// DST_IN keeps the photo only where the mask has alpha; the mask is stretched over the
		// bounds.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, null, bounds, maskPaint);
		// Drawn after the mask so that the frame itself is not cut.
		canvas.drawBitmap(frame, null, bounds, null);
		return result;
	}

	/** Adds a text item in the middle of the canvas. */
	public void TextOnclick(View v)
	{
		// Example: a 1000 by 1000 canvas gives a 500 by 200 text box at 250, 400, spanning 250 to
		// 750 across and 400 to 600 down.
		float width = canvas.getWidth() / 2f, height = canvas.getHeight() / 5f;
		TextElement text = new TextElement(this, "Text", width / 2, height * 2, width, height);
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).addText(text);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).addTextItem(text);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).addText(text);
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
		// A collage counts only its frames; a page also counts its photo items.
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof MaskedImageView || (canvas instanceof SceneLayout && group.getChildAt(i) instanceof DraggableItem))
				frames.add((StickerView) group.getChildAt(i));
		if (canvas instanceof SceneLayout)
		{
			// Items gone from the page drop out and new ones go to the end, so earlier items keep
			// their places when the toolbar reorders views.
			pageSlots.retainAll(frames);
			for (StickerView frame : frames)
				if (!pageSlots.contains(frame))
					pageSlots.add(frame);
			// Returns a copy, so callers cannot change pageSlots.
			return new ArrayList<StickerView>(pageSlots);
		}
		else
			frames.sort(new Comparator<StickerView>()
			{
				@Override
				public int compare(StickerView a, StickerView b)
				{
					// This cast holds because, outside a page, only MaskedImageView children are
					// collected.
					return ((MaskedImageView) a).paddingValue - ((MaskedImageView) b).paddingValue;
				}
			});
		return frames;
	}

	void fillFrames()
	{
		List<StickerView> frames = frames();
		// Extra photos or extra frames stay unmatched, and a null photo leaves its frame as it is.
		for (int i = 0; i < frames.size() && i < photos.size(); i++)
			if (photos.get(i) != null)
				setPhoto(frames.get(i), photos.get(i));
	}

	/** The photos as the frames now show them, then those that found no frame. */
	void keepPhotos()
	{
		List<StickerView> frames = frames();
		// An empty frame writes null into its place, which photoCount skips; photos beyond the
		// last frame stay as they are.
		for (int i = 0; i < frames.size(); i++)
			if (i < photos.size())
				photos.set(i, frames.get(i).getBitmap());
			else
				photos.add(frames.get(i).getBitmap());
	}

	/**
	 * Rebuilds the canvas on another template; the photos, as the frames now show them, go into the
	 * new frames in order. A grid collage hands its items on to the new one.
	 */
	void applyTemplate(int index)
	{
		// Read before setCanvas removes the old canvas, while its frames still hold the photos.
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
		// Example: a 1080 by 1500 area and an 800 by 1200 template give a scale of 1.25, and a
		// 1000 by 1500 canvas at 40, 0.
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
		// The count is read only when the panel is first made, so later picks do not change it.
		// More than 5 photos open the list for 5.
		if (templatePanel == null)
			templatePanel = new FramePanel(this, Math.min(photoCount(), 5), panelArea, templateListener);
		toggle(templatePanel);
	}

	/** Opens the server's cover templates on the number of photos (1 to 7, or New), or hides them. */
	public void CoversOnclick(View v)
	{
		// As with frames, the count is fixed when the panel is first made, and more than 7 photos
		// open the list for 7.
		if (coverPanel == null)
			coverPanel = new EffectItemsPanel(this, Math.min(photoCount(), 7), panelArea, templateListener);
		toggle(coverPanel);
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
		// The count is at least 1, so an empty canvas still gets the one-photo templates.
		if (framePanel != null && framePanel.isVisible())
			framePanel.hide();
		else
			openFramePanel(Math.max(1, photoCount()));
	}

	void openFramePanel(int picCount)
	{
		if (framePanel != null)
		{
			// A new panel is built for each count. The old one is hidden only if it is the panel
			// showing, and its view is removed.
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
		// The new panel's view is taken as panelArea's last child, so nothing may be added to
		// panelArea between the constructor and this line.
		framePanelView = panelArea.getChildAt(panelArea.getChildCount() - 1);
		framePanel.show();
	}

	/**
	 * The store's or the liked layouts' page, with its images: it replaces the canvas and takes the
	 * photos. The panel closes, and the page fills the canvas area.
	 */
	ObjectCallback pageListener = new ObjectCallback()
	{
		@Override
		public void onResult(Object result)
		{
			// Read before the page replaces the canvas. A page fills the whole area rather than a
			// square.
			keepPhotos();
			if (LoadingOverlay.current != null)
				LoadingOverlay.current.hide();
			setCanvas(new SceneLayout((PageData) result, MenuActivity.this, 0, 0, canvasArea.getWidth(), canvasArea.getHeight()));
		}

		@Override
		public void onResultPair(Object key, Object value) {}
	};

	/** Opens the layout store, or hides it when it shows. */
	public void StoreOnclick(View v)
	{
		if (storePanel == null)
			storePanel = new StorePanel(this, panelArea, pageListener);
		toggle(storePanel);
	}

	/** Opens the liked layouts, or hides them when they show. */
	public void FavoritesOnclick(View v)
	{
		if (layoutPanel == null)
			layoutPanel = new LayoutPanel(this, panelArea, pageListener);
		toggle(layoutPanel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The camera may answer without data, since it wrote to cameraFile; the pickers always
		// need data.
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
			// A non-empty pick replaces all the photos. A path that decodes to null leaves an
			// empty place, which fillFrames skips.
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
		// GONE takes effect before the next draw, so a snapshot taken right after this call shows
		// no toolbar.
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
			// The deselection and the hiding come before the draw, so that no selection or toolbar
			// ends up in the image.
			if (StickerView.selected != null)
				StickerView.selected.deselect();
			hideToolbars(canvas);
			Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas drawing = new Canvas(bitmap);
			// JPEG holds no alpha; the white fill gives the transparent parts of the canvas a
			// white ground.
			drawing.drawColor(Color.WHITE);
			canvas.draw(drawing);
			// Each save writes over the same file.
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

	// The decoration panels: the background panel with its border and pattern panels, server
	// effects, stickers and masks. Their results reach the canvas through the methods below them,
	// one for each job, whichever of the three canvases shows.
	BackgroundPanel backgroundPanel;
	BorderPanel borderPanel;
	PatternPanel patternPanel;
	EffectTypesPanel effectPanel;
	StickerPanel stickerPanel;
	MaskPanel maskPanel;
	/** The picture of the item that is dragged from a panel onto the canvas. */
	ImageView dragView;

	/** Shows the panel, or hides it when it shows. */
	void toggle(LoadingOverlay panel)
	{
		// Another panel showing, or this one hidden, means the panel is shown.
		if (LoadingOverlay.current == panel && panel.isVisible())
			panel.hide();
		else
			panel.show();
	}

	public void BackgroundOnclick(View v)
	{
		toggle(backgroundPanel());
	}

	/** The background panel, also the panel that the border and pattern panels go back to. */
	BackgroundPanel backgroundPanel()
	{
		// Made once and shared, since the border and pattern panels are built on it.
		if (backgroundPanel == null)
			backgroundPanel = new BackgroundPanel(this, panelArea, new ObjectCallback()
			{
				/** A photo from the device's gallery (id -1). */
				@Override
				public void onResult(Object result)
				{
					setBackground(((PhotoItem) result).preview, ((PhotoItem) result).id);
				}

				/** A background from the server. */
				@Override
				public void onResultPair(Object item, Object bitmap)
				{
					setBackground((Bitmap) bitmap, ((PhotoItem) item).id);
				}
			});
		return backgroundPanel;
	}

	public void BorderOnclick(View v)
	{
		if (borderPanel == null)
			borderPanel = new BorderPanel(backgroundPanel(), panelArea, new ObjectCallback()
			{
				/** null for the "none" item, which takes the border away. */
				@Override
				public void onResult(Object result)
				{
					setOverlay(result == null ? null : ((PhotoItem) result).preview);
				}

				@Override
				public void onResultPair(Object item, Object bitmap)
				{
					setOverlay((Bitmap) bitmap);
				}
			});
		toggle(borderPanel);
	}

	public void PatternOnclick(View v)
	{
		if (patternPanel == null)
			patternPanel = new PatternPanel(backgroundPanel(), panelArea, new ObjectCallback()
			{
				@Override
				public void onResult(Object result)
				{
					setPattern(((PhotoItem) result).thumbnail);
				}

				@Override
				public void onResultPair(Object key, Object value) {}
			});
		toggle(patternPanel);
	}

	public void EffectsOnclick(View v)
	{
		if (effectPanel == null)
			effectPanel = new EffectTypesPanel(this, panelArea, new ObjectCallback()
			{
				@Override
				public void onResult(Object result)
				{
					setOverlay(((PhotoItem) result).preview);
				}

				/** A null bitmap for the "none" item, which takes the effect away. */
				@Override
				public void onResultPair(Object item, Object bitmap)
				{
					setOverlay((Bitmap) bitmap);
				}
			});
		toggle(effectPanel);
	}

	/** A tap puts the sticker in the middle of the canvas; a drag puts it where the finger lifts. */
	public void StickersOnclick(View v)
	{
		if (stickerPanel == null)
		{
			stickerPanel = new StickerPanel(this, panelArea, new ObjectCallback()
			{
				// At density 3, the sticker's bottom edge lands 192 px below the canvas centre.
				@Override
				public void onResult(Object result)
				{
					// The canvases put a sticker's bottom edge at the given point.
					addSticker((PhotoItem) result, canvas.getWidth() / 2f, canvas.getHeight() / 2f + 64 * getResources().getDisplayMetrics().density);
				}

				@Override
				public void onResultPair(Object key, Object value) {}
			});
			stickerPanel.setGallery(new Dragging()
			{
				@Override
				void drop(PhotoItem item, float x, float y)
				{
					addSticker(item, x, y);
				}
			});
		}
		toggle(stickerPanel);
	}

	/**
	 * A tap adds a photo item in the mask's shape in the middle of the canvas; a drag gives the
	 * mask to the photo item under the finger, or adds one there.
	 */
	public void MasksOnclick(View v)
	{
		if (maskPanel == null)
		{
			maskPanel = new MaskPanel(this, panelArea, new ObjectCallback()
			{
				@Override
				public void onResult(Object result)
				{
					addMask((PhotoItem) result, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
				}

				@Override
				public void onResultPair(Object key, Object value) {}
			});
			maskPanel.setGallery(new Dragging()
			{
				@Override
				void drop(PhotoItem item, float x, float y)
				{
					dropMask(item, x, y);
				}
			});
		}
		toggle(maskPanel);
	}

	/**
	 * A drag from a panel's strip: the dragged picture follows the finger, just above it where the
	 * item will land, and the item drops on the canvas where the finger lifts.
	 */
	abstract class Dragging extends GalleryListener
	{
		/** Puts the item at x, y on the canvas. */
		abstract void drop(PhotoItem item, float x, float y);

		@Override
		public void onPreviewStart(Bitmap bitmap)
		{
			if (dragView == null)
			{
				dragView = new ImageView(MenuActivity.this);
				// A 96 dp square; at density 2.625 this is 252 px, truncated to a whole number.
				int side = (int) (96 * getResources().getDisplayMetrics().density);
				((ViewGroup) findViewById(android.R.id.content)).addView(dragView, new FrameLayout.LayoutParams(side, side));
			}
			// The same view is reused across drags; only its picture changes.
			dragView.setImageBitmap(bitmap);
			// It shows from the finger's first move, where the finger is.
			dragView.setVisibility(View.GONE);
		}

		@Override
		public void onPreviewMove(Bitmap bitmap, MotionEvent event)
		{
			int[] area = new int[2];
			((View) dragView.getParent()).getLocationOnScreen(area);
			// Placed in the parent's coordinates: centred on the finger across, and wholly above
			// it, with its bottom edge at the finger.
			dragView.setX(event.getRawX() - area[0] - dragView.getLayoutParams().width / 2f);
			dragView.setY(event.getRawY() - area[1] - dragView.getLayoutParams().height);
			dragView.setVisibility(View.VISIBLE);
			// Raised on every move so it stays above any views added since.
			dragView.bringToFront();
		}

		/**
		 * Called on the finger's lift and on a cancelled gesture, which drops nothing; nor does a
		 * lift on the open panel, which lies over the canvas's bottom.
		 */
		@Override
		public void onPreviewEnd(Object item, MotionEvent event)
		{
			if (dragView != null)
				dragView.setVisibility(View.GONE);
			int[] at = new int[2], panel = new int[2];
			canvas.getLocationOnScreen(at);
			panelArea.getLocationOnScreen(panel);
			// The lift point in canvas coordinates.
			float x = event.getRawX() - at[0], y = event.getRawY() - at[1];
			// Only a lift drops the item. The canvas bounds are half-open, so x equal to the width
			// is off the canvas. The panel is tested by screen rows alone.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && item instanceof PhotoItem
					&& x >= 0 && y >= 0 && x < canvas.getWidth() && y < canvas.getHeight()
					&& !(panelArea.isShown() && event.getRawY() >= panel[1] && event.getRawY() < panel[1] + panelArea.getHeight()))
				drop((PhotoItem) item, x, y);
		}

		@Override
		public void onImageClick(String path) {}
		@Override
		public void onAlbumClick(String name) {}
	}

	/** id: the server's background id, -1 for a photo from the device. */
	void setBackground(Bitmap bitmap, int id)
	{
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).setBackgroundBitmap(bitmap);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).setBottomImage(bitmap);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).setBackground(bitmap, id);
	}

	/**
	 * The picture laid over the whole canvas (a border or an effect); null takes it away. Only the
	 * grid collage has a layer for it: a server template's top image is its own art.
	 */
	void setOverlay(Bitmap bitmap)
	{
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).setOverlayBitmap(bitmap);
	}

	/** The pattern the grid collage's frames are drawn with. */
	void setPattern(Bitmap pattern)
	{
		// A null pattern leaves the current one in place.
		if (pattern != null && canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).setFrameBitmap(pattern);
	}

	/** A sticker centred on x with its bottom edge at y; its picture is the strip's thumbnail. */
	void addSticker(PhotoItem item, float x, float y)
	{
		// Without a thumbnail nothing is added; the mask methods below keep the same rule.
		if (item.thumbnail == null)
			return;
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).addSticker(item, x, y);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).addSticker(item, x, y);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).addSticker(item, x, y);
	}

	/** A new photo item at x, y in the shape of the mask. */
	void addMask(PhotoItem item, float x, float y)
	{
		if (item.thumbnail == null)
			return;
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).addMask(item, x, y);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).addMask(item, x, y);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).addItem(item, x, y);
	}

	/** The photo item under x, y takes the mask's shape; with none there, a new one is added. */
	void dropMask(PhotoItem item, float x, float y)
	{
		if (item.thumbnail == null)
			return;
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).dropMask(item, x, y);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).dropMask(item, x, y);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).dropItem(item, x, y);
	}

	/** The photo item under x, y takes the mask frame (frame and mask); with none there, a new one. */
	void dropFrame(PhotoItem item, float x, float y)
	{
		// A mask frame needs both pictures, just as the panel's tap does.
		if (item.thumbnail == null || item.preview == null)
			return;
		if (canvas instanceof CollageLayout2)
			((CollageLayout2) canvas).dropImage(item, x, y);
		else if (canvas instanceof CollageLayout)
			((CollageLayout) canvas).dropImage(item, x, y);
		else if (canvas instanceof SceneLayout)
			((SceneLayout) canvas).dropScaledItem(item, x, y);
	}
}
