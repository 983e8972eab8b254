/*
 * Shows a horizontal list of the fonts found in the app's assets under fonts, each row drawn in
 * its own typeface. The constructor collects the asset paths and hands them to the inner adapter.
 * When a row is tapped, its path goes to the IntCallback through onLabel. Any exception while the
 * list is built is printed, and the panel then stays without the list.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronor.lib.listener.IntCallback;
import com.obronor.lib.utils.HorizontalListView;
import com.photoeditor.app.R;

import java.util.ArrayList;
import java.util.List;

public class FontPanel extends LoadingOverlay {

    IntCallback fontListener;

    public FontPanel(final Context context, ViewGroup parent, final IntCallback listener) {
        this.context = context;
        fontListener = listener;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (ViewGroup) layoutInflater.inflate(R.layout.font_panel, null);
        parent.addView(container);

        try {

            final List<String> fontPaths = new ArrayList<>();

            // list gives the file names inside assets/fonts. Each becomes a path such as
            // "fonts/a.ttf", the form Typeface.createFromAsset expects.
            String[] fonts = context.getResources().getAssets().list("fonts");
            if (fonts != null) {
                for (int i = 0; i < fonts.length; i++) {
                    fontPaths.add("fonts/" + fonts[i]);
                }
            }

            final HorizontalListView fontList = (HorizontalListView) container.findViewById(R.id.fp_fonts);
            fontList.setAdapter(new FontAdapter(context, fontPaths));

            fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The callback gets the asset path rather than an index, e.g. "fonts/a.ttf"
                    // for that row.
                    if (fontListener != null) fontListener.onLabel(fontPaths.get(position));
                }
            });
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Adapter over the asset paths, where each item's id is its position.
     */
    class FontAdapter extends BaseAdapter {
        private Context context;
        private List<String> fontPaths;

        public FontAdapter(Context context, List<String> fontPaths) {
            this.context = context;
            this.fontPaths = fontPaths;
        }

        @Override
        public int getCount() {
            return fontPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return fontPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String filepath = fontPaths.get(position);

            if (convertView == null) {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.font_item, null);
            }

            TextView nameView = (TextView) convertView.findViewById(R.id.fi_name);

            // A new Typeface is created from the asset on every getView call. Only the typeface is
            // set, so each row shows the layout's own text in its own font.
            Typeface font = Typeface.createFromAsset(context.getAssets(), filepath);
            nameView.setTypeface(font);

            return convertView;
        }
    }
}
