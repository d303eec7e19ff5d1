package com.landelor.cyberfm.model;

import unnamed.JsonField;

/**
 * Wraps seed_hash from a response. It is read-only, with no setter.
 */
public class SeedHashModel  {

    @JsonField("seed_hash")
    private String seedHash;

    public String getSeedHash() {
        return seedHash;
    }
}
