/*
 * A dialog for choosing alphabetical or date order and whether to reverse it. newInstance stores
 * the current choices as arguments, and onCreateView checks the matching radio button and switch.
 * OK posts the new choices as the "sort_key" result, under alpha_sort and reverse_sort, to the
 * parent fragment manager. Cancel dismisses without a result.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SwitchCompat;

import res.LayoutIds;
import res.ViewIds;

public final class SortDialogFragment extends AppCompatDialogFragment
        implements View.OnClickListener {

    /**
     * Creates a new sort dialog fragment.
     *
     * @param alphaSort   If true, sort alphabetically; otherwise, sort by date.
     * @param reverseSort If true, reverse the sort order.
     * @return Fragment instance.
     */
    public static SortDialogFragment newInstance(boolean alphaSort, boolean reverseSort) {
        final SortDialogFragment fragment = new SortDialogFragment();
        final Bundle args = new Bundle();
        // The same keys are used for the arguments and for the result, so values from a received
        // result can be passed straight back to newInstance.
        args.putBoolean("alpha_sort", alphaSort);
        args.putBoolean("reverse_sort", reverseSort);
        fragment.setArguments(args);
        return fragment;
    }

    private RadioButton alphaSortButton;
    private SwitchCompat reverseSwitch;
    private Button okButton;
    private Button cancelButton;

    public SortDialogFragment() {
        super();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == okButton) {
            Bundle result = new Bundle();
            // Only the alphabetical button's state is sent; false means date order.
            result.putBoolean("alpha_sort", alphaSortButton.isChecked());
            result.putBoolean("reverse_sort", reverseSwitch.isChecked());
            getParentFragmentManager().setFragmentResult("sort_key", result);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.dialog_sort_fragment, container);
        // Both default to true only when there are no arguments at all; with arguments present, a
        // missing key reads as false.
        boolean alphaSort = true;
        boolean reverseSort = true;
        if (getArguments() != null) {
            alphaSort = getArguments().getBoolean("alpha_sort");
            reverseSort = getArguments().getBoolean("reverse_sort");
        }
        alphaSortButton = view.findViewById(ViewIds.alphaSortButton);
        alphaSortButton.setChecked(alphaSort);
        ((RadioButton) view.findViewById(ViewIds.dateSortButton)).setChecked(!alphaSort);

        reverseSwitch = view.findViewById(ViewIds.reverseSwitch);
        reverseSwitch.setChecked(reverseSort);

        okButton = view.findViewById(ViewIds.okButton);
        cancelButton = view.findViewById(ViewIds.cancelButton);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return view;
    }
}
