package stub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers the SDK stand-ins in stubs/ share to build their plain views and report exposure.
 */
public final class StubViews {
    private StubViews() {
    }

    /**
     * Posts the action to the main thread once the view is attached to a window (at once when it
     * already is), so it runs after the attach, never inside the caller's addView.
     */
    public static void whenAttached(View view, Runnable action) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (view.isAttachedToWindow()) {
            mainHandler.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                mainHandler.post(action);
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
