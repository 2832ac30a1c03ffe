// Stand-in for the shrunk name `d` of the like-button library's OnLikeListener (library not served): the listener LikeButton calls on a tap.
package com.like;

/** Told when a LikeButton is tapped. */
public interface d {

    /** The button became liked. */
    void a(LikeButton likeButton);

    /** The button became unliked. */
    void b(LikeButton likeButton);
}
