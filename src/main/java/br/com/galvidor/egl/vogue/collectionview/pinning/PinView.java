/*
 * A text button that pins or unpins one collection through PinManager. postConstruct supplies the
 * collaborators and the style, and must come before setCollection, which reads the pin state. A
 * tap chooses the action from the current state, starts it, and relabels the button without
 * waiting for the operation to finish.
 */
package br.com.galvidor.egl.vogue.collectionview.pinning;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

/**
 * The pin button of a collection: a tap pins the collection (keeps it on the device) or unpins it.
 */
public class PinView extends TextView implements View.OnClickListener {

    private PinManager _pinManager;
    private ThreadUtils _threadUtils;
    private CollectionEvents _collectionEvents;
    private FilteredCollection _collection;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void postConstruct(PinManager pinManager, ThreadUtils threadUtils, CollectionEvents collectionEvents,
                              ChromeStyleDescriptor styleDescriptor) {
        _pinManager = pinManager;
        _threadUtils = threadUtils;
        _collectionEvents = collectionEvents;
        // The text colour changes only when a background colour is applied, and falls back to
        // white when the style has no primary colour.
        if (styleDescriptor != null && styleDescriptor.backgroundColor != null) {
            setBackgroundColor(styleDescriptor.backgroundColor);
            setTextColor(styleDescriptor.primaryColor != null ? styleDescriptor.primaryColor : Color.WHITE);
        }
        setOnClickListener(this);
    }

    /**
     * Sets the collection the button pins and shows its current state.
     */
    public void setCollection(FilteredCollection collection) {
        _collection = collection;
        showState(_pinManager.isPinned(collection));
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until setCollection has been called.
        if (_collection == null) {
            return;
        }
        // Any recorded state, including IN_PROGRESS, counts as pinned, so a tap while pinning is
        // under way unpins the collection.
        final boolean pin = !_pinManager.isPinned(_collection);
        if (pin) {
            _pinManager.pin(_collection);
        } else {
            _pinManager.unpin(_collection);
        }
        // The label shows the target state straight away, posted to the UI thread.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(pin);
            }
        });
    }

    private void showState(boolean pinned) {
        // The label names the action a tap would take, so a pinned collection shows "unpin".
        setText(pinned ? R.string.collection_unpin : R.string.collection_pin);
    }
}
