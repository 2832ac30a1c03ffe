// Stand-in for com.like.LikeButton of the like-button library (library not served): a plain heart view.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A heart that shows its state: a red filled heart when liked, a white outline when not. A tap
 * flips the state and tells the listener.
 */
public class LikeButton extends TextView {

    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // a dark halo keeps the white outline visible on light images
        setShadowLayer(4, 0, 0, 0x99000000);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLiked(!liked);
                if (liked) {
                    listener.liked(LikeButton.this);
                } else {
                    listener.unLiked(LikeButton.this);
                }
            }
        });
        showState();
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        showState();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    private void showState() {
        setText(liked ? "\u2665" : "\u2661");
        setTextColor(liked ? Color.rgb(0xE5, 0x39, 0x35) : Color.WHITE);
    }
}
