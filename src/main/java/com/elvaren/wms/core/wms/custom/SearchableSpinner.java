package com.elvaren.wms.core.wms.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose tap opens a dialog with a filter field and the list of the adapter's items
 * (their toString()). Typing keeps the items whose text contains the typed text, ignoring case.
 * Picking one selects it in the spinner and closes the dialog. Selection, adapter and the
 * selected item are the plain Spinner ones.
 */
public class SearchableSpinner extends AppCompatSpinner {
    private String searchableListDialogTitle;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void set_searchableListDialogTitle(String searchableListDialogTitle) {
        this.searchableListDialogTitle = searchableListDialogTitle;
    }

    /**
     * Opens the search dialog instead of the spinner's own drop-down. A disabled spinner gets no
     * tap, so it never opens.
     */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return true;
        }
        final Context context = getContext();
        // All items with their position in the spinner's adapter; the shown list is a filtered
        // copy, and shownPositions maps a row of it back to the adapter position.
        final List<Object> allItems = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            allItems.add(adapter.getItem(i));
        }
        final List<Object> shownItems = new ArrayList<>(allItems);
        final List<Integer> shownPositions = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            shownPositions.add(i);
        }

        final EditText searchET = new EditText(context);
        searchET.setSingleLine(true);
        final ListView itemsLV = new ListView(context);
        final ArrayAdapter<Object> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shownItems);
        itemsLV.setAdapter(listAdapter);

        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.addView(searchET, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialogLayout.addView(itemsLV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(searchableListDialogTitle)
                .setView(dialogLayout)
                .create();

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase();
                shownItems.clear();
                shownPositions.clear();
                for (int i = 0; i < allItems.size(); i++) {
                    if (String.valueOf(allItems.get(i)).toLowerCase().contains(query)) {
                        shownItems.add(allItems.get(i));
                        shownPositions.add(i);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        itemsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shownPositions.get(position));
                dialog.dismiss();
            }
        });

        dialog.show();
        return true;
    }
}
