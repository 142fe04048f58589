/*
 * Feeds a fast-scroll list whose rows come from a TextSource and whose section letters come from a
 * map from Character to the first row position of that section, kept in insertion order. The
 * sections are the map's keys in that order. The two SectionIndexer lookups convert between a
 * section index and a row position through the map. Each row is a single label, coloured white or
 * black by lightText.
 */
package app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import res.LayoutIds;

import java.util.LinkedHashMap;

public final class IndexedListAdapter extends BaseAdapter implements SectionIndexer {

    private final LinkedHashMap indexMap;
    private final Character[] sections;
    private final TextSource source;
    private final LayoutInflater inflater;
    private final boolean lightText;

    public IndexedListAdapter(Context context, boolean lightText, TextSource source, LinkedHashMap index) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.lightText = lightText;
        this.source = source;
        this.indexMap = index;
        // The map's start positions are expected to rise in key order. The check only logs the
        // first drop and still uses the map as given; an empty map is also logged.
        if (index != null) {
            this.sections = (Character[]) indexMap.keySet().toArray(new Character[0]);
            int len = this.sections.length;
            if (len > 0) {
                int previous = (int) index.get(sections[0]);
                for (int i = 1; i < len; i++) {
                    int v = (int) index.get(sections[i]);
                    if (v < previous) {
                        Log.d("IndexAdapter", "incorrect indexer, found wrong value:" + v + " should be higher than previous value:" + previous);
                        break;
                    }
                    previous = v;
                }
            } else {
                Log.d("IndexAdapter", "incorrect indexer without any keys");
            }
        } else {
            // With no map the list has no sections, and both section lookups return 0.
            this.sections = new Character[0];
        }
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands for the item, since getView fetches the row text from the
        // source by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (indexMap == null) return 0;
        Character k = sections[sectionIndex];
        return (Integer) indexMap.get(k);
    }

    /**
     * Walks the sections from last to first and returns the first one whose start is at or below
     * pos. With starts A=0, B=5 and C=12, pos 7 skips C and returns 1; a pos below every start
     * falls through to 0.
     */
    @Override
    public int getSectionForPosition(int pos) {
        if (indexMap != null)
            for (int i = sections.length - 1; i >= 0; i--) {
                Character k = sections[i];
                if (pos >= (Integer) indexMap.get(k)) return i;
            }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.INDEX_ITEM, parent, false);

            TextView label = convertView.findViewById(android.R.id.text1);
            holder = new LabelHolder(label);

            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        holder.bindText(source.textAt(position));

        return convertView;
    }

    public interface TextSource {
        String textAt(int index);
        int size();
    }

    /**
     * Inner class so that bindText can read the adapter's lightText. It keeps the bound string so
     * that getText returns what the row shows.
     */
    public class LabelHolder {
        private final TextView label;
        private String text;

        private LabelHolder(TextView labelView) {
            label = labelView;
        }

        private void bindText(String text) {
            this.text = text;
            label.setText(text);
            if (lightText)
                label.setTextColor(Color.WHITE);
            else
                label.setTextColor(Color.BLACK);
        }

        public String getText() {
            return text;
        }
    }

}
