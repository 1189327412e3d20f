package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AdOffer;

/**
 * The maker's other apps from AdManager's LION_FAMILY offers, the one named by extra top_pkg
 * first; a tap opens the offer's link.
 */
public class LionFamilyActivity extends RemoteListActivity {
    List<AdOffer> offers = new ArrayList<AdOffer>();

    @Override
    protected int getTitleRes() {
        return R.string.lion_family_title;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copied into a new list, so the reordering below changes only this list.
        offers = new ArrayList<AdOffer>(AdManager.getInstance(this).getMultiAds("LION_FAMILY", false));
        String top = getIntent().getStringExtra("top_pkg");
        // Moves the offer whose package equals top_pkg to the front. Without top_pkg nothing
        // matches and the order stays.
        for (int i = 0; i < offers.size(); i++) {
            if (offers.get(i).packageName != null && offers.get(i).packageName.equals(top)) {
                offers.add(0, offers.remove(i));
            }
        }
        List<String> rows = new ArrayList<String>();
        for (AdOffer offer : offers) {
            rows.add(offer.title + " — " + offer.description);
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // The click is reported to AdManager before the offer's link opens.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdManager.getInstance(LionFamilyActivity.this).onClickAd("LION_FAMILY", offers.get(position));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offers.get(position).url)));
            }
        });
    }

    @Override
    protected void load() {
    }
}
