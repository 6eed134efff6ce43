package stub;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers the SDK stand-ins in stubs/ share to build their plain views and report exposure.
 */
public final class StubViews {
    private StubViews() {
    }

    /**
     * Runs the action once the view is attached to a window (at once when it already is).
     */
    public static void whenAttached(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static TextView text(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }
}
