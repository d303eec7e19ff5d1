/*
 * A genre entry whose getArtWork turns a bare image file name into baseURL + "/uploads/genres/" +
 * name, storing it back so that later calls return it unchanged.
 */
package com.landelor.cyberfm.model;

import android.text.TextUtils;

import com.landelor.cyberfm.ypylibs.model.AbstractModel;

public class GenreModel extends AbstractModel {

  public GenreModel(long id, String name, String image) {
    super(id, name, image);
  }

  @Override
  public String getArtWork(final String baseURL) {
    if (!TextUtils.isEmpty(image) && !image.startsWith("http") && !TextUtils.isEmpty(baseURL)) {
      image = baseURL + "/uploads/genres/" + image;
    }
    return super.getImage();
  }
}
