package br.com.galvidor.egl.vogue.operation.collection;

import br.com.galvidor.egl.vogue.operation.OperationBucket;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<CollectionElementsDownloadOperationBucket>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting fields annotated with {@link javax.inject.Inject @Inject}.</li>
 * <li>Injecting the supertype's injectable members.</li>
 * </ul>
 * <p>
 * Warning: Do not modify this file directly!
 */
public final class CollectionElementsDownloadOperationBucket$$InjectAdapter
    extends Binding<CollectionElementsDownloadOperationBucket>
    implements MembersInjector<CollectionElementsDownloadOperationBucket> {
  private Binding<OperationFactory> _operationFactory;
  private Binding<OperationBucket> supertype;

  public CollectionElementsDownloadOperationBucket$$InjectAdapter() {
    // Only a members key is given. The constructor needs a collection element and a collection, so
    // callers build the bucket and it is injected afterwards.
    super(null, "members/br.com.galvidor.egl.vogue.operation.collection.CollectionElementsDownloadOperationBucket", false,
        CollectionElementsDownloadOperationBucket.class);
  }

  /**
   * Binds any dependencies ({@code @Inject} fields).
   */
  @Override
  public void attach(Linker linker) {
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding(
        "br.com.galvidor.egl.vogue.operation.OperationFactory", CollectionElementsDownloadOperationBucket.class,
        getClass().getClassLoader());
    // The flags accept an OperationBucket supertype without @Inject fields and mark the binding as
    // library so it is not reported unused.
    supertype = (Binding<OperationBucket>) linker.requestBinding(
        "members/br.com.galvidor.egl.vogue.operation.OperationBucket",
        CollectionElementsDownloadOperationBucket.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the dependencies of this type to {@code getBindings} and
   * {@code injectMembersBindings}. Typically this looks like:
   * 
   * <pre>
   * {@code
   *   getBindings.add(depBinding);
   *   injectMembersBindings.add(depInjectableTypeBinding);
   * }
   * </pre>
   * 
   * @param getBindings the {@code Set} to which {@code @Inject} constructor and
   *          field dependencies are added.
   * @param injectMembersBindings the {@code Set} to which members-injected
   *          dependencies are added; that is, the injectable members of
   *          supertypes.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_operationFactory);
    // Both the field and supertype bindings are members-injection dependencies. No constructor is
    // injected, so getBindings is left empty.
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract specified in {@link dagger.internal.Binding#injectMembers()}.
   */
  @Override
  public void injectMembers(CollectionElementsDownloadOperationBucket object) {
    object._operationFactory = _operationFactory.get();
    // The factory must be set before getItems runs, since every item's submitOperation calls it.
    supertype.injectMembers(object);
  }

}
