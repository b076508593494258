package gueei.binding.cursor;

import gueei.binding.collections.ILazyLoadRowModel;

/**
 * This interface specifies the RowModel object that is used in CursorCollection.
 * A CursorRowModel object should have a accessor that should have a same name to the
 * column of the Cursor. This accessor should return a IObservable 
 * (e.g. StringObservable, IntegerObservable) object. This access can then be
 * handled in the Layout (main) xml file.
 * <p>
 * Cursor row model should be one-to-one map to the CursorCollection of a column.
 * It should not have any additional implementation in CursorCollection.
 * <p>
 * A CursorRowModel should also have a onInitialize function, which is called
 * during the null constructor. This is to prevent an extra object to be
 * instantiate when your adapter is using a LayoutInflaterBinder
 * 
 * @see CursorCollection
 */
public interface ICursorRowModel extends ILazyLoadRowModel
{
	public void onInitialize();
	
	public long getId(int position);
}
