/*
 * Binds ListItem rows to a layout holding a label and an icon, where the icon comes either from
 * this app's drawables or from another installed package's resources. The list passed to the
 * constructor is kept and read directly by getItem and getCount, so changes made to it appear once
 * the adapter is told of them. getView inflates a row only when no recycled row is offered, and
 * caches its two views in a ViewHolder stored on the row's tag.
 */
package app.widgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public final class IconItemAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final int itemLayout;
    private final int textColor;
    private final Context context;
    private List items = new ArrayList<>();

    public IconItemAdapter(Context context, int resource, List objects, int textColor) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = objects;
        this.itemLayout = resource;
        this.textColor = textColor;
    }

    /**
     * Casts each element to ListItem, so the list must hold only ListItem objects or this throws
     * ClassCastException.
     */
    @Override // android.widget.ArrayAdapter
    public ListItem getItem(int position) {
        return (ListItem) this.items.get(position);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.itemLayout, parent, false);

            TextView label = convertView.findViewById(ViewIds.LABEL);
            ImageView icon = convertView.findViewById(ViewIds.ICON);
            holder = new ViewHolder(label, icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListItem item = getItem(position);
        holder.label.setText(item.label);
        // A recycled row shows no icon of the previous item when this one has none to load.
        holder.icon.setImageDrawable(null);

        try {
            Drawable drawable;
            // A null packageName means iconRes is one of this app's own resources; otherwise the
            // id is looked up in that package's Resources, which throws NameNotFoundException when
            // the package is not installed.
            if (item.packageName == null) {
                drawable = ContextCompat.getDrawable(context, item.iconRes);
            } else {
                Resources resources = context.getPackageManager()
                        .getResourcesForApplication(item.packageName);
                drawable = ResourcesCompat.getDrawable(resources, item.iconRes, null);
            }
            if (drawable != null) holder.icon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        final TextView label;
        final ImageView icon;

        ViewHolder(TextView labelView, ImageView iconView) {
            label = labelView;
            icon = iconView;
        }
    }

}
