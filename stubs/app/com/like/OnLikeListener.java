// Stand-in for OnLikeListener of the like-button library (library not served): the listener LikeButton calls on a tap.
package com.like;

/** Told when a LikeButton is tapped. */
public interface OnLikeListener {

    /** The button became liked. */
    void liked(LikeButton likeButton);

    /** The button became unliked. */
    void unLiked(LikeButton likeButton);
}
