/*
 * Builds a list preference whose choices pair action codes from one string array with labels from
 * another. Both arrays are offered in full only when the language tag does not start with "ru" and
 * AppUtils.hasCamera returns true. Otherwise every entry coded "camera" is dropped, along with its
 * label.
 */
package dictionary.backend;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.ListPreference;

import app.widgets.AppUtils;

import res.ArrayResources;

import java.util.ArrayList;
import java.util.List;

/**
 * List of floating action button actions; the camera action is left out unless enabled.
 */
public final class SelectAction extends ListPreference {

    public SelectAction(Context context){
        this(context, null);
    }

    public SelectAction(Context context, AttributeSet attrs){
        super(context, attrs);
        Resources res = context.getResources();
        String[] fabIds = res.getStringArray(ArrayResources.fab_codes),
            entries = res.getStringArray(ArrayResources.fab_actions);
        // A length mismatch is only logged, and construction goes on.
        if (fabIds.length != entries.length)
            Log.e("SelectAction", "lengths of fab_codes and fab_actions are different, check definition of array strings");
        if (!Constants.languageTag.startsWith("ru") && AppUtils.hasCamera(context)){
            setEntries(entries);
            setEntryValues(fabIds);
        } else {
            // Pairs only up to the shorter array, so with 5 codes and 4 labels the fifth code is
            // dropped.
            final int sz = Math.min(fabIds.length, entries.length);
            List<String> codes = new ArrayList<>(sz), actions = new ArrayList<>(sz);
            for(int i = 0; i < sz; ++i)
                if (!fabIds[i].equals("camera")){
                    codes.add(fabIds[i]);
                    actions.add(entries[i]);
                }
            setEntries(actions.toArray(new String[0]));
            setEntryValues(codes.toArray(new String[0]));
        }
    }

}
