/*
 * Supplies StreamFactory instances to the Dagger object graph through its no-argument constructor,
 * with no dependencies to request or fields to inject.
 */
package br.com.galvidor.egl.vogue.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class StreamFactory$$InjectAdapter extends Binding<StreamFactory> implements Provider<StreamFactory> {

  public StreamFactory$$InjectAdapter() {
    // The true flag makes this a singleton binding, so every request shares one factory.
    super("br.com.galvidor.egl.vogue.utils.factories.StreamFactory", "members/br.com.galvidor.egl.vogue.utils.factories.StreamFactory", true, StreamFactory.class);
  }

  @Override public StreamFactory get() {
    StreamFactory result = new StreamFactory();
    return result;
  }

}
