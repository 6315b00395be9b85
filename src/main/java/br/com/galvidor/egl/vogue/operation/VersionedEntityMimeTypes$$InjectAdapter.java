package br.com.galvidor.egl.vogue.operation;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<VersionedEntityMimeTypes>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the constructor ({@code VersionedEntityMimeTypes()})</li>
 * </ul>
 * <p>
 * Warning: Do not modify this file directly!
 */
public final class VersionedEntityMimeTypes$$InjectAdapter
    extends Binding<VersionedEntityMimeTypes>
    implements Provider<VersionedEntityMimeTypes> {

  public VersionedEntityMimeTypes$$InjectAdapter() {
    // The true flag marks the binding as singleton, matching @Singleton on the class, so the graph
    // reuses one instance instead of calling get() each time.
    super("br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes", "members/br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes", true, VersionedEntityMimeTypes.class);
  }

  /**
   * Returns a new {@link VersionedEntityMimeTypes} as specified in
   * {@link dagger.internal.Binding#get()}.
   * <p>
   * This calls the injectable no-arguments constructor of the class.
   * 
   * @return a new instance.
   */
  @Override
  public VersionedEntityMimeTypes get() {
    br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes result = new br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes();
    // No members are injected because the class has no @Inject fields.
    return result;
  }

}
