/*
 * Lists the Template entries of a Folder as text rows. It inflates menu_list_item only when no
 * recycled row is passed in, and sets each row's text to the template name.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronor.lib.model.Folder;
import com.obronor.lib.model.Template;
import com.frames.app.R;

public class LabelAdapter extends BaseAdapter
{

	private Context context;
	public Folder items;

	public LabelAdapter(Context c, Folder list)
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
		final Template model = items.items.get(position);

		if (convertView == null)
		{
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_list_item, null);
			// model.tag is set only on a fresh inflation; a template bound to a recycled row keeps
			// its earlier tag.
			model.tag = convertView;
		}

		// Looked up on every bind, with no holder, and the text is always reset, so a recycled row
		// shows the current template's name.
		TextView menuItemText = (TextView) convertView.findViewById(R.id.menu_item_text);
		menuItemText.setText(model.name);

		return convertView;

	}

}
