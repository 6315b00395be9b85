/*
 * Supplies ScrollerFactory instances to the Dagger object graph by calling its no-argument
 * constructor, with nothing to inject.
 */
package br.com.galvidor.egl.vogue.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ScrollerFactory$$InjectAdapter extends Binding<ScrollerFactory> implements Provider<ScrollerFactory> {

  public ScrollerFactory$$InjectAdapter() {
    // The true argument marks this binding as a singleton, so the graph keeps one factory and
    // reuses it.
    super("br.com.galvidor.egl.vogue.utils.factories.ScrollerFactory", "members/br.com.galvidor.egl.vogue.utils.factories.ScrollerFactory", true, ScrollerFactory.class);
  }

  @Override public ScrollerFactory get() {
    ScrollerFactory result = new ScrollerFactory();
    return result;
  }

}
