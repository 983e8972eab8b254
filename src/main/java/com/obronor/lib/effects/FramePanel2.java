/*
 * Shows a panel where the user picks a collage frame, with frames grouped by how many pictures
 * they hold. The constructor inflates the layout, fills frameGroups with frame ids, and builds the
 * group list. 100 ms later it auto-selects the group for picCount. Selecting a group runs
 * LoadFramesTask, which builds CollageLayout2 thumbnails and then binds them to the thumbnail
 * list. A thumbnail tap, nextFrame or previousFrame reports the chosen frame's index through
 * frameListener, and all three share selectedGroup and frameIndex.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronor.collage.CollageLayout2;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.utils.HorizontalListView;
import com.obronor.lib.utils.LoadingDialog;
import com.collage.app.R;

import java.util.ArrayList;
import java.util.List;

public class FramePanel2 extends LoadingOverlay {

    /**
     * Chooses the group to auto-select: the group at list position picCount - 1, so 1 selects "1
     * Pic". There are nine groups, so only 1 to 9 map to a group.
     */
    int picCount = 1;

    /**
     * Group order matters, because list position k holds the group for k + 1 pictures and the
     * picCount lookup relies on that.
     */
    List<FrameGroup> frameGroups = new ArrayList<FrameGroup>();
    /**
     * The group that nextFrame and previousFrame step through. It is set by the auto-selection and
     * by a thumbnail tap, not by tapping a group title.
     */
    FrameGroup selectedGroup = null;
    /**
     * Position in selectedGroup.thumbnails of the frame last reported or tapped.
     */
    int frameIndex = 0;
    /**
     * The group title now shown in red. It stays null until a title is highlighted, and
     * setupGroupList checks it to decide whether to schedule the auto-selection.
     */
    TextView selectedLabel = null;
    ObjectCallback frameListener;

    public FramePanel2(final Context context, int picCount, ViewGroup view, ObjectCallback listener) {
        this.context = context;
        this.picCount = picCount;
        this.frameListener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container is kept in a field because setupGroupList and showThumbnails look up both
        // horizontal lists inside it.
        container = (ViewGroup) inflater.inflate(R.layout.frame2, null);
        view.addView(container); // add to the view


        // init frame groups
        frameGroups.add(new FrameGroup(1, "1 Pic"));
        frameGroups.get(0).addFrame(0);
        frameGroups.get(0).addFrame(1);
        frameGroups.get(0).addFrame(61);
        frameGroups.get(0).addFrame(62);
        frameGroups.get(0).addFrame(63);
        frameGroups.get(0).addFrame(64);
        frameGroups.get(0).addFrame(65);
        frameGroups.get(0).addFrame(68);
        frameGroups.add(new FrameGroup(2, "2 Pic"));
        frameGroups.get(1).addFrame(2);
        frameGroups.get(1).addFrame(3);
        frameGroups.get(1).addFrame(4);
        frameGroups.get(1).addFrame(5);
        frameGroups.get(1).addFrame(59);
        frameGroups.get(1).addFrame(60);
        frameGroups.add(new FrameGroup(3, "3 Pic"));
        frameGroups.get(2).addFrame(6);
        frameGroups.get(2).addFrame(7);
        frameGroups.get(2).addFrame(8);
        frameGroups.get(2).addFrame(9);
        frameGroups.get(2).addFrame(10);
        frameGroups.get(2).addFrame(11);
        frameGroups.get(2).addFrame(12);
        frameGroups.get(2).addFrame(13);
        frameGroups.get(2).addFrame(57);
        frameGroups.get(2).addFrame(58);

        frameGroups.get(2).addFrame(88);
        frameGroups.get(2).addFrame(91);

        frameGroups.add(new FrameGroup(4, "4 Pic"));
        // Adds ids 14 to 36 (the end bound is excluded), 23 frames, before the extra ids below.
        for (int i = 14; i < 37; i++)
            frameGroups.get(3).addFrame(i);
        frameGroups.get(3).addFrame(54);
        frameGroups.get(3).addFrame(55);
        frameGroups.get(3).addFrame(56);

        frameGroups.get(3).addFrame(89);
        frameGroups.get(3).addFrame(90);

        frameGroups.add(new FrameGroup(5, "5 Pic"));
        // Adds ids 37 to 49, 13 frames.
        for (int i = 37; i < 50; i++)
            frameGroups.get(4).addFrame(i);

        frameGroups.get(4).addFrame(66);
        frameGroups.get(4).addFrame(67);
        frameGroups.get(4).addFrame(71);

        frameGroups.get(4).addFrame(82);
        frameGroups.get(4).addFrame(83);
        frameGroups.get(4).addFrame(84);
        frameGroups.get(4).addFrame(85);

        frameGroups.add(new FrameGroup(6, "6 Pic"));
        // Adds ids 50 to 53, four frames.
        for (int i = 50; i < 54; i++)
            frameGroups.get(5).addFrame(i);

        frameGroups.get(5).addFrame(70);
        frameGroups.get(5).addFrame(76);
        frameGroups.get(5).addFrame(72);
        frameGroups.get(5).addFrame(73);

        frameGroups.get(5).addFrame(92);
        frameGroups.get(5).addFrame(93);

        frameGroups.add(new FrameGroup(7, "7 Pic"));
        frameGroups.get(6).addFrame(74);
        frameGroups.get(6).addFrame(77);
        frameGroups.get(6).addFrame(78);
        frameGroups.get(6).addFrame(81);

        frameGroups.get(6).addFrame(86);
        frameGroups.get(6).addFrame(87);

        frameGroups.add(new FrameGroup(8, "8 Pic"));
        frameGroups.get(7).addFrame(75);
        frameGroups.get(7).addFrame(79);

        frameGroups.add(new FrameGroup(9, "9 Pic"));
        frameGroups.get(8).addFrame(80);

        // Runs last because the group adapter reads the frameGroups list that was filled above.
        setupGroupList();
    }

    /**
     * A new task is made on every call, since an AsyncTask runs only once. Each selection rebuilds
     * the group's thumbnails and replaces group.thumbnails.
     */
    void loadFrames(FrameGroup group) {
        LoadFramesTask task = new LoadFramesTask();
        task.group = group;
        task.execute(new Void[0]);
    }

    /**
     * Steps forward with wrap-around: with 6 thumbnails at index 5, it goes to 0. It does nothing
     * while no group is selected or the thumbnails are not built yet. It reports the thumbnail's
     * index field, not its list position.
     */
    public void nextFrame() {
        if (selectedGroup != null) {
            if (selectedGroup.thumbnails != null && selectedGroup.thumbnails.size() > 0) {
                if (frameIndex < selectedGroup.thumbnails.size() - 1) {
                    frameIndex = frameIndex + 1;
                } else {
                    frameIndex = 0;
                }
                if (frameListener != null) {
                    CollageLayout2 frame = selectedGroup.thumbnails.get(frameIndex);
                    frameListener.onResult(frame.index);

                }
            }
        }
    }

    /**
     * Steps back with wrap-around: with 6 thumbnails at index 0, it goes to 5. It has the same
     * no-op cases as nextFrame.
     */
    public void previousFrame() {
        if (selectedGroup != null) {
            if (selectedGroup.thumbnails != null && selectedGroup.thumbnails.size() > 0) {
                if (frameIndex > 0) {
                    frameIndex = frameIndex - 1;
                } else {
                    frameIndex = selectedGroup.thumbnails.size() - 1;
                }
                if (frameListener != null) {
                    CollageLayout2 frame = selectedGroup.thumbnails.get(frameIndex);
                    frameListener.onResult(frame.index);

                }
            }
        }
    }

    void setupGroupList() {
        final HorizontalListView groupList = (HorizontalListView) container.findViewById(R.id.hListView2);
        groupList.setAdapter(new GroupAdapter(context, frameGroups));
        groupList.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectGroup(groupList, position);
            }
        });

        // The delay lets the list create its rows first. GroupAdapter.getView sets group.view,
        // which selectGroup needs to highlight the label. Without a row, the frames still load but
        // no title is highlighted.
        if (this.selectedLabel == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Setting selectedGroup here lets nextFrame and previousFrame work once the
                    // thumbnails arrive. Until then they see null thumbnails and do nothing.
                    selectedGroup = (FrameGroup) groupList.getItemAtPosition(picCount - 1);
                    selectGroup(groupList, picCount - 1);

                }
            }, 100);
        }
    }

    void selectGroup(final HorizontalListView groupList, int i) {
        // A negative position is clamped to 0, so picCount 0 still selects the first group.
        FrameGroup group = (FrameGroup) groupList.getItemAtPosition(i < 0 ? 0 : i);

        // update on list view
        if (group.view != null) {
            if (selectedLabel != null) {
                selectedLabel.setTextColor(Color.WHITE);
            }

            // Assumes the row layout's root is a RelativeLayout holding the title TextView.
            selectedLabel = (TextView) ((RelativeLayout) group.view).findViewById(R.id.textView1);
            selectedLabel.setTextColor(Color.RED);
        }

        loadFrames(group);
    }

    class FrameId {
        int frameId = 0;

        public FrameId(int id) {
            frameId = id;
        }
    }

    /**
     * The id is the picture count. The thumbnails stay null until a LoadFramesTask finishes for
     * this group, and view holds the inflated list row.
     */
    class FrameGroup {
        int id = 0;
        String title = "Title";
        List<FrameId> frames;
        List<CollageLayout2> thumbnails;
        Object view;

        public FrameGroup(int i, String t) {
            id = i;
            title = t;

            frames = new ArrayList<FrameId>();
        }

        public void addFrame(int frameId) {
            frames.add(new FrameId(frameId));
        }
    }

    class ThumbnailAdapter extends BaseAdapter {
        class ViewHolder {
        }

        com.obronor.lib.adapter.ImageLoader imageLoader = null;
        int thumbSize = 70;

        List<CollageLayout2> thumbnails;
        private Context context;

        public ThumbnailAdapter(Context c, int h, List<CollageLayout2> items) {
            context = c;
            thumbSize = h;
            thumbnails = items;
        }

        @Override
        public int getCount() {
            return thumbnails.size();
        }

        @Override
        public Object getItem(int position) {
            return thumbnails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            CollageLayout2 v;

            v = thumbnails.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.container, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The CollageLayout2 itself is the row's content. The old child is removed first, so a
            // recycled row drops the thumbnail it showed before.
            ViewGroup grp = (ViewGroup) convertView.findViewById(R.id.container2);
            grp.removeAllViews();
            grp.addView(v);
            return convertView;
        }
    }

    class GroupAdapter extends BaseAdapter {
        private List<FrameGroup> frameGroups;
        private Context context;

        public GroupAdapter(Context c, List<FrameGroup> items) {
            context = c;
            frameGroups = items;
        }

        @Override
        public int getCount() {
            return frameGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return frameGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * g.view is recorded only when a fresh row is inflated, so selectGroup can find that row's
         * title label.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            FrameGroup g = frameGroups.get(pos);

            View v = view;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.categories2, null);

                g.view = v;
            }

            // Setup
            TextView textView = (TextView) v.findViewById(R.id.textView1);
            textView.setText(g.title);

            return v;
        }
    }
    /**
     * Shows a non-cancelable dialog, builds one CollageLayout2 per frame id off the UI thread,
     * then binds them and dismisses the dialog.
     */
    private class LoadFramesTask extends AsyncTask<Object, Object, Object> {
        FrameGroup group = null;
        LoadingDialog progressDialog;
        List<CollageLayout2> thumbnails = new ArrayList<CollageLayout2>();

        @Override
        protected Object doInBackground(Object... params) {
            // loadFrames passes a Void[], so the cast to Void[] holds.
            return buildThumbnails((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is always null, because buildThumbnails returns null.
            showThumbnails((Void) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(context, "Waiting ...");
            // The dialog is not cancelable, so it stays up until showThumbnails dismisses it after
            // binding.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        protected Void buildThumbnails(Void... params) {
            for (int i = 0; i < group.frames.size(); i++) {
                FrameId fid = group.frames.get(i);

                // 70 dp in pixels. At density 3.0 this gives 210 px and spacing 210 / 25 = 8,
                // which is already even. At density 2.0 it gives 140 px, and spacing 5 is rounded
                // up to 6.
                int size = (int) (70.0F * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, context.getResources().getDisplayMetrics()));
                int spacing = size / 25;
                // round up to an even value
                if (spacing % 2 != 0) {
                    spacing++;
                }
                this.thumbnails.add(new CollageLayout2(context, fid.frameId, spacing, size, size, true));
            }

            // group.thumbnails is published only after every frame is built, so next/previous
            // never see a partial list.
            group.thumbnails = thumbnails;

            return null;
        }

        protected void showThumbnails(Void result) {

            super.onPostExecute(result);

            final HorizontalListView thumbnailList = (HorizontalListView) container.findViewById(R.id.hListView);
            // Binds this task's own thumbnail list, so the list shows the group this task was
            // started for.
            thumbnailList.setAdapter(new ThumbnailAdapter(context, thumbnailList.getHeight(), thumbnails));
            thumbnailList.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    CollageLayout2 v = (CollageLayout2) thumbnailList.getItemAtPosition(position);
                    // A tap moves frameIndex and selectedGroup to the tapped frame, so
                    // next/previous continue from it within this group.
                    frameIndex = position;
                    selectedGroup = group;
                    if (v != null) {
                        Log.d("idFrame", "" + v.index);
                        if (frameListener != null) {
                            frameListener.onResult(v.index);
                        }
                    }
                }
            });
            progressDialog.dismiss();
        }
    }
}
