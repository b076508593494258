/*
 * Contract for collection row models that receive display and hide calls for a position and carry
 * a mapped flag.
 */
package gueei.binding.collections;

import gueei.binding.IObservableCollection;

public interface ILazyLoadRowModel {
	public void display(IObservableCollection<?> collection, int position);
	public void hide(IObservableCollection<?> collection, int position);
	public boolean isMapped();
	public void setMapped(boolean mapped);
}
