// Stand-in for the missing part of the vendored persistentsearch library: a search field with a
// clear button and a list of suggestions (the searchables) shown under it while it has focus.
package com.android.persistentsearch.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchBox extends LinearLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearch(String result);

        void onSearchCleared();

        void onSearchTermChanged(String term);
    }

    private final EditText searchEditText;
    private final ImageView clearImage;
    private final ListView resultListView;
    private final ArrayList<SearchResult> searchables = new ArrayList<>();
    private final ArrayAdapter<SearchResult> resultAdapter;
    private SearchListener searchListener;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout searchRow = new LinearLayout(context);
        searchRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearImage = new ImageView(context);
        clearImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearImage.setVisibility(GONE);
        searchRow.addView(searchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchRow.addView(clearImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(searchRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        resultAdapter = new ArrayAdapter<SearchResult>(context, 0, searchables) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                SearchResult result = getItem(position);
                int size = (int) (row.getTextSize() * 1.2f);
                if (result.icon != null) {
                    result.icon.setBounds(0, 0, size, size);
                }
                row.setText(result.title);
                row.setCompoundDrawables(result.icon, null, null, null);
                row.setCompoundDrawablePadding(size / 2);
                row.setPadding(size / 2, size / 2, size / 2, size / 2);
                return row;
            }
        };
        resultListView = new ListView(context);
        resultListView.setAdapter(resultAdapter);
        resultListView.setVisibility(GONE);
        addView(resultListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearImage.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(searchEditText.getText().toString());
                return true;
            }
        });
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateResultList();
                if (searchListener != null) {
                    if (hasFocus) {
                        searchListener.onSearchOpened();
                    } else {
                        searchListener.onSearchClosed();
                    }
                }
            }
        });
        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                if (searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = searchables.get(position).title;
                searchEditText.setText(title);
                search(title);
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void addSearchable(SearchResult searchable) {
        if (!searchables.contains(searchable)) {
            searchables.add(searchable);
        }
        updateResultList();
    }

    public void removeSearchable(SearchResult searchable) {
        searchables.remove(searchable);
        updateResultList();
    }

    private void updateResultList() {
        resultAdapter.notifyDataSetChanged();
        // Every searchable is listed whenever the field has focus, whatever has been typed. The
        // library's SearchBox instead lists only the searchables whose titles match the search
        // text.
        resultListView.setVisibility(searchEditText.hasFocus() && !searchables.isEmpty() ? VISIBLE : GONE);
    }

    // Submitting closes the search: the field loses focus and the keyboard goes away.
    private void search(String term) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchEditText.clearFocus();
        if (searchListener != null) {
            searchListener.onSearch(term);
        }
    }
}
