/*
 * Builds SettingsActivity instances for the injection graph and fills their injected fields.
 * attach resolves the DeviceUtils, ChromeCustomization and FontUtils bindings and the DpsActivity
 * members binding. getDependencies hands them to the linker, and get and injectMembers use them
 * afterward, so attach must come first.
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
 * A {@code Binding} of dependencies for class {@link SettingsActivity}
 */
public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity>
{
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<ChromeCustomization> _chromeCustomization;
	private Binding<FontUtils> _fontUtils;

	/**
	 * Members-only binding that injects the fields SettingsActivity inherits from DpsActivity.
	 */
	private Binding<DpsActivity> supertype;

	/**
	 * Constructor for {@link SettingsActivity}.
	 */
	public SettingsActivity$$InjectAdapter()
	{
		// Registers both a provision key and a "members/" injection key for SettingsActivity;
		// false means each get yields a new instance rather than a shared one.
		super("br.com.galvidor.egl.vogue.library.settings.SettingsActivity", "members/br.com.galvidor.egl.vogue.library.settings.SettingsActivity", false, SettingsActivity.class);
	}
	@Override
	public void attach(Linker linker)
	{
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", SettingsActivity.class, getClass().getClassLoader());
		_chromeCustomization = (Binding<ChromeCustomization>)linker.requestBinding("br.com.galvidor.egl.vogue.chrome.ChromeCustomization", SettingsActivity.class, getClass().getClassLoader());
		_fontUtils = (Binding<FontUtils>)linker.requestBinding("br.com.galvidor.egl.vogue.utils.FontUtils", SettingsActivity.class, getClass().getClassLoader());

		// Requests the superclass's field injector, not a provider of DpsActivity objects.
		supertype = (Binding<DpsActivity>)linker.requestBinding("members/br.com.galvidor.egl.vogue.utils.DpsActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
	}
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// The activity has no injected constructor parameters, so every binding counts only as a
		// members dependency.
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_chromeCustomization);
		injectMembersBindings.add(_fontUtils);

		injectMembersBindings.add(supertype);
	}
	@Override
	public SettingsActivity get()
	{
		// The constructor already injects itself through the application graph, and the fields are
		// then assigned again here.
		SettingsActivity result = new SettingsActivity();
		injectMembers(result);
		return result;
	}
	@Override
	public void injectMembers(SettingsActivity object)
	{
		// The subclass's fields are assigned before the DpsActivity fields are injected.
		object._deviceUtils = _deviceUtils.get();
		object._chromeCustomization = _chromeCustomization.get();
		object._fontUtils = _fontUtils.get();

		supertype.injectMembers(object);
	}
}
