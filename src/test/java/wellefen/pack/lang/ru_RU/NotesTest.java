/*
 * Exercises notes end to end. It covers writing a note from the word bar, the editor's share,
 * leave warning and delete, the checks on a note for a new word, and the notes list screen. setUp
 * gets a database from UserDataScreens.start for each test. Editors are built from the intent the
 * caller started, and their result goes back to the caller by hand with receiveResult. Reads go
 * through the database afterwards.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.data.UserDatabase;
import app.widgets.AppUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Set before each test and used by its steps to check what the screens stored.
     */
    private UserDatabase db;

    @Before
    public void setUp() throws Exception {
        db = UserDataScreens.start();
    }

    @Test
    public void noteWrittenFromTheWordBarShowsOnTheEntryPage() {
        DictionaryView main = UserDataScreens.lookUp("кот");
        // The note button in the word bar starts the editor for a result.
        main.findViewById(R.id.show_note).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        EditNote editor = Robolectric.buildActivity(EditNote.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.noteText)).setText("ловит мышей");
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The database read comes after the result is passed back here, once the main screen has
        // received the editor's result.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("ловит мышей", db.getNoteContent("ru_RU", "кот"));
        String page = UserDataScreens.pages(UserDataScreens.lookUp("кот").getWindow().getDecorView());
        // A fresh lookup renders the entry again; the note section must appear after the
        // definition text.
        assertTrue(page, page.indexOf("<legend>Note</legend>ловит мышей") > page.indexOf("кошачий самец"));
    }

    @Test
    public void editorSharesWarnsBeforeLeavingAndDeletes() {
        // Given an existing note, the editor fills its text field from the note extra.
        Intent edit = new Intent(UserDataScreens.context, EditNote.class).putExtra("lang", "ru_RU").putExtra("word", "кот").putExtra("note", "ловит мышей");
        EditNote editor = Robolectric.buildActivity(EditNote.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.noteText);
        assertEquals("ловит мышей", text.getText().toString());
        shadowOf(editor).clickMenuItem(R.id.shareItem);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals("ловит мышей", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        text.setText("спит");
        // Back with unsaved changes asks first instead of leaving, so the editor is not finishing
        // yet.
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Save the changes?", UserDataScreens.alertMessage());
        assertFalse(editor.isFinishing());
        UserDataScreens.alertClick(DialogInterface.BUTTON_POSITIVE);
        // Saving from the prompt returns the edited text in the note extra.
        assertEquals("спит", shadowOf(editor).getResultIntent().getStringExtra("note"));
        // A fresh editor on the same intent tests delete against the original note.
        editor = Robolectric.buildActivity(EditNote.class, edit).setup().get();
        shadowOf(editor).clickMenuItem(R.id.deleteItem);
        assertEquals("Delete this note?", UserDataScreens.alertMessage());
        UserDataScreens.alertClick(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("кот", shadowOf(editor).getResultIntent().getStringExtra("word"));
        // A delete ends with RESULT_OK, carrying the word but no note extra.
        assertFalse(shadowOf(editor).getResultIntent().hasExtra("note"));
    }

    @Test
    public void newWordNoteNeedsAWordAndAText() {
        EditNote editor = Robolectric.buildActivity(EditNote.class,
            new Intent(UserDataScreens.context, EditNote.class).putExtra("lang", "ru_RU").putExtra("note", "")).setup().get();
        EditText word = editor.findViewById(R.id.wordField), text = editor.findViewById(R.id.noteText);
        // 3d is not accepted as a word, and the error is set on the word field.
        word.setText("3d");
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals("Enter a word and its note", word.getError().toString());
        // Surrounding spaces are accepted and trimmed in the result; with the text still empty,
        // the error moves to the text field and the editor stays open.
        word.setText(" котёнок ");
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals("Enter a word and its note", text.getError().toString());
        assertFalse(editor.isFinishing());
        text.setText("маленький кот");
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals("котёнок", shadowOf(editor).getResultIntent().getStringExtra("word"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void notesScreenListsSortsSharesAndUsesFolders() {
        // Two notes with times 100 and 200; the default order lists дом first, and the reverse
        // switch then swaps the two.
        db.addNote("ru_RU", "кот", "ловит мышей", "", "", 100);
        db.addNote("ru_RU", "дом", "мой", "", "", 200);
        SelectNotes screen = Robolectric.buildActivity(SelectNotes.class).setup().get();
        assertEquals(Arrays.asList("дом", "кот"), UserDataScreens.rows(screen));
        assertEquals("ловит мышей", ((TextView) UserDataScreens.row(screen, "кот").findViewById(R.id.translation)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.menuSort);
        UserDataScreens.dialogClick(screen, "sort_dialog", R.id.reverseSwitch, R.id.okButton);
        assertEquals(Arrays.asList("кот", "дом"), UserDataScreens.rows(screen));
        shadowOf(screen).clickMenuItem(R.id.menuShare);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String russian = AppUtils.localeOf("ru_RU").getDisplayLanguage();
        // Each shared note is the word, its language's display name in the default locale in
        // brackets, the text and a blank line, in the current list order.
        assertEquals("кот [" + russian + "]\nловит мышей\n\nдом [" + russian + "]\nмой\n\n",
            ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // the info icon opens the note in the editor
        UserDataScreens.row(screen, "кот").findViewById(R.id.info_icon).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // The info icon starts the editor with request code 6 and the note's text.
        assertEquals(6, edit.requestCode);
        assertEquals("ловит мышей", edit.intent.getStringExtra("note"));
        // Creates the folder дела and moves the checked дом into the first folder choice, so the
        // top level then lists the folder and кот.
        UserDataScreens.nameFolder(screen, R.id.menuNewFolder, "new_folder_dialog", "дела");
        UserDataScreens.check(screen, "дом");
        UserDataScreens.pickFolder(screen, R.id.menuMove, 0);
        assertEquals(Arrays.asList("дела", "кот"), UserDataScreens.rows(screen));
        UserDataScreens.row(screen, "дела").performClick();
        // Opening the folder lists дела and the moved дом.
        assertEquals(Arrays.asList("дела", "дом"), UserDataScreens.rows(screen));
        // the floating button writes a note on a new word
        screen.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        // The floating button uses request code 8; passing back a result with a word and a note
        // stores котёнок in the database.
        assertEquals(8, add.requestCode);
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK,
            new Intent().putExtra("lang", "ru_RU").putExtra("word", "котёнок").putExtra("note", "маленький кот"));
        assertEquals("маленький кот", db.getNoteContent("ru_RU", "котёнок"));
        // delete all empties the open folder only
        shadowOf(screen).clickMenuItem(R.id.menuDeleteAll);
        UserDataScreens.alertClick(DialogInterface.BUTTON_POSITIVE);
        // The open folder, дела, ends empty while кот at the top level keeps its note.
        assertEquals(0, db.getNoteCount("дела"));
        assertEquals("ловит мышей", db.getNoteContent("ru_RU", "кот"));
    }
}
