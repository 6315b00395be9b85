/*
 * Fills the injected field of ManifestXmlParseOperation for Dagger. attach resolves the
 * PurgeManager binding and the members binding of the Operation superclass. getDependencies
 * reports both as members-injection dependencies. injectMembers writes the resolved PurgeManager
 * into the object and then hands the object to the superclass binding. attach must run before
 * injectMembers, because both binding fields stay null until it does.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.purge.PurgeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<ManifestXmlParseOperation>} implementation which satisfies
 * members injection.
 */
public final class ManifestXmlParseOperation$$InjectAdapter extends Binding<ManifestXmlParseOperation>
        implements MembersInjector<ManifestXmlParseOperation> {
    private Binding<PurgeManager> _purgeManager;
    private Binding<Operation> supertype;

    @SuppressWarnings("UnusedDeclaration")
    public ManifestXmlParseOperation$$InjectAdapter() {
        // The null provide key makes this binding members-only: it fills fields on an instance
        // built elsewhere and never calls the argument-taking constructor itself.
        super(null, "members/br.com.galvidor.egl.vogue.operation.download.ManifestXmlParseOperation", false, ManifestXmlParseOperation.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _purgeManager = (Binding<PurgeManager>) linker.requestBinding("br.com.galvidor.egl.vogue.operation.purge.PurgeManager", ManifestXmlParseOperation.class, getClass().getClassLoader());
        // Passing false for the must-have-injections flag lets the Operation members binding
        // resolve even when Operation declares no injected fields of its own.
        supertype = (Binding<Operation>) linker.requestBinding("members/br.com.galvidor.egl.vogue.operation.Operation", ManifestXmlParseOperation.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_purgeManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(ManifestXmlParseOperation object) {
        object._purgeManager = _purgeManager.get();
        // The subclass field is set first and then the superclass binding runs, so one call fills
        // injected fields at both levels of the hierarchy.
        supertype.injectMembers(object);
    }
}
