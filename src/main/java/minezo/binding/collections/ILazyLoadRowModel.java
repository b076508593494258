package minezo.binding.collections;

import minezo.binding.IObservableCollection;

public interface ILazyLoadRowModel {
	public void display(IObservableCollection<?> collection, int position);
	public void hide(IObservableCollection<?> collection, int position);
	public boolean isMapped();
	public void setMapped(boolean mapped);
}
