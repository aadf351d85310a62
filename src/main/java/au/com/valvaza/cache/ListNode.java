/*
 * Holds one key-value pair for LinkedNodeList, along with its neighbour links and its owning list.
 */
package au.com.valvaza.cache;

public class ListNode<K, V>
{
	public K key;

	public V value;


	public ListNode<K, V> next;

	public ListNode<K, V> previous;

	/**
	 * Package-private; LinkedNodeList.remove compares it against the list it was called on.
	 */
	LinkedNodeList<K, V> list;

	public ListNode(LinkedNodeList<K, V> inList, K key, V value)
	{
		list=inList;
		this.key=key;this.value=value;
	}

}
