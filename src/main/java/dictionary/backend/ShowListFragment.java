/*
 * Shows one of several word lists, chosen by the "typelist" extra of the host activity's intent,
 * and opens the details for a tapped word. onViewCreated builds the TextSource and adapter and may
 * preselect a position. onResume then checks once per view whether a details pane is visible and,
 * if so, fills it with the saved or first word. Taps either update that pane or start a search
 * activity. The chosen position survives recreation under "curChoice", and detail keys take the
 * form language tag, "|", word.
 */
package dictionary.backend;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import dictionary.Dictionary;
import dictionary.PosIndex;

import res.IntegerResources;
import res.ViewIds;

import java.util.LinkedHashMap;

import app.widgets.IndexedListAdapter;
import app.widgets.ThemeColors;

import wellefen.pack.lang.ru_RU.SelectColors;

import ui.DetailsFragment;

public final class ShowListFragment extends ListFragment {
	/**
	 * A value of -1 means nothing has been chosen yet; otherwise it is a position in wordList.
	 */
	private int currentChoice= -1;
	/**
	 * Stays null until onResume inspects the layout; onViewCreated resets it so a recreated view
	 * detects the pane again.
	 */
	private Boolean dualPane;
	/**
	 * Built in onViewCreated; onResume and showWordDetail callers read it, so it must exist before
	 * the fragment resumes.
	 */
	IndexedListAdapter.TextSource wordList;

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt("curChoice", currentChoice);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The null check limits pane detection and the initial detail display to the first resume
		// after each view creation.
		if (dualPane == null) {
			//Determine if we are in dual-pane mode, if detailsviewer shown
			View iv= getActivity().findViewById(ViewIds.detailsPane);
			dualPane= (iv != null) && (iv.getVisibility() == View.VISIBLE);
			if (dualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE); //activate backing selection data

				if (currentChoice != -1) { //if previous choice exist
					// A restored position may lie beyond the current list, for example after the
					// list shrank, so it is bounds-checked before use.
					if (currentChoice < wordList.size()) {
						final String word= wordList.textAt(currentChoice);
						setResultWord(word);
						showWordDetail(Constants.languageTag + "|" + word, true);
					}
				} else if (wordList.size() > 0) {
					// With no prior choice the first word is shown with change false, while a
					// restored choice passes true.
					showWordDetail(Constants.languageTag + "|" + wordList.textAt(0), false);
				}
			}
		}
	}

	private void setResultWord(String word) {
		Intent res= new Intent().putExtra("key", Constants.languageTag + "|" + word);
		// Result code 2 carries the same tagged key that showWordDetail receives, so the caller
		// learns the last word shown.
		getActivity().setResult(2, res);
	}

	@Override //ListFragment
	public void onListItemClick(ListView l, View v, int position, long id) {
		currentChoice= position;

		// Reads the word from the row's tag rather than wordList, which requires the adapter to
		// tag each row with a LabelHolder.
		final String txt= ((IndexedListAdapter.LabelHolder) v.getTag()).getText();
		if (getActivity() != null && txt != null) {
			if (dualPane) {
				setResultWord(txt);
				showWordDetail(Constants.languageTag + "|" + txt, true); //show transl details
			} else {
				//start a new activity to show the details
				Intent detailIntents= new Intent(Intent.ACTION_SEARCH);
				detailIntents.putExtra(SearchManager.QUERY, txt);
				detailIntents.putExtra("up_finish", true);
				detailIntents.setPackage(getActivity().getPackageName());
				// isInMultiWindowMode needs API 24; in split screen the details open as a separate
				// task beside this one.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					if (getActivity().isInMultiWindowMode()) {
						detailIntents.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					}
				}
				startActivity(detailIntents);
			}
		} else {
			Log.w("ShowListFragment", "Parent activity or word null!");
		}
	}

	/**
	 * Does nothing in single-pane mode. An existing details fragment with a view is updated in
	 * place; otherwise a new one replaces the pane's content.
	 */
	public void showWordDetail(String keyword, final boolean change) {
		if (dualPane) {
			DetailsFragment df= (DetailsFragment) getParentFragmentManager().findFragmentById(ViewIds.detailsPane);
			if (df != null && df.getView() != null) {
				DetailsFragment.showWord(getActivity(), df.getView(), keyword, change);
			} else {
				df= DetailsFragment.newInstance(keyword, change, getResources().getColor(IntegerResources.detailsColor, null));
				FragmentTransaction ft= getParentFragmentManager().beginTransaction();
				ft.replace(ViewIds.detailsPane, df);
				ft.commit();
			}
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// Only the search-match case fills this; every other list passes null to the adapter.
		LinkedHashMap<Character, Integer> keyIndex= null;
		dualPane= null;

		final int themeIndex= SelectColors.getThemeIndex(PreferenceManager.getDefaultSharedPreferences(getActivity()), getResources());
		// The dim flag comes from the first colour of the current theme's palette.
		boolean bDim= ThemeColors.isDark(ThemeColors.palettes[themeIndex][0]);

		final Intent req= getActivity().getIntent();
		int type= req.getIntExtra("typelist", 0);
		switch (type) {
		case 0: {//string[]
			final Bundle bArgs= req.getBundleExtra("args");
			// Without arguments the activity finishes and the method returns before any adapter is
			// set.
			if (bArgs == null) {
				Log.d("ShowListFragment", "missing args");
				getActivity().finish();
				return;
			}
			final String[] words= (String[]) bArgs.getCharSequenceArray("list");
			wordList= new IndexedListAdapter.TextSource() {
				@Override
				public String textAt(int n) {
					return words[n];
				}

				@Override
				public int size() {
					return words.length;
				}
			};
			break;
		}
		case 1: //all words list
			final String[] words= Dictionary.getNewWords(getActivity());
			wordList= new IndexedListAdapter.TextSource() {
				@Override
				public String textAt(int n) {
					return words[n];
				}

				@Override
				public int size() {
					return words.length;
				}
			};
			break;
		case 2: //all expansions list
			final String[] expansions= Dictionary.getPatchedWords(getActivity());
			wordList= new IndexedListAdapter.TextSource() {
				@Override
				public String textAt(int n) {
					return expansions[n];
				}

				@Override
				public int size() {
					return expansions.length;
				}
			};
			break;
		case 3: //search match
			String initial= req.getStringExtra("initial");
			if (initial == null) {
				Log.d("ShowListFragment", "missing initial");
				getActivity().finish();
				return;
			}
			char[] keySet= req.getCharArrayExtra("keyset");
			if (keySet != null && keySet.length > 0) {
				keyIndex= new LinkedHashMap<>();
				PosIndex ir;
				// Maps each key character to the dictionary position that looking it up returns;
				// characters with no entry are left out.
				for (char c : keySet) {
					ir= Dictionary.lookup(Character.toString(c));
					if (ir != null) {
						keyIndex.put(c, ir.index);
					}
				}
			}
			// The search list reads the whole dictionary lazily, one entry per position.
			wordList= new IndexedListAdapter.TextSource() {
				@Override
				public String textAt(int n) {
					return Dictionary.getWordTextAt(n).toString();
				}

				@Override
				public int size() {
					return Dictionary.getWordCount();
				}
			};
			// The initial word's index becomes the preselected position, as with "abc" at index 42
			// selecting row 42.
			PosIndex ir= Dictionary.lookup(initial);
			if (ir != null) {
				currentChoice= ir.index;
			}
			break;
		case 4: //all phrases (entries containing a space)
			final String[] phrases= Dictionary.getPhrases();
			wordList= new IndexedListAdapter.TextSource() {
				@Override
				public String textAt(int n) {
					return phrases[n];
				}

				@Override
				public int size() {
					return phrases.length;
				}
			};
			break;
		default:
			Log.d("ShowListFragment", "Unexpected typelist:" + type);
			getActivity().finish();
			return;
		}
		IndexedListAdapter adapter= new IndexedListAdapter(requireContext(), bDim, wordList, keyIndex);
		setListAdapter(adapter);
		// Lists of 100 or more entries get fast scrolling with the scrollbar overlaid outside the
		// content.
		if (wordList.size() >= 100) {
			getListView().setFastScrollEnabled(true);
			getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
		if (savedInstanceState != null) {
			// A saved position replaces any preselection from the search case, falling back to 0,
			// and is not scrolled to here.
			currentChoice= savedInstanceState.getInt("curChoice", 0);
		} else if (currentChoice != -1) {
			setSelection(currentChoice);
		}
	}

}
