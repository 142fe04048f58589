/*
 * Adds the navigation drawer, the toolbar menu and the search view on top of DictionaryActivity,
 * reading and setting its inherited fields such as prefs, fileManager, bottomBar, searchView,
 * drawer and drawerToggle. onCreate builds the drawer only when the layout contains one, filling
 * its list from the full menu resource through readButtons. onCreateOptionsMenu then inflates a
 * menu, sets up the search view and prefills the query from the word stored as the bottom bar's
 * tag. Drawer rows, toolbar items and popup entries all funnel into handleMenuAction, which maps a
 * menu id to an action and returns false for ids it does not handle.
 */
package wellefen.pack.lang.ru_RU;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.appbar.MaterialToolbar;

import widgets.MenuEntry;
import app.widgets.OptionAdapter;
import app.widgets.ThemeColors;

import res.BoolResources;
import res.MenuResources;
import res.StringResources;
import res.ViewIds;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public final class DictionaryView extends DictionaryActivity {

    // Collects the menu entries shown in the navigation drawer
    private void readButtons(ArrayList itemList)
    {
        // Walks the full menu XML event by event and appends a MenuEntry of title, icon and id for
        // each item tag, leaving out the search, export-backup and theme ids. An item without an
        // icon gets icon id 0. A parse or read error is logged and ends the walk, and the entries
        // added before it are kept.
        XmlResourceParser parser=getResources().getXml(MenuResources.fullMenu);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT)    {
                if (eventType == XmlResourceParser.START_TAG) {
                    if ("item".equals(parser.getName())) {
                        AttributeSet attributes = Xml.asAttributeSet(parser);
                        int menuID = attributes.getAttributeResourceValue("http://schemas.android.com/apk/res/android","id", 0);
                        if ((menuID != ViewIds.searchItem) && (menuID != ViewIds.exportBackupItem) && (menuID != ViewIds.themeItem)) {
                            String title = getString(attributes.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", 0));
                            int iconID = attributes.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", 0);
                            itemList.add(new MenuEntry(title, iconID, menuID));
                        }
                    }
                }
                eventType = parser.next();
            }
        }  catch(XmlPullParserException | IOException exc)  {
            android.util.Log.e("DictionaryView", exc.getMessage());
        }
        // Closing comes after the catch, so the parser is released whether the walk finished or
        // failed.
        parser.close();
    }

    /**
     * Runs whenever the search field gains or loses focus. On gain, the bottom bar's tag, if it is
     * a String, supplies the word to prefill. Losing focus collapses the search item back to its
     * icon.
     */
    private void onSearchFocusChanged(MenuItem item, View view, boolean hasFocus) {
        Object tag=bottomBar.getTag();
        if (hasFocus && (tag instanceof String)) {
            String word=(String)tag;
            // Only the part after the first '|' is the word, so a tag of "ab|word" prefills "word"
            // and a tag without '|' is used whole.
            int pos=word.indexOf('|');
            if (pos!=-1)
                word=word.substring(pos+1);
            // The query is set without being submitted, and it is not set at all when the
            // automatic_search_text_clear preference is on.
            if (!prefs.getBoolean("automatic_search_text_clear", false))
                searchView.setQuery(word, false);
        }
        else if (!hasFocus) {
            item.collapseActionView();
        }
    }

    /**
     * Shared dispatcher for toolbar items, drawer rows and popup entries. It returns true when the
     * id was handled, so callers stop there. False lets onOptionsItemSelected pass the item on to
     * the superclass.
     */
    private boolean handleMenuAction(int itemId) {
        if (itemId==android.R.id.home) {
            Intent intent=getIntent();
            // An up_finish extra makes Up simply close this screen; otherwise goHome is used.
            if (intent!=null && intent.getBooleanExtra("up_finish", false))
                finish();
            else goHome();
            return true;
        }
        else if (itemId==ViewIds.searchItem) {
            // The search view exists only after onCreateOptionsMenu has run, so before that the
            // system search is requested instead.
            if (searchView==null)
                onSearchRequested();
            return true;
        }
        else if (itemId==ViewIds.randomItem) {
            lookupWord("@random@", true);
            return true;
        }
        else if (itemId==ViewIds.settingsItem) {
            openSettings();
            return true;
        }
        else if (itemId==ViewIds.historyItem) {
            openHistory();
            return true;
        }
        else if (itemId==ViewIds.bookmarksItem) {
            openBookmarks();
            return true;
        }
        else if (itemId==ViewIds.notesItem) {
            openNotes();
            return true;
        }
        else if (itemId==ViewIds.writeBackupItem) {
            writeBackupFile(prefs, fileManager, getResources());
            return true;
        }
        else if (itemId==ViewIds.exportBackupItem) {
            fileManager.showImportDialog(backupFileName, "backup.z");
            return true;
        }
        else if (itemId==ViewIds.openFileItem) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                fileManager.openDocument("application/*", false);
            else {
                // Older versions offer export and theme options through a popup menu
                PopupMenu popupMenu = createPopupMenu(findViewById(ViewIds.my_toolbar), Gravity.END);
                popupMenu.setOnMenuItemClickListener((item) -> onMenuItem(item));
            }
            return true;
        }
        else if (itemId==ViewIds.themeItem)
        {
            // The tint is white on a dark primary color and black on a light one.
            int theme=SelectColors.getThemeIndex(prefs, getResources());
            // Column 0 of the theme's palette row is taken as the primary color.
            int primaryColor=ThemeColors.palettes[theme][0];
            int iconTint=(ThemeColors.isDark(primaryColor)) ? Color.WHITE : Color.BLACK;
            fileManager.showBackupFiles(iconTint);
            return true;
        }
        else if (itemId==ViewIds.exitItem) {
            // finishAffinity closes this activity and the activities below it that share its task
            // affinity.
            finishAffinity();
            return true;
        }
        else if (itemId==ViewIds.helpItem) {
            // The help extra tells the help screen which page to show.
            Intent intent=new Intent(this, ShowHelp.class);
            intent.putExtra("help", "dict");
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle is assigned in this class only when the layout has a drawer, so it is
        // checked before use.
        if (drawerToggle!=null) {
            // Pass any configuration change to the drawer toggle
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer is optional in the layout. When it is null, the whole drawer setup is skipped
        // and onCreateOptionsMenu falls back to the full toolbar menu.
        drawer=findViewById(ViewIds.drawerLayout);
        if (drawer!=null) {
            // set up the drawer's list view with items and click listener
            ListView drawerList=findViewById(ViewIds.drawerList);
            // Drawer items get light text on a dark primary color and dark text on a light one.
            int theme=SelectColors.getThemeIndex(prefs, getResources());
            int primaryColor=ThemeColors.palettes[theme][0];
            boolean lightText=ThemeColors.isDark(primaryColor);
            ArrayList itemList=new ArrayList();
            // Entries are read from the full menu resource before the adapter is created from
            // them.
            readButtons(itemList);
            OptionAdapter drawerItems=new OptionAdapter(this, itemList, lightText);
            drawerList.setAdapter(drawerItems);
            ItemClickListener clickListener=new ItemClickListener();
            drawerList.setOnItemClickListener(clickListener);

            MaterialToolbar toolbar=findViewById(ViewIds.my_toolbar);
            // ActionBarDrawerToggle ties together the the proper interactions
            // between the sliding drawer and the action bar app icon
            drawerToggle=new ActionBarDrawerToggle(
                this, /* host Activity */
                drawer,         /* DrawerLayout object */
                toolbar, /* nav drawer image to replace 'Up' caret */
                StringResources.drawerOpen,  /* "open drawer" description for accessibility */
                StringResources.drawerClose )
            {
                // Opening the drawer refreshes the options menu and records drawer_used in
                // preferences; apply writes the value in the background.
                @Override
                public void onDrawerOpened(View drawerView) {
                    invalidateOptionsMenu();    // call onPrepareOptionsMenu()
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putBoolean("drawer_used", true);
                    editor.apply();
                }
                @Override
                public void onDrawerClosed(View drawerView) {
                    invalidateOptionsMenu();    // call onPrepareOptionsMenu()
                }
            };
            // Registering the toggle as a drawer listener keeps its icon in step with the drawer's
            // slide and open state.
            drawer.addDrawerListener(drawerToggle);
        }
    }

    /**
     * Builds a popup anchored to view that holds only the export and theme entries, and shows it
     * at once. Callers attach the click listener afterwards, and the listener receives the user's
     * choice when an entry is picked.
     */
    private PopupMenu createPopupMenu(View view, int gravity) {
        PopupMenu popupMenu = new PopupMenu(this, view, gravity);
        Menu menu=popupMenu.getMenu();
        menu.add(0, ViewIds.exportBackupItem, 0, StringResources.exportLabel);
        menu.add(0, ViewIds.themeItem, 0, StringResources.themeLabel);
        popupMenu.show();
        return popupMenu;
    }

    /**
     * Handles popup clicks from the toolbar path and always reports the click as consumed,
     * whatever handleMenuAction returns.
     */
    private boolean onMenuItem(MenuItem item) {
        handleMenuAction(item.getItemId());
        return true;
    }

    /**
     * Handles taps on drawer rows. The row's item id from the adapter is treated as a menu id and
     * passed to handleMenuAction.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        private boolean onPopupItemSelected(ListView drawerList, MenuItem item) {
            // The drawer closes only once a popup entry is chosen, so it stays open behind the
            // popup while the popup is showing.
            drawer.closeDrawer(drawerList);
            handleMenuAction(item.getItemId());
            return true;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemID) {
            ListView drawerList=findViewById(ViewIds.drawerList);
            // The tapped row is marked as checked in the list before its action runs.
            drawerList.setItemChecked(position, true);
            // On Q and older, the open-file row does not act directly. It shows the export and
            // theme popup anchored to the tapped row instead. Every other tap closes the drawer
            // and runs the action, with the long id narrowed to int.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && itemID==ViewIds.openFileItem)
            {
                PopupMenu popupMenu = createPopupMenu(view, Gravity.NO_GRAVITY);
                popupMenu.setOnMenuItemClickListener((item) -> onPopupItemSelected(drawerList, item));
            }
            else {
                drawer.closeDrawer(drawerList);
                handleMenuAction((int)itemID);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater=getMenuInflater();
        // Both menu resources must contain the search item, because it is looked up below without
        // a null check.
        if (drawer==null)
            inflater.inflate(MenuResources.fullMenu, menu);
        else
            inflater.inflate(MenuResources.compactMenu, menu);

        MenuItem searchItem=menu.findItem(ViewIds.searchItem);
        // The item and its action view are stored in shared fields, so handleMenuAction and the
        // focus handler can use them.
        searchMenuItem=searchItem;
        searchView=(SearchView)searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(StringResources.searchHint));
        SearchManager searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Unless the screen was opened from outside, the persistent_search preference or the
        // openSearch flag shows the search field already expanded, not iconified and aligned to
        // the end of the bar.
        if (!fromExternal && (prefs.getBoolean("persistent_search", false) || openSearch))
        {
            searchView.setIconifiedByDefault(false);
            ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(Gravity.END);
            searchView.setLayoutParams(layoutParams);
            searchMenuItem.expandActionView();
        }
        // Focus changes go to onSearchFocusChanged together with this item, so losing focus can
        // collapse it.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(searchItem, view, hasFocus));
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false leaves suggestion selection to the default behaviour.
                return false;
            }
            @Override
            public boolean onSuggestionClick(int position) {
                // Submits the word in column 1 of the chosen suggestion row. True is returned even
                // when that row cannot be read. The cursor belongs to the suggestions adapter.
                Cursor cursor=(Cursor)searchView.getSuggestionsAdapter().getItem(position);
                try {
                    String word=cursor.getString(1);
                    searchView.setQuery(word, true);
                }
                catch(CursorIndexOutOfBoundsException exc) {
                    Log.e("DictionaryView", "onSuggestionClick", exc);
                }
                return true;
            }
        });

        // The inner text field is found by its appcompat id. If it is absent, searchText keeps its
        // former value and only a log entry records the problem.
        SearchView.SearchAutoComplete searchPlate=searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchPlate!=null)
            searchText=searchPlate;
        else
            Log.e("DictionaryView", "missing searchPlate");
        // Uses the same prefill rule as onSearchFocusChanged: the text after the first '|' of the
        // bottom bar tag, unless automatic clearing is on.
        Object tag=bottomBar.getTag();
        if (tag instanceof String) {
            String word=(String)tag;
            int pos=word.indexOf('|');
            if (pos!=-1)
                word=word.substring(pos+1);
            if (searchView!=null && !prefs.getBoolean("automatic_search_text_clear", false))
                searchView.setQuery(word, false);
        }
        // Collapse-action-view lets the item fold back into its icon, which onSearchFocusChanged
        // relies on when focus is lost.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        if (drawer==null) {
            // No nav drawer
            boolean wideScreen=getResources().getBoolean(BoolResources.wideScreen);
            // History, bookmarks and notes are always shown on wide screens and only shown if room
            // allows on narrow ones. These lookups need those ids to be present in the full menu.
            int showAction=(wideScreen)?MenuItem.SHOW_AS_ACTION_ALWAYS:MenuItem.SHOW_AS_ACTION_IF_ROOM;
            menu.findItem(ViewIds.historyItem).setShowAsAction(showAction);
            menu.findItem(ViewIds.bookmarksItem).setShowAsAction(showAction);
            menu.findItem(ViewIds.notesItem).setShowAsAction(showAction);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance, so with a drawer the home button opens or
        // closes it instead of reaching the home branch of handleMenuAction.
        if (drawerToggle!=null && drawerToggle.onOptionsItemSelected(item))
            return true;
        else if (handleMenuAction(item.getItemId()))
            return true;
        // Do other menu bar items
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle!=null) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            drawerToggle.syncState();
        }
    }
}
