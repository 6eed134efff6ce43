/*
 * A plain dialog with one tappable text row for each dislike reason in the list. A tap passes that
 * row's index in the list to the listener and then dismisses the dialog.
 */
package com.kc.openset.advertisers.bd;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.DislikeEvent;

import java.util.List;

/**
 * Lists an ad's dislike reasons; choosing one tells the listener its position and closes the
 * dialog.
 */
public class BDNativeViewDialog extends Dialog {
    private OnDislikeItemClickListener onDislikeItemClickListener;

    public interface OnDislikeItemClickListener {
        void onDislikeItemClick(int position);
    }

    public BDNativeViewDialog(Context context, List<DislikeEvent> dislikeList) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels. For example, at density 3 it is 48px around the list and 24px
        // above and below each row. The cast truncates fractions.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // A null list still builds the dialog, just with no rows.
        if (dislikeList != null) {
            for (int i = 0; i < dislikeList.size(); i++) {
                // The loop index is copied so the lambda captures a fixed value. Each row then
                // reports its own index.
                final int position = i;
                TextView reason = new TextView(context);
                reason.setPadding(0, padding / 2, 0, padding / 2);
                reason.setText(dislikeList.get(i).getDislikeText());
                reason.setOnClickListener(v -> {
                    // The listener is read when the row is tapped, not when the dialog is built,
                    // so setting it after construction still works.
                    if (onDislikeItemClickListener != null) {
                        onDislikeItemClickListener.onDislikeItemClick(position);
                    }
                    // Dismisses even when no listener is set.
                    dismiss();
                });
                layout.addView(reason);
            }
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClickListener(OnDislikeItemClickListener onDislikeItemClickListener) {
        this.onDislikeItemClickListener = onDislikeItemClickListener;
    }
}
