package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<SignInOperation>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting fields annotated with {@link javax.inject.Inject @Inject}.</li>
 * <li>Injecting the supertype's injectable members.</li>
 * </ul>
 * <p>
 * Warning: Do not modify this file directly!
 */
public final class SignInOperation$$InjectAdapter
    extends Binding<SignInOperation>
    implements MembersInjector<SignInOperation> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<Operation> supertype;

  public SignInOperation$$InjectAdapter() {
    // No provide key is given because the only constructor takes a username and password. Callers
    // build the operation and pass it here for field injection.
    super(null, "members/br.com.galvidor.egl.vogue.operation.SignInOperation", false, SignInOperation.class);
  }

  /**
   * Binds any dependencies ({@code @Inject} fields).
   */
  @Override
  public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("br.com.galvidor.egl.vogue.auth.AuthenticationProvider", SignInOperation.class, getClass().getClassLoader());
    // The false flag allows Operation to have no @Inject fields. The true flag keeps this binding
    // from being reported as unused.
    supertype = (Binding<Operation>) linker.requestBinding("members/br.com.galvidor.egl.vogue.operation.Operation", SignInOperation.class, getClass().getClassLoader(), false, true);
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
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationProvider);
    // Everything lands in injectMembersBindings. getBindings is left untouched because there is no
    // constructor injection.
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract specified in {@link dagger.internal.Binding#injectMembers()}.
   */
  @Override
  public void injectMembers(SignInOperation object) {
    object._authenticationProvider = _authenticationProvider.get();
    // Until this runs, the provider field is null and doWork would throw NullPointerException.
    supertype.injectMembers(object);
  }

}
