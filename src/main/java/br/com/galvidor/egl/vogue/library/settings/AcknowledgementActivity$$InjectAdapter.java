/*
 * Builds AcknowledgementActivity instances for the injection graph and fills their three injected
 * fields. The linker calls attach first, which resolves bindings for DeviceUtils,
 * ChromeCustomization, FontUtils and the members-only binding of the DpsActivity superclass.
 * getDependencies then reports them so the graph can link them. get and injectMembers read from
 * those bindings, so the binding fields stay null and injection cannot work until attach has run.
 */
package br.com.galvidor.egl.vogue.library.settings;

import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.DpsActivity;
import br.com.galvidor.egl.vogue.utils.FontUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of dependencies for class {@link AcknowledgementActivity}
 */
public final class AcknowledgementActivity$$InjectAdapter extends Binding<AcknowledgementActivity> implements Provider<AcknowledgementActivity>, MembersInjector<AcknowledgementActivity>
{
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<ChromeCustomization> _chromeCustomization;
	private Binding<FontUtils> _fontUtils;

	/**
	 * Injects the fields declared on DpsActivity into the same object, after this class's own
	 * fields are set.
	 */
	private Binding<DpsActivity> supertype;

	/**
	 * Constructor for {@link AcknowledgementActivity}.
	 */
	public AcknowledgementActivity$$InjectAdapter()
	{
		// The plain key lets the graph provide new instances, and the "members/" key lets it
		// inject an instance that already exists; false marks the binding as not a singleton, so
		// each get builds a fresh activity.
		super("br.com.galvidor.egl.vogue.library.settings.AcknowledgementActivity", "members/br.com.galvidor.egl.vogue.library.settings.AcknowledgementActivity", false, AcknowledgementActivity.class);
	}
	@Override
	public void attach(Linker linker)
	{
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", AcknowledgementActivity.class, getClass().getClassLoader());
		_chromeCustomization = (Binding<ChromeCustomization>)linker.requestBinding("br.com.galvidor.egl.vogue.chrome.ChromeCustomization", AcknowledgementActivity.class, getClass().getClassLoader());
		_fontUtils = (Binding<FontUtils>)linker.requestBinding("br.com.galvidor.egl.vogue.utils.FontUtils", AcknowledgementActivity.class, getClass().getClassLoader());

		// The "members/" key asks for the superclass's field injector rather than a provider of
		// DpsActivity objects.
		supertype = (Binding<DpsActivity>)linker.requestBinding("members/br.com.galvidor.egl.vogue.utils.DpsActivity", AcknowledgementActivity.class, getClass().getClassLoader(), false, true);
	}
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Every binding goes into the members set and none into the get set, because the activity
		// is built with its no-argument constructor and only its fields need these bindings.
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_chromeCustomization);
		injectMembersBindings.add(_fontUtils);

		injectMembersBindings.add(supertype);
	}
	@Override
	public AcknowledgementActivity get()
	{
		// The activity's own constructor already asks the application graph to inject it, and
		// injectMembers then assigns the fields again from these bindings.
		AcknowledgementActivity result = new AcknowledgementActivity();
		injectMembers(result);
		return result;
	}
	@Override
	public void injectMembers(AcknowledgementActivity object)
	{
		// Own fields are set before the superclass injector runs.
		object._deviceUtils = _deviceUtils.get();
		object._chromeCustomization = _chromeCustomization.get();
		object._fontUtils = _fontUtils.get();

		supertype.injectMembers(object);
	}
}
