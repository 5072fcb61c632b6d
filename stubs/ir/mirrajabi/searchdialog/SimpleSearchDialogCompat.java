/*
 * Stand-in for the search dialog library's SimpleSearchDialogCompat (ir.mirrajabi.searchdialog),
 * which no registry serves: a dialog with a search box over a list of items. Typing keeps the
 * items whose title contains the text (ignoring case); tapping one hands it to the listener.
 */
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds its layout in code: a single-line search box above a list of the titles of matching
 * items. The matches are kept in shown, in row order, so a tapped row maps back to its item and to
 * that item's index in the full list.
 */
public class SimpleSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    private final String title;
    private final String searchHint;
    private final List<T> items;
    private final List<T> shown = new ArrayList<>();
    private final SearchResultListener<T> listener;
    private ArrayAdapter<String> adapter;

    /** filter must be null (the app's only value): items are filtered by title. */
    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> listener) {
        super(context);
        // A non-null filter is refused here, while the library accepts a custom Filter in its
        // place.
        if (filter != null) throw new IllegalArgumentException("Only the title filter is supported");
        this.title = title;
        this.searchHint = searchHint;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(getContext());
        search.setHint(searchHint);
        search.setSingleLine(true);
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            T item = shown.get(position);
            listener.onSelected(this, item, items.indexOf(item));
        });
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        filter("");
    }

    private void filter(String text) {
        String query = text.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        List<String> titles = new ArrayList<>();
        for (T item : items) {
            if (item.getTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                shown.add(item);
                titles.add(item.getTitle());
            }
        }
        adapter.clear();
        adapter.addAll(titles);
    }
}
