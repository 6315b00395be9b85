/*
 * Singleton factory that returns a new OverScroller for the given Context on each call, so classes
 * can get scrollers through injection instead of constructing them.
 */
package br.com.galvidor.egl.vogue.utils.factories;

import android.content.Context;
import android.widget.OverScroller;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ScrollerFactory {
    
    @Inject
    public ScrollerFactory() {}
    
    public OverScroller createOverScroller(final Context context){
        return new OverScroller(context);
    }

}
