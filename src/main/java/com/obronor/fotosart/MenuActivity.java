package com.obronor.fotosart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.jalmebex.gallery.CustomGalleryActivity;
import com.obronor.collage.CollageLayout2;
import com.obronor.collage.MaskedImageView;
import com.obronor.collage.StickerView;
import com.obronor.fotos.R;
import com.obronor.lib.effects.FramePanel2;
import com.obronor.lib.effects.LoadingOverlay;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.ui.FrameBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor: a canvas area, a panel area below it and a bar of menu buttons.
 */
public class MenuActivity extends Activity
{
	static final int PICK_PHOTOS = 1;

	ViewGroup canvasArea;
	ViewGroup panelArea;
	CollageLayout2 collage;
	/** The picked photos in frame order; frame i shows photos.get(i). */
	List<Bitmap> photos = new ArrayList<Bitmap>();
	FramePanel2 framePanel;
	View framePanelView;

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
				setCollage(new CollageLayout2(MenuActivity.this, 0, (canvasArea.getWidth() - side) / 2, 0, side, side));
			}
		});
	}

	void setCollage(CollageLayout2 newCollage)
	{
		if (collage != null)
			canvasArea.removeView(collage);
		collage = newCollage;
		canvasArea.addView(collage);
		collage.bindMenu(toolbarListener);
		fillFrames();
	}

	FrameBounds toolbarListener = new FrameBounds()
	{
		@Override
		public void onAction(String action)
		{
		}
	};

	/** The collage's frames in their order. */
	List<MaskedImageView> frames()
	{
		List<MaskedImageView> frames = new ArrayList<MaskedImageView>();
		for (int i = 0; i < collage.getChildCount(); i++)
			if (collage.getChildAt(i) instanceof MaskedImageView)
				frames.add((MaskedImageView) collage.getChildAt(i));
		return frames;
	}

	void fillFrames()
	{
		List<MaskedImageView> frames = frames();
		for (int i = 0; i < frames.size() && i < photos.size(); i++)
			frames.get(i).setBitmap(photos.get(i));
	}

	/**
	 * Rebuilds the canvas on another template; the photos, as the frames now show them, go into the
	 * new frames in order.
	 */
	void applyTemplate(int index)
	{
		List<MaskedImageView> frames = frames();
		for (int i = 0; i < frames.size() && i < photos.size(); i++)
			if (frames.get(i).getBitmap2() != null)
				photos.set(i, frames.get(i).getBitmap2());
		setCollage(new CollageLayout2(collage, index));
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
			openFramePanel(Math.max(1, photos.size()));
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == PICK_PHOTOS)
		{
			String[] paths = data.getStringArrayExtra("all_path");
			if (paths == null || paths.length == 0)
				return;
			photos.clear();
			for (String path : paths)
				photos.add(CommonUtils.decodeFile(path));
			fillFrames();
			openFramePanel(paths.length);
		}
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
			Bitmap bitmap = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			collage.draw(canvas);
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
