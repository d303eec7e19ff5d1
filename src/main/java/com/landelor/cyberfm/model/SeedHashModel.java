/*
 * Gson target carrying one string read from the JSON key "seed_hash".
 */
package com.landelor.cyberfm.model;

import com.google.gson.annotations.SerializedName;

public class SeedHashModel  {

    @SerializedName("seed_hash")
    private String seedHash;

    public String getSeedHash() {
        return seedHash;
    }
}
