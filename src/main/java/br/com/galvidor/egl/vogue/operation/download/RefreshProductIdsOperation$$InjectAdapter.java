/*
 * Fills the five injected service fields of RefreshProductIdsOperation for Dagger, plus those of
 * its Operation superclass. attach resolves one binding per field and the superclass members
 * binding. getDependencies reports all six as members-injection dependencies. injectMembers copies
 * each resolved instance into the matching package-private field before delegating to the
 * superclass. The bindings are assigned only in attach, so injectMembers before attach would
 * dereference null fields.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.entitlement.EntitlementHelper;
import br.com.galvidor.egl.vogue.logging.LoggingService;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.utils.EntityDeliveryServiceParser;
import br.com.galvidor.egl.vogue.utils.HttpUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<RefreshProductIdsOperation>} implementation which satisfies
 * members injection.
 */
public final class RefreshProductIdsOperation$$InjectAdapter extends Binding<RefreshProductIdsOperation>
        implements MembersInjector<RefreshProductIdsOperation> {
    private Binding<SettingsService> _settingsService;
    private Binding<HttpUtils> _httpUtils;
    private Binding<LoggingService> _loggingService;
    private Binding<EntityDeliveryServiceParser> _entityParser;
    private Binding<EntitlementHelper> _entitlementHelper;
    private Binding<Operation> supertype;

    @SuppressWarnings("UnusedDeclaration")
    public RefreshProductIdsOperation$$InjectAdapter() {
        // The null provide key means this adapter never constructs RefreshProductIdsOperation. It
        // only fills fields on an instance created elsewhere with its Article argument.
        super(null, "members/br.com.galvidor.egl.vogue.operation.download.RefreshProductIdsOperation", false, RefreshProductIdsOperation.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.galvidor.egl.vogue.configuration.SettingsService", RefreshProductIdsOperation.class, getClass().getClassLoader());
        _httpUtils = (Binding<HttpUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.HttpUtils", RefreshProductIdsOperation.class, getClass().getClassLoader());
        _loggingService = (Binding<LoggingService>) linker.requestBinding("br.com.galvidor.egl.vogue.logging.LoggingService", RefreshProductIdsOperation.class, getClass().getClassLoader());
        _entityParser = (Binding<EntityDeliveryServiceParser>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.EntityDeliveryServiceParser", RefreshProductIdsOperation.class, getClass().getClassLoader());
        _entitlementHelper = (Binding<EntitlementHelper>) linker.requestBinding("br.com.galvidor.egl.vogue.entitlement.EntitlementHelper", RefreshProductIdsOperation.class, getClass().getClassLoader());
        // Unlike the service lookups above, the superclass request passes false for
        // must-have-injections, so Operation need not declare injected fields itself.
        supertype = (Binding<Operation>) linker.requestBinding("members/br.com.galvidor.egl.vogue.operation.Operation", RefreshProductIdsOperation.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six are listed as members-injection dependencies and none as get dependencies,
        // matching a binding that only fills fields.
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_httpUtils);
        injectMembersBindings.add(_loggingService);
        injectMembersBindings.add(_entityParser);
        injectMembersBindings.add(_entitlementHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(RefreshProductIdsOperation object) {
        // Each get call yields whatever the service binding supplies; the field assignments are
        // independent, so their order among themselves does not matter.
        object._settingsService = _settingsService.get();
        object._httpUtils = _httpUtils.get();
        object._loggingService = _loggingService.get();
        object._entityParser = _entityParser.get();
        object._entitlementHelper = _entitlementHelper.get();
        // Superclass members are injected last, after every field declared on the subclass.
        supertype.injectMembers(object);
    }
}
