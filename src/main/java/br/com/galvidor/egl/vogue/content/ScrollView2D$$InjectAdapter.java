/*
 * Fills the three injected fields of an existing ScrollView2D. attach resolves the ThreadUtils,
 * DpsGestureDetector and ScrollerFactory bindings through the linker, and getDependencies reports
 * them as member-injection dependencies. injectMembers copies each binding's value into the
 * matching field of the view. attach must run before injectMembers. No superclass binding is
 * requested, so only these three fields are set.
 */
package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.collectionview.gesture.DpsGestureDetector;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ScrollerFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} of {@link ScrollView2D}'s members.
 */
public final class ScrollView2D$$InjectAdapter extends Binding<ScrollView2D> implements MembersInjector<ScrollView2D> {
    private Binding<ThreadUtils> _threadUtils;
    private Binding<DpsGestureDetector> _gestureDetector;
    private Binding<ScrollerFactory> _scrollerFactory;

    public ScrollView2D$$InjectAdapter() {
        // The null provide key means this binding can only inject members into a view built
        // elsewhere; it cannot create ScrollView2D instances.
        super(null, "members/br.com.galvidor.egl.vogue.content.ScrollView2D", false, ScrollView2D.class);
    }

    @Override
    public void attach(Linker linker) {
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", ScrollView2D.class, getClass().getClassLoader());
        _gestureDetector = (Binding<DpsGestureDetector>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.gesture.DpsGestureDetector", ScrollView2D.class, getClass()
            .getClassLoader());
        _scrollerFactory = (Binding<ScrollerFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.factories.ScrollerFactory", ScrollView2D.class, getClass()
            .getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_scrollerFactory);
    }

    @Override
    public void injectMembers(ScrollView2D object) {
        // Each get() returns whatever its binding supplies; whether views share one instance
        // depends on how those types are bound.
        object._threadUtils = _threadUtils.get();
        object._gestureDetector = _gestureDetector.get();
        object._scrollerFactory = _scrollerFactory.get();
    }
}
