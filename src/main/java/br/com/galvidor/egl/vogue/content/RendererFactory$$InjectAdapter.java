/*
 * Creates and fills RendererFactory instances. attach resolves, through the linker, bindings for
 * the constructor's executor and the four injected fields. get builds a RendererFactory from the
 * executor and then runs injectMembers on it, which assigns each field from its binding. attach
 * must run before get or injectMembers, because every binding field is null until then.
 */
package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.image.BitmapFactory;
import br.com.galvidor.egl.vogue.pdf.PdfManager;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} of {@link RendererFactory}'s members.
 */
public final class RendererFactory$$InjectAdapter extends Binding<RendererFactory> implements MembersInjector<RendererFactory>, Provider<RendererFactory> {
    private Binding<BackgroundExecutor> _executor;
    private Binding<PdfManager> _pdfManager;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<FileUtils> _fileUtils;

    public RendererFactory$$InjectAdapter() {
        // Unlike the members-only adapters, this one has a provide key, so it can construct the
        // factory, and it passes true for the singleton flag, matching the @Singleton class.
        super("br.com.galvidor.egl.vogue.content.RendererFactory", "members/br.com.galvidor.egl.vogue.content.RendererFactory", true, RendererFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor", RendererFactory.class, getClass()
            .getClassLoader());
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("br.com.galvidor.egl.vogue.pdf.PdfManager", RendererFactory.class, getClass().getClassLoader());
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.image.BitmapFactory", RendererFactory.class, getClass().getClassLoader());
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", RendererFactory.class, getClass()
            .getClassLoader());
        _fileUtils = (Binding<FileUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.FileUtils", RendererFactory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The executor goes in getBindings because it feeds the constructor; the other four go in
        // injectMembersBindings because they are set as fields afterwards.
        getBindings.add(_executor);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_fileUtils);
    }

    @Override
    public RendererFactory get() {
        RendererFactory result = new RendererFactory(_executor.get());
        // Fields are injected only after construction, so they are still null inside the
        // RendererFactory constructor.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(RendererFactory object) {
        object._pdfManager = _pdfManager.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._threadUtils = _threadUtils.get();
        object._fileUtils = _fileUtils.get();
    }
}
