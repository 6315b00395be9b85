/*
 * Fills the injected fields of an existing PdfAssetView. attach resolves, through the linker, the
 * PreferencesService binding and the members binding of AssetView; getDependencies reports both as
 * member-injection dependencies. injectMembers sets _preferencesService and then passes the same
 * object to the AssetView binding, so inherited fields are filled too. attach has to run before
 * injectMembers, because both bindings stay null until then.
 */
package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.utils.PreferencesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} of {@link PdfAssetView}'s members.
 */
public final class PdfAssetView$$InjectAdapter extends Binding<PdfAssetView> implements MembersInjector<PdfAssetView> {
    private Binding<PreferencesService> _preferencesService;
    private Binding<AssetView> supertype;

    public PdfAssetView$$InjectAdapter() {
        // The null provide key means this binding can only inject members into a view built
        // elsewhere; it never creates one.
        super(null, "members/br.com.galvidor.egl.vogue.content.PdfAssetView", false, PdfAssetView.class);
    }

    @Override
    public void attach(Linker linker) {
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.PreferencesService", PdfAssetView.class,
                                                                                  getClass().getClassLoader());
        supertype = (Binding<AssetView>) linker.requestBinding("members/br.com.galvidor.egl.vogue.content.AssetView", PdfAssetView.class, getClass().getClassLoader(),
                                                               /* mustHaveInjections */false, /* library */ true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PdfAssetView object) {
        object._preferencesService = _preferencesService.get();
        supertype.injectMembers(object);
    }
}
