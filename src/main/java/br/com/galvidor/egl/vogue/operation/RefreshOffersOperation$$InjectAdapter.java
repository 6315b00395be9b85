package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.entitlement.EntitlementService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<RefreshOffersOperation>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting fields annotated with {@link javax.inject.Inject @Inject}.</li>
 * <li>Injecting the supertype's injectable members.</li>
 * </ul>
 * <p>
 * Warning: Do not modify this file directly!
 */
public final class RefreshOffersOperation$$InjectAdapter
    extends Binding<RefreshOffersOperation>
    implements MembersInjector<RefreshOffersOperation> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<Operation> supertype;

  public RefreshOffersOperation$$InjectAdapter() {
    // The null provide key means this binding only injects members of an existing instance. The
    // constructor needs an element, so the instance is never created here.
    super(null, "members/br.com.galvidor.egl.vogue.operation.RefreshOffersOperation", false,
        RefreshOffersOperation.class);
  }

  /**
   * Binds any dependencies ({@code @Inject} fields).
   */
  @Override
  public void attach(Linker linker) {
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding(
        "br.com.galvidor.egl.vogue.entitlement.EntitlementService", RefreshOffersOperation.class,
        getClass().getClassLoader());
    // The false flag lets the Operation supertype have no @Inject fields. The true flag keeps this
    // binding from being reported as unused.
    supertype = (Binding<Operation>) linker.requestBinding(
        "members/br.com.galvidor.egl.vogue.operation.Operation", RefreshOffersOperation.class,
        getClass().getClassLoader(), false, true);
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
    // Both go in injectMembersBindings. getBindings stays empty because no constructor is
    // injected.
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract specified in {@link dagger.internal.Binding#injectMembers()}.
   */
  @Override
  public void injectMembers(RefreshOffersOperation object) {
    object._entitlementService = _entitlementService.get();
    // The entitlement service is set first, then the supertype's members, all before the operation
    // runs.
    supertype.injectMembers(object);
  }

}
