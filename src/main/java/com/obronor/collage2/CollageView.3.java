package com.obronor.collage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obronor.lib.model.Rect2;

import java.util.ArrayList;
import java.util.List;

public class CollageView extends FrameLayout 
{
	class InfoOverlay extends View
	{
		Paint fillPaint=null;
		Paint textPaint=null;
		String infoText="Pos:323x323 | Size:320x420";
		
		public InfoOverlay(Context context) {
			super(context);
			
			setWillNotDraw(false);
			
			textPaint=new Paint();
			textPaint.setColor(Color.YELLOW);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(10*scale);
		}
		
		public void updateInfo(CropView cropView)
		{
			// The shown position is the crop origin turned by the crop rotation about its offset,
			// cut to whole pixels.
			Point pos=rotatePoint(cropView.posX,cropView.posY,cropView.rotation,cropView.offsetX,cropView.offsetY);
			
			infoText="Pos:"+pos.x+"x"+pos.y+" "+"Size:"+((int)cropView.width)+"x"+(int)cropView.height;
			invalidate();
		}
			
		// Draws the info text right-aligned and vertically centred; x is not used
		void drawInfoText(Canvas canvas,float x, float y, float w, float h)
		{
			Rect bound=new Rect();
			textPaint.getTextBounds(infoText, 0, infoText.length(), bound);
			// The text's right edge sits 5*scale in from the width, and adding half the text
			// height to the middle puts the baseline near the vertical centre.
			canvas.drawText(infoText, w-bound.width()-5*scale, y+h/2+bound.height()/2, textPaint);
		}
		
		@Override
		public void onDraw(final Canvas canvas)
		{
			// The fill paint is made on the first draw and reused on later draws.
			if(fillPaint==null){
				fillPaint=new Paint();
				fillPaint.setColor(Color.RED);
				fillPaint.setStyle(Paint.Style.FILL);
				// Alpha 95 of 255 keeps the red fill see-through over the collage.
				fillPaint.setAlpha(95);
				
			}
			
			RectF fillRect=new RectF();
			
			fillRect.set(0, 0, getWidth(), getHeight());
			canvas.drawRect(fillRect, fillPaint);
			
			drawInfoText(canvas,5*scale,0,getWidth(), getHeight());
			
		}
	}
	
	public int layoutId;
	
	CollageView linkedCollage;
	
	// Star with the given number of points, fitted into a square of the given width
	private Path createStarPath(float width,int count){
		int numPoints=count;
		
		float outerRadius = width/2;
		// The inner points sit at half the outer radius; a smaller ratio gives sharper tips.
		float innerRadius = outerRadius/2;


		float step = (float) Math.toRadians(360.0f / numPoints);
		float halfStep = step/2;
		Path SidePath = new Path();                                                                           

		SidePath.setFillType(Path.FillType.EVEN_ODD);
		// The path starts at angle 0 on the outer circle, which is also the first point the loop
		// adds, so the outline begins and closes at the right-hand tip.
		SidePath.moveTo(width, width/2);
		// Each pass adds one outer tip on the circle of radius width/2 around (width/2, width/2),
		// then one inner point half a step later at half that radius; with count 5 the step is 72
		// degrees, so 5 tips and 5 notches.
		for (double angle = 0; angle < (float) (2 * Math.PI); angle += step){ 
		  float XO=(float)(outerRadius+outerRadius*Math.cos(angle));
		  float YO=(float)(outerRadius+outerRadius*Math.sin(angle));   
		  SidePath.lineTo(XO,YO);  
		  float XI = (float)(outerRadius + innerRadius * Math.cos(halfStep + angle));
		  float YI = (float)(outerRadius + innerRadius * Math.sin(halfStep + angle));                     
		  SidePath.lineTo(XI,YI);
		}                                                                                                         
		SidePath.close();
		
		
		return SidePath;

	}
	
	private Point rotatePoint(float x,float y,float angle,float centerX,float centerY){
		
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, centerX, centerY);
		
		float[] pts={x,y};
		matrix.mapPoints(pts);
		return new Point((int)pts[0],(int)pts[1]);
	
	}
	
	private Path createOvalPath(int x,int y,int w,int h){
		
		// The oval is inset by 10 on the left and top but by 20 on the right and bottom, so for
		// w=100 it spans x+10 to x+80.
		RectF rect = new RectF(x+10,y+10,x + w-20,y + h-20);
		Path path=new Path();
		path.addOval(rect, Path.Direction.CW);
		return path;	
		
	}
	
	private void applyRectShape(boolean newBox,int x,int y,int w,int h,int group) {

		Rect2 rect=new Rect2(x, y, w, h);
		
		if(newBox){
			createFrame(rect,gap).setPath(createOvalPath(x, y, w, h));
		}
		else
		{
		
		
			for(int i=0;i<getChildCount();i++)
			{
	
				View child=getChildAt(i);
	
				if(child instanceof ClipImageElement)
				{
					ClipImageElement clip=(ClipImageElement)child;
					
					// Only frames whose tag2 matches the group are reshaped; with no match nothing
					// changes.
					if(clip.tag2==group){
	
						setLayoutBox(clip,rect);
						
						Path path=createOvalPath(x, y, w, h);
						
						clip.setPath(path);
						
						clip.setStrokeWidth(gap);
					}
	
				}
			}
		
		}
	}
	
	private void applyStarShape(boolean newBox,int w,int h,int group,int c) {

				// The star box is always placed at the origin, and the star is fitted to the
				// shorter side, so a 200x100 box gets a star 100 wide.
				Rect2 rect=new Rect2(0, 0, w, h);
				
				if(newBox){
					ClipImageElement clip=createFrame(rect,gap);
					Path path=createStarPath(Math.min(w,h), c);
					clip.setPath(path);
					
				}
				else
				{
		
		
					for(int i=0;i<getChildCount();i++)
					{
		
						View child=getChildAt(i);
		
						if(child instanceof ClipImageElement)
						{
							ClipImageElement clip=(ClipImageElement)child;
							
							if(clip.tag2==group){
		
								setLayoutBox(clip,rect);
								
								Path path=createStarPath(Math.min(w,h), c);
								
								clip.setPath(path);
								
								clip.setStrokeWidth(gap);
							}
		
						}
					}
		
				}
	}
		
	private void applyPolygonShape(List<Point> points,boolean newBox,int group) {

		// The bounding box starts from 10000 and 0, so it is only right for points with
		// coordinates from 0 up to 10000; an empty list gives a box with a width and height of
		// -10000.
		int minX=10000;
		int minY=10000;
		
		int maxX=0;
		int maxY=0;
		
		for(int i=0;i<points.size();i++){
			
			Point point=points.get(i);
			
			minX=Math.min(minX, point.x);
			minY=Math.min(minY, point.y);
			
			maxX=Math.max(maxX, point.x);
			maxY=Math.max(maxY, point.y);
			
		}

				
		Rect2 rect=new Rect2(minX, minY, maxX-minX, maxY-minY);
		
		if(newBox){
			ClipImageElement clip=createFrame(rect,gap);
			
			List<Point> newPoints = new ArrayList<Point>();
			
			for(int i=0;i<points.size();i++){
				
				Point point=points.get(i);
				
				// Points are converted into the new frame's own coordinates after it is created,
				// since the path is drawn relative to the frame rather than to this view.
				Point point2=clip.toLocalPoint(point);
				
				newPoints.add(point2);
			}
			
			
			clip.setPathPoints(newPoints);
		}
		else
		{
			
		
			for(int i=0;i<getChildCount();i++)
			{
	
				View child=getChildAt(i);
	
				if(child instanceof ClipImageElement)
				{
					ClipImageElement clip=(ClipImageElement)child;
					
					if(clip.tag2==group){
	
						setLayoutBox(clip,rect);
						
						List<Point> newPoints = new ArrayList<Point>();
						
						
						for(int j=0;j<points.size();j++){
							
							Point point=points.get(j);
							
							Point point2=clip.toLocalPoint(point);
							
							newPoints.add(point2);
						}
	
						clip.setPathPoints(newPoints);
						
						
						clip.setStrokeWidth(gap);
					}
	
				}
			}
		
		}
	}
	
	int gap=5;
	
	public void saveState(){
		
		try
		{
			Context context=getContext();
			// Mode 0 opens the "configs" file as private to the app.
			SharedPreferences uiState = context.getSharedPreferences(
					"configs", 0);
	
			// Save the layout state
			SharedPreferences.Editor editor = uiState.edit();
			editor.putInt("LAYOUTID", layoutId);
			editor.putInt("LAYOUTCOLOR", getSelectedFrame());
			editor.putInt("LAYOUTCONNER", getFrameIndex());
			editor.putInt("LAYOUTBWIDTH", getGap());
			
			editor.putInt("LAYOUTWIDTH", getWidth());
			editor.putInt("LAYOUTHEIGHT", getHeight());
			
	
			// commit() writes synchronously before the bitmaps below are released.
			editor.commit();
		}
		catch(Exception ex)
		{			
			
		}
		
		// Releasing the bitmaps is kept in its own try, so a failure while saving the settings
		// does not stop the release.
		try
		{
			for(int i=0;i<getChildCount();i++){
				
				View child=getChildAt(i);
				
				if(child instanceof ClipImageElement){
					
					((ClipImageElement)child).onReset();
				}

			}
			
			if(backgroundImage!=null){
				Drawable drawable = backgroundImage.getDrawable();
				if(drawable!=null){				
	                ((BitmapDrawable)drawable).getBitmap().recycle();
				}
				
				
			}
			
			if(backgroundView!=null)
			{
				Drawable drawable = backgroundView.getDrawable();
				if(drawable!=null){
	                ((BitmapDrawable)drawable).getBitmap().recycle();
				}
			}
			
		}catch(Exception ex2)
		{
							
		}
		
		
	}
	
	ImageView backgroundView;
	ImageView backgroundImage;
	float scale=1.0f;
	
	boolean dragEnabled=false;
	
	
}
