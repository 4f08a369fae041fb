/*
 * Supplies a FlipView with one page per AppItem, building each page's views in code. A recycled
 * page is reused through the ViewHolder stored as its tag. setItems replaces the whole list and
 * notifies observers so the pages are redrawn. Icon loading is handed to the ImageLoader, which
 * fills the ImageView when the image is ready.
 */
package flipview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import app.util.AppLog;
import model.AppItem;

/**
 * One page per app for a FlipView: the app's icon, loaded from its URL, above its name.
 */
public class PageAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Never null, because setItems turns null into an empty list, so getCount returns 0 instead of
     * throwing.
     */
    private ArrayList<AppItem> items = new ArrayList<>();

    public PageAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setItems(ArrayList<AppItem> items) {
        this.items = items != null ? items : new ArrayList<AppItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an app after setItems changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is not reused, and a new page is built instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            holder = new ViewHolder();
            holder.icon = new ImageView(context);
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A height of 0 with weight 1 gives the icon all the height the name does not use.
            page.addView(holder.icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

            holder.name = new TextView(context);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            page.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            page.setTag(holder);
            convertView = page;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppItem item = items.get(position);
        // A missing name shows as empty text.
        holder.name.setText(item.name != null ? item.name : "");
        try {
            // With no loader or an empty URL the image is cleared, so a reused page does not keep
            // the previous app's icon.
            if (imageLoader != null && item.icon != null && item.icon.length() > 0) {
                imageLoader.displayImage(item.icon, holder.icon);
            } else {
                holder.icon.setImageDrawable(null);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
