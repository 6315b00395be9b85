package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SignOutOperation>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the constructor ({@code SignOutOperation()})</li>
 * <li>Injecting fields annotated with {@link javax.inject.Inject @Inject}.</li>
 * <li>Injecting the supertype's injectable members.</li>
 * </ul>
 * <p>
 * Warning: Do not modify this file directly!
 */
public final class SignOutOperation$$InjectAdapter
    extends Binding<SignOutOperation>
    implements MembersInjector<SignOutOperation>, Provider<SignOutOperation> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<Operation> supertype;

  public SignOutOperation$$InjectAdapter() {
    // A provide key is given here, so this operation can be requested from the graph and built by
    // get(). The false flag marks it as not a singleton.
    super("br.com.galvidor.egl.vogue.operation.SignOutOperation", "members/br.com.galvidor.egl.vogue.operation.SignOutOperation", false, SignOutOperation.class);
  }

  /**
   * Binds any dependencies ({@code @Inject} fields).
   */
  @Override
  public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("br.com.galvidor.egl.vogue.auth.AuthenticationProvider", SignOutOperation.class, getClass().getClassLoader());
    // The flags let the Operation supertype carry no @Inject fields and keep this binding from
    // being reported as unused.
    supertype = (Binding<Operation>) linker.requestBinding("members/br.com.galvidor.egl.vogue.operation.Operation", SignOutOperation.class, getClass().getClassLoader(), false, true);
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
    // getBindings stays empty since the no-argument constructor has no dependencies to request.
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new {@link SignOutOperation} with the requested dependencies
   * injected as specified in {@link dagger.internal.Binding#get()}.
   * <p>
   * This calls the no-arguments constructor of the class.
   * 
   * @return a fully-injected instance.
   */
  @Override
  public SignOutOperation get() {
    // The constructor is protected, and this call reaches it only because the adapter is in the
    // same package. Moving either class breaks it.
    br.com.galvidor.egl.vogue.operation.SignOutOperation result = new br.com.galvidor.egl.vogue.operation.SignOutOperation();
    // Each call returns a new, fully injected instance, and nothing is cached here.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract specified in {@link dagger.internal.Binding#injectMembers()}.
   */
  @Override
  public void injectMembers(SignOutOperation object) {
    object._authenticationProvider = _authenticationProvider.get();
    supertype.injectMembers(object);
  }

}
