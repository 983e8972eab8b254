/*
 * Floating editing toolbar that sits over a collage and acts on one selected CropView. The top row
 * always holds two buttons that move the selected item up or down among its siblings. selectItem
 * stores the item, then after 100 ms places the toolbar next to it, kept inside the parent's
 * bounds, and shows a button menu chosen by the item's class. Each menu is built the first time it
 * is shown. Menu buttons either call the item directly (flip, rotate, remove, lock) or pass a
 * command string to the FrameBounds listener. The lock button swaps the image menu for an adjust
 * panel with a scale seek bar, and that panel's confirm button swaps back.
 */
package com.obronor.collage2;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obronor.ui.FrameBounds;
import com.obronor.ui.IconButton;
import com.photo.app.R;

public class OverlayToolbar extends RelativeLayout{
		
		/**
		 * The item every button acts on. Handlers read this field at click time, so they follow
		 * the latest selectItem call; null means nothing is selected.
		 */
		CropView selectedItem;
		/**
		 * Each menu below stays null until its show method first runs, then is reused.
		 * showAdjustPanel and hideAdjustPanel expect imageMenu to exist already.
		 */
		RelativeLayout imageMenu;
		RelativeLayout textMenu;
		RelativeLayout transformMenu;				
		RelativeLayout adjustPanel;				
		RelativeLayout cameraMenu;
		SeekBar adjustSeekBar;
		
		/**
		 * Receives command strings such as "SHOWFILTER"; while null, the buttons that only send
		 * commands do nothing.
		 */
		FrameBounds actionListener = null;
	    
	    /**
	     * Pixel sizes set in the constructor: unit is 32 dp and margin is 5 dp, so at density 2
	     * they are 64 px and 10 px. The toolbar is always 5 units wide.
	     */
	    float unit = 0;
	    float margin = 0;	    	    
	    
	    IconButton moveUpButton;
	    IconButton moveDownButton;
	    
	    RelativeLayout buttonRow;
	    	   	    
	    public OverlayToolbar(Context context) {
	        super(context);
	        
	        // Stores the dp-to-px factor in a static field on CropView, so every CropView sees the
	        // value from the latest toolbar built.
	        CropView.density = TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
	        unit = 32 * CropView.density;
	        margin = 5 * CropView.density;
	        
	        // Starts as 5 by 2 units at the origin; selectItem re-places it with the real
	        // position.
	        placeFrame(this, 0, 0, 5*unit, unit*2);
	        
	        buttonRow = new RelativeLayout(getContext());
	        buttonRow.setBackgroundResource(R.drawable.abc_list_focused_holo);
	        buttonRow.setClickable(true);	        
	        // The 2-unit row starts 1.5 units in, so it is centred on the 5-unit toolbar: 1.5 + 2
	        // + 1.5 = 5.
	        placeRelative(buttonRow, 1.5f*unit, margin, 2*unit, unit-margin);
	        addView(buttonRow);
	                
	        moveUpButton = new IconButton(getContext(),
                    margin * 1.5f, margin/2f, unit - margin*3, unit - margin*1.5f, 
                    R.drawable.editor_item_arrow_end_down_active);
	        // Moves the item one step toward index 0 of its parent. Index 0 is never a target: an
	        // item at index 1 stays where it is, so child 0 keeps its slot. Example: an item at
	        // index 3 is removed and re-added at 2.
	        moveUpButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	if (selectedItem != null) {
	            		ViewGroup parent = (ViewGroup) selectedItem.getParent();
	            		int indexOfChild = parent.indexOfChild(selectedItem);
	            		if (indexOfChild > 1) {
		            		parent.removeView(selectedItem);		            		
		            		parent.addView(selectedItem, indexOfChild-1);
	            		}
	            		updateMoveButtons();
	            	}
	            }
	        });
	        buttonRow.addView(moveUpButton);
	               
	        moveDownButton = new IconButton(getContext(),
                    unit + margin * 1.5f, margin/2f, unit - margin*3, unit - margin*1.5f, 
                    R.drawable.editor_item_arrow_end_up_active);	        
	        // Moves the item one step toward the end of its parent. The test index < count - 2
	        // means the last child is never displaced: with 6 children, an item at 3 goes to 4,
	        // while an item at 4 stays.
	        moveDownButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	if (selectedItem != null) {
	            		ViewGroup parent = (ViewGroup) selectedItem.getParent();		            	
	            		int indexOfChild = parent.indexOfChild(selectedItem);
	            		if (indexOfChild < parent.getChildCount() - 2) {
		            		// The item is removed before it is re-added at index + 1. Removal
		            		// shifts the next sibling down to index, so the item lands just after
		            		// it: [a,b,X,c,d] becomes [a,b,c,X,d].
		            		parent.removeView(selectedItem);		            		
		            		parent.addView(selectedItem, indexOfChild+1);
	            		}
	            		updateMoveButtons();
	            	}
	            }
	        });	        
	        buttonRow.addView(moveDownButton);
	        
	    }	
	    
	    public void setActionListener(FrameBounds listener) {
	    	actionListener = listener;
	    }
	    
	    //----------
	    private void showImageMenu() {      
	    	// Built once: lock, filter, frames, gallery and remove. Each button takes a one-unit
	    	// slot starting at x = k*unit, so five slots fill the 5-unit bar.
	    	if (imageMenu == null) {
	    		imageMenu = new RelativeLayout(getContext());
	    		imageMenu.setClickable(true);
	    		imageMenu.setBackgroundResource(R.drawable.abc_list_focused_holo);
		    	placeRelative(imageMenu, 1*unit, unit, 5*unit, unit);
		    	addView(imageMenu);
		    	
		    	IconButton lockButton = new IconButton(getContext(),
	                                            margin, margin, unit - margin*2, unit - margin*2, 
	                                            R.drawable.editor_paint_adjust_icons_bmp8888_b);
		    	// Locking the item and opening the adjust panel go together. Both showImageMenu
		    	// and the adjust panel's confirm button unlock the item again.
		    	lockButton.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {		    
		            	if (selectedItem != null) {
		            		selectedItem.setLocked(true);
		            		showAdjustPanel();
		            	}
		            }
		        });	
		    	imageMenu.addView(lockButton);

		    IconButton filterButton = new IconButton(getContext(),
                                        unit+margin, margin, unit - margin*2, unit - margin*2, 
                                        R.drawable.editor_paint_filter_icons_bmp8888);
		    		    	
		    filterButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) 
		        		actionListener.onAction("SHOWFILTER");
		        }
		    });	
		    imageMenu.addView(filterButton);
		    
		    // Uses half margins, so this icon is one margin larger than its neighbours while still
		    // fitting its one-unit slot.
		    IconButton framesButton = new IconButton(getContext(),
                                            2*unit+margin/2, margin/2, unit - margin, unit - margin, 
                                            R.drawable.editor_frame_icons_bmp8888);
		    framesButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		            	
		        	if (actionListener != null) 
		        		actionListener.onAction("SHOWFRAMES");
		        }
		    });	
		    imageMenu.addView(framesButton);
		    
		    IconButton galleryButton = new IconButton(getContext(),
                                                3*unit+margin, margin, unit - margin*2, unit - margin*2, 
                                                R.drawable.editor_paint_photo_icons_bmp8888);
		    		    	
		    galleryButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) 
		        		actionListener.onAction("SHOWGALLERY");
		        }
		    });	
		    imageMenu.addView(galleryButton);
		    
		    IconButton removeButton = new IconButton(getContext(),
                                            4*unit+margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_paint_delete_icons_bmp8888);
		    
		    // After remove, selecting null makes the delayed step in selectItem hide the whole
		    // toolbar.
		    removeButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (selectedItem != null) {
		        		selectedItem.remove();
		        		selectItem(null);
		        	}
		        }
		    });	
		    imageMenu.addView(removeButton);
		    
		    imageMenu.setClickable(true);
	    	}
	    	// The steps from here run on every call: show the toolbar, re-place the menu on the
	    	// second row (y = unit), and raise it above sibling menus that share that spot.
	    	setVisibility(View.VISIBLE);
	    	imageMenu.setVisibility(View.VISIBLE);
	    	placeRelative(imageMenu, 0, unit, 5*unit, unit);
	    	imageMenu.bringToFront();
	    	
	    	// Hides only the adjust panel and the camera menu. The text and transform menus are
	    	// not hidden; they stay behind this one because of bringToFront.
	    	if (adjustPanel != null) {
	    		adjustPanel.setVisibility(View.GONE);
	    	}
	    	// Showing a menu always unlocks the item, which ends any lock started from the adjust
	    	// panel. A non-null selectedItem is required here.
	    	selectedItem.setLocked(false);
	    	if (cameraMenu != null) {
	    		cameraMenu.setVisibility(View.GONE);
	    	}
	    }
	    
	    /**
	     * Same build-once pattern for text items: edit text, font, colour, black-and-white colour
	     * and remove. The edit buttons only send command strings to the listener.
	     */
	    private void showTextMenu() {	    		    	
	    	if (textMenu == null) {
	    		textMenu = new RelativeLayout(getContext());
	    		textMenu.setClickable(true);
	    		textMenu.setBackgroundResource(R.drawable.abc_list_focused_holo);
		    	placeRelative(textMenu, 0, unit, 5*unit, unit);
		    	addView(textMenu);
		    	
		    	IconButton editTextButton = new IconButton(getContext(),
	                                            margin, margin, unit - margin*2, unit - margin*2, 
	                                            R.drawable.selector_edit_icon);
		    	
		    	editTextButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {		    
			        	if (actionListener != null) 
			        		actionListener.onAction("EDITTEXT");
			        }
			    });	
		    	textMenu.addView(editTextButton);
		
		    IconButton editFontButton = new IconButton(getContext(),
                                            unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_font_pack_icons_bmp8888);
		    		    	
		    editFontButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) {
		        		Toast.makeText(getContext(), "EDITFONT.", Toast.LENGTH_SHORT).show();
		        		actionListener.onAction("EDITFONT");
		        	}
		        }
		    });	
		    textMenu.addView(editFontButton);
		    
		    IconButton editColorButton = new IconButton(getContext(),
                                            2*unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_palette_icons2_bmp8888);		    
		    
		    editColorButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		   		        	
		        	if (actionListener != null) 
		        		actionListener.onAction("EDITCOLOR");
		        }
		    });	
		    textMenu.addView(editColorButton);
		    
		    IconButton editBwColorButton = new IconButton(getContext(),
                                            3*unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_palette_icons_bmp8888);		    
		    
		    editBwColorButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) 
		        		actionListener.onAction("EDITBWCOLOR");
		        }
		    });	
		    textMenu.addView(editBwColorButton);
		    
		    
		    IconButton removeButton = new IconButton(getContext(),
                                            4*unit+margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_paint_delete_icons_bmp8888);
		    
		    removeButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	if (selectedItem != null) {
		        		selectedItem.remove();
		        		selectItem(null);
		        	}
		        }
		    });	
		    textMenu.addView(removeButton);
		    
		    textMenu.setClickable(true);
	    	}
	    	setVisibility(View.VISIBLE);
	    	textMenu.setVisibility(View.VISIBLE);
	    	placeRelative(textMenu, 0, unit, 5*unit, unit);
	    	textMenu.bringToFront();
	    	
	    	if (adjustPanel != null) {
	    		adjustPanel.setVisibility(View.GONE);
	    	}
	    	selectedItem.setLocked(false);
	    	if (cameraMenu != null) {
	    		cameraMenu.setVisibility(View.GONE);
	    	}
	    }
	    
	    /**
	     * Build-once menu for stickers. Flip and 90-degree rotate call the item directly, and
	     * remove clears the selection.
	     */
	    private void showTransformMenu() {	    		    	
	    	if (transformMenu == null) {
	    		transformMenu = new RelativeLayout(getContext());
	    		transformMenu.setClickable(true);
	    		transformMenu.setBackgroundResource(R.drawable.abc_list_focused_holo);
		    	placeRelative(transformMenu, 0, unit, 5*unit, unit);
		    	addView(transformMenu);
		    	
		    	IconButton flipHorizontalButton = new IconButton(getContext(),
	                                            margin, margin, unit - margin*2, unit - margin*2, 
	                                            R.drawable.editor_transform_icons_bmp8888_a);		    	
		    	flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {		    		        	
			        	if (selectedItem != null) {			        		
			        		selectedItem.flipHorizontal();
			        	}
			        }
			    });	
		    	transformMenu.addView(flipHorizontalButton);
		
		    IconButton flipVerticalButton = new IconButton(getContext(),
                                            unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_transform_icons_bmp8888_b);
		    flipVerticalButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (selectedItem != null) {			        		
		        		selectedItem.flipVertical();
		        	}
		        }
		    });	
		    transformMenu.addView(flipVerticalButton);
		    
		    IconButton rotateButton = new IconButton(getContext(),
                                            2*unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_transform_icons_bmp8888_f);		    
		    
		    rotateButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		   		        	
		        	if (selectedItem != null) 
		        		selectedItem.rotateBitmap(90);
		        }
		    });	
		    transformMenu.addView(rotateButton);
		    
		    IconButton spacerButton = new IconButton(getContext(),
                                            3*unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_paint_filter_icons_bmp8888);  	    
		    transformMenu.addView(spacerButton);
		    
		    IconButton removeButton = new IconButton(getContext(),
                                            4*unit+margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_paint_delete_icons_bmp8888);
		    
		    removeButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	if (selectedItem != null) {
		        		selectedItem.remove();
		        		selectItem(null);
		        	}
		        }
		    });	
		    transformMenu.addView(removeButton);
		    
		    transformMenu.setClickable(true);
	    	}
	    	setVisibility(View.VISIBLE);
	    	transformMenu.setVisibility(View.VISIBLE);
	    	placeRelative(transformMenu, 0, unit, 5*unit, unit);
	    	transformMenu.bringToFront();
	    	
	    	if (adjustPanel != null) {
	    		adjustPanel.setVisibility(View.GONE);
	    	}
	    	selectedItem.setLocked(false);
	    	if (cameraMenu != null) {
	    		cameraMenu.setVisibility(View.GONE);
	    	}
	    }
	    
	    /**
	     * Sits on the first row (y = 0), over the reorder buttons. Unlike the other show methods,
	     * it hides no other panel and leaves the lock state unchanged.
	     */
	    private void showCameraMenu() {	    		    	
	    	if (cameraMenu == null) {
	    		cameraMenu = new RelativeLayout(getContext());
	    		cameraMenu.setClickable(true);
		    	cameraMenu.setBackgroundResource(R.drawable.abc_list_focused_holo);
		    	placeRelative(cameraMenu, 0, 0, 5*unit, unit);
		    	addView(cameraMenu);
		    	
		    	IconButton cameraButton = new IconButton(getContext(),
	                                            margin, margin, unit - margin*2, unit - margin*2, 
	                                            R.drawable.editor_paint_call_icons_bmp8888);
		    	cameraButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {		    
			        	if (actionListener != null) 
			        		actionListener.onAction("CAMERA");
			        }
			    });	
		    	cameraMenu.addView(cameraButton);
		
		    IconButton galleryButton = new IconButton(getContext(),
                                            unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_paint_photo_icons_bmp8888);
		    		    	
		    	galleryButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) 
		        		actionListener.onAction("SHOWGALLERY");
		        }
		    });	
		    cameraMenu.addView(galleryButton);
		    
		    IconButton filterButton = new IconButton(getContext(),
                                            2*unit + margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_paint_filter_icons_bmp8888);
		    		    	
		    	filterButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) 
		        		actionListener.onAction("SHOWFILTER");
		        }
		    });	
		    cameraMenu.addView(filterButton);
		    
		    IconButton framesButton = new IconButton(getContext(),
                                            3*unit+margin/2, margin/2, unit - margin, unit - margin, 
                                            R.drawable.editor_frame_icons_bmp8888);
		    
		    	framesButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) 
		        		actionListener.onAction("SHOWFRAMES");
		        }
		    });	
		    cameraMenu.addView(framesButton);
		    
		    // Sends EDITCROP to the listener.
		    IconButton cropButton = new IconButton(getContext(),
                                            4*unit+margin, margin, unit - margin*2, unit - margin*2, 
                                            R.drawable.editor_shape_icons_bmp8888);
		    
		    	cropButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {		    
		        	if (actionListener != null) {
		        		actionListener.onAction("EDITCROP");
		        	}
		        }
		    });	
		    cameraMenu.addView(cropButton);
		    
		    cameraMenu.setClickable(true);
	    	}
	    	setVisibility(View.VISIBLE);
	    	cameraMenu.setVisibility(View.VISIBLE);
	    	placeRelative(cameraMenu, 0, 0, 5*unit, unit);
	    	cameraMenu.bringToFront();
	    	
	    } 
	    
	    /**
	     * Shows an arrow as inactive when the item is at that end of the range it can move in,
	     * index 1 or count - 2, the same limits the click handlers use. Does nothing when there is
	     * no selection or the item has no parent.
	     */
	    private void updateMoveButtons() {
	    	if (selectedItem != null) {
	    		ViewGroup parent = (ViewGroup) selectedItem.getParent();
	    		if (parent != null) {
	    			int indexOfChild = parent.indexOfChild(selectedItem);
	    			if (indexOfChild == 1) {
	    				moveUpButton.setIcon(R.drawable.editor_item_arrow_end_up_inactive);
	    			} else {
	    				moveUpButton.setIcon(R.drawable.editor_item_arrow_end_up_active);
	    			}
	    			if (indexOfChild == parent.getChildCount()-2) {
	    				moveDownButton.setIcon(R.drawable.editor_item_arrow_end_down_inactive);
	    			} else {
	    				moveDownButton.setIcon(R.drawable.editor_item_arrow_end_down_active);
	    			}
	    		}
	    	}
	    }
	    
	    /**
	     * Public entry point. It stores the item and refreshes the arrows at once, then places and
	     * fills the toolbar 100 ms later. The delayed step reads selectedItem rather than the
	     * argument, so if another call lands in between, only the latest selection is shown.
	     */
	    public void selectItem(CropView item) {
	    	selectedItem = item;
	    	updateMoveButtons();
	    	
	    	// new Handler() binds to the calling thread's looper, so this must be called from a
	    	// thread that has one.
	    	new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	
	        	    	    // A null selection hides the whole toolbar.
	        	    	    if (selectedItem == null) {
	        	    	    	setVisibility(View.GONE);
	        	    	    } else if (selectedItem instanceof ClipImageElement) {
	        	    	    	
	        	    	    	// x is the item's horizontal centre, and the 5-unit bar is centred
	        	    	    	// on it, then clamped. With unit 64 px the half width is 160: a
	        	    	    	// centre at 100 becomes 160 (left edge 0). In a 1080 px parent, a
	        	    	    	// centre at 1000 becomes 920 (right edge 1080).
	        	    	    	float x = selectedItem.getLeft() + selectedItem.getWidth()/2;
	        	    	    	if (x - 5*unit/2f < 0)x = 5*unit/2f;
	        	    	    	// The toolbar must have a ViewGroup parent when this callback
	        	    	    	// runs.
	        	    	    	float w = ((ViewGroup)getParent()).getWidth();
	        	    	    	float h = ((ViewGroup)getParent()).getHeight();
	        	    	    	if (x + 5*unit/2f > w) {
	        	    	    		x = w - 5*unit/2f; 
	        	    	    	}
	        	    	    	// Clip images get a one-unit bar directly under the item. If it
	        	    	    	// would pass the parent's bottom, it goes one unit above the
	        	    	    	// item's top, clamped to 0. Example: h 1000, unit 64, item top 700
	        	    	    	// and height 280 gives y 980; 980 + 64 > 1000, so y = 636.
	        	    	    	float y = selectedItem.getTop() + selectedItem.getHeight();
	        	    	    	if (y < 0) {
	        	    	    		y = 0;
	        	    	    	}
	        	    	    	if (y + unit > h) {
	        	    	    		y = selectedItem.getTop() - unit;
	        	    	    	}
	        	    	    	if (y > selectedItem.getTop() && y < selectedItem.getTop() + selectedItem.getHeight()) {
	        	    	    		y = selectedItem.getTop() - unit;
	        	    	    	}
	        	    	    	if (y < 0)y=0;
	        	    	    	// The camera menu sits at y = 0, so it fills this one-unit frame.
	        	    	    	// Menus at y = unit would fall below the frame's height.
	        	    	    	showCameraMenu();
	        	    	    	placeFrame(OverlayToolbar.this, x - 5*unit/2f, y, 5*unit, unit);

	        	    	    } else {
	        	    	    	
	        	    	    	// Other items get a two-unit bar half a unit below them, with the
	        	    	    	// same centring. The fallback goes two units above the top.
	        	    	    	// Example: top 100 with no room below gives 100 - 128 = -28,
	        	    	    	// clamped to 0, so the bar overlaps the item.
	        	    	    	float x = selectedItem.getLeft() + selectedItem.getWidth()/2;
	        	    	    	if (x - 5*unit/2f < 0)x = 5*unit/2f;
	        	    	    	float w = ((ViewGroup)getParent()).getWidth();
	        	    	    	float h = ((ViewGroup)getParent()).getHeight();
	        	    	    	if (x + 5*unit/2f > w) {
	        	    	    		x = w - 5*unit/2f; 
	        	    	    	}
	        	    	    	float y = selectedItem.getTop() + selectedItem.getHeight() + unit/2f;
	        	    	    	if (y < 0) {
	        	    	    		y = 0;
	        	    	    	}
	        	    	    	if (y + 2*unit > h) {
	        	    	    		y = selectedItem.getTop() - 2*unit;
	        	    	    	}
	        	    	    	if (y > selectedItem.getTop() && y < selectedItem.getTop() + selectedItem.getHeight()) {
	        	    	    		y = selectedItem.getTop() - 2*unit;
	        	    	    	}
	        	    	    	if (y < 0)y=0;
	        	    	    	
	        	    	    	placeFrame(OverlayToolbar.this, x - 5*unit/2f, y, 5*unit, 2*unit);
	        	    	    	
	        	    	    	// These are separate ifs rather than else-if. A class matching
	        	    	    	// more than one would show each menu in turn, and the last one
	        	    	    	// would end up in front.
	        	    	    	if (selectedItem instanceof ImageItem) {
	        	    	    		showImageMenu();
	        	    	    	}
	        	    	    	if (selectedItem instanceof TextElement) {
	        	    	    		showTextMenu();
	        	    	    	}
	        	    	    	if (selectedItem instanceof StickerView) {
	        	    	    		showTransformMenu();
	        	    	    	}
	        	    	    	if (selectedItem instanceof ShapeElement) {
	        	    	    		showCameraMenu();
	        	    	    	}
	        	    	    }
	        	    	    // bringToFront also moves the toolbar to the end of its parent's child
	        	    	    // list.
	        	    	    bringToFront();
	            	
	           }
	        }, 100);
	    	
	    }
	    
	    /**
	     * Opens the lock-mode panel over the whole 5 by 2 toolbar: a scale seek bar on the first
	     * row, and flip, rotate and confirm buttons on the second. imageMenu and selectedItem must
	     * both be non-null.
	     */
	    public void showAdjustPanel() {    		    	
	    	imageMenu.setVisibility(View.GONE);
	    	
	    	if (adjustPanel == null) {    		
	    		adjustPanel = new RelativeLayout(getContext());
	    		adjustPanel.setBackgroundResource(R.drawable.abc_list_focused_holo);
	    		placeRelative(adjustPanel, 0, 0, 5*unit, 2*unit);
	    		addView(adjustPanel);
	    		
	    		adjustSeekBar = new SeekBar(getContext());
	    		placeRelative(adjustSeekBar, 0f, 0, 5*unit, unit);	    		
	    		if (selectedItem.getBitmap() != null) {
	    			// The maximum is only set when getBitmap returns non-null while the panel is
	    			// being built. Otherwise SeekBar keeps its default maximum.
	    			adjustSeekBar.setMax(100);
	    		}
	    		// Progress 0 is sent as 1, so the item never gets a zero scale; dragging to 0
	    		// calls setScalePercent(1). The listener ignores fromUser, so setProgress calls
	    		// also reach the item.
	    		adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    			@Override
	    			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {    				
	    				int p = progress;
	    				if (p==0) {
	    					p = 1;
	    				}
	    				selectedItem.setScalePercent(p);
	    			}

	    			@Override
	    			public void onStartTrackingTouch(SeekBar seekBar) {} 
	    			@Override
	    			public void onStopTrackingTouch(SeekBar seekBar) {}
	    		});
	    		adjustPanel.addView(adjustSeekBar);

	    		// Second-row buttons sit at y = unit + margin and use the same slot spacing as the
	    		// menus.
	    		IconButton flipHorizontalButton = new IconButton(getContext(),
                                                margin, unit+margin, unit - margin*2, unit - margin*2, 
                                                R.drawable.editor_transform_icons_bmp8888_a);
	    		
	    		flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
	    	        @Override
	    	        public void onClick(View view) {		    				        	
	    	        	if (selectedItem != null) {
	    	        		selectedItem.flipHorizontal();
	    	        	}
	    	        }
	    	    });	
	    		adjustPanel.addView(flipHorizontalButton);
	    		
	    	    IconButton flipVerticalButton = new IconButton(getContext(),
                                                unit + margin,  unit+margin, unit - margin*2, unit - margin*2, 
                                                R.drawable.editor_transform_icons_bmp8888_b);
	    	    
	    	    flipVerticalButton.setOnClickListener(new View.OnClickListener() {
	    	        @Override
	    	        public void onClick(View view) {		    				    
	    	        	if (selectedItem != null) {
	    	        		selectedItem.flipVertical();
	    	        	}
	    	        }
	    	    });	
	    	    adjustPanel.addView(flipVerticalButton);
	    	    
	    	    IconButton rotateButton = new IconButton(getContext(),
                                                2*unit + margin, unit+margin, unit - margin*2, unit - margin*2, 
                                                R.drawable.editor_transform_icons_bmp8888_f);
	    	    
	    	    rotateButton.setOnClickListener(new View.OnClickListener() {
	    	        @Override
	    	        public void onClick(View view) {		    
	    	        	if (selectedItem != null) {
	    	        		selectedItem.rotateBitmap(90);
	    	        	}
	    	        }
	    	    });
	    	    adjustPanel.addView(rotateButton);
	    	    
	    	    // x = 5*unit - (unit - margin) = 4*unit + margin, the fifth slot. With unit 32 dp
	    	    // and margin 5 dp, that is 133 dp, and the button is 22 dp square. The
	    	    // placeRelative call that follows sets these same values as RelativeLayout params.
	    	    IconButton confirmButton = new IconButton(getContext(),
                                     5*unit - (unit-margin)*1,  unit+margin, (unit - margin*2)*1, unit - margin*2, 
                                     R.drawable.editor_action_accept);
	    	    placeRelative(confirmButton, 5*unit - (unit-margin)*1,  unit+margin, (unit - margin*2)*1, unit - margin*2);
	    	    
	    	    confirmButton.setOnClickListener(new View.OnClickListener() {
	    	        @Override
	    	        public void onClick(View view) {		    				    
	    	        	// Confirm unlocks the item and returns to the image menu.
	    	        	if (selectedItem != null) {
	    	        		selectedItem.setLocked(false);
	    	        		hideAdjustPanel();
	    	        	}
	    	        }
	    	    });	
	    	    adjustPanel.addView(confirmButton);
	    	    
	    	}
	    	// Runs on every call so the bar matches the current item's scale. The listener is
	    	// already attached, so a changed value goes straight back through setScalePercent,
	    	// with 0 becoming 1.
	    	adjustSeekBar.setProgress(selectedItem.getScalePercent());    	
	    	adjustPanel.setVisibility(View.VISIBLE);	    	
	    	adjustPanel.bringToFront();
	    	
	    	placeRelative(adjustPanel, 0, 0, 5*unit, 2*unit);

	    }
	    
	    /**
	     * Restores the image menu; imageMenu must already be built.
	     */
	    public void hideAdjustPanel() {
	    	imageMenu.setVisibility(View.VISIBLE);
	    	if (adjustPanel != null) {
	    		adjustPanel.setVisibility(View.GONE);
	    	}
	    }
	    	   
	    
	    /**
	     * Sets position through margins in RelativeLayout params. Floats are cast to int, which
	     * truncates toward zero, so 37.5 becomes 37.
	     */
	    public void placeRelative(View view, float x, float y, float w, float h) {
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)w, (int)h);
	        params.leftMargin = (int)x;
	        params.topMargin = (int)y;
	        view.setLayoutParams(params);
	    }	    
	    
	    /**
	     * Same as placeRelative but with FrameLayout params; it is used to place the toolbar
	     * itself in its parent.
	     */
	    public void placeFrame(View view, float x, float y, float w, float h) {
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)w, (int)h);
	        params.leftMargin = (int)x;
	        params.topMargin = (int)y;
	        view.setLayoutParams(params);
	    }	    
	    
	    
}
