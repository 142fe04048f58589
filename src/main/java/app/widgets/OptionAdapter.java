/*
 * Shows OptionItem rows, each an optional icon with a label, from a list that is kept as given and
 * read by position; row ids come from each item's getId. The lightText flag picks white or black
 * labels and, for dark text, a dark tint on the icons. Row views are recycled through a ViewHolder
 * kept on each row's tag.
 */
package app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;

public final class OptionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList items;
    private final boolean lightText;

    public OptionAdapter(Context context, ArrayList items, boolean lightText) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.lightText = lightText;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((OptionItem) items.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.OPTION_ITEM, parent, false);
            TextView label = convertView.findViewById(ViewIds.LABEL);
            ImageView icon = convertView.findViewById(ViewIds.ICON);
            holder = new ViewHolder(label, icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int iconRes = ((OptionItem) items.get(position)).getIconRes();
        // An icon resource of 0 means no icon. The drawable is cleared in that case so a recycled
        // row does not keep the previous item's icon.
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
            // Tints the icon black at alpha 143 of 255 to go with the black label. lightText is
            // fixed for the adapter, so no row ever needs the filter removed.
            if (!lightText) holder.icon.setColorFilter(Color.argb(143, 0,0,0));
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.label.setText(((OptionItem) items.get(position)).getLabel());

        if (lightText) {
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.label.setTextColor(Color.BLACK);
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
