/*
 * getNftTags posts the keyword to nft/tags through CyberFMApi.request, and release drops the
 * client and Gson that CyberFMApi shares.
 */
package com.landelor.cyberfm.dataMng;

import android.content.Context;

import com.landelor.cyberfm.model.nft.NFTModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import io.reactivex.Observable;

/**
 * The NFT tags the backend knows for a track.
 */
public class NftApiProvider {

    public static Observable<ApiResponse<NFTModel>> getNftTags(Context context, String keyword) {
        return CyberFMApi.request(context, "nft/tags", NFTModel.class, "keyword", keyword);
    }

    public static void release() {
        CyberFMApi.release();
    }
}
