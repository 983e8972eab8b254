/*
 * Floating two-row toolbar that sits over a canvas next to the selected item. showFor stores the
 * item and, 100 ms later, places the toolbar centred below or above it and shows the panel that
 * matches the item's runtime type. Each panel is built on first use and afterwards only shown,
 * hidden or raised. The top row holds two arrows that move the item one step in its parent's child
 * order, and updateArrows dims them at the limits. Buttons either act on selectedItem directly or
 * pass a command string to the FrameBounds listener; the lock button swaps the image panel for a
 * zoom slider panel until its done button is pressed.
 */
package com.obronor.collage;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import com.obronor.ui.FrameBounds;
import com.obronor.ui.IconButton;
import com.design.app.R;

public class PopupToolbar extends RelativeLayout
{

	/**
	 * The panels below are created on first show and then kept, so null means a panel has not been
	 * built yet. Each panel is a child of this toolbar and is laid out with placeView.
	 */
	RelativeLayout imageMenu;
	RelativeLayout textMenu;
	RelativeLayout stickerMenu;
	RelativeLayout seekMenu;
	RelativeLayout cropMenu;
	SeekBar seekBar;
	
	/**
	 * Receives command strings such as "SHOWFILTER" or "EDITTEXT". Every button that uses it
	 * checks for null first, so with no listener set those buttons do nothing.
	 */
	FrameBounds listener = null;

	public void setListener(FrameBounds listener) {
		this.listener = listener;
	}
	
	/**
	 * The item every panel acts on. Only showFor sets it, and null makes the toolbar hide on the
	 * next delayed pass.
	 */
	StickerView selectedItem;

	public PopupToolbar(Context context)
	{
		super(context);
		// one dip in pixels, shared with the items
		StickerView.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

		// From here on density means one toolbar cell of 32 dip, and margin means 5 dip. At a
		// display scale of 2 these are 64 px and 10 px, which makes the toolbar 320 by 128 px:
		// five cells wide and two rows high.
		density = StickerView.density * 32;
		margin = 5 * StickerView.density;

		setBounds(this,0,0,5*density,2*density);

		arrowHolder = new RelativeLayout(getContext());
		arrowHolder.setBackgroundResource(R.drawable.toolbar_background);
		arrowHolder.setClickable(true);
		// The arrow pair spans 1.5 to 3.5 cells, so it is centred on the 5-cell toolbar, and its
		// height leaves margin below it. With 64 px cells it sits at left 96 and top 10, with
		// width 128 and height 54.
		placeView(arrowHolder, 1.5f * density, margin, 2 * density, density - margin);
		addView(arrowHolder);
		sendBackwardButton = new IconButton(getContext(), margin * 1.5f, margin / 2, density - margin * 3, density - margin * 1.5f, R.drawable.ic_arrow_left);
		sendBackwardButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (selectedItem != null)
				{
					ViewGroup parent = (ViewGroup) selectedItem.getParent();
					int position = parent.indexOfChild(selectedItem);
					// Moves the item one index lower but never below index 1, so index 0 of the
					// parent is never taken over. For example, an item at 3 is removed and
					// re-added at 2; removing and re-adding is what changes the draw order.
					if (position > 1)
					{
						parent.removeView(selectedItem);
						parent.addView(selectedItem, position - 1);
					}
				// The arrows are refreshed even when no move happened, so their icons always
				// follow the current index.
				updateArrows();
				}
			}
		});
		arrowHolder.addView(sendBackwardButton);

		bringForwardButton = new IconButton(getContext(), density + margin * 1.5f, margin / 2, density - margin * 3, density - margin * 1.5f, R.drawable.ic_arrow_right);
		bringForwardButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (selectedItem != null)
				{
					ViewGroup parent = (ViewGroup) selectedItem.getParent();
					int position = parent.indexOfChild(selectedItem);
					// Forward moves stop at childCount - 2, which always leaves the last child
					// above the item. With 5 children, an item at 2 moves to 3; at 3 the test 3 <
					// 3 fails.
					if (position < parent.getChildCount() - 2)
					{
						parent.removeView(selectedItem);
						parent.addView(selectedItem, position + 1);
					}
				updateArrows();
				}
			}
		});
		arrowHolder.addView(bringForwardButton);
		
	}

	/**
	 * Field initialisers run before the constructor body, so these zeros are overwritten before
	 * any layout uses them. Every placement in this class is built from these two values.
	 */
	float density = 0;
	float margin = 0;

	RelativeLayout arrowHolder;
	IconButton sendBackwardButton;
	IconButton bringForwardButton;

	/**
	 * Builds the image panel once, then shows it in the second row and hides the seek and crop
	 * panels. The text and sticker panels are left visible, but they share the same bounds, so
	 * bringToFront leaves this panel covering them. selectedItem is read without a null check, so
	 * it must be set before this runs.
	 */
	private void showImageMenu()
	{
		if (imageMenu == null)
		{
			imageMenu = new RelativeLayout(getContext());
			imageMenu.setClickable(true);
			imageMenu.setBackgroundResource(R.drawable.toolbar_background);

			placeView(imageMenu, density, density, 5 * density, density);

			addView(imageMenu);

			// The five buttons fill cells 0 to 4, each at n * density + margin and inset by margin
			// on every side. Frames uses half the margin, so its icon is drawn larger.
			IconButton lock = new IconButton(getContext(), margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_lock);
			lock.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
					{

						// Locking the item and opening the seek panel happen together; the seek
						// panel's done button unlocks the item again.
						selectedItem.setLocked(true);
						showSeekMenu();
					}
				}
			});
			imageMenu.addView(lock);

			IconButton filter = new IconButton(getContext(), density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_filter);
			filter.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("SHOWFILTER");
				}
			});
			imageMenu.addView(filter);

			IconButton frames = new IconButton(getContext(), 2 * density + margin / 2, margin / 2, density - margin , density - margin, R.drawable.ic_frames);
			frames.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("SHOWFRAMES");
				}
			});
			imageMenu.addView(frames);
			
			IconButton gallery = new IconButton(getContext(), 3 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_gallery);
			gallery.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("SHOWGALLERY");
				}
			});
			imageMenu.addView(gallery);

			IconButton delete = new IconButton(getContext(), 4 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_delete);
			delete.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
					{
						// After removal, showFor(null) clears the selection and hides the toolbar.
						selectedItem.removeFromParent();
						showFor(null);
					}
				}
			});
			imageMenu.addView(delete);		
			
			imageMenu.setClickable(true);
		}
		setVisibility(View.VISIBLE);
		imageMenu.setVisibility(View.VISIBLE);
		// Each show moves the panel to left 0, replacing the one-cell left offset given at
		// creation, so the panel spans the full toolbar width in the second row.
		placeView(imageMenu, 0, density, 5 * density, density);
		imageMenu.bringToFront();
		if (seekMenu != null)
		{
			seekMenu.setVisibility(View.GONE);
		}
		// Showing this panel always unlocks the item, which ends any lock left over from the seek
		// panel.
		selectedItem.setLocked(false);

		if (cropMenu != null)
		{
			cropMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as the image panel, but for text items: built once, then raised in the second
	 * row with the seek and crop panels hidden.
	 */
	private void showTextMenu()
	{
		if (textMenu == null)
		{
			textMenu = new RelativeLayout(getContext());
			textMenu.setClickable(true);
			textMenu.setBackgroundResource(R.drawable.toolbar_background);
			placeView(textMenu, 0, density, 5 * density, density);
			addView(textMenu);

			IconButton edit = new IconButton(getContext(), margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_edit_text);
			edit.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
					{
						listener.onAction("EDITTEXT");
					}
				}
			});
			textMenu.addView(edit);

			IconButton font = new IconButton(getContext(), density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_font);
			font.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
					{
						Toast.makeText(getContext(), "EDITFONT.", Toast.LENGTH_SHORT).show();
						listener.onAction("EDITFONT");
					}
				}
			});
			textMenu.addView(font);

			IconButton color = new IconButton(getContext(), 2 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_color);
			color.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("EDITCOLOR");
				}
			});
			textMenu.addView(color);
			
			IconButton background = new IconButton(getContext(), 3 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_background_color);
			background.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("EDITBWCOLOR");
				}
			});
			textMenu.addView(background);

			IconButton delete = new IconButton(getContext(), 4 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_delete);
			delete.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
					{
						selectedItem.removeFromParent();
						showFor(null);
					}
				}
			});
			textMenu.addView(delete);
			textMenu.setClickable(true);
		}
		setVisibility(View.VISIBLE);
		textMenu.setVisibility(View.VISIBLE);
		placeView(textMenu, 0, density, 5 * density, density);
		textMenu.bringToFront();
		if (seekMenu != null)
			seekMenu.setVisibility(View.GONE);

		selectedItem.setLocked(false);

		if (cropMenu != null)
			cropMenu.setVisibility(View.GONE);
	}

	/**
	 * Sticker panel: the flip buttons and the 90-degree rotation act on the item directly, while
	 * the filter button goes through the listener.
	 */
	private void showStickerMenu()
	{
		if (stickerMenu == null)
		{
			stickerMenu = new RelativeLayout(getContext());
			stickerMenu.setClickable(true);
			stickerMenu.setBackgroundResource(R.drawable.toolbar_background);
			placeView(stickerMenu, 0, density, 5 * density, density);
			addView(stickerMenu);

			IconButton flipH = new IconButton(getContext(), margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_flip_horizontal);
			flipH.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
						selectedItem.flipHorizontal();
				}
			});
			stickerMenu.addView(flipH);

			IconButton flipV = new IconButton(getContext(), density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_flip_vertical);
			flipV.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
						selectedItem.flipVertical();
				}
			});
			stickerMenu.addView(flipV);

			IconButton rotate = new IconButton(getContext(), 2 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_rotate);
			rotate.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
						selectedItem.rotateBitmap(90);
				}
			});
			stickerMenu.addView(rotate);
			
			IconButton filter = new IconButton(getContext(), 3 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_filter);
			filter.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("SHOWFILTER");
				}
			});
			stickerMenu.addView(filter);

			IconButton delete = new IconButton(getContext(), 4 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_delete);
			delete.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
					{
						selectedItem.removeFromParent();
						showFor(null);
					}
				}
			});
			stickerMenu.addView(delete);
			stickerMenu.setClickable(true);
		}
		setVisibility(View.VISIBLE);
		stickerMenu.setVisibility(View.VISIBLE);
		placeView(stickerMenu, 0, density, 5 * density, density);
		stickerMenu.bringToFront();
		if (seekMenu != null)
			seekMenu.setVisibility(View.GONE);

		selectedItem.setLocked(false);

		if (cropMenu != null)
			cropMenu.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike the other panels, this one sits at top 0 in the arrow row and hides every other
	 * panel. For a MaskedImageView the toolbar is only one row tall, so this is the only row
	 * shown. For a ShapeElement the two-row toolbar keeps this panel raised over the arrows.
	 */
	private void showCropMenu()
	{
		if (cropMenu == null)
		{
			cropMenu = new RelativeLayout(getContext());
			cropMenu.setClickable(true);
			cropMenu.setBackgroundResource(R.drawable.toolbar_background);
			placeView(cropMenu, 0, 0, 5 * density, density);
			addView(cropMenu);

			IconButton camera = new IconButton(getContext(), margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_camera);
			camera.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("CAMERA");
				}
			});
			cropMenu.addView(camera);

			IconButton gallery = new IconButton(getContext(), density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_gallery);
			gallery.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("SHOWGALLERY");
				}
			});
			cropMenu.addView(gallery);
			
			IconButton filter = new IconButton(getContext(), 2 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_filter);
			filter.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("SHOWFILTER");
				}
			});
			cropMenu.addView(filter);
			
			IconButton frames = new IconButton(getContext(), 3 * density + margin / 2, margin / 2, density - margin , density - margin, R.drawable.ic_frames);
			frames.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("SHOWFRAMES");
				}
			});
			cropMenu.addView(frames);
			
			IconButton edit = new IconButton(getContext(), 4 * density + margin, margin, density - margin * 2, density - margin * 2, R.drawable.ic_crop);
			edit.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (listener != null)
						listener.onAction("EDITCROP");
				}
			});
			cropMenu.addView(edit);

			cropMenu.setClickable(true);
		}
		setVisibility(View.VISIBLE);
		cropMenu.setVisibility(View.VISIBLE);
		placeView(cropMenu, 0, 0, 5 * density, density);
		cropMenu.bringToFront();
		if (imageMenu != null)
			imageMenu.setVisibility(View.GONE);
		if (textMenu != null)
			textMenu.setVisibility(View.GONE);
		if (stickerMenu != null)
			stickerMenu.setVisibility(View.GONE);
		if (seekMenu != null)
			seekMenu.setVisibility(View.GONE);
	}
	/**
	 * Dims each arrow when the item sits at the limit that arrow's click handler enforces: index 1
	 * for backward and childCount - 2 for forward. The update is skipped if the item has no parent.
	 */
	private void updateArrows()
	{
		if (selectedItem != null)
		{

			ViewGroup parent = (ViewGroup) selectedItem.getParent();
			if (parent != null)
			{

				int index = parent.indexOfChild(selectedItem);

				if (index == 1)
				{
					sendBackwardButton.setIcon(R.drawable.ic_arrow_left_off);
				}
				else
				{
					sendBackwardButton.setIcon(R.drawable.ic_arrow_left);
				}

				if (index == parent.getChildCount() - 2)
				{
					bringForwardButton.setIcon(R.drawable.ic_arrow_right_off);
				}
				else
				{
					bringForwardButton.setIcon(R.drawable.ic_arrow_right);
				}
			}
		}

	}

	/**
	 * Stores the item and refreshes the arrows at once, but positions the toolbar and picks the
	 * panel 100 ms later through a Handler on the calling thread's looper. The runnable reads the
	 * field, not the parameter, so if showFor runs again within the delay both runs use the latest
	 * item. Passing null hides the toolbar.
	 */
	public void showFor(final StickerView item)
	{
		this.selectedItem = item;
		updateArrows();

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{

				if (selectedItem == null)
					setVisibility(View.GONE);
				else
				{
					if (selectedItem instanceof MaskedImageView)
					{
						// x starts at the item's horizontal centre and is clamped so the toolbar,
						// centred on x, stays inside the parent. With 64 px cells half the toolbar
						// is 160 px, so an item centred at 100 gives x = 160 and a toolbar left of
						// 0. In a 1000 px wide parent, a centre at 900 gives x = 840.
						float x = selectedItem.getLeft() + (selectedItem.getWidth() / 2);

						if (x - (5 * density) / 2 < 0)
							x = (5 * density) / 2;

						float parentWidth = ((ViewGroup) getParent()).getWidth();
						ViewGroup parent = (ViewGroup) getParent();
						float parentHeight = parent.getHeight();

						if (x + (5 * density) / 2 > parentWidth)
							x = parentWidth - (5 * density) / 2;

						// The one-row toolbar goes just under the item. If it would pass the
						// parent's bottom, it moves one cell above the item's top, and a final
						// clamp keeps y at 0 or more.
						float y = selectedItem.getTop() + selectedItem.getHeight();

						if (y < 0)
							y = 0;

						if (y + density > parentHeight)
							y = selectedItem.getTop() - density;

						// If y falls inside the item's vertical span, the toolbar moves above the
						// item instead.
						if (y > selectedItem.getTop() && y < selectedItem.getTop() + selectedItem.getHeight())
							y = selectedItem.getTop() - density;

						if (y < 0)
							y = 0;

						// The crop panel is shown before setBounds sizes the toolbar to a single
						// row, which matches the panel's one-row height.
						showCropMenu();
						setBounds(PopupToolbar.this, x - (5 * density) / 2, y, 5 * density, density);

					}
					else
					{
						float x = selectedItem.getLeft() + (selectedItem.getWidth() / 2);

						if (x - (5 * density) / 2 < 0)
							x = (5 * density) / 2;

						float parentWidth = ((ViewGroup) getParent()).getWidth();
						ViewGroup parent = (ViewGroup) getParent();
						float parentHeight = parent.getHeight();

						if (x + (5 * density) / 2 > parentWidth)
							x = parentWidth - (5 * density) / 2;

						// The two-row toolbar starts half a cell below the item and needs 2 cells
						// of height, so both the overflow test and the fallback above the item use
						// 2 * density. For example, with item top 500, height 200, 64 px cells and
						// parent height 800: y = 732, and since 732 + 128 > 800, y becomes 500 -
						// 128 = 372.
						float y = selectedItem.getTop() + selectedItem.getHeight() + density / 2;
						if (y < 0)
							y = 0;

						if (y + 2 * density > parentHeight)
							y = selectedItem.getTop() - 2 * density;

						if (y > selectedItem.getTop() && y < selectedItem.getTop() + selectedItem.getHeight())
							y = selectedItem.getTop() - 2 * density;

						if (y < 0)
							y = 0;

						setBounds(PopupToolbar.this, x - (5 * density) / 2, y, 5 * density, 2 * density);

						// These checks are not chained with else, so every type the item matches
						// shows its panel in this order, and the last panel shown ends up in
						// front.
						if (selectedItem instanceof DraggableItem)
							showImageMenu();
						if (selectedItem instanceof TextElement)
							showTextMenu();
						if (selectedItem instanceof StickerView2)
							showStickerMenu();
						if (selectedItem instanceof ShapeElement)
							showCropMenu();
					}

				}
				// The toolbar is raised on every pass, even when hidden, so it draws above the
				// items it floats over.
				PopupToolbar.this.bringToFront();
			}
		}, 100);
	}

	/**
	 * Replaces the image panel with a two-row panel that covers the whole toolbar: a zoom slider
	 * in the top row, and flip, rotate and done buttons below it. It uses imageMenu and
	 * selectedItem directly, so showImageMenu must have run with an item selected.
	 */
	public void showSeekMenu()
	{
		imageMenu.setVisibility(View.GONE);
		if (seekMenu == null)
		{
			seekMenu = new RelativeLayout(getContext());
			seekMenu.setBackgroundResource(R.drawable.toolbar_background);

			placeView(seekMenu, 0, 0, 5 * density, 2 * density);
			addView(seekMenu);

			seekBar = new SeekBar(getContext());

			placeView(seekBar, 0, 0, 5 * density, density);

			if (selectedItem.getBitmap() != null)
				seekBar.setMax(100);

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar arg0)
				{
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// A progress of 0 is raised to 1, so setZoom always gets at least 1. fromUser
					// is ignored, so programmatic setProgress calls also reach setZoom.
					if (progress == 0)
						progress = 1;
					selectedItem.setZoom(progress);
				}
			});
			seekMenu.addView(seekBar);

			IconButton flipH = new IconButton(getContext(), margin, density + margin, density - margin * 2, density - margin * 2, R.drawable.ic_flip_horizontal);
			flipH.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
						selectedItem.flipHorizontal();
				}
			});
			seekMenu.addView(flipH);

			IconButton flipV = new IconButton(getContext(), density + margin, density + margin, density - margin * 2, density - margin * 2, R.drawable.ic_flip_vertical);
			flipV.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
						selectedItem.flipVertical();
				}
			});
			seekMenu.addView(flipV);

			IconButton rotate = new IconButton(getContext(), 2 * density + margin, density + margin, density - margin * 2, density - margin * 2, R.drawable.ic_rotate);
			rotate.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
						selectedItem.rotateBitmap(90);

				}
			});
			seekMenu.addView(rotate);
			
			// Done sits in the last cell: 5 * density - (density - margin) equals 4 * density +
			// margin, the same left as the fifth button in the other panels. placeView then sets
			// identical bounds on it.
			IconButton done = new IconButton(getContext(), 5 * density - (density - margin) * 1, density + margin, (density - margin * 2) * 1, density - margin * 2, R.drawable.ic_done);
			placeView(done, 5 * density - (density - margin) * 1, density + margin, (density - margin * 2) * 1, density - margin * 2);

			done.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					if (selectedItem != null)
					{

						selectedItem.setLocked(false);
						// The item is unlocked before hideSeekMenu brings the image panel back.
						hideSeekMenu();
					}
				}
			});
			seekMenu.addView(done);
		}
		// Progress is read from the item on every show, so the slider shows this item's zoom
		// rather than the previous item's.
		seekBar.setProgress(selectedItem.getZoom());
		seekMenu.setVisibility(View.VISIBLE);

		seekMenu.bringToFront();
		placeView(seekMenu, 0, 0, 5 * density, 2 * density);
	}

	/**
	 * Restores the image panel, which must already exist; it always does when the seek panel was
	 * opened from it.
	 */
	public void hideSeekMenu()
	{

		imageMenu.setVisibility(View.VISIBLE);
		if (seekMenu != null)
			seekMenu.setVisibility(View.GONE);
	}

	/**
	 * All values are truncated to int, so a 2.5 px margin becomes 2. The margins are measured from
	 * the parent's top-left corner, since no alignment rules are added.
	 */
	public void placeView(View view, float px, float py, float width, float height)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);

		params.leftMargin = (int) px;
		params.topMargin = (int) py;
		view.setLayoutParams(params);
	}
	
	/**
	 * Same computation as placeView. Here it is used for the toolbar's own size and position
	 * within its parent.
	 */
	public void setBounds(View view, float left, float top, float width, float height)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) left;
		params.topMargin = (int) top;
		view.setLayoutParams(params);
	}
}
