/*
 * Shows address search results as a dialog-style list and returns the one the user taps. The
 * result beans arrive as a serializable extra. Their address strings are copied in the same order
 * into an ArrayAdapter, so a list position indexes the bean list directly. Tapping a row puts that
 * bean into the launching intent and finishes with RESULT_OK.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.SearchAddressResultBean;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAddressResultListActivity extends BaseDialogActivity {

    private ListView listView;
    private Intent intent;
    private ArrayList<SearchAddressResultBean> resultBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address_result_list);

        intent = getIntent();
        // The "ResultList" extra must hold the list; a missing extra leaves it null, and the loop
        // below would fail on it.
        resultBeans = (ArrayList<SearchAddressResultBean>) intent.getSerializableExtra("ResultList");

        ArrayList<String> addressList = new ArrayList<String>();
        for (int i = 0; i < resultBeans.size(); i++) {
            addressList.add(resultBeans.get(i).getAddress());
        }
        //listview
        listView = (ListView) findViewById(R.id.ChooseTypeListView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.list_search_address_item,
                R.id.textview,
                addressList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses position directly because addressList was built in the same order. The
                // intent is the launching one, so the caller also gets its own ResultList back.
                intent.putExtra("SearchResultAddressBean", (Serializable) resultBeans.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


}
