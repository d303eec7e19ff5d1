/*
 * Extends the generic API response with two conversions of its model list. getStrSeeds joins item
 * names into one space-separated string, and parseFromStr rebuilds the list from such a string
 * stored in app preferences under "seeds".
 */
package com.landelor.cyberfm.model;

import android.content.Context;
import android.text.TextUtils;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.AppPrefs;

public class SeedResult <T> extends ApiResponse<T> {

    /**
     * Returns null without a list and "" for an empty one. Non-AbstractModel items add nothing,
     * and every item but the last is followed by a space: "alpha" and "beta" give "alpha beta".
     */
    public String getStrSeeds() {
        ArrayList<T> listSeeds = getListModels();
        if (listSeeds != null ) {
            int total = listSeeds.size();
            Object object;
            StringBuilder builder = new StringBuilder();
            for (int position = 0; position < total; position++) {
                object = listSeeds.get(position);
                if (object instanceof AbstractModel) {
                    builder.append(((AbstractModel) object).getName());
                    if (position != (total - 1)){
                        builder.append(" ");
                    }
                }
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Words are numbered from 1, so "alpha beta" yields ids 1 and 2. An empty or whitespace-only
     * value leaves the list unchanged. The cast to T is unchecked, so items are plain
     * AbstractModel objects.
     */
    public void parseFromStr(Context context){
        try {
            String seeds = AppPrefs.getString(context, "seeds");
            if (!TextUtils.isEmpty(seeds)){
                String[] listPhatt = seeds.split("\\s+");
                if (listPhatt.length > 0){
                    int id = 0;
                    ArrayList<T> listWords = new ArrayList<>();
                    for (String word : listPhatt) {
                        ++id;
                        listWords.add((T) new AbstractModel(id, word, ""));
                    }
                    setListModels(listWords);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
