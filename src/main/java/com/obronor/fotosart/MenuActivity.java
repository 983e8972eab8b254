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

import com.obronor.fotos.R;
import com.obronor.lib.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor: a canvas area, a panel area below it and a bar of menu buttons.
 */
public class MenuActivity extends Activity
{
	ViewGroup canvasArea;
	ViewGroup panelArea;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		canvasArea = (ViewGroup) findViewById(R.id.canvas_area);
		panelArea = (ViewGroup) findViewById(R.id.panel_area);
	}

	/**
	 * Renders the canvas area into a JPEG, remembers its path and opens the share screen on it.
	 */
	public void SaveOnclick(View v)
	{
		try
		{
			Bitmap bitmap = Bitmap.createBitmap(canvasArea.getWidth(), canvasArea.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvasArea.draw(canvas);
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
