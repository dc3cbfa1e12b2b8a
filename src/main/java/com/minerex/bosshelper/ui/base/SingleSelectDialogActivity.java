/*
 * Fills a single-choice list with the names of the passed items and pre-checks the items flagged
 * as selected. Tapping a row returns that item's id and name and closes at once; nothing else
 * produces a result.
 */
package com.minerex.bosshelper.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.SelectItem;

import java.util.ArrayList;

/**
 * 单选对话框：标题 "Title"，选项 "SelectItems"（ArrayList&lt;SelectItem&gt;），
 * 返回所选项的 "item_id"、"item_name"；点对话框外取消。
 */
public class SingleSelectDialogActivity extends BaseDialogActivity {

    private ArrayList<SelectItem> selectItems;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_select);
        setFinishOnTouchOutside(true);

        ((TextView) findViewById(R.id.single_select_title_tv)).setText(getIntent().getStringExtra("Title"));

        // When the extra is missing the list is simply empty, and only a touch outside or on the
        // root closes the dialog.
        selectItems = (ArrayList<SelectItem>) getIntent().getSerializableExtra("SelectItems");
        if (selectItems == null) {
            selectItems = new ArrayList<>();
        }
        // names is built in the same order as selectItems, so one list position indexes both.
        ArrayList<String> names = new ArrayList<>();
        for (SelectItem item : selectItems) {
            names.add(item.getItem_name());
        }

        ListView listView = (ListView) findViewById(R.id.single_select_listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Pre-checking only marks a row for the user; it puts nothing into the result.
        for (int i = 0; i < selectItems.size(); i++) {
            if (selectItems.get(i).isSelected()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already checked still returns it, so every row tap ends
                // the dialog with RESULT_OK.
                SelectItem item = selectItems.get(position);
                Intent intent = new Intent();
                intent.putExtra("item_id", item.getItem_id());
                intent.putExtra("item_name", item.getItem_name());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // A click on the root outside the list rows closes the dialog with no result, the same as
        // a touch outside the window.
        findViewById(R.id.single_select_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
