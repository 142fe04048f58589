/*
 * A dialog that asks for a folder name, either to add a folder or to rename one when newInstance
 * is given the current name. Save checks the trimmed input. An accepted name is posted under
 * "folder" as the "folder_key" result to the parent fragment manager, and the dialog is dismissed.
 * Cancel only dismisses.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialogFragment;

import res.LayoutIds;
import res.StringResources;
import res.ViewIds;

public final class FolderNameDialogFragment extends AppCompatDialogFragment
        implements View.OnClickListener {

    private EditText folderEditText;
    private Button saveButton;
    private Button cancelButton;

    public static FolderNameDialogFragment newInstance(String name) {
        final FolderNameDialogFragment fragment = new FolderNameDialogFragment();
        final Bundle args = new Bundle();
        // A null name leaves "folder" out of the arguments, so onCreateView keeps the add-folder
        // title and an empty field.
        if (name != null) {
            args.putString("folder", name);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == saveButton) {
            // Trimming comes before the check, so " notes " is saved as "notes" and input of only
            // spaces counts as empty.
            final String folderName = folderEditText.getText().toString().trim();
            // only letters, digits, '_', '.' and '-' are allowed
            if (folderName.isEmpty() || !folderName.matches("^[_.\\-\\p{L}\\d]*$")) {
                // \p{L} accepts letters of any script. For example, "My-notes.2" passes, while "a
                // b" or "a/b" is rejected and the error is shown on the field.
                folderEditText.setError(getString(StringResources.err_illegal_folder_name));
            } else {
                final Bundle result = new Bundle();
                result.putString("folder", folderName);
                // Only a listener registered on this manager for "folder_key" gets the name; the
                // dialog closes right after.
                getParentFragmentManager().setFragmentResult("folder_key", result);
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.dialog_folder_name, container);
        folderEditText = view.findViewById(ViewIds.folderNameEditText);
        int title = StringResources.add_folder;
        if (getArguments() != null) {
            final String folder = getArguments()
                    .getString("folder");
            if (folder != null) {
                folderEditText.setText(folder);
                // A name that is present both fills the field and switches the title to rename.
                title = StringResources.rename_folder;
            }
        }
        requireDialog().setTitle(title);
        saveButton = view.findViewById(ViewIds.okButton);
        cancelButton = view.findViewById(ViewIds.cancelButton);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return view;
    }
}
