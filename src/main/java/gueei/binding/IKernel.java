/*
 * Contract for the binding core. init receives the Application; inflateView turns a layout id into
 * an InflateResult, and bindView then attaches that result to a view model. The remaining methods
 * look up or store per-view data: attributes, tags, binding maps and multicast listeners.
 */
package gueei.binding;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import gueei.binding.exception.AttributeNotDefinedException;
import gueei.binding.listeners.ViewMulticastListener;

public interface IKernel {
	public void init(Application app);
	public AttributeBinder getAttributeBinder();
	public ViewAttribute<?, ?> getAttributeForView(View view, String name) throws AttributeNotDefinedException;
	public AttributeCollection getAttributeCollectionOfView(View view);
	
	public Binder.InflateResult inflateView(Context context, int layoutId, ViewGroup rootView, boolean attachToRoot);
	
	public ViewTag getViewTag(View view);
	
	public ISyntaxResolver getSyntaxResolver();
	public View bindView(Context context, Binder.InflateResult result, Object viewModel);

	/**
	 * The listener type to fetch is chosen by clazz, and the result comes back typed as that
	 * class.
	 */
	public <T extends ViewMulticastListener<?>> T getMulticastListenerForView(View view, Class<T> clazz);
	public BindingMap getBindingMapForView(View view);
	public void putBindingMapToView(View view, BindingMap newMap);
}
