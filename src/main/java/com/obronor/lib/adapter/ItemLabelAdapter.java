/*
 * Lists the Theme entries of a Catalog as text rows. It inflates menu_list_item only when no
 * recycled row is passed in, and sets each row's text to the theme name.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronor.lib.model.Catalog;
import com.obronor.lib.model.Theme;
import com.frames.app.R;

public class ItemLabelAdapter extends BaseAdapter
{

	private Context		context;
	private Catalog		items;

	public ItemLabelAdapter(Context c, Catalog list)
	{
		context = c;
		items = list;
	}

	@Override
	public int getCount()
	{
		return items.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Theme theme = items.items.get(position);

		if (convertView == null)
		{
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_list_item, null);
			// theme.tag is set only when a row is newly inflated; a theme bound to a recycled row
			// keeps whatever tag it had.
			theme.tag = convertView;
		}

		// Looked up on every bind, with no holder, and the text is always reset, so a recycled row
		// shows the current theme's name.
		TextView menuItemText = (TextView) convertView.findViewById(R.id.menu_item_text);
		menuItemText.setText(theme.name);

		return convertView;

	}

}
