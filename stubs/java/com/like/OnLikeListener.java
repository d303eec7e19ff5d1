package com.like;

/**
 * Replacement for the LikeButton library's listener (not served).
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
