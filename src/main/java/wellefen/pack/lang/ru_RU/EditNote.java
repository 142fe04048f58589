/*
 * Lets the user edit the note stored for a word or, when no word extra is given, enter a new word
 * together with its note, and returns the outcome to the caller as an activity result. The word,
 * lang and note come in as intent extras. Saving a changed note returns RESULT_OK with lang, word
 * and note, while deleting returns RESULT_OK with only lang and word. Back and Up both go through
 * confirmExit, which asks before unsaved text is dropped. The two dialog fragments get their data
 * through arguments or by reaching the host activity.
 */
package wellefen.pack.lang.ru_RU;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;

import app.widgets.ScreenUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import res.LayoutIds;
import res.MenuResources;
import res.StringResources;
import res.ViewIds;

import java.util.regex.Pattern;

public final class EditNote extends AppCompatActivity {
    /**
     * After onCreate this is never null, and it is the baseline for detecting unsaved changes.
     */
    private String originalNote;
    private String word;
    private String lang;
    /**
     * Set in onCreate when no word extra is present. It chooses the layout, the checks in saveNote
     * and whether a menu appears.
     */
    private boolean isNewWord=false;
    /**
     * A valid word starts with a letter or a hyphen, then may hold letters, apostrophes, slashes,
     * dots, hyphens and whitespace. For example, "rock-n-roll" and "St. John" pass, while "'tis"
     * and "a1" fail.
     */
    private static final Pattern WORD_PATTERN=Pattern.compile("[\\p{L}\\-][\\p{L}\'/.\\-\\s]*");

    /**
     * Confirms deletion. Yes finishes the host with RESULT_OK and the lang and word from the
     * arguments, with no note extra.
     */
    public static class AskDeleteDialog extends AppCompatDialogFragment {
        private void onPositiveClick(DialogInterface dialog, int id) {
            Activity activity=getActivity();
            if (activity!=null) {
                Bundle args=getArguments();
                // showDeleteDialog sets these arguments, and the fragment framework keeps them
                // when it recreates the dialog.
                String lang=args.getString("lang");
                String word=args.getString("word");
                Intent intent=new Intent();
                intent.putExtra("lang", lang);
                intent.putExtra("word", word);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            else {
                Log.i("EditNote", "AskDelete_DF.onClick: null getActivity()");
            }
        }

        private static void onNegativeClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is not cancelable, so it ends only through one of its two buttons.
            MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(getActivity());
            // Use the Builder class for convenient dialog construction
            builder.setMessage(getString(StringResources.deleteMessage))
            .setCancelable(false)
            .setPositiveButton(getString(StringResources.positiveLabel),
                (dialog,id) -> onPositiveClick(dialog,id)
            )
            .setNegativeButton(getString(StringResources.no),
                (dialog,id) -> onNegativeClick(dialog,id)
            );
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * Lang and word travel as fragment arguments rather than fields, so the dialog still has them
     * after recreation.
     */
    private void showDeleteDialog() {
        Bundle args=new Bundle();
        args.putString("lang", lang);
        args.putString("word", word);
        AskDeleteDialog alert=new AskDeleteDialog();
        alert.setArguments(args);
        alert.show(getSupportFragmentManager(), "askdelete");
    }

    /**
     * Asks whether to keep unsaved changes. Yes clicks the save button, so saveNote runs with its
     * usual checks and may keep the screen open on a validation error. No finishes with
     * RESULT_CANCELED.
     */
    public static class CheckExitDialog extends AppCompatDialogFragment {
        private void onPositiveClick(DialogInterface dialog, int id)
        {
            Activity activity=getActivity();
            if (activity!=null) {
                Button button=activity.findViewById(ViewIds.saveButton);
                button.performClick();
            }
            else {
                Log.i("EditNote", "CheckExit_DF.onClick: null getActivity()");
            }
        }

        private void onNegativeClick(DialogInterface dialog, int id)
        {
            Activity activity=getActivity();
            if (activity!=null) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
            else {
                Log.i("EditNote", "CheckExit_DF.onClick: null getActivity()");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(getActivity());
            // Use the Builder class for convenient dialog construction
            builder.setMessage(getString(StringResources.exitWarning))
            .setCancelable(false)
            .setPositiveButton(getString(StringResources.positiveLabel),
                (dialog,id) -> onPositiveClick(dialog,id)
            )
            .setNegativeButton(getString(StringResources.no),
                (dialog,id) -> onNegativeClick(dialog,id)
            );
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * Compares the editor text with originalNote. Unchanged text closes the screen at once, and
     * changed text shows the save-or-discard dialog.
     */
    private void confirmExit() {
        EditText noteText=findViewById(ViewIds.noteText);
        String newNoteText=readText(noteText);
        // For a new word, text typed only in the word field does not count as a change here.
        if (!newNoteText.equals(originalNote)) {
            new CheckExitDialog().show(getSupportFragmentManager(), "checkexit");
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        word=getIntent().getStringExtra("word");
        if (word==null)
            isNewWord=true;

        if (isNewWord) {
            setContentView(LayoutIds.newWordLayout);
            setTitle(StringResources.newWordTitle);
        }
        else
            setContentView(LayoutIds.noteLayout);
        Toolbar toolbar=findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();

        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(!ScreenUtils.isTabletLayout(this));
        }
        // Routes system back to onBackPressed, which this class overrides to call confirmExit, so
        // back navigation asks before discarding edits.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                android.util.Log.d("EditNote", "handleOnBackPressed");
                onBackPressed();
            }
        });
        lang=getIntent().getStringExtra("lang");
        originalNote=getIntent().getStringExtra("note");
        // A missing note extra becomes an empty string, so the later equals checks have a non-null
        // baseline.
        if (originalNote==null)
            originalNote="";
        if (!originalNote.isEmpty()) {
            EditText noteText=findViewById(ViewIds.noteText);
            // The field is cleared and then appended to, so any text already in it is replaced by
            // the stored note.
            noteText.setText("");
            noteText.append(originalNote);
        }
        Button button=findViewById(ViewIds.saveButton);
        button.setOnClickListener((view) -> saveNote(view));
    }

    private String readText(EditText field) {
        Editable text=field.getText();
        return text.toString();
    }

    /**
     * Validates the input, then returns the result. For a new word, the trimmed word must match
     * WORD_PATTERN and the note must not be empty; a failure marks the field with an error and
     * keeps the screen open. An unchanged note finishes without setting a result, so the caller
     * gets the default RESULT_CANCELED.
     */
    private void saveNote(View source) {
        if (isNewWord) {
            EditText field=findViewById(ViewIds.wordField);
            // Because the input is trimmed first, "  word  " is accepted as "word" and input made
            // only of whitespace fails as empty.
            String inputWord=field.getText().toString().trim();
            if (inputWord.isEmpty() || !WORD_PATTERN.matcher(inputWord).matches()) {
                field.setError(getString(StringResources.emptyWordError));
                return;
            }
            word=inputWord;
        }
        EditText noteText=findViewById(ViewIds.noteText);
        String newNoteText=readText(noteText);
        if (isNewWord && newNoteText.isEmpty()) {
            noteText.setError(getString(StringResources.emptyWordError));
            return;
        }
        if (!newNoteText.equals(originalNote)) {
            Intent intent=new Intent();
            intent.putExtra("lang", lang);
            intent.putExtra("word", word);
            intent.putExtra("note", newNoteText);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Shares the current editor text through a chooser, whether or not it has been saved.
     */
    private void shareNote() {
        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen target open as its own entry in recents.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // set a subject for email, sms or the like
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(StringResources.shareSubject));
        // add the shared note text
        EditText noteText=findViewById(ViewIds.noteText);
        shareIntent.putExtra(Intent.EXTRA_TEXT, readText(noteText));

        startActivity(Intent.createChooser(shareIntent, getString(StringResources.share_with)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new word gets an empty menu, so share and delete are offered only for an existing
        // note.
        if (isNewWord)
            return true;
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(MenuResources.editNoteMenu, menu);
        MenuItem menuItem;
        menuItem=menu.findItem(ViewIds.shareItem);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem=menu.findItem(ViewIds.deleteItem);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id=item.getItemId();
        // Up behaves like back and asks before discarding changes.
        if (id==android.R.id.home) {
            confirmExit();
            return true;
        }
        // Do other menu bar items
        else if (id==ViewIds.shareItem)
        {
            shareNote();
            return true;
        }
        else if (id==ViewIds.deleteItem) {
            showDeleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
